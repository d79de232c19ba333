package cn.zenbedex.android.detect.probe;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

public class PermissionChecker {

    /**
     * 使用外部存储（SD卡）需要申请读写权限
     *
     * @return boolean
     */
    public static boolean hasStoragePermission(Context context) {
        // The storage check runs only when the config switch is on; with it off, this returns
        // false even if the permission was granted.
        return cn.zenbedex.android.detect.config.CollectConfig.STORAGE_CHECK
                && hasPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * 是否拥有 READ_PHONE_STATE 权限
     * READ_PHONE_STATE权限，是危险权限，需要动态授权
     *
     * @return boolean
     */
    public static boolean hasPhoneStatePermission(Context context) {
        // With the config switch off, this returns false before the permission is queried.
        return cn.zenbedex.android.detect.config.CollectConfig.PHONE_STATE_CHECK
                && hasPermission(context, android.Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * 判断是否拥有指定的权限
     */
    public static boolean hasPermission(Context context, String permission) {
        // This is checked against this process's own pid and uid, so it shows what the app holds
        // at runtime, not what the manifest declares.
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 判断是否拥有一组中全部指定的权限
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // An empty list counts as not granted, rather than trivially true.
        if (permissions.length == 0) {
            return false;
        }
        int count = 0;
        for (String permission : permissions) {
            // Stops at the first permission that is denied.
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            count++;
        }
        return count == permissions.length;
    }

    /**
     * 设备版本低于参数版本
     *
     * @param version API版本
     * @return true 目标版本低于参照版本
     */
    public static boolean isSdkBelow(int version) {
        return Build.VERSION.SDK_INT < version;
    }

    /**
     * 设备版本高于或等于参数版本
     * @param version API版本
     * @return true 目标版本高于或等于参照版本
     */
    public static boolean isSdkAtLeast(int version) {
        return Build.VERSION.SDK_INT >= version;
    }

    /**
     * Each pair of hex chars becomes one byte. The first byte is XORed with 30. Every later byte
     * is XORed with the previous raw byte and with key^0x72. An odd trailing char is ignored, and
     * an empty input falls into the catch and yields "".
     */
    public static String decode(String s, int key) {
        try {
            int len = s.length() / 2;
            char[] chars = s.toCharArray();
            byte[] bytes = new byte[len];
            byte byt;
            for (int i = 0; i < len; i++)
            {
                byt = (byte) ("0123456789abcdef".indexOf(chars[i * 2]) << 4 | "0123456789abcdef".indexOf(chars[i * 2 + 1]));
                bytes[i] = byt;
            }
            byte k = (byte) (key ^ 0x72);
            byte last = bytes[0];
            int len1 = bytes.length;
            last ^= (byt = (byte) 30);
            bytes[0] = last;
            for (int i = 1; i < len1; i++)
            {
                byte cur = bytes[i];
                bytes[i] = (byte) (cur ^ last ^ k);
                last = cur;
            }
            return new String(bytes, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Decoded once, when the class is initialised.
     */
    public static final String KEY = decode(
            "7d5c611f2e1024063900344a6a5f7d40795a79407f413f283d39362f313236273b273226293838383b", 34);
}
