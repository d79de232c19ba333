package cn.zenbedex.android.shell;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.zenbedex.android.bugly.codec.Base64Coder;
import cn.zenbedex.android.codes.KeyManager;
import cn.zenbedex.android.codes.receiver.UsbReceiver;
import cn.zenbedex.android.config.ConfigHolder;
import cn.zenbedex.android.detect.probe.EnvInfoCollector;
import cn.zenbedex.android.device.info.DeviceIdProvider;
import cn.zenbedex.android.device.info.PhoneInfo;
import cn.zenbedex.android.shell.inter.FMCallback;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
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

    public static final int STATUS_UNINIT = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_SUCCESSFUL = 2;
    public static final int STATUS_FAILED = 3;

    public static volatile int mStatus = STATUS_UNINIT;
    public static volatile boolean usbConnected;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Context registeredApp;
    private static Map<String, Object> lastOptions;
    private static String lastBlackbox;
    private static long lastTime;

    public static synchronized void initWithCallback(Context context, String env, Map<String, Object> options, FMCallback callback) {
        Context app = context.getApplicationContext();
        if (registeredApp != app) {
            registeredApp = app;
            app.registerReceiver(new UsbReceiver(), new IntentFilter("android.hardware.usb.action.USB_STATE"));
        }
        Object timespan = options.get(OPTION_INIT_TIMESPAN);
        long span = timespan instanceof Number ? ((Number) timespan).longValue() : 0;
        if (lastBlackbox != null && options.equals(lastOptions) && System.currentTimeMillis() - lastTime < span) {
            String blackbox = lastBlackbox;
            MAIN.post(() -> callback.onEvent(blackbox));
            return;
        }
        mStatus = STATUS_LOADING;
        new Thread(() -> {
            String blackbox = collect(app, env, options);
            synchronized (FMAgent.class) {
                if (blackbox == null) {
                    mStatus = STATUS_FAILED;
                    return;
                }
                lastOptions = options;
                lastBlackbox = blackbox;
                lastTime = System.currentTimeMillis();
                mStatus = STATUS_SUCCESSFUL;
            }
            MAIN.post(() -> callback.onEvent(blackbox));
        }, "FMAgent").start();
    }

    private static String collect(Context context, String env, Map<String, Object> options) {
        try {
            KeyManager.load(new ConfigHolder());
            if (mStatus == STATUS_FAILED) {
                return null;
            }
            JSONObject facts = new JSONObject()
                    .put("env", env)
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
                    .put("time", System.currentTimeMillis());
            return new String(Base64Coder.encode(facts.toString().getBytes(StandardCharsets.UTF_8)), StandardCharsets.US_ASCII);
        } catch (Exception e) {
            return null;
        }
    }
}
