/*
 * Saves and reads single values in private SharedPreferences files, and the default-file variants
 * fix the file name. Writing picks the Editor method by the value's runtime type, and reading
 * picks the getter by the default value's type, so a key must be read with a default of the type
 * it was stored as.
 */
package cn.zenbedex.android.util.crypto;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写工具
 */
public class PrefsUtils {

	public static void save(Context context, String file, String key, String value) {
		SharedPreferences preferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// value is a String here, so only the putString branch applies.
		putValue(editor, key, value);
		// commit writes to disk synchronously before it returns.
		editor.commit();
	}

	public static void saveToDefault(Context context, String key, String value) {
		save(context, "fm_shared", key, value);
	}

	public static Object get(Context context, String file, String key, Object defValue) {
		SharedPreferences preferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		return readValue(preferences, key, defValue);
	}

	public static Object getFromDefault(Context context, String key, Object defValue) {
		return get(context, "fm_shared", key, defValue);
	}

	/**
	 * Values of any other type, including null, put nothing.
	 */
	private static void putValue(SharedPreferences.Editor editor, String key, Object value) {
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof String) {
			editor.putString(key, (String) value);
		}
	}

	private static Object readValue(SharedPreferences preference, String key, Object defValue) {
		Object value = null;
		if (defValue instanceof Boolean) {
			value = preference.getBoolean(key, (Boolean) defValue);
		} else if (defValue instanceof Integer) {
			value = preference.getInt(key, (Integer) defValue);
		} else if (defValue instanceof Float) {
			value = preference.getFloat(key, (Float) defValue);
		} else if (defValue instanceof Long) {
			value = preference.getLong(key, (Long) defValue);
		} else if (defValue instanceof String) {
			value = preference.getString(key, (String) defValue);
		} else {
			value = null;
		}
		return value;
	}
}
