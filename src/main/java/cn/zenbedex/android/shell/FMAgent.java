/*
 * Runs the SDK's single entry point. initWithCallback registers a USB receiver once per
 * application context. It then either answers from the cached blackbox or hands collect to
 * WorkerPool. collect gets check settings through fetchConfig, gathers device facts into one JSON
 * object and encodes it. The cache fields and mStatus are shared statics, and the cache is written
 * under the FMAgent.class lock. Every answer reaches the callback through the main-thread Handler.
 */
package cn.zenbedex.android.shell;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import cn.zenbedex.android.bugly.codec.Base64Coder;
import cn.zenbedex.android.check.CheckSettings;
import cn.zenbedex.android.codes.KeyManager;
import cn.zenbedex.android.codes.receiver.UsbReceiver;
import cn.zenbedex.android.config.ConfigCodec;
import cn.zenbedex.android.core.AppContextHolder;
import cn.zenbedex.android.core.HttpUtils;
import cn.zenbedex.android.core.WorkerPool;
import cn.zenbedex.android.crypto.KeyHelper;
import cn.zenbedex.android.detect.probe.EnvInfoCollector;
import cn.zenbedex.android.device.info.DeviceIdProvider;
import cn.zenbedex.android.device.info.PhoneInfo;
import cn.zenbedex.android.internal.DeviceInfo;
import cn.zenbedex.android.net.RemoteConfigVerifier;
import cn.zenbedex.android.shell.inter.FMCallback;
import cn.zenbedex.android.util.crypto.PrefsUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's facade: collects this device's facts in the background and answers the callback with
 * them packed as a blackbox, on the main thread. A call with the same options within their
 * OPTION_INIT_TIMESPAN (milliseconds) answers from the last result.
 */
public class FMAgent {
    public static final String ENV_PRODUCTION = "production";
    public static final String OPTION_PARTNER_CODE = "partnerCode";
    public static final String OPTION_INIT_TIMESPAN = "initTimespan";
    /** The SDK's config server, and its public key (X.509, URL-safe Base64). */
    public static final String OPTION_CONFIG_URL = "configUrl";
    public static final String OPTION_CONFIG_KEY = "configKey";

    public static final int STATUS_UNINIT = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_SUCCESSFUL = 2;
    public static final int STATUS_FAILED = 3;

    /**
     * Set to LOADING by each call that misses the cache, and to FAILED by collect on any
     * exception. It becomes SUCCESSFUL only when no failure was recorded.
     */
    public static volatile int mStatus = STATUS_UNINIT;
    /**
     * No code in this class writes it; collect copies whatever value it holds at that moment.
     */
    public static volatile boolean usbConnected;

    /** The header of the config server's answer that gives this device's id. */
    private static final String DEVICE_ID_HEADER = "Device-Id";
    private static final int URL_SAFE = Base64.URL_SAFE | Base64.NO_WRAP;
    /** How long a collection waits for the vendor id services, in milliseconds. */
    private static final long VENDOR_ID_WAIT = 2000;

    /**
     * Posting through this Handler makes every callback run on the main thread, whichever worker
     * finished.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * The application context that already has a UsbReceiver, compared by identity.
     */
    private static Context registeredApp;
    /**
     * These three fields are the cache and are written together under the class lock. lastBlackbox
     * stays null until the first collection that does not fail.
     */
    private static Map<String, Object> lastOptions;
    private static String lastBlackbox;
    private static long lastTime;

    public static synchronized void initWithCallback(Context context, String env, Map<String, Object> options, FMCallback callback) {
        // Keeping the application context means the holder and the receiver do not retain the
        // caller's Activity.
        Context app = context.getApplicationContext();
        AppContextHolder.init(app);
        // A different application context registers another receiver, and the earlier one stays
        // registered.
        if (registeredApp != app) {
            registeredApp = app;
            app.registerReceiver(new UsbReceiver(), new IntentFilter("android.hardware.usb.action.USB_STATE"));
        }
        Object timespan = options.get(OPTION_INIT_TIMESPAN);
        // Only a Number counts. Integer 60000 gives 60000, while the String "60000" gives 0. With
        // 0, now minus lastTime is never below the span, so the cache is not used.
        long span = timespan instanceof Number ? ((Number) timespan).longValue() : 0;
        // Maps are compared by content, so a new map with equal entries also hits the cache.
        if (lastBlackbox != null && options.equals(lastOptions) && System.currentTimeMillis() - lastTime < span) {
            String blackbox = lastBlackbox;
            MAIN.post(() -> callback.onEvent(blackbox));
            return;
        }
        mStatus = STATUS_LOADING;
        WorkerPool.execute(() -> {
            String blackbox = collect(app, env, options);
            synchronized (FMAgent.class) {
                // A failed run is not cached, so the next call collects again, though this caller
                // still receives the partial blackbox.
                if (mStatus != STATUS_FAILED) {
                    lastOptions = options;
                    lastBlackbox = blackbox;
                    lastTime = System.currentTimeMillis();
                    mStatus = STATUS_SUCCESSFUL;
                }
            }
            MAIN.post(() -> callback.onEvent(blackbox));
        });
    }

