/*
 * Binds to a remote identifier service through the base binder class and exposes its identifiers
 * once connected. createIntent supplies the target component, whose package and class names are
 * produced by decode. onServiceConnected stores the proxy in a static field shared by all
 * instances and then signals readiness. Each identifier getter and isEnabled read that field,
 * returning null or false before connection or when the remote call throws. The provider name and
 * version come from decode and a system property read, independent of the connection.
 */
package cn.zenbedex.android.internal.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.zenbedex.android.core.system.SystemProps;
import com.vendor.identifier.IdentifierService;
import com.vendor.identifier.IdentifierServiceStub;

public class LegacyServiceBinder extends AbstractServiceBinder {
    /**
     * Static, so one connection's proxy serves every instance of this binder; it stays null until
     * onServiceConnected runs.
     */
    private static IdentifierService service;

    public LegacyServiceBinder(Context context, ReadyCallback rr) {
        super(context, rr);
    }

    @Override
    protected Intent createIntent() {
        // Any exception while building the intent yields null instead of propagating to the
        // caller.
        try {
            Intent intent = new Intent();
            intent.setClassName(decode("3308614b354429036302701d7a1b761661007604690e6f", 70), decode("33426101350e2949634870577a51765c614a764e69446f0f052e16311c37103a270c30082f0229", 12));
            return intent;
        } catch(Exception e) {}
        return null;
    }


    @Override
    protected void onServiceConnected(ComponentName name, IBinder binder) {
        // Assigned before notifyReady so anything reacting to readiness already sees a non-null
        // proxy.
        service = IdentifierServiceStub.asInterface(binder);
        notifyReady();
    }

    @Override
    public String getOaid() {
        if (service == null) {
            return null;
        } else {
            try {
                return service.getPrimary();
            } catch(Throwable th) {}
            return null;
        }
    }

    @Override
    public String getProviderName() {
        return decode("1c4247435e5a", 9);
    }

    @Override
    public String getVersion() {
        return readVersion();
    }

    @Override
    public boolean isEnabled() {
        if (service == null) {
            return false;
        } else {
            try {
                return service.isEnabled();
            } catch(Throwable th) {}
            return false;
        }
    }

    private String readVersion() {
        return SystemProps.get(decode("223433763a7d3b642225603f66613e722973337532", 107));
    }

    @Override
    public String getVaid() {
        if (service == null) {
            return null;
        } else {
            try {
                return service.getSecondary(context.getPackageName());
            } catch(Throwable th) {}
            return null;
        }
    }

    @Override
    public String getAaid() {
        if (service == null) {
            return null;
        } else {
            try {
                return service.getQuaternary(context.getPackageName());
            } catch(Throwable th) {}
            return null;
        }
    }

    /** Decodes a hex string whose bytes are chained with XOR against the previous byte and the key. */
    public static String decode(String crypto, int key) {
        try {
            char[] chars;
            String char_table = "0123456789abcdef";
            chars = crypto.toCharArray();
            // Two hex digits make one byte; an odd trailing digit is ignored.
            int arrayLen = crypto.length() / 2;
            byte[] bytes = new byte[arrayLen];
            for (int index = 0; index < arrayLen; ++index) {
                int c = index * 2;
                int d = char_table.indexOf(chars[c]) << 4 | char_table.indexOf(chars[c + 1]);
                bytes[index] = (byte) d;
            }
            // Example: decode("1141", 0) turns the first byte 0x11 into 0x41 'A'; the factor is
            // 0x42, so the second byte becomes 0x41 ^ 0x41 ^ 0x42 = 0x42 'B', giving "AB".
            bytes[0] = (byte)(bytes[0] ^ (byte)80);
            byte factor = (byte)(0x42 ^ key);
            int factorLen = bytes.length;
            byte previous = bytes[0];
            for (int index = 1; index < factorLen; ++index) {
                byte cur = bytes[index];
                bytes[index] = (byte)(previous ^ bytes[index] ^ factor);
                // Chains on the encoded byte just read, so only the second byte is combined with
                // the already decoded first byte set before the loop.
                previous = cur;
            }
            return new String(bytes, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty input fails at bytes[0], so it ends up here and yields "".
        return "";
    }

}
