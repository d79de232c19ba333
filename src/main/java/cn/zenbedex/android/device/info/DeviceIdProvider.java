/*
 * Keeps one device ID for the process in the singleton INSTANCE, cached in the deviceId field.
 * getDeviceId fills the cache lazily, first from the default shared preferences under PREF_KEY and
 * then from the file FILE_NAME in the app's files directory. setDeviceId replaces the cache with a
 * non-empty value, and saveInBackground hands the provider to a DeviceIdWriter on a new thread.
 * writePreference and writeFile write to the same two stores that the reads use. Every constant
 * string is produced by decode when the class loads.
 */
package cn.zenbedex.android.device.info;

import android.content.Context;
import android.text.TextUtils;

import cn.zenbedex.android.detect.probe.FileUtils;
import cn.zenbedex.android.util.crypto.PrefsUtils;

import java.io.File;

public class DeviceIdProvider {

    private static final String PREF_KEY = decode("6a174f0b430b47094b0546", 6);

    private static final String UNUSED_KEY = decode("6a724f6852795f", 99);

    private static final String FILE_NAME = decode("10403e4736", 27);

    private static final DeviceIdProvider INSTANCE = new DeviceIdProvider();

    /**
     * Package-private and not synchronized; it stays null until a lookup or setDeviceId fills it.
     */
    String deviceId = null;

    private DeviceIdProvider() {
    }

    public static DeviceIdProvider getInstance() {
        return INSTANCE;
    }

    public String getDeviceId(Context context) {
        if (null == context) {
            return null;
        }
        // The preference wins over the file, and the file is read only when the preference is
        // missing or empty. While the cache stays empty, later calls repeat both reads.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = readPreference(context);
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = readFile(context);
        }
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        // Null or empty input is ignored, so an ID that is already known is never cleared here.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        this.deviceId = deviceId;
    }

    public void saveInBackground(final Context context) {
        // No thread is started when no ID is cached.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        Thread t = new Thread(new DeviceIdWriter(
                this, context));
        t.setName(decode("4a75757c766d6d31", 111));
        t.start();
    }

    private static String readPreference(Context context) {
        String s = (String) PrefsUtils.getFromDefault(context, PREF_KEY, "");
        // Maps the empty default to null, so the emptiness check in getDeviceId moves on to the
        // file.
        return TextUtils.isEmpty(s) ? null : s;
    }

    static void writePreference(Context context, String value) {
        PrefsUtils.saveToDefault(context, PREF_KEY, value);
    }

    private static String readFile(Context context) {
        return FileUtils.read(new File(context
                .getFilesDir().getAbsolutePath(), FILE_NAME));
    }

    static void writeFile(Context context, String value) {
        FileUtils.write(new File(context.getFilesDir()
                .getAbsolutePath(), FILE_NAME), value);
    }

    // Hex-decodes s, then unmasks it with a rolling XOR keyed by k.
    public static String decode(String s, int k) {
        try {
            // Each pair of hex digits makes one byte, and an odd trailing character is dropped.
            // Only lowercase digits map correctly.
            int length = s.length() / 2;
            char[] cs = s.toCharArray();
            byte[] bytes = new byte[length];

            for (int i = 0; i < length; i++) {
                bytes[i] = (byte) ("0123456789abcdef".indexOf(cs[i * 2]) << 4 | "0123456789abcdef"
                        .indexOf(cs[i * 2 + 1]));
            }

            byte k0 = (byte) (k ^ 0x01);
            int len = bytes.length;
            // The first byte is unmasked with a fixed constant. Each later byte is XORed with k0
            // and with the previous byte as it was before unmasking, so pb must hold that original
            // value.
            bytes[0] = (byte) (0x3e ^ bytes[0]);

            byte pb = bytes[0];

            for (int i = 1; i < len; i++) {
                byte b = bytes[i];
                bytes[i] = (byte) (pb ^ bytes[i] ^ k0);
                pb = b;
            }
            return new String(bytes, "utf-8");
        } catch (Exception e) {
            // Any failure, such as empty input making bytes[0] out of range, ends in an empty
            // string.
            e.printStackTrace();
        }
        return "";
    }
}
