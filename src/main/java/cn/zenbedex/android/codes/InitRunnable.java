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
        // Callers waiting on the latch resume only after init returns.
        keyManager.helper.init(settings);
        // If init throws, this line is not reached and the latch is never counted down.
        latch.countDown();
    }
}
