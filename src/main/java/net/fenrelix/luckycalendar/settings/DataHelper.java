/*
 * init runs once at startup. It fills the public device and app fields from system services and
 * the package manager, then reloads the session (token, user, configs, skey and time) from
 * preferences. Each save method writes both the static field and its preference key, so the field
 * and the next init agree. Privacy consent gates oaid, IMEI and IMSI: they are read only when
 * privacy_showed is already true, so they stay null on a run before consent until init runs again.
 * channel_id and city_code are only read here, never written by this class.
 */
package net.fenrelix.luckycalendar.settings;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.dratetia.support.clutils.utils.DeviceIdManager;

import java.util.UUID;

import net.fenrelix.answer.model.Configs;
import net.fenrelix.core.R;
import net.fenrelix.luckycalendar.model.CheckAppList;
import net.fenrelix.luckycalendar.model.RskInfo;
import net.fenrelix.luckycalendar.model.User;

/**
 * The app's static store of device and app facts, the login state and the server configs,
 * persisted in the default SharedPreferences.
 */
public class DataHelper {
    /**
     * Ready before init, so getCurEnv can read it while the HTTP client is set up.
     */
    public static SPUtils prefs = SPUtils.getInstance();

    // device
    public static String deviceId;
    public static String androidId;
    public static String oaid;
    public static String pendingAliyunRefresh;
    public static String imei;
    public static String imsi;
    public static String brand;
    public static String model;
    public static String osVersion;
    public static String macAddress;
    public static String ipAddress;
    public static String screenSize;
    public static String networkType;
    public static String webViewUa;
    public static String userAgent;
    public static String cityCode;
    public static String lat;
    public static String lon;

    // app
    public static String appId;
    public static String appName;
    public static String appVersionName;
    public static String appVersionCode;
    public static String installChannel;
    public static String channelId;
    public static long firstInstallTime;
    public static boolean firstOpen;

    // session
    public static long xTime;
    public static String sKey;
    public static RskInfo rskInfo;
    public static CheckAppList checkAppList;

    private static String token;
    private static User user;
    private static Configs configs;
    private static String umengAppKey;
    private static String wxAppId;

