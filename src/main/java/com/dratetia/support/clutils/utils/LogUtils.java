/*
 * Sends debug-level messages to logcat under the tag "clutils".
 */
package com.dratetia.support.clutils.utils;

import android.util.Log;

final class LogUtils {

    static void log(String message) {
        Log.d("clutils", message);
    }
}
