/*
 * Static helpers shared across the app: interface lookup over objects and fragment chains,
 * reflective field access and loader construction, HMAC and random hex strings, ActiveAndroid
 * batch commits and single-value queries, auth-error handling, and small string, date, email and
 * intent utilities. Most methods stand alone. handleAuthError uses findInstance to reach a refresh
 * listener, randomizeString relies on appendHex and the shared random buffer, and trimOrEmpty
 * builds on trimOrNull. Most failures are logged and turned into null or a sentinel rather than
 * thrown.
 */
package com.cyvitia.core.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.query.From;
import com.cyvitia.core.AppConfig;
import com.cyvitia.core.ads.BaseEntityLoader;
import com.cyvitia.core.activity.main.MainCallbacks;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.rest.ServerErrors;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.util.ReflectionUtils;
import org.springframework.web.client.HttpStatusCodeException;

public class AppUtils {
	private final static String logTag = AppUtils.class.getName();
	/**
	 * Seeded once with the class-load time and shared by all randomizeString calls.
	 */
	private static final java.util.Random random = new java.util.Random(GregorianCalendar.getInstance().getTimeInMillis());
	/**
	 * Reused scratch buffer for randomizeString, which locks on it because concurrent callers
	 * would otherwise overwrite each other's bytes.
	 */
	private static final byte[] randomBytes = new byte[10];

	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	private static final Pattern EMAIL_PATTERN = Pattern.compile(".+@.+\\.[a-z]+");

	/**
	 * Returns the first container that implements targetClass, or null. A nested Object[] is
	 * searched recursively and its first match is taken. Only interfaces are searched, so a class
	 * argument or an empty container list gives null. Null containers are skipped.
	 */
	public static <T> T findInstance(Class<T> targetClass, Object... containers) {
		T instance = null;
		if (targetClass.isInterface() && (containers.length != 0)) {
			for (Object container : containers) {
				if (container != null) {
					if (container instanceof Object[]) {
						for (Object containerItem : (Object[]) container) {
							// Passing the element as a one-item vararg lets nested arrays recurse
							// to any depth.
							instance = (T) findInstance(targetClass, containerItem);
							if (instance != null) {
								break;
							}
						}
					} else if (targetClass.isInstance(container)) {
						instance = (T) targetClass.cast(container);
					}

					if (instance != null) {
						break;
					}
				}
			}
		}
		return instance;
	}

	/**
	 * Checks the fragment first, then each ancestor through getParentFragment, and only if that
	 * whole chain fails does it check containerToCheck. A null fragment goes straight to the
	 * container check. A non-interface target returns null.
	 */
	public static <T> T findInstanceInFragments(Class<T> targetClass, Fragment currentFragment, Object containerToCheck) {
		T instance = null;
		if (targetClass.isInterface()) {
			if (targetClass.isInstance(currentFragment)) {
				instance = targetClass.cast(currentFragment);
			}
			else {
				if (currentFragment != null) {
					Fragment parentFragment = currentFragment.getParentFragment();
					if (parentFragment != null) {
						instance = (T) findInstanceInFragments(targetClass, parentFragment, containerToCheck);
					}
				}
				if (instance == null && targetClass.isInstance(containerToCheck)) {
					instance = (T) (targetClass.cast(containerToCheck));
				}
			}
		}
		return instance;
	}

	/**
	 * Signs the UTF-8 bytes of value with the UTF-8 bytes of key and returns the 20-byte HMAC-SHA1
	 * as 40 lowercase hex characters.
	 */
	public static String hmacSha1(String value, String key) throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException {
		SecretKeySpec signingKey = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1");
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(signingKey);
		byte[] rawHmac = mac.doFinal(value.getBytes("UTF-8"));
		return com.google.common.io.BaseEncoding.base16().lowerCase().encode(rawHmac, 0, rawHmac.length);
	}

	/**
	 * Spring's findField also searches superclasses, so inherited private fields can be set. A
	 * missing field or a wrong value type is logged, not thrown. A null target throws.
	 */
	public static void setFieldValue(String fieldName, Object target, Object value) {
		try {
			Class<?> clazz = target.getClass();
			Field field = ReflectionUtils.findField(clazz, fieldName);
			if (field != null) {
				field.setAccessible(true);
				field.set(target, value);
			} else {
				Logger.logError(logTag, "Failed to find object field: " + fieldName);
			}
		} catch (IllegalAccessException e) {
			Logger.logError(logTag, "Failed to access object field: " + e.getMessage());
		} catch (IllegalArgumentException e) {
			Logger.logError(logTag, "Failed to set object field: " + e.getMessage());
		}
	}

