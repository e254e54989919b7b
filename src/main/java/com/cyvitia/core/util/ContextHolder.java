package com.cyvitia.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Keeps the application context for the whole process and gives out the device id sent to the
 * server at login and registration. The id is made once (from the device's ANDROID_ID, or at
 * random when there is none) and stored, so it stays the same across app starts.
 */
public final class ContextHolder {

	private static final String PREFERENCES_NAME = "com.cyvitia.core.util.ContextHolder";
	private static final String DEVICE_ID_KEY = "device_uuid";

	/**
	 * Volatile, so the double-checked read in getUUID sees values fully written by another thread.
	 */
	private static volatile Context appContext;
	private static volatile UUID deviceId;

	/**
	 * Every instance writes the same static field. The application context is kept so that no
	 * activity stays referenced for the life of the process.
	 */
	public ContextHolder(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public UUID getUUID() {
		UUID id = deviceId;
		if (id == null) {
			// Only the first caller loads or creates the id; later callers read the field without
			// locking.
			synchronized (ContextHolder.class) {
				if (deviceId == null) {
					deviceId = loadOrCreateDeviceId(appContext);
				}
				id = deviceId;
			}
		}
		return id;
	}

	@SuppressLint("HardwareIds")
	private static UUID loadOrCreateDeviceId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		String stored = prefs.getString(DEVICE_ID_KEY, null);
		if (!TextUtils.isEmpty(stored)) {
			// A stored id takes precedence over ANDROID_ID, so the id stays fixed even if
			// ANDROID_ID changes later.
			return UUID.fromString(stored);
		}
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		UUID id = TextUtils.isEmpty(androidId)
				? UUID.randomUUID()
				: UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8")));
		prefs.edit().putString(DEVICE_ID_KEY, id.toString()).apply();
		return id;
	}
}
