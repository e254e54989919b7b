package com.cyvitia.core.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts other apps through intents.
 */
public final class IntentUtils {

	private IntentUtils() {
	}

	/**
	 * Opens the uri in whatever app handles it (a browser for web links). Returns false when no app
	 * can open it.
	 */
	public static boolean openUri(Context context, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// Starting an activity from a context that is not an activity requires
		// FLAG_ACTIVITY_NEW_TASK; without it, startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			Logger.logError("IntentUtils", "No activity to open " + uri);
			return false;
		}
	}
}
