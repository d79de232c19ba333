/*
 * Gets three identifiers from a vendor open-id service. get binds to it, waits on binderQueue for
 * the binder from the connection callback, stores an IOpenID in service and calls queryValue for
 * the keys OUID, DUID and AUID before unbinding. queryValue sends this app's package name and a
 * lowercase hex SHA-1 of its first signing certificate, which it computes once and caches in
 * signatureHash. Results come back in an Ids, and a failed bind or any failure after binding gives
 * an Ids with all three values null.
 */
package com.dratetia.support.clutils.vendor.oppo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;

import java.security.MessageDigest;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * HeyTap 系统获取 OpenID
 */
public final class OppoIdFetcher {

    private Context context;
    /**
     * Proxy for the bound service. It is set in get and cleared on disconnect.
     */
    private IOpenID service;
    /**
     * Null until computed; it also stays null when hashing fails, so the next call tries again.
     */
    private String signatureHash = null;
    /**
     * Capacity 1 hands one binder from onServiceConnected to get, and the array wrapper lets a
     * null binder through the queue.
     */
    private LinkedBlockingQueue<IBinder[]> binderQueue = new LinkedBlockingQueue<>(1);
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                binderQueue.put(new IBinder[]{service});
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            OppoIdFetcher.this.service = null;
        }
    };

    public OppoIdFetcher(Context context) {
        this.context = context;
    }

    /**
     * 获取 OUID、DUID、AUID
     */
    public Ids get() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(
                "com.heytap.openid",
                "com.heytap.openid.IdentifyService"));
        intent.setAction("action.com.heytap.openid.OPEN_ID_SERVICE");
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                // Blocks until the connection callback queues the binder.
                IBinder binder = binderQueue.take()[0];
                service = IOpenID.Stub.asInterface(binder);
                // The OUID value is what Ids exposes as oaid.
                String oaid = queryValue("OUID");
                String duid = queryValue("DUID");
                String auid = queryValue("AUID");
                return new Ids(oaid, duid, auid);
            } catch (Exception ignored) {
            } finally {
                context.unbindService(connection);
            }
        }
        // Reached when the bind fails or any step above throws; values already read are discarded
        // and all three ids are null.
        return new Ids();
    }

    private String queryValue(String key) {
        if (signatureHash == null) {
            // This local variable shadows the field, which is written once, after the attempt.
            String signatureHash = null;
            try {
                Signature[] signatures = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES)
                        .signatures;
                if (signatures != null && signatures.length > 0) {
                    // Only the first signature is hashed; a null or empty array leaves the hash
                    // null.
                    byte[] signature = signatures[0].toByteArray();
                    MessageDigest digest = MessageDigest.getInstance("SHA1");
                    signature = digest.digest(signature);
                    StringBuilder builder = new StringBuilder();
                    for (byte b : signature) {
                        // Masking gives 0 to 255, and OR with 0x100 forces three hex digits, so
                        // dropping the first digit keeps exactly two, with a leading zero where
                        // needed. For example, 0x0A becomes 0x10A, then "10a", then "0a", and -1
                        // becomes 0x1FF, then "ff". A 20-byte SHA-1 digest yields 40 characters.
                        builder.append(Integer.toHexString(b & 0xFF | 0x100).substring(1, 3));
                    }
                    signatureHash = builder.toString();
                }
            } catch (Exception ignored) {
            }
            this.signatureHash = signatureHash;
        }

        // service must already be set by get; the call goes through Proxy, whose getOpenId returns
        // null on any failure.
        IOpenID.Stub.Proxy proxy = (IOpenID.Stub.Proxy) service;
        return proxy.getOpenId(context.getPackageName(), signatureHash, key);
    }

    /**
     * 判断设备是否支持获取 HeyTap 系统的 OUID、DUID、AUID
     */
    public boolean isSupported() {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo("com.heytap.openid", 0);
            if (packageInfo != null) {
                // getLongVersionCode exists only from API 28, so older versions widen the int
                // versionCode; any installed version of 1 or more counts as supported.
                long versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : (long) packageInfo.versionCode;
                return versionCode >= 1;
            }

            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Immutable holder whose constructors are private, so only OppoIdFetcher creates it; a null
     * getter result means that id was not obtained.
     */
    public static class Ids {

        private final String oaid;
        private final String duid;
        private final String auid;

        private Ids(String oaid, String duid, String auid) {
            this.oaid = oaid;
            this.duid = duid;
            this.auid = auid;
        }

        private Ids() {
            this(null, null, null);
        }

        public String getOaid() {
            return oaid;
        }

        public String getDuid() {
            return duid;
        }

        public String getAuid() {
            return auid;
        }
    }
}
