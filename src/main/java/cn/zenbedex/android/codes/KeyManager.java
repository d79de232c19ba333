package cn.zenbedex.android.codes;

import cn.zenbedex.android.check.CheckSettings;
import cn.zenbedex.android.crypto.KeyHelper;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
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
        KeyHelper.setImpl(new NativeCipherOps());
        KeyManager keyManager = new KeyManager();
        CountDownLatch latch = new CountDownLatch(1);
        new Thread(new InitRunnable(keyManager, settings, latch), "KeyInit").start();
        latch.await();
        new KeyLoadTask(keyManager).run();
        return keyManager;
    }

    public PrivateKey getDeviceKey() {
        return deviceKey;
    }

    /** The public half of the device key, which the config request carries. */
    public PublicKey getPublicKey() {
        return helper.keyPair.getPublic();
    }

    /** The settings that the key was made under: the stored config, until a newer one arrives. */
    public CheckSettings getSettings() {
        return helper.settings;
    }

    /**
     * Throws when the bytes are no private key.
     */
    static void storeKey(KeyManager keyManager, byte[] keyBytes) {
        keyManager.deviceKey = KeyHelper.decodePrivateKey(keyBytes);
    }

    static class Helper {
        private KeyPair keyPair;
        private CheckSettings settings;

        /**
         * Each collection makes a new key pair for its config request; a stored config keeps the
         * device key stored beside it ("ik"), which ConfigLoader reads.
         */
        void init(CheckSettings settings) {
            this.settings = settings;
            keyPair = KeyHelper.generateKeyPair();
        }

        byte[] getKeyBytes() {
            return keyPair == null ? null : keyPair.getPrivate().getEncoded();
        }
    }
}
