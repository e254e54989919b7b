package com.cyvitia.core.util;

import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Opens the data behind a uri (content, file or android.resource) through the content resolver.
 */
public final class UriStreams {

	private UriStreams() {
	}

	/**
	 * The caller owns and closes the stream. Throws FileNotFoundException when the uri cannot be
	 * opened.
	 */
	public static InputStream openInputStream2(Context context, Uri uri) throws FileNotFoundException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		// The resolver may return null. Turning that into FileNotFoundException means a returned
		// stream is never null.
		if (in == null) {
			throw new FileNotFoundException("No stream for " + uri);
		}
		return in;
	}
}