	/**
	 * Uses the same lookup as setFieldValue and returns null when the field is missing or
	 * inaccessible, so a null result looks the same as a field that holds null. The cast to T is
	 * unchecked, so a wrong T fails later at the caller.
	 */
	public static <T> T getFieldValue(String fieldName, Object target) {
		T fieldValue = null;
		try {
			Class<?> clazz = target.getClass();
			Field field = ReflectionUtils.findField(clazz, fieldName);
			if (field != null) {
				field.setAccessible(true);
				fieldValue = (T) field.get(target);
			} else {
				Logger.logError(logTag, "Failed to find object field: " + fieldName);
			}
		} catch (IllegalAccessException e) {
			Logger.logError(logTag, "Failed to access object field: " + e.getMessage());
		} catch (IllegalArgumentException e) {
			Logger.logError(logTag, "Failed to set object field: " + e.getMessage());
		}
		return fieldValue;
	}

	/*
	 * Commits and restarts the open ActiveAndroid transaction once 50 operations have been counted.
	 */
	public static int incrementTransactionCount(int transactionCount) {
		// The caller must already be inside an ActiveAndroid transaction and must pass back the
		// returned count each time. Passing 49 makes 50, which commits, opens a new transaction
		// and returns 0. Passing 10 returns 11 with no commit.
		transactionCount++;

		if (50 <= transactionCount) {
			ActiveAndroid.setTransactionSuccessful();
			ActiveAndroid.endTransaction();
			transactionCount = 0;

			try {
				// Short pause between committing and reopening. An interrupt is only logged, and
				// the new transaction still begins.
				Thread.sleep(50L);
			}
			catch (InterruptedException e) {
				Logger.logException(logTag, "Not finished with saving data", e);
			}

			ActiveAndroid.beginTransaction();
		}

		return transactionCount;
	}

	/**
	 * Returns false only when the error is an HTTP error whose body parses as
	 * INVALID_ACCESS_TOKEN. In that case the stored user token is removed, and the activity, if it
	 * implements the refresh listener, is asked to refresh. Every other case, including a null
	 * activity, returns true for the caller to handle.
	 */
	public static boolean handleAuthError(Exception e, Activity activity) {
		boolean error = true;
		if (e instanceof HttpStatusCodeException && activity != null) {
			HttpStatusCodeException httpError = (HttpStatusCodeException) e;
			NetUtils.SERVER_ERROR errorCode = NetUtils.SERVER_ERROR.parseError(httpError);
			if (NetUtils.SERVER_ERROR.INVALID_ACCESS_TOKEN.equals(errorCode)) {
				AppPrefs appPrefs = Application.getPreferences();
				appPrefs.remove(AppConfig.PrefKeys.USER_TOKEN_KEY);
				appPrefs.commit();
				error = false;

				MainCallbacks.RefreshListener refreshListener = AppUtils.findInstance(MainCallbacks.RefreshListener.class, activity);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			}
		}
		return error;
	}

	/**
	 * Leaves classification to ServerErrors, so it works on any Throwable rather than only Spring
	 * HTTP exceptions.
	 */
	public static boolean isInvalidAccessToken(Throwable e) {
		ServerErrors.ERROR_CODE errorCode = ServerErrors.codeOf(e);
		return ServerErrors.ERROR_CODE.INVALID_ACCESS_TOKEN.equals(errorCode);
	}

	/**
	 * Runs the ActiveAndroid query's SQL with its bound arguments and reads a single long.
	 */
	public static Long queryLongFor(From from) {
		return queryLong(from.toSql(), from.getArguments());
	}

