/*
 * Reads device, build, runtime, network, telephony and sensor facts, each group fresh on every
 * call, and returns them as maps, JSON values or plain values. collectFacts builds a fixed array
 * of providers from the context and a few system services, calls each provider's get(), and stores
 * the wrapped result under the provider's simple class name in one JSONObject. Few readers share
 * state: the ABI JSON is cached after its first build, the gyroscope holder is filled by listeners
 * that collectSensorInfo registers, and the location listener stays registered once
 * getLocationState has set it. Most readers take a Context, while collectSensorNames gets one from
 * AppContextHolder.
 */
package cn.zenbedex.android.device.info;

import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.zenbedex.android.codes.FieldValues;
import cn.zenbedex.android.core.AppContextHolder;

/**
 * Gives the collectors the check source that limits what they read. No server configuration
 * reaches the collectors, so collect() has none (null), which the collectors read as "all
 * allowed".
 *
 * Its static methods are what the device/info providers answer: each reads one group of this
 * device's facts afresh, as a Map (a JSONObject where the name says so) or a plain value.
 */
final class DeviceInfoCollector {
    private final Context context;

    /** Built once by getSupportedAbisJSONObject; the ABIs do not change while the app runs. */
    private static JSONObject supportedAbis;
    /** The last gyroscope reading, which a GyroscopeListener records. */
    private static final FieldValues gyroscope = new FieldValues();
    /**
     * Set by getLocationState on the first call that finds GPS enabled and never cleared
     * afterwards, so later calls reuse it rather than requesting updates again.
     */
    static LocationFixListener locationListener;

    private DeviceInfoCollector(Context context) {
        this.context = context;
    }

    static DeviceInfoCollector from(Context context) {
        return new DeviceInfoCollector(context);
    }

    CheckSource collect() {
        return null;
    }

    /**
     * Every provider's fact under its class name, in this order; a provider that throws is left
     * out and the rest arrive.
     */
    static JSONObject collectFacts(Context context) {
        // Each manager is fetched once here and handed to every provider that needs it, so those
        // providers share one instance; a lookup that yields null is passed on unchanged.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // All providers are created before any get() runs, and creation sits outside the try
        // below, so an exception thrown while building one leaves collectFacts and no facts are
        // returned.
        ObjectProvider[] providers = {DeviceInfoProvider.create(context), StaticProvider.getInstance(),
                InstanceProvider.getInstance(), SingletonSupplier.getInstance(), SingletonProvider.getInstance(),
                StaticInfoProvider.create(), StaticSourceProvider.create(), AuxiliarySingletonSupplier.getInstance(),
                FactorySupplier.create(), SharedSupplier.sharedInstance(), CachedSupplier.instance(), DefaultSupplier.create(),
                BasicSupplier.create(), EmptyInfoProvider.getInstance(), PropertyHolder.getInstance(),
                RawSourceProvider.create(RawSource.instance()), ActionProvider.getInstance(), ProviderSingleton.getInstance(),
                DeviceStateHolder.getInstance(), ProcessInfoHolder.getInstance(), ProcessInfoTask.getInstance(),
                StaticFlagProvider.getInstance(), Codec.getInstance(), GuardedSingletonSupplier.getInstance(),
                ThrowingSingletonSupplier.getInstance(), HolderProvider.getInstance(), AdapterHolder.getInstance(),
                ServiceCollector.getInstance(), ServiceHolder.getInstance(), ServiceStatusTask.create(),
                FreshProvider.getInstance(), CachedInfoSupplier.getInstance(), ContextProvider.create(context),
                ContextAvailabilityChecker.create(context), ValueProvider.create(context), DeviceProvider.create(context),
                BuildInfoProvider.create(context), ContextInfoProvider.create(context), ContextSupplier2.create(context),
                ContextTask.create(context), ContextNameProvider.create(context), ContextBoundSupplier.create(context),
                ContextSupplier.create(context), ContextSettingsProvider.create(context), SettingsProvider.create(context),
                ContextCollector.create(context), ContextStateProvider.create(context), ContextFactory.create(context),
                ContextValueProvider.create(context), LongProvider.create(context), PackageInfoTask.create(context),
                NetworkInfoTask.create(context), StorageProvider.create(context),
                ActivityManagerProvider.create(context, activityManager), ContextHolder.create(context, activityManager),
                LocationTask.create(context, (LocationManager) context.getSystemService(Context.LOCATION_SERVICE)),
                WifiInfoProvider.create(context, wifiManager), WifiProvider.create(context, wifiManager),
                NetworkProvider.create(context, connectivityManager, wifiManager),
                ConnectivityInfoSupplier.create(context, connectivityManager),
                NetworkInfoSupplier.create(context, wifiManager, connectivityManager, telephonyManager),
                SimInfoProvider.create(context, telephonyManager), TelephonyInfoProvider.create(context, telephonyManager),
                TelephonySupplier.create(context, telephonyManager),
                SensorWindowProvider.create(context, (SensorManager) context.getSystemService(Context.SENSOR_SERVICE),
                        (WindowManager) context.getSystemService(Context.WINDOW_SERVICE))};
        JSONObject facts = new JSONObject();
        for (ObjectProvider provider : providers) {
            try {
                // The key is the provider's simple class name, so two providers of the same class
                // would leave only the later result. JSONObject.wrap turns maps and collections
                // into JSON. Catching Throwable also swallows Errors, so one failing provider
                // drops only its own entry.
                facts.put(provider.getClass().getSimpleName(), JSONObject.wrap(provider.get()));
            } catch (Throwable ignored) {
            }
        }
        return facts;
    }

