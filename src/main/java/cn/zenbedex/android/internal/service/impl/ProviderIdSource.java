/*
 * Reads device identifiers by calling a content provider and reading values out of the Bundle each
 * call returns. Its provider URI, method names and reply keys are kept hex-encoded and decoded by
 * de when used. isEnabled asks the provider whether it is available and stores the answer in
 * available; the three id getters return null until that flag is true, so isEnabled has to run
 * before them. register only signals readiness, since no connection is held. Each call acquires
 * and frees its own client, and failures are logged and become null or false.
 */
package cn.zenbedex.android.internal.service.impl;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.zenbedex.android.internal.service.BaseIdSource;
import cn.zenbedex.android.internal.service.ReadyCallback;

/**
 * ContentProvider 方式的 IdSource。
 */
public class ProviderIdSource extends BaseIdSource {

    /**
     * Decoded once, when the class loads.
     */
    private static final Uri PROVIDER_URI =
            Uri.parse(de("7b11620b7300694e7c4e304370036b14601c2f5b225a2940345d390b7f067e0d6410791d", 109));
    /**
     * Last answer from queryAvailable, written only by isEnabled; false until isEnabled has seen
     * the provider report availability.
     */
    private boolean available;

    public ProviderIdSource(Context context, ReadyCallback callback) {
        super(context, callback);
    }

    /**
     * Calls the provider method with arg and returns the string under extraKey only when the
     * reply's status int equals 0 (it reads -1 when absent); a missing client, null reply, nonzero
     * status or any exception gives null.
     */
    private String callProvider(String method, String extraKey, String arg) {
        try {
            Bundle result = null;
            // From API 17 an unstable client is used, so if the provider process dies the call
            // throws here and is caught below instead of affecting this process.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ContentProviderClient client = context.getContentResolver()
                        .acquireUnstableContentProviderClient(PROVIDER_URI);
                if (client != null) {
                    result = client.call(method, arg, null);
                    // close() exists only from API 24, so older versions fall back to release().
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        client.close();
                    } else {
                        client.release();
                    }
                }
            } else {
                result = context.getContentResolver().call(PROVIDER_URI, method, arg, null);
            }
            if (result != null && result.getInt(de("7b176816", 107), -1) == 0) {
                return result.getString(extraKey);
            }
        } catch (Exception e) {
            addLog(e);
        }
        return null;
    }

    /**
     * Same call pattern as callProvider but with no argument; a status of 0 returns the boolean
     * under extraKey, which defaults to true when that key is absent, and every other outcome
     * returns false.
     */
    private boolean queryAvailable() {
        String method = de("713149174c17530a55", 91);
        String extraKey = de("715b695d6c5d734075", 49);
        try {
            Bundle result = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ContentProviderClient client = context.getContentResolver()
                        .acquireUnstableContentProviderClient(PROVIDER_URI);
                if (client != null) {
                    result = client.call(method, null, null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        client.close();
                    } else {
                        client.release();
                    }
                }
            } else {
                result = context.getContentResolver().call(PROVIDER_URI, method, null, null);
            }
            if (result == null) {
                return false;
            }
            if (result.getInt(de("7b166817", 106), -1) == 0) {
                return result.getBoolean(extraKey, true);
            }
        } catch (Exception e) {
            addLog(e);
        }
        return false;
    }

    /**
     * Prefers the ApplicationInfo package name and falls back to Context.getPackageName when the
     * info is null or its name is empty; the result is the argument for the per-app ids.
     */
    private String resolvePackageName() {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        if (applicationInfo != null && !TextUtils.isEmpty(applicationInfo.packageName)) {
            return applicationInfo.packageName;
        }
        return context.getPackageName();
    }

    @Override
    public String getOaid() {
        // The available flag is set by isEnabled, so each getter returns null until the provider
        // has answered that it is available.
        if (!available) return null;
        return callProvider(de("7f2a7611781975", 88), de("7114", 105), null);
    }

    @Override
    public String getAaid() {
        if (!available) return null;
        // Unlike getOaid, the per-app ids send the package name as the call argument.
        return callProvider(de("7f317604760c7b", 67), de("714b", 54), resolvePackageName());
    }

    @Override
    public String getVaid() {
        if (!available) return null;
        return callProvider(de("7f33761161196c", 65), de("712a", 87), resolvePackageName());
    }

    @Override
    public String getProviderName() {
        return de("5644594f51", 47);
    }

    @Override
    public boolean isEnabled() {
        // Every call queries the provider again, so the getters follow the latest answer.
        available = queryAvailable();
        return available;
    }

    @Override
    public void register() {
        // Provider calls need no connection, so readiness is reported at once.
        notifyReady();
    }

    /**
     * 解密。
     */
    public static String de(String evalStr, int evalCode) {
        // Turns each pair of lowercase hex digits into a byte; an odd trailing character is
        // ignored and uppercase digits are not found by indexOf.
        try {
            int bytes_len = evalStr.length() / 2;
            char[] bytes_char = evalStr.toCharArray();
            byte[] out = new byte[bytes_len];
            for (int i = 0; i < bytes_len; i++) {
                int k = i * 2;
                out[i] = (byte) (("0123456789abcdef".indexOf(bytes_char[k])) << 4 |
                        "0123456789abcdef".indexOf(bytes_char[k + 1]));
            }
            int bl = out.length;
            byte tmp = out[0];
            // The first byte is XORed with 0x18, so for example "19" decodes to the single byte
            // 0x01.
            byte key = (byte) (evalCode ^ 0x70);
            out[0] = (byte) (tmp ^ 0x18);
            tmp = out[0];
            bytes_len = bl;
            int key_len = 1;
            // 每个字节与前一个原始字节及 key 异或
            while (key_len < bytes_len) {
                // Position 1 is XORed with the decoded first byte, each later byte with the
                // previous byte's encoded value, and all with the key.
                byte cur = out[key_len];
                out[key_len] = (byte) (tmp ^ out[key_len] ^ key);
                tmp = cur;
                key_len++;
            }
            return new String(out, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