    public static void init(Context context, String appId, String appName) {
        DataHelper.appId = appId;
        DataHelper.appName = appName;
        // Both keys come from string resources and are null until init has run.
        umengAppKey = context.getString(R.string.UMENG_APP_KEY);
        wxAppId = context.getString(R.string.WX_APP_ID);

        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A random UUID is stored under device_id the first time, so the same id is returned on
        // every launch until the app data is cleared.
        deviceId = prefs.getString("device_id");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            prefs.put("device_id", deviceId);
        }
        brand = Build.BRAND;
        model = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        userAgent = System.getProperty("http.agent");
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenSize = dm.widthPixels + "x" + dm.heightPixels;
        if (isPrivacyShowed()) {
            oaid = new DeviceIdManager().getDeviceId(context);
            try {
                // Without phone-state permission these calls can throw; the empty catch leaves
                // imei and imsi null and lets init continue.
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getImei();
                imsi = tm.getSubscriberId();
            } catch (Exception e) {
            }
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // With no active network, the type is "" rather than null.
            networkType = info == null ? "" : info.getTypeName();
        } catch (Exception e) {
        }
        // true asks NetworkUtils for an IPv4 address.
        ipAddress = NetworkUtils.getIPAddress(true);
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            appVersionName = pi.versionName;
            // The int version code becomes text, e.g. 12 becomes "12".
            appVersionCode = String.valueOf(pi.versionCode);
            firstInstallTime = pi.firstInstallTime;
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Reads the manifest meta-data CHANNEL; a missing bundle or key gives "".
            installChannel = ai.metaData == null ? "" : ai.metaData.getString("CHANNEL", "");
        } catch (Exception e) {
        }
        channelId = prefs.getString("channel_id");
        cityCode = prefs.getString("city_code");
        lat = prefs.getString("lat");
        lon = prefs.getString("lon");

        // Stays true for the whole first process; the store marks it spent once the notice is accepted.
        firstOpen = firstOpen || prefs.getBoolean("first_open", true);
        // Worked case: on the first launch before consent, the stored default true sets firstOpen
        // and nothing is written. If consent is given and init runs again in the same process, the
        // OR keeps firstOpen true and false is stored. The next process then reads false.
        if (isPrivacyShowed()) {
            prefs.put("first_open", false);
        }
        xTime = prefs.getLong("x_time", 0L);
        sKey = prefs.getString("s_key");
        token = prefs.getString("token");
        // SPUtils gives "" for a missing key, and Gson decodes "" to null. So user, configs and
        // checkAppList are null on a fresh install; getConfigs and getUid cover the null case.
        user = GsonUtils.fromJson(prefs.getString("user"), User.class);
        configs = GsonUtils.fromJson(prefs.getString("configs"), Configs.class);
        checkAppList = GsonUtils.fromJson(prefs.getString("check_app_list"), CheckAppList.class);
    }

    /**
     * The env index to use: one stored by a debug switch wins over the build's default.
     */
    public static int getCurEnv(int envIndex) {
        // Until cur_env is stored, the argument comes back, e.g. getCurEnv(0) returns 0; a stored
        // 2 would return 2.
        return prefs.getInt("cur_env", envIndex);
    }

    public static boolean isPrivacyShowed() {
        return prefs.getBoolean("privacy_showed", false);
    }

    /**
     * Only the flag is written; the consent-gated fields in init are not refreshed until init runs
     * again.
     */
    public static void setPrivacyShowed(boolean showed) {
        prefs.put("privacy_showed", showed);
    }

    public static boolean isLcTt() {
        return prefs.getBoolean("lc_tt", false);
    }

    public static String getUmengAppKey() {
        return umengAppKey;
    }

    public static String getWxAppId() {
        return wxAppId;
    }

    /**
     * Memory and preferences are updated together, so x_time is reloaded by the next init.
     */
    public static void saveXTime(long time) {
        xTime = time;
        prefs.put("x_time", time);
    }

    public static void saveSKey(String key) {
        sKey = key;
        prefs.put("s_key", key);
    }

    public static String getToken() {
        return token;
    }

    public static void saveToken(String value) {
        token = value;
        prefs.put("token", value);
    }

    /**
     * In this process the token becomes null, but the next init reads the removed key as "".
     */
    public static void clearToken() {
        token = null;
        prefs.remove("token");
    }

    public static User getUser() {
        return user;
    }

    public static void saveUser(User value) {
        user = value;
        prefs.put("user", GsonUtils.toJson(value));
    }

    public static String getUid() {
        // With no user this gives "" rather than null.
        return user == null ? "" : user.getUid();
    }

    public static Configs getConfigs() {
        // The empty Configs made here lives only in memory; nothing is stored until saveConfigs.
        if (configs == null) {
            configs = new Configs();
        }
        return configs;
    }

    public static void saveConfigs(Configs value) {
        configs = value;
        prefs.put("configs", GsonUtils.toJson(value));
    }

    public static void saveCheckAppList(CheckAppList value) {
        checkAppList = value;
        prefs.put("check_app_list", GsonUtils.toJson(value));
    }

    /**
     * app_sub has no cached field and is read from preferences on each call.
     */
    public static String getSpAppSub() {
        return prefs.getString("app_sub");
    }

    public static void saveSpAppSub(String value) {
        prefs.put("app_sub", value);
    }

    /**
     * lat and lon are separate keys; the stored pair matches only if both setters are called.
     */
    public static void setLat(String value) {
        lat = value;
        prefs.put("lat", value);
    }

    public static void setLon(String value) {
        lon = value;
        prefs.put("lon", value);
    }
}
