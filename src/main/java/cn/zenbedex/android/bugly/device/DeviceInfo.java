/*
 * Keeps the app's identity in static fields that init fills from a Context plus a key and channel
 * given by the caller. Until init runs, every getter returns "". isAppIdValid and checkStatus
 * compare the stored key with the package name. getAbis reports the device's CPU ABIs as one
 * bracketed string.
 */
package cn.zenbedex.android.bugly.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.Arrays;

public class DeviceInfo {
    private static String appId = "";
    private static String packageName = "";
    private static String channel = "";
    private static String versionName = "";

    public static void init(Context context, String appKey, String channel) {
        DeviceInfo.channel = channel;
        appId = appKey;
        packageName = context.getPackageName();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            // If the package lookup throws, versionName keeps its earlier value.
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    // 1 when the app id matches the package name, otherwise 2
    public static int checkStatus() {
        boolean appIdIsOk = isAppIdValid();
        if (appIdIsOk) {
            return 1;
        }
        return 2;
    }

    public static boolean isAppIdValid() {
        // An empty or null key is never valid, even before init when both fields are "".
        return !TextUtils.isEmpty(appId) && appId.equals(packageName);
    }

    public static String getAppId() {
        return appId;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static String getAbis() {
        String abis;
        // Build.SUPPORTED_ABIS exists from API 21. Older devices give the primary and secondary
        // ABI, so the result looks like "[armeabi-v7a, armeabi]".
        if (Build.VERSION.SDK_INT >= 21) {
            abis = Arrays.toString(Build.SUPPORTED_ABIS);
        } else {
            String[] abi = {Build.CPU_ABI, Build.CPU_ABI2};
            abis = Arrays.toString(abi);
        }
        return abis;
    }
}