    /**
     * A collection that fails on the way leaves FMAgent failed and answers what it collected.
     */
    private static String collect(Context context, String env, Map<String, Object> options) {
        JSONObject facts = new JSONObject();
        try {
            KeyManager keys = KeyManager.load(ConfigCodec.loadStored());
            // If a concurrent collection has already failed, the config fetch is skipped and no
            // "checks" entry is written.
            if (mStatus != STATUS_FAILED) {
                facts.put("checks", new JSONArray(fetchConfig(context, options, keys).getSource().getReportedCodes()));
            }
            // Each put changes facts in place, so an exception partway keeps the entries added
            // before it. For example, a throw in EnvInfoCollector keeps env through deviceId and
            // drops environment onward.
            facts.put("env", env)
                    .put("partner", options.get(OPTION_PARTNER_CODE))
                    .put("package", context.getPackageName())
                    .put("androidId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))
                    .put("brand", Build.BRAND)
                    .put("model", Build.MODEL)
                    .put("fingerprint", Build.FINGERPRINT)
                    .put("sdk", Build.VERSION.SDK_INT)
                    .put("usb", usbConnected)
                    .put("deviceId", DeviceIdProvider.getInstance().getDeviceId(context))
                    .put("environment", EnvInfoCollector.getInstance().collect(context))
                    .put("phone", new JSONObject(PhoneInfo.collectPhoneInfo(context,
                            (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))))
                    .put("vendorIds", DeviceInfo.collect(context, VENDOR_ID_WAIT))
                    .put("device", PhoneInfo.collectDeviceFacts(context))
                    .put("time", System.currentTimeMillis());
        } catch (Exception e) {
            mStatus = STATUS_FAILED;
        }
        return new String(Base64Coder.encode(facts.toString().getBytes(StandardCharsets.UTF_8)), StandardCharsets.US_ASCII);
    }

    /**
     * Asks the SDK's config server for a newer config, sealed for this collection's device key, and
     * keeps the device id that the answer's headers give. With no address set, or an answer that is
     * refused, the stored config stays.
     */
    private static CheckSettings fetchConfig(Context context, Map<String, Object> options, KeyManager keys) {
        Object url = options.get(OPTION_CONFIG_URL);
        // A non-String URL passes this test and then throws a ClassCastException below, which is
        // caught and yields the stored settings.
        if (url == null || "".equals(url)) {
            return keys.getSettings();
        }
        try {
            // This is the version stored with the last accepted config. The verifier refuses an
            // answer whose v equals it, so an unchanged config keeps the stored settings.
            String version = (String) PrefsUtils.getFromDefault(AppContextHolder.getContext(), "vk", "");
            Map<String, String> params = new HashMap<>();
            params.put("key", Base64.encodeToString(keys.getPublicKey().getEncoded(), URL_SAFE));
            params.put("version", version);
            params.put("deviceId", DeviceIdProvider.getInstance().getDeviceId(context));
            // Header names are matched ignoring case, and only the first value is used. The id is
            // saved even if the body is later refused.
            String response = HttpUtils.post((String) url, params, new byte[0], 2, headers -> {
                for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                    if (DEVICE_ID_HEADER.equalsIgnoreCase(header.getKey())) {
                        DeviceIdProvider.getInstance().setDeviceId(header.getValue().get(0));
                        DeviceIdProvider.getInstance().saveInBackground(context);
                    }
                }
            });
            // The server key is decoded only after the request, so a missing or bad key still lets
            // the request and the device-id update happen before the catch below.
            PublicKey serverKey = KeyHelper.decodePublicKey(Base64.decode((String) options.get(OPTION_CONFIG_KEY), URL_SAFE));
            CheckSettings fetched = new RemoteConfigVerifier().verify(response, serverKey, keys.getDeviceKey(), version);
            // A refused or invalid answer keeps the stored settings instead of the disabled ones.
            return fetched.isEnabled() ? fetched : keys.getSettings();
        } catch (Exception e) {
            return keys.getSettings();
        }
    }
}