    /** The given keys and values, in pairs, as a map. */
    private static Map pairs(Object... keysAndValues) {
        // Even indexes are keys and odd indexes their values. An odd count fails: pairs("a", 1,
        // "b") reaches i = 2 and reads index 3, which throws ArrayIndexOutOfBoundsException. A
        // repeated key keeps its later value. No arguments give an empty map. The result is a
        // fresh mutable HashMap, which collectDeviceInfo(Context) relies on when it adds keys, and
        // its iteration order is not fixed.
        Map map = new HashMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    // ---- Build and the runtime, read without a context ----

    static Map collectDeviceInfo() {
        return pairs("brand", Build.BRAND, "model", Build.MODEL, "manufacturer", Build.MANUFACTURER,
                "device", Build.DEVICE, "product", Build.PRODUCT, "board", Build.BOARD, "hardware", Build.HARDWARE);
    }

    static String readFingerprint() {
        return Build.FINGERPRINT;
    }

    static Map collectBuildOrigin() {
        return pairs("tags", Build.TAGS, "type", Build.TYPE, "user", Build.USER, "host", Build.HOST);
    }

    static Map collectFirmwareVersions() {
        return pairs("radio", Build.getRadioVersion(), "bootloader", Build.BOOTLOADER);
    }

    static Map collectBuildDisplayAndTime() {
        // Build.TIME is the build's time as milliseconds since the epoch, boxed into a Long.
        return pairs("display", Build.DISPLAY, "time", Build.TIME);
    }

    static JSONObject getVersionJSONObject() {
        return new JSONObject(pairs("release", Build.VERSION.RELEASE, "sdk", Build.VERSION.SDK_INT,
                "incremental", Build.VERSION.INCREMENTAL));
    }

    static JSONObject getSupportedAbisJSONObject() {
        // The check-then-set has no lock, so two first calls at once may each build an object and
        // the later assignment wins. Callers get the cached object itself, so a change made by one
        // caller shows in every later result.
        if (supportedAbis == null) {
            supportedAbis = new JSONObject(pairs("abis", new JSONArray(Arrays.asList(Build.SUPPORTED_ABIS))));
        }
        return supportedAbis;
    }

    static JSONObject getUserAgentAndCharsetJSONObject() {
        return new JSONObject(pairs("userAgent", System.getProperty("http.agent"), "charset", Charset.defaultCharset().name()));
    }

    /** The device info above, Base64-encoded. */
    static String getDeviceInfoBase64() {
        // getBytes() uses the platform's default charset, and NO_WRAP keeps the Base64 on one
        // line. The HashMap behind the JSON gives no fixed key order, so equal facts can encode to
        // different strings.
        return Base64.encodeToString(new JSONObject(collectDeviceInfo()).toString().getBytes(), Base64.NO_WRAP);
    }

    static Map collectLocaleAndTimeZone() {
        // Gives values such as "en_US" and "Europe/Paris": the JVM's default locale and zone,
        // which may differ from the locale in the resources' Configuration.
        return pairs("locale", Locale.getDefault().toString(), "timeZone", TimeZone.getDefault().getID());
    }

    static Map collectProperties() {
        return pairs("osVersion", System.getProperty("os.version"), "osArch", System.getProperty("os.arch"),
                "vmVersion", System.getProperty("java.vm.version"));
    }

    static Map getEnvironmentVariables() {
        // The map System.getenv returns is unmodifiable, so a caller that tries to change it gets
        // UnsupportedOperationException.
        return System.getenv();
    }

    static Map collectRuntimeInfo() {
        Runtime runtime = Runtime.getRuntime();
        // All three memory figures are bytes for this VM's heap. freeMemory is part of
        // totalMemory, which can grow up to maxMemory.
        return pairs("processors", runtime.availableProcessors(), "maxMemory", runtime.maxMemory(),
                "totalMemory", runtime.totalMemory(), "freeMemory", runtime.freeMemory());
    }

    static Map collectUptime() {
        // Both count milliseconds since boot; elapsedRealtime includes deep sleep and uptimeMillis
        // does not, so their gap grows while the device sleeps.
        return pairs("elapsedRealtime", SystemClock.elapsedRealtime(), "uptime", SystemClock.uptimeMillis());
    }

    static Map collectProcessInfo() {
        // tid belongs to the calling thread, so the value depends on the thread that makes the
        // call, while pid and uid do not.
        return pairs("pid", Process.myPid(), "uid", Process.myUid(), "tid", Process.myTid());
    }

    static Map collectCpuTimeAndPriority() {
        // CPU time is this process's total in milliseconds. The priority is the calling thread's.
        return pairs("elapsedCpuTime", Process.getElapsedCpuTime(), "threadPriority", Process.getThreadPriority(Process.myTid()));
    }

    static Boolean isUserAMonkey() {
        return ActivityManager.isUserAMonkey();
    }

    static Map collectAll() {
        // Each nested map is read afresh here, so its values are a new snapshot and need not match
        // earlier separate calls.
        return pairs("device", collectDeviceInfo(), "runtime", collectRuntimeInfo(), "state", collectUptime());
    }

    static List collectCodecInfo() {
        List names = new ArrayList();
        // ALL_CODECS lists every codec, including ones that the REGULAR_CODECS list leaves out;
        // only the names are kept.
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            names.add(info.getName());
        }
        return names;
    }

