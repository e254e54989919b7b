/*
 * Wraps one process-wide SharedPreferences: static getters read it directly, while instance
 * writers stage changes in a lazily created Editor that commit() applies. The protected
 * constructor must install the shared instance first; until then the public constructor throws
 * IllegalStateException and every static getter dereferences a null field.
 */
package com.cyvitia.core.application;

import android.content.SharedPreferences;

public class AppPrefs {

	private static final String className = AppPrefs.class.getName();

	/**
	 * Pending batch for this instance only; null until the first write, and reset by commit().
	 */
	private SharedPreferences.Editor editor;
	private static SharedPreferences preferences;

	public AppPrefs() {
		if(preferences == null) {
			throw new IllegalStateException();
		}
	}

	protected AppPrefs(final SharedPreferences sharedPreferences) {
		if(sharedPreferences == null) {
			throw new IllegalArgumentException();
		}
		preferences = sharedPreferences;
	}

	public static String getString(final String preference) {
		return preferences.getString(preference, "");
	}

	public static String getStringOrNull(final String preference) {
		return preferences.getString(preference, null);
	}

	public final void putString(final String preference, final String value) {
		edit().putString(preference, value);
	}

	/**
	 * Reuses one editor per instance, so successive put and remove calls accumulate into the same
	 * batch until commit().
	 */
	public SharedPreferences.Editor edit() {
		if(editor == null) {
			editor = preferences.edit();
		}
		return editor;
	}

	/**
	 * Detaches the editor before applying, so later writes start a fresh batch; apply() writes
	 * asynchronously, and with no pending writes nothing happens.
	 */
	public final void commit() {
		final SharedPreferences.Editor editor = this.editor;
		this.editor = null;
		if(editor != null) {
			editor.apply();
		}
	}

	public final AppPrefs putBoolean(final String preference, final boolean value) {
		edit().putBoolean(preference, value);
		return this;
	}

	public final AppPrefs putInt(final String preference, final int value) {
		edit().putInt(preference, value);
		return this;
	}

	public final AppPrefs remove(final String preference) {
		edit().remove(preference);
		return this;
	}

	public static boolean contains(final String preference) {
		return preferences.contains(preference);
	}

	public static boolean getBoolean(final String preference, final boolean def) {
		return preferences.getBoolean(preference, def);
	}

	/**
	 * A missing key reads as -1 here but as 0 in getInt.
	 */
	public static long getLong(final String preference) {
		return preferences.getLong(preference, -1L);
	}

	public static int getInt(final String preference) {
		return preferences.getInt(preference, 0);
	}

}
