// Stand-in for the device-security session SDK (an outside service, not in this project): nothing is
// sent anywhere. After init, getSession() makes a session on this machine from the app key, this
// device's Android id and the time; before init it answers the not-initialised code.
package net.security.device.api;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class SecurityDevice {
    public static final int CODE_OK = 10000;
    public static final int CODE_NOT_INIT = 10002;

    private static final SecurityDevice INSTANCE = new SecurityDevice();

    private Context context;
    private String appKey;

    public static SecurityDevice getInstance() {
        return INSTANCE;
    }

    public void initWithOptions(Context context, String appKey, Map<String, String> options, SecurityInitListener listener) {
        this.context = context.getApplicationContext();
        this.appKey = appKey;
        if (listener != null) {
            listener.onInitFinish(CODE_OK);
        }
    }

    public SecuritySession getSession() {
        SecuritySession session = new SecuritySession();
        if (context == null) {
            session.code = CODE_NOT_INIT;
            return session;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        session.code = CODE_OK;
        session.session = sha256(appKey + ":" + androidId + ":" + System.currentTimeMillis());
        return session;
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
