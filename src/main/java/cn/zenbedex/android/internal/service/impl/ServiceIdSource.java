/*
 * Gets the same identifiers through a bound remote service instead of a provider. createIntent
 * builds an explicit intent from hex-encoded strings, onServiceConnected wraps the returned binder
 * in an IdService proxy and signals readiness, and the getters and isEnabled forward to that
 * proxy. Until the connection arrives the proxy field is null, so every query returns null or
 * false, and any Throwable from a remote call is swallowed the same way.
 */
package cn.zenbedex.android.internal.service.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.zenbedex.android.internal.service.AbstractServiceBinder;
import cn.zenbedex.android.internal.service.ReadyCallback;
import remote.binder.id.service.IdService;
import remote.binder.id.service.IdServiceStub;

public class ServiceIdSource extends AbstractServiceBinder {

    /**
     * Proxy set on connection; null means not yet connected, and every query checks it first.
     */
    private IdService service;

    public ServiceIdSource(Context context, ReadyCallback callback) {
        super(context, callback);
    }

    @Override
    protected Intent createIntent() {
        // 创建用于绑定的Intent
        Intent intent = new Intent(de("144d610e2e1c281a75596b4b240426133b153a555557555143514f4a4247", 60));
        // An explicit component makes the intent target one package and class rather than
        // resolving by action alone.
        intent.setComponent(new ComponentName(
                de("144261012e13281575566b442439023c02200b28032319360a3d37303a", 51),
                de("140261412e53285575166b042479027c02600b68036319760a7d37703a1a473c423c5e35563d5d27483443094e0459324e36513c57", 115)
        ));
        return intent;
    }

    @Override
    protected void onServiceConnected(ComponentName name, IBinder service) {
        // The field is set before notifyReady so that anything reacting to readiness finds the
        // proxy in place.
        this.service = IdServiceStub.asInterface(service);
        notifyReady();
    }

    @Override
    public String getOaid() {
        if (service != null) {
            try {
                // A remote failure such as a dead binder is swallowed and falls through to null.
                return service.getOaid();
            } catch (Throwable ignore) { }
        }
        return null;
    }

    @Override
    public String getAaid() {
        if (service != null) {
            try {
                return service.getAaid();
            } catch (Throwable ignore) { }
        }
        return null;
    }

    @Override
    public String getVaid() {
        if (service != null) {
            try {
                return service.getVaid();
            } catch (Throwable ignore) { }
        }
        return null;
    }

    @Override
    public String getProviderName() {
        return de("364f4749", 32);
    }

    @Override
    public boolean isEnabled() {
        // Support is asked of the connected service, so this is false before the connection
        // exists.
        if (service != null) {
            try {
                return service.isSupported();
            } catch (Throwable ignore) { }
        }
        return false;
    }

    /**
     * 解密。
     */
    public static String de(String evalStr, int evalCode) {
        // Same hex-then-chained-XOR decoding as ProviderIdSource.de, but with 0x77 for the first
        // byte and evalCode ^ 0x7d as the key; bad input prints the error and returns an empty
        // string.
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
            byte key = (byte) (evalCode ^ 0x7d);
            out[0] = (byte) (tmp ^ 0x77);
            tmp = out[0];
            bytes_len = bl;
            int key_len = 1;
            // 每个字节与前一个原始字节及 key 异或
            while (key_len < bytes_len) {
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
