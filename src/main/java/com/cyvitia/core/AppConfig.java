/*
 * Holds preference key names, each prefixed with this class's fully qualified name, and a mutable
 * default threshold shared across the app.
 */
package com.cyvitia.core;

public class AppConfig {
	
	private static final String TAG = AppConfig.class.getName(); 
	
	public static final class PrefKeys {
		public static final String SERVER_SETTINGS_KEY = TAG + ":server_side_settings";
		public static final String USER_TOKEN_KEY = TAG + ":user_token";
		public static final String USER_ID_KEY = TAG + ":user_id";
	}
	
	public static float defaultThreshold = 70.0f;
}
