package cn.zenbedex.android.codes;

import cn.zenbedex.android.check.CheckSettings;

import java.util.concurrent.CountDownLatch;

/**
 * Initializes the key manager's helper with the given settings, then releases the latch.
 */
class InitRunnable implements Runnable {
    final KeyManager keyManager;
    final CheckSettings settings;
    final CountDownLatch latch;

    InitRunnable(KeyManager keyManager, CheckSettings settings, CountDownLatch latch) {
        this.keyManager = keyManager;
        this.settings   = settings;
        this.latch      = latch;
    }

    @Override public void run() {
        // Callers waiting on the latch resume only after init returns, or throws.
        try {
            keyManager.helper.init(settings);
        } finally {
            latch.countDown();
        }
    }
}
