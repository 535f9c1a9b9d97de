/*
 * Reads and writes single string and boolean values in a named private SharedPreferences file.
 * Getters fall back to the empty string or the given default when the context is null, and string
 * reads also when the key is null; setters do nothing for a null context.
 */
package com.evtanix.sat.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * shared_prefs相关操作类
 */
public final class PrefsUtil {

	public static String getPrefString(Context context, String xmlName,
			String key) {
		String result = "";
		if (context == null) {
			return result;
		}
		SharedPreferences prefs = context.getSharedPreferences(xmlName,
				Context.MODE_PRIVATE);
		if (prefs == null || key == null) {
			return result;
		}
		// A missing key gives the empty string, the same as a stored empty value.
		result = prefs.getString(key, "");
		return result;
	}

	public static void putPrefString(Context context, String xmlName,
			String key, String value) {
		if (context == null) {
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences(xmlName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		// commit writes synchronously on the calling thread before returning.
		editor.commit();
	}

	public static boolean getPrefBoolean(Context context, String xmlName,
			String key, boolean defaultValue) {
		boolean result = defaultValue;
		if (context == null) {
			return result;
		}
		SharedPreferences prefs = context.getSharedPreferences(xmlName,
				Context.MODE_PRIVATE);
		if (prefs == null) {
			return result;
		}
		result = prefs.getBoolean(key, defaultValue);
		return result;
	}

	public static void putPrefBoolean(Context context, String xmlName,
			String key, boolean value) {
		if (context == null) {
			return;
		}

		SharedPreferences prefs = context.getSharedPreferences(xmlName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
}
