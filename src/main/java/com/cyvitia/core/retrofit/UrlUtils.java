package com.cyvitia.core.retrofit;

import android.net.Uri;
import android.text.TextUtils;

public final class UrlUtils
{
	public static String ensureTrailingSlash(String uri) throws IllegalArgumentException
	{
		if (TextUtils.isEmpty(uri))
			throw new IllegalArgumentException("Uri haven't been specified");
		else if (uri.charAt(uri.length() - 1) != '/')
			return uri + "/";
		else
			return uri;
	}

	public static String ensureTrailingSlash(Uri uri) throws IllegalArgumentException
	{
		if (uri == null)
			throw new IllegalArgumentException("Uri haven't been specified");
		// Opaque Uris such as mailto:x are rejected before the string form is checked.
		if (!uri.isHierarchical())
			throw new IllegalArgumentException("Uri is invalid: " + uri);
		return ensureTrailingSlash(uri.toString());
	}
}
