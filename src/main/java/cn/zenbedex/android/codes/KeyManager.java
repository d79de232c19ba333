package cn.zenbedex.android.codes;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import cn.zenbedex.android.check.CheckSettings;
import cn.zenbedex.android.core.AppContextHolder;
import cn.zenbedex.android.crypto.KeyHelper;
import cn.zenbedex.android.util.crypto.IInfoService;

import java.security.PrivateKey;
import java.util.concurrent.CountDownLatch;

/**
 * Holds the SDK's device key: InitRunnable has the helper make it under the settings, then
 * KeyLoadTask stores the helper's key bytes here.
 */
public class KeyManager {
    final Helper helper = new Helper();
    PrivateKey deviceKey;

    /**
     * Runs the init on its own thread and waits for it, then the key load; a key that does not
     * load leaves FMAgent failed.
     */
    public static KeyManager load(CheckSettings settings) throws InterruptedException {
        KeyHelper.setImpl(new JniExporter());
        KeyManager keyManager = new KeyManager();
        CountDownLatch latch = new CountDownLatch(1);
        new Thread(new InitRunnable(keyManager, settings, latch), "KeyInit").start();
        latch.await();
        new KeyLoadTask(keyManager).run();
        return keyManager;
    }

    /**
     * Throws when the bytes are no private key.
     */
    static void storeKey(KeyManager keyManager, byte[] keyBytes) {
        keyManager.deviceKey = KeyHelper.decodePrivateKey(keyBytes);
    }

    static class Helper {
        private byte[] keyBytes;

        /**
         * With an accepted config the device key stored beside it ("ik") stays; otherwise a new
         * key pair is made.
         */
        void init(CheckSettings settings) {
            Context context = AppContextHolder.getContext();
            String stored = settings.isEnabled() ? (String) IInfoService.getFromDefault(context, "ik", "") : "";
            keyBytes = TextUtils.isEmpty(stored)
                    ? KeyHelper.generateKeyPair().getPrivate().getEncoded()
                    : Base64.decode(stored, Base64.URL_SAFE | Base64.NO_WRAP);
        }

        byte[] getKeyBytes() {
            return keyBytes;
        }
    }
}
