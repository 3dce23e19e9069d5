/*
 * Reads and writes single typed values by key, fetching the default preferences on every call
 * rather than caching them.
 */
package com.itl.lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's saved settings, all in the one default preferences file.
 */
public class SPUtils {

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * A key must be read with the type it was written with; otherwise SharedPreferences throws
	 * ClassCastException.
	 */
	public static String getStringPreferences(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void setStringPreferences(Context context, String key, String value) {
		// commit writes to disk before it returns, so the value is saved once the call ends, at
		// the cost of blocking the calling thread during the write.
		prefs(context).edit().putString(key, value).commit();
	}

	public static boolean getBooleanPreferences(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void setBooleanPreferences(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}
}
