/*
 * Wraps one private SharedPreferences file, looked up again on every call. Writes go through
 * apply, which changes the in-memory values at once and writes to disk in the background, so a
 * read straight after a put already sees the new value.
 */
package com.brataro.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the common preferences file, apart from the app's "lbcprefence".
 */
public class PreferencesUtils {
	public static final String PREFERENCE_NAME = "common_preferences";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static void putString(Context context, String key, String value) {
		get(context).edit().putString(key, value).apply();
	}

	public static String getString(Context context, String key) {
		// A missing key gives null.
		return getString(context, key, null);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return get(context).getString(key, defaultValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		get(context).edit().putBoolean(key, value).apply();
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return get(context).getBoolean(key, defaultValue);
	}
}
