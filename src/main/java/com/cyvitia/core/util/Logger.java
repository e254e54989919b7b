package com.cyvitia.core.util;

import android.util.Log;

/**
 * App-wide logging front end: every call goes to Android's log (android.util.Log) under the
 * caller's tag. The signed-in user set by {@link #setUserInfo} is kept so that error lines name
 * the user they happened to.
 */
public final class Logger {

	/**
	 * Volatile, so a user set on one thread appears in lines logged on other threads. While it is
	 * null, lines carry no user.
	 */
	private static volatile String userInfo;

	private Logger() {
	}

	public static void logDebug(String tag, String message) {
		Log.d(tag, message);
	}

	public static void logInfo(String tag, String message) {
		Log.i(tag, message);
	}

	public static void logError(String tag, String message) {
		Log.e(tag, withUser(message));
	}

	public static void logError(String tag, String message, Throwable error) {
		Log.e(tag, withUser(message), error);
	}

	public static void logException(String tag, String message, Throwable error) {
		Log.e(tag, withUser(message), error);
	}

	public static void logDebugException(String tag, String message, Throwable error) {
		Log.d(tag, message, error);
	}

	public static void logThrowable(String tag, String message, Throwable error) {
		Log.w(tag, withUser(message), error);
	}

	public static void setUserInfo(String email, String name, String userId) {
		userInfo = "user " + userId + " (" + name + ", " + email + ")";
		Log.i("Logger", "Logging for " + userInfo);
	}

	/**
	 * Only the error and warning methods call this; debug and info lines never name the user.
	 */
	private static String withUser(String message) {
		String user = userInfo;
		return user == null ? message : message + " [" + user + "]";
	}
}
