/*
 * Reads app credentials from default shared preferences through PrefsUtils, turning a missing or
 * empty entry into null. Only getAppId checks for a null context and returns null; the other
 * getters pass the context straight on. isDebuggable tests the FLAG_DEBUGGABLE bit of the
 * application info.
 */
package cn.zenbedex.android.shell.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import cn.zenbedex.android.codes.keys.ConfigKeys;
import cn.zenbedex.android.util.crypto.PrefsUtils;

public class AppConfig {
    public static String getAppKey(Context context) {
        return getValue(context, ConfigKeys.KEY_APP_KEY);
    }

    public static String getAppId(Context context) {
        if (context != null) {
            return readAppId(context);
        }
        return null;
    }

    private static String readAppId(Context context) {
        return getValue(context, ConfigKeys.KEY_APP_ID);
    }

    public static String getAppSecret(Context context) {
        return getValue(context, ConfigKeys.KEY_APP_SECRET);
    }

    // Returns null when the stored value is empty.
    private static String getValue(Context context, String value) {
        // The cast requires the stored value to be a String, and the "" default makes a missing
        // key behave like an empty one.
        String obj = (String) PrefsUtils.getFromDefault(context, value, "");
        return obj.equals("") ? null : obj;
    }
    private static int sFlag;
    public static boolean isDebuggable(Context ctx) {
        return ctx.getApplicationInfo() != null && (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
