/*
 * Binds to a remote open-ID service and answers identifier queries by passing the app's package
 * name, a hex digest of its first signing certificate, and a key naming the wanted identifier.
 * onServiceConnected stores the proxy in a static field, then signals readiness. Each identifier
 * getter goes through queryOpenId, which returns null until that field is set, and then through
 * resolve, which fills the static package-name and signature caches on first use and makes the
 * remote call. isEnabled only checks that the service package is installed with a positive version
 * code, so it can return true before any connection exists.
 */
package cn.zenbedex.android.internal.service;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import java.security.MessageDigest;

import cn.zenbedex.android.core.system.SystemProps;
import com.dratetia.support.clutils.vendor.oppo.IOpenID;

public class SignatureServiceBinder extends AbstractServiceBinder {
    /**
     * Cached for the process across instances; filled on the first resolve that finds signatures
     * and never recomputed once non-empty.
     */
    private static String signature;
    private static String packageName = "";

    /**
     * Written by onServiceConnected and only read through queryOpenId and resolve; null until the
     * service connects.
     */
    private static IOpenID provider;

    public SignatureServiceBinder(Context context, ReadyCallback rr) {
        super(context, rr);
    }

    @Override
    protected Intent createIntent() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(OpenIdService.PACKAGE_NAME, OpenIdService.SERVICE_CLASS));
        intent.setAction(OpenIdService.SERVICE_ACTION);
        return intent;
    }


    @Override
    protected void onServiceConnected(ComponentName name, IBinder binder) {
        // Assigned before notifyReady so callers woken by readiness can query immediately.
        provider = IOpenID.Stub.asInterface(binder);
        notifyReady();
    }

    @Override
    public String getOaid() {
        return queryOpenId(context, OpenIdService.KEY_OUID);
    }


    @Override
    public String getVaid() {
        return queryOpenId(context, OpenIdService.KEY_DUID);
    }

    @Override
    public String getProviderName() {
        return decode("24604f7f", 48);
    }

    @Override
    public String getAaid() {
        return queryOpenId(context, OpenIdService.KEY_AUID);
    }

    @Override
    public String getVersion() {
        return readVersion();
    }

    @Override
    public boolean isEnabled() {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(OpenIdService.PACKAGE_NAME, 0);
            // getLongVersionCode exists from API 28 on; older releases only offer the int
            // versionCode field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return packageInfo != null && packageInfo.getLongVersionCode() >= 1;
            } else {
                return packageInfo != null && packageInfo.versionCode >= 1;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing service package means the feature is off rather than an error.
            return false;
        }
    }

    String queryOpenId(Context context, String key) {
        // Before connection every identifier getter returns null here without touching the caches.
        if (provider == null) return null;

        return resolve(context, key);
    }

    private String readVersion() {
        return SystemProps.get(OpenIdService.ROM_VERSION_PROPERTY);
    }

    @SuppressLint("PackageManagerGetSignatures")
    static String resolve(Context context, String key) {
        try {
            // packageName starts as "", so the first call fills it from the context.
            if (TextUtils.isEmpty(packageName)) {
                packageName = context.getPackageName();
            }
            if (TextUtils.isEmpty(signature)) {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                Signature[] signaturesArray = packageInfo.signatures;
                // With no signatures reported, signature stays null, is passed as null to the
                // remote call, and the next call tries to compute it again.
                if (null != signaturesArray && signaturesArray.length > 0) {
                    String signatureAlgorithm = decode("382d5a5d", 121);
                    byte[] signatureBytes = signaturesArray[0].toByteArray();
                    // The algorithm name comes from decode; if the platform does not support it,
                    // the exception is caught below and the result is null.
                    MessageDigest messageDigest = MessageDigest.getInstance(signatureAlgorithm);
                    messageDigest.update(signatureBytes);
                    byte[] encrypted = messageDigest.digest();

                    // Lower-case hex digest of the first signing certificate
                    StringBuilder stringBuilder = new StringBuilder();
                    for (byte aByte : encrypted) {
                        // OR-ing with 256 forces three hex digits so the substring keeps exactly
                        // two with a leading zero: byte 0x0a becomes 0x10a, "10a", then "0a"; byte
                        // -1 becomes 0x1ff, "1ff", then "ff".
                        stringBuilder.append(Integer.toHexString((aByte & 255) | 256).substring(1, 3));
                    }
                    signature = stringBuilder.toString();
                }
            }
            // The cast assumes the provider is the remote proxy. A local IOpenID would throw
            // ClassCastException here, which is caught below and turned into null.
            String result = (((IOpenID.Stub.Proxy)provider).getOpenId(packageName, signature, key));
            // An empty remote answer is normalized to null, so callers see a single "no
            // identifier" value.
            if (TextUtils.isEmpty(result)) {
                return null;
            }
            return result;
        } catch (Throwable ignored) {

        }
        return null;
    }

    /** Decodes a hex string whose bytes are chained with XOR against the previous byte and the key. */
    public static String decode(String crypto, int key) {
        try {
            char[] chars;
            String char_table = "0123456789abcdef";
            chars = crypto.toCharArray();
            int arrayLen = crypto.length() / 2;
            byte[] bytes = new byte[arrayLen];
            for (int index = 0; index < arrayLen; ++index) {
                int c = index * 2;
                int d = char_table.indexOf(chars[c]) << 4 | char_table.indexOf(chars[c + 1]);
                bytes[index] = (byte) d;
            }
            // Example: decode("2a4c", 0) turns the first byte 0x2a into 0x41 'A'; the factor is
            // 79, 0x4f, so the second byte becomes 0x41 ^ 0x4c ^ 0x4f = 0x42 'B', giving "AB".
            bytes[0] = (byte)(bytes[0] ^ (byte)107);
            byte factor = (byte)(79 ^ key);
            int factorLen = bytes.length;
            byte previous = bytes[0];
            for (int index = 1; index < factorLen; ++index) {
                byte cur = bytes[index];
                bytes[index] = (byte)(previous ^ bytes[index] ^ factor);
                // Chains on the encoded byte just read, so only the second byte is combined with
                // the already decoded first byte.
                previous = cur;
            }
            return new String(bytes, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty input fails at bytes[0] and is caught, so the method returns "".
        return "";
    }
}
