package cn.zenbedex.android.internal;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import cn.zenbedex.android.internal.service.InfoProvider;

public class DeviceInfo {

    public String oaid;
    public String aaid;
    public String vaid;
    public String providerName;
    public String version;
    public String sessionId;
    public long time;

    private DeviceInfo(InfoProvider p, long time) {
        this.oaid = p.getOaid();
        this.aaid = p.getAaid();
        this.vaid = p.getVaid();
        this.providerName = p.getProviderName();
        this.version = p.getVersion();
        this.sessionId = p.getSessionId();
        this.time = time;
    }

    /**
     * Builds an instance with only sessionId and time set; every other id stays null.
     */
    private DeviceInfo(String id, long time) {
        this.sessionId = id;
        this.time = time;
    }

    static DeviceInfo of(String id, long time) {
        return new DeviceInfo(id, time);
    }

    static DeviceInfo of(InfoProvider p, long time) {
        return new DeviceInfo(p, time);
    }

    /**
     * The ids of this device's vendor id services, as toJson gives them, or null when none
     * answered within waitMillis.
     */
    public static JSONObject collect(android.content.Context context, long waitMillis) throws InterruptedException {
        return Collector.collect(context, waitMillis);
    }

    /**
     * oaid, aaid and vaid count as present even when empty, while an empty version or sessionId
     * counts as absent. providerName is not checked.
     */
    boolean isEmpty() {
        return oaid == null && aaid == null && vaid == null &&
               TextUtils.isEmpty(version) && TextUtils.isEmpty(sessionId);
    }

    /**
     * Looks only at oaid, aaid and vaid, so an instance from of(String, long) always returns false.
     */
    boolean hasAny() {
        return oaid != null || aaid != null || vaid != null;
    }

    /**
     * Returns null when isEmpty() is true or a put fails. Otherwise the fields are nested under a
     * single outer key.
     */
    public JSONObject toJson() {
        if (!isEmpty()) {
            try {
                JSONObject dataJson = new JSONObject();
                dataJson.put(decode("3500670d", 22), oaid);
                dataJson.put(decode("3b696964", 113), aaid);
                dataJson.put(decode("2c5b7e56", 84), vaid);
                dataJson.put(decode("383e71317b", 54), providerName);
                dataJson.put(decode("2c6d616c7b6a7a", 102), version);
                dataJson.put(decode("372a7b2a692c6b", 58), sessionId);
                dataJson.put(decode("2e62706a56464a41", 103), time);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(decode("3721602c", 48), dataJson);
                return jsonObject;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // Hex-decodes the input, then undoes a chained XOR keyed by offset.
    public static String decode(String data, int offset) {
        try {
            // An odd trailing hex digit is ignored.
            int dataLength = data.length() / 2;
            char[] dataChars = data.toCharArray();
            byte[] bytes = new byte[dataLength];
            for (int i = 0; i < dataLength; i++) {
                bytes[i] = (byte) ("0123456789abcdef".indexOf(dataChars[i * 2]) << 4 | "0123456789abcdef".indexOf(dataChars[i * 2 + 1]));
            }
            byte offsetByte = (byte) (offset ^ 24);
            int size = bytes.length;
            // Throws on empty input, which the catch below turns into "".
            bytes[0] = (byte) (bytes[0] ^ 90);
            byte oldByte = bytes[0];
            for (int i = 1; i < size; i++) {
                // The chain keys on the previous encoded byte, not the decoded one, so the
                // original value is kept before it is overwritten.
                byte oldByte2 = bytes[i];
                bytes[i] = (byte) (bytes[i] ^ oldByte ^ offsetByte);
                oldByte = oldByte2;
            }
            return new String(bytes, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
