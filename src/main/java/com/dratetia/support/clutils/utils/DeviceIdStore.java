/*
 * Persists the outcome of vendor id lookups in one private preferences file, one key per value,
 * plus a flag recording that a lookup has already been made.
 */
package com.dratetia.support.clutils.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the vendor ids and the checked flag in SharedPreferences. The flag counts as set once any
 * outcome, success or failure, has been saved.
 */
final class DeviceIdStore {

    static final String PREFS_NAME = "clutils_device_id";
    static final String KEY_CHECKED = "checked";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_SECOND_ID = "second_id";
    private static final String KEY_THIRD_ID = "third_id";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    static boolean isChecked(Context context) {
        // Tests whether the key is present, not its value, so a stored false still reads as
        // checked.
        return prefs(context).contains(KEY_CHECKED);
    }

    static void saveChecked(Context context, boolean checked) {
        // apply writes to disk asynchronously and reports no failure, but later reads through the
        // same preferences see the new value at once.
        prefs(context).edit().putBoolean(KEY_CHECKED, checked).apply();
    }

    static String readDeviceId(Context context) {
        // Gives null when no device id has been saved yet.
        return prefs(context).getString(KEY_DEVICE_ID, null);
    }

    static void saveDeviceId(Context context, String deviceId) {
        prefs(context).edit().putString(KEY_DEVICE_ID, deviceId).apply();
    }

    static void saveSecondId(Context context, String secondId) {
        prefs(context).edit().putString(KEY_SECOND_ID, secondId).apply();
    }

    static void saveThirdId(Context context, String thirdId) {
        prefs(context).edit().putString(KEY_THIRD_ID, thirdId).apply();
    }
}
