package com.cyvitia.core.application;

import android.text.TextUtils;

import com.cyvitia.core.AppConfig;

/**
 * The signed-in state of the app user: signed in while a session token is stored.
 */
public final class UserSession {

	private UserSession() {
	}

	/**
	 * The user is signed in only while the stored token is neither null nor empty.
	 */
	public static boolean isLoggedIn() {
		return !TextUtils.isEmpty(AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY));
	}
}
