/*
 * Binds to an Android service whose intent a subclass supplies, and signals ready through the
 * inherited callback when binding fails or is refused. start calls bind, which creates a
 * BinderConnection that passes connection events back to the subclass's onServiceConnected. A
 * static helper turns hex text into the log tag and messages.
 */
package cn.zenbedex.android.internal.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import cn.zenbedex.android.shell.common.HelperJNI;

/**
 * 服务绑定抽象类
 */
public abstract class AbstractServiceBinder extends BaseInfoService {


    private static final String TAG = decodeText("771350165a05", 88);

    /**
     * Replaced on every bind call with the connection object passed to bindService.
     */
    private ServiceConnection serviceConnection;


    public AbstractServiceBinder(Context context, ReadyCallback readyCallback) {
        super(context, readyCallback);
    }


    /**
     * Subclasses may override this to supply their own connection; the default one calls this
     * binder's onServiceConnected.
     */
    protected ServiceConnection createServiceConnection() {
        return new BinderConnection(this);
    }

    /**
     * Any Throwable during binding is swallowed, and ready is then signalled as for a refused bind.
     */
    protected void bind() {
        try {
            Intent intent = createIntent();
            this.serviceConnection = createServiceConnection();
            String intentPkgBefore = intent.getPackage();
            // A false return means the system refused the bind, so no connection callback is
            // expected and ready is signalled directly below.
            boolean bindServiceSuccess = context.bindService(intent, this.serviceConnection,
                    Context.BIND_AUTO_CREATE);
            // The package is read again after bindService so that a change made during the call
            // can be detected.
            String intentPkgAfter = intent.getPackage();
            // 绑定过程中包名被改动时上报
            if (!TextUtils.equals(intentPkgBefore, intentPkgAfter)) {
                HelperJNI.exprot(37, new Object[]{intentPkgAfter});
            }
            if (!bindServiceSuccess) {
                Log.d(TAG, decodeText("734344475b4d5d081e041f041402031f051e4b584c50495948", 32));
                notifyReady();
            }
        } catch (Throwable t) {
            notifyReady();
        }
    }


    protected abstract Intent createIntent();

    protected abstract void onServiceConnected(ComponentName name, IBinder binder);

    @Override
    public void start() {
        bind();
    }


    /**
     * Parses each pair of hex digits into a byte and XORs the first byte with 0x20. Every later
     * byte is XORed with the key and a previous byte: the decoded first byte at index 1, and the
     * still-encoded previous byte after that. An odd trailing digit is ignored. Empty input fails
     * at bytes[0], and like any other exception this prints the stack trace and returns "".
     */
    public static String decodeText(String input, int secret) {
        try {
            int strSize = input.length() / 2;
            char[] chars = input.toCharArray();
            byte[] bytes = new byte[strSize];
            int key = secret ^ 0x55;
            for (int i = 0; i < strSize; i++) {
                bytes[i] = (byte) (("0123456789abcdef".indexOf(chars[2 * i]) << 4) | "0123456789abcdef".indexOf(chars[2 * i + 1]));
            }
            int bytesSize = bytes.length;
            byte last = bytes[0];
            bytes[0] = (byte) (last ^ 0x20);
            last = bytes[0];

            for (int i = 1; i < bytesSize; i++) {
                byte temp = bytes[i];
                bytes[i] = (byte) (last ^ bytes[i] ^ key);
                last = temp;
            }
            return new String(bytes, "utf-8");

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