	private static Long queryLong(String sql, String[] arguments) {
		Long result = null;
		Cursor cursor = null;
		try {
			cursor = Cache.openDatabase().rawQuery(sql, arguments);
			// Yields null when there is no row or the first column is SQL NULL. The cursor is
			// closed in finally, even if reading fails.
			if (cursor.moveToFirst() && !cursor.isNull(0)) {
				result = cursor.getLong(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	private static void appendHex(byte[] bytes, StringBuffer s) {
		for (int i = 0; i < bytes.length; ++i) {
			// The mask turns the signed byte into 0..255. For example, byte -1 becomes 255 and is
			// written as "FF", and 0x3C is written as "3C".
			int b = bytes[i] & 0xff;
			s.append(HEX_DIGITS[b >>> 4]);
			s.append(HEX_DIGITS[b & 0xf]);
		}
	}

	/**
	 * The comparator gets comparable as its first argument. Returns the first candidate in
	 * iteration order that compares as 0, or null if none does or the collection is empty.
	 */
	public static <T> T findMatching(Collection<T> container, T comparable, Comparator<T> comparator) {
		Iterator<T> containerIterator = container.iterator();
		while (containerIterator.hasNext()) {
			T candidate = containerIterator.next();
			if (comparator.compare(comparable, candidate) == 0) {
				return candidate;
			}
		}
		return null;
	}

	/**
	 * Appends 20 uppercase hex characters from 10 fresh random bytes, so "img" becomes "img"
	 * followed by 20 hex digits.
	 */
	public static String randomizeString(String value) {
		synchronized(randomBytes) {
			random.nextBytes(randomBytes);
			StringBuffer buffer = new StringBuffer(value.length() + randomBytes.length << 1);
			buffer.append(value);
			appendHex(randomBytes, buffer);
			return buffer.toString();
		}
	}

	/**
	 * The loader class needs a public (Context, Bundle) constructor. Any reflective failure,
	 * including an exception thrown inside that constructor, is logged and yields null.
	 */
	public static Loader<Object> createLoader(Class<? extends BaseEntityLoader<?>> itemLoaderClass, Context context, Bundle params) {
		Loader<Object> loader;
		try {
			java.lang.reflect.Constructor<? extends BaseEntityLoader<?>> loaderConstructor = itemLoaderClass.getConstructor(new Class[] {Context.class, Bundle.class});
			loader = (Loader) loaderConstructor.newInstance(context, params);
		} catch (NoSuchMethodException e) {
			Logger.logError(logTag, "Failed to create loader(NoSuchMethodException): " + e.getMessage() + " for class " + itemLoaderClass.getName());
			loader = null;
		} catch (IllegalArgumentException e) {
			Logger.logError(logTag, "Failed to create loader(IllegalArgumentException): " + e.getMessage() + " for class " + itemLoaderClass.getName());
			loader = null;
		} catch (InstantiationException e) {
			Logger.logError(logTag, "Failed to create loader(InstantiationException): " + e.getMessage() + " for class " + itemLoaderClass.getName());
			loader = null;
		} catch (IllegalAccessException e) {
			Logger.logError(logTag, "Failed to create loader(IllegalAccessException): " + e.getMessage() + " for class " + itemLoaderClass.getName());
			loader = null;
		} catch (InvocationTargetException e) {
			Logger.logError(logTag, "Failed to create loader(InvocationTargetException): " + e.getMessage() + " for class " + itemLoaderClass.getName());
			loader = null;
		}
		return loader;
	}

	public static boolean isValidEmail(String email) {
		return !TextUtils.isEmpty(email) ? EMAIL_PATTERN.matcher(email).matches() : false;
	}

	/**
	 * Finds the running process whose name equals the package name and reports whether its
	 * importance is foreground. Returns false when the process list is null or no process matches.
	 */
	public static boolean isAppInForeground(Context context) {
		ActivityManager activityManager =
			(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses =
			activityManager.getRunningAppProcesses();
		String packageName = context.getPackageName();
		if (appProcesses != null) {
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (packageName.compareTo(appProcess.processName) == 0) {
					return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	public static String trimOrNull(String value) {
		String trimmedValue;
		if (value != null) {
			trimmedValue = value.trim();
		} else {
			trimmedValue = null;
		}
		return trimmedValue;
	}

	public static String trimOrEmpty(String value) {
		String trimmedValue = trimOrNull(value);
		if (trimmedValue == null) {
			trimmedValue = "";
		}

		return trimmedValue;
	}

	/**
	 * Long.MIN_VALUE stands for null, empty or non-numeric input, because Long.parseLong throws
	 * NumberFormatException for all of them.
	 */
	public static long parseLongOrMin(String value) {
		long numericValue = Long.MIN_VALUE;
		try {
			numericValue = Long.parseLong(value);
		} catch (NumberFormatException e) {
			// ignore
		}
		return numericValue;
	}

	public static Date startOfDay(Date date) {
		long time = date.getTime();
		// Truncates to a whole multiple of a day since the epoch, which is midnight UTC rather
		// than local midnight.
		long start = (time / DateUtils.DAY_IN_MILLIS) * DateUtils.DAY_IN_MILLIS;
		return new Date(start);
	}

	public static Date endOfDay(Date date) {
		long time = date.getTime();
		// Gives the last whole second of that UTC day. For 129600000 ms (1.5 days) the day index
		// is 1, so the end is 2*86400000-1000 = 172799000.
		long end = (time / DateUtils.DAY_IN_MILLIS + 1) * DateUtils.DAY_IN_MILLIS - 1000;
		return new Date(end);
	}

	public static void openUri(Context context, Uri uri) {
		// An empty Uri is ignored, and a missing handler activity is logged instead of crashing.
		if (!Uri.EMPTY.equals(uri)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(uri);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Logger.logException(logTag, "Cannot open uri " + uri, e);
			}
		}
	}
}