    /** The kernel's version line. */
    static String readKernelVersion() throws IOException {
        // Only the first line is read. The finally block closes the reader even when readLine
        // throws. A file that cannot be opened makes FileReader throw before the try.
        BufferedReader reader = new BufferedReader(new FileReader("/proc/version"));
        try {
            return reader.readLine();
        } finally {
            reader.close();
        }
    }

    /** The names of the network interfaces. */
    static List collectNetworkInterfaceNames() throws SocketException {
        List names = new ArrayList();
        // Interfaces are listed whether up or down, loopback included, in the enumeration's order.
        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            names.add(networkInterface.getName());
        }
        return names;
    }

    static Map collectTrafficStats() {
        // Totals since boot in bytes; a device without support returns TrafficStats.UNSUPPORTED,
        // which is -1.
        return pairs("rxBytes", TrafficStats.getTotalRxBytes(), "txBytes", TrafficStats.getTotalTxBytes());
    }

    static Map collectBluetoothAdapter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // null when the device has no Bluetooth adapter. The state is a BluetoothAdapter STATE_
        // int.
        return adapter == null ? null : pairs("enabled", adapter.isEnabled(), "state", adapter.getState());
    }

    /** The system services' names, from the hidden ServiceManager. */
    static List collectServices() throws Exception {
        Class serviceManager = Class.forName("android.os.ServiceManager");
        // listServices is static, so invoke gets a null receiver. A missing class, a missing
        // method or refused access throws out of this method. Arrays.asList gives a fixed-size
        // list.
        return Arrays.asList((String[]) serviceManager.getMethod("listServices").invoke(null));
    }

    /** Whether each of a few system services is running. */
    static Map getServiceStatus() throws Exception {
        java.lang.reflect.Method checkService = Class.forName("android.os.ServiceManager").getMethod("checkService", String.class);
        Map status = new HashMap();
        for (String name : new String[]{Context.TELEPHONY_SERVICE, Context.WIFI_SERVICE, Context.LOCATION_SERVICE}) {
            // checkService returns null for a name with no registered service, so true means a
            // binder was found for that name.
            status.put(name, checkService.invoke(null, name) != null);
        }
        return status;
    }

    static List collectSensorNames() {
        // Depends on AppContextHolder.getContext() supplying a context, because no context is
        // passed in.
        SensorManager sensorManager = (SensorManager) AppContextHolder.getContext().getSystemService(Context.SENSOR_SERVICE);
        List names = new ArrayList();
        for (Sensor sensor : sensorManager.getSensorList(Sensor.TYPE_ALL)) {
            names.add(sensor.getName());
        }
        return names;
    }

    // ---- read through a context and its services ----

    static Object getApplicationContext(Context context) {
        return context.getApplicationContext();
    }

    static Boolean 检查对应的Context的实例(Context context) {
        // The && short-circuits, so a null context gives false without calling
        // getApplicationContext on it.
        return context != null && context.getApplicationContext() != null;
    }

    static String readAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    static String readDeviceName(Context context) {
        return Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
    }

    static Map collectDeviceInfo(Context context) {
        // Adds to the mutable map that pairs built, so the result has the seven Build keys plus
        // these two, nine keys in all.
        Map info = collectDeviceInfo();
        info.put("deviceName", readDeviceName(context));
        info.put("androidId", readAndroidId(context));
        return info;
    }

    static Map collectBuildInfo(Context context) {
        // sdk is the device's API level and targetSdk the level that this app's manifest targets,
        // so the two can differ.
        return pairs("release", Build.VERSION.RELEASE, "sdk", Build.VERSION.SDK_INT,
                "targetSdk", context.getApplicationInfo().targetSdkVersion);
    }

    static Map collectContextInfo(Context context) {
        return pairs("package", context.getPackageName(), "uid", context.getApplicationInfo().uid,
                "dataDir", context.getApplicationInfo().dataDir);
    }

    static Map collectContextNames(Context context) {
        return pairs("package", context.getPackageName(),
                "label", String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
    }

    static Map collectConfiguration(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // String.valueOf gives the text "null" if no locale is set. The orientation is
        // Configuration's int, where 1 means portrait and 2 landscape.
        return pairs("locale", String.valueOf(configuration.locale), "orientation", configuration.orientation,
                "fontScale", configuration.fontScale);
    }

    static JSONObject getDisplayMetricsJSONObject(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new JSONObject(pairs("width", metrics.widthPixels, "height", metrics.heightPixels, "densityDpi", metrics.densityDpi));
    }

    static Map collectScreenSettings(Context context) {
        // Both settings come back as raw strings, or null when unset. The timeout is in
        // milliseconds.
        return pairs("screenBrightness", Settings.System.getString(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS),
                "screenOffTimeout", Settings.System.getString(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
    }

    static Map collectSettingsInfo(Context context) {
        // Each value is the setting's raw string, usually "1" or "0", or null when it is unset.
        return pairs("adbEnabled", Settings.Global.getString(context.getContentResolver(), Settings.Global.ADB_ENABLED),
                "autoTime", Settings.Global.getString(context.getContentResolver(), Settings.Global.AUTO_TIME));
    }

    static String readDefaultInputMethod(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
    }

    /** The battery's state from its sticky broadcast, or null when there is none. */
    static Map collectBatteryState(Context context) {
        // Registering a null receiver returns the current sticky battery intent without
        // registering anything, so there is nothing to unregister. A -1 marks a missing extra.
        // With level 57 and scale 100 the charge is 57 percent.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery == null ? null : pairs("level", battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1),
                "scale", battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1), "plugged", battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1));
    }

    /** The package that installed this app. */
    static String getInstallerPackageName(Context context) {
        // null when no installer package is recorded for this app.
        return context.getPackageManager().getInstallerPackageName(context.getPackageName());
    }

    static String getEncryptionStatusJSONString(Context context) {
        DevicePolicyManager manager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The status is one of DevicePolicyManager's ENCRYPTION_STATUS_ ints, returned inside a
        // JSON string rather than a JSONObject.
        return new JSONObject(pairs("encryptionStatus", manager.getStorageEncryptionStatus())).toString();
    }

    /** How many times the device has booted. */
    static Long readBootCount(Context context) {
        // 0 when the setting is absent. The long result is boxed into a Long.
        return Settings.Global.getLong(context.getContentResolver(), Settings.Global.BOOT_COUNT, 0);
    }

    static Map collectInstalledPackageCount(Context context) {
        // Flags 0 ask for basic package info only; on newer Android versions package visibility
        // rules can make this count smaller than the number installed.
        return pairs("installed", context.getPackageManager().getInstalledPackages(0).size());
    }

    static Map getNetworkInfo(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // null when there is no active network.
        return info == null ? null : pairs("type", info.getTypeName(), "connected", info.isConnected());
    }

    static Map collectStorageInfo(Context context) {
        // StatFs measures the partition that holds this app's files directory, in bytes.
        StatFs statFs = new StatFs(context.getFilesDir().getPath());
        return pairs("total", statFs.getTotalBytes(), "available", statFs.getAvailableBytes());
    }

    static Map collectMemoryInfo(Context context, ActivityManager manager) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the object passed to it instead of returning a new one.
        manager.getMemoryInfo(memoryInfo);
        return pairs("availMem", memoryInfo.availMem, "totalMem", memoryInfo.totalMem, "lowMemory", memoryInfo.lowMemory);
    }

    static Map collectMemoryClass(Context context, ActivityManager manager) {
        // The memory classes are the per-app heap limits in megabytes.
        return pairs("memoryClass", manager.getMemoryClass(), "largeMemoryClass", manager.getLargeMemoryClass(),
                "lowRam", manager.isLowRamDevice());
    }

    static Object collect(ObjectProvider source) throws Throwable {
        // Hands back what get() returns and lets any Throwable it throws pass through.
        return source.get();
    }

    /**
     * 2 once a registered LocationFixListener has seen a fix, else 1 while a location provider is
     * enabled, else 0.
     */
    static Integer getLocationState(Context context, LocationManager manager) {
        // Updates are asked for only while no listener exists and GPS is enabled. A minimum time
        // and distance of 0 ask for every update. The main looper delivers the callbacks whatever
        // thread calls this. Without location permission requestLocationUpdates throws
        // SecurityException.
        if (locationListener == null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationListener = new LocationFixListener();
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
        }
        // Parsed as (listener seen a fix) ? 2 : (no enabled providers ? 0 : 1). Example: GPS off
        // and network location on means no listener is registered, getProviders(true) is not
        // empty, so the result is 1. A listener with no fix yet also falls to the provider check.
        return locationListener != null && locationListener.hasFix ? 2 : manager.getProviders(true).isEmpty() ? 0 : 1;
    }

    static String collectWifiInfo(Context context, WifiManager manager) {
        WifiInfo info = manager.getConnectionInfo();
        // rssi is in dBm. The SSID may be quoted or a placeholder when the app lacks location
        // access. The JSON is returned as a string.
        return new JSONObject(pairs("ssid", info.getSSID(), "bssid", info.getBSSID(), "rssi", info.getRssi())).toString();
    }

    static Map collectNetworkInfo(Context context, ConnectivityManager connectivityManager, WifiManager wifiManager) {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // type is null when there is no active network, yet wifiEnabled is still read and
        // returned.
        return pairs("type", info == null ? null : info.getTypeName(), "wifiEnabled", wifiManager.isWifiEnabled());
    }

    static Map collectSimInfo(Context context, TelephonyManager manager) {
        // simState is a TelephonyManager SIM_STATE_ int, and simOperator is the MCC followed by
        // the MNC, such as "310260".
        return pairs("simState", manager.getSimState(), "simOperator", manager.getSimOperator(), "serials", PhoneInfo.readSimInfo(context, manager));
    }

    static Map collectTelephonyInfo(Context context, TelephonyManager manager) {
        return PhoneInfo.collectPhoneInfo(context, manager);
    }

    /**
     * Also has a GyroscopeListener take a new reading for the next call; the gyroscope gives the
     * one that the last call's listener recorded.
     */
    static Map collectSensorInfo(Context context, SensorManager sensorManager, WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        // A device without a gyroscope registers nothing, and the reading keeps whatever values
        // the shared holder last had.
        if (sensor != null) {
            GyroscopeListener listener = new GyroscopeListener();
            listener.fieldValues = gyroscope;
            listener.sensorManager = sensorManager;
            // Every call registers a new listener that writes into the same static holder, so
            // listeners from many calls can all update it.
            sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        // The holder is read right after registering, before the new listener can deliver, so the
        // values come from an earlier listener or the holder's initial values on the first call.
        // The display text looks like "1080x2340".
        return pairs("sensors", sensorManager.getSensorList(Sensor.TYPE_ALL).size(),
                "display", display.getWidth() + "x" + display.getHeight(),
                "gyroscope", Arrays.asList(gyroscope.x, gyroscope.y, gyroscope.z));
    }
}
