package cn.zenbedex.android.detect.probe;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Permission and API-level checks of the collectors.
 */
public class PermissionChecker {

    /**
     * True when every permission is granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPhonePermission(Context context) {
        return hasPermissions(context, "android.permission.READ_PHONE_STATE");
    }

    public static boolean isSdkAtLeast(int level) {
        return Build.VERSION.SDK_INT >= level;
    }

    /**
     * True below the given API level, where the legacy telephony calls still apply.
     */
    public static boolean isApiLevel(int level) {
        return Build.VERSION.SDK_INT < level;
    }
}
