package cn.zenbedex.android.codes;

import cn.zenbedex.android.shell.FMAgent;

/**
 * Fetches the key bytes from the helper and hands them to the key manager;
 * marks the agent as failed on error.
 */
class KeyLoadTask implements Runnable {
    final KeyManager keyManager;

    KeyLoadTask(KeyManager keyManager) {
        this.keyManager = keyManager;
    }

    @Override public void run() {
        // With no helper there is nothing to load, so the task ends quietly.
        if (keyManager.helper == null) {
            return;
        }
        byte[] keyBytes = keyManager.helper.getKeyBytes();
        try {
            KeyManager.storeKey(keyManager, keyBytes);
        } catch (Throwable e) {
            // Any storing failure marks the agent failed instead of escaping the worker thread.
            FMAgent.mStatus = FMAgent.STATUS_FAILED;
        }
    }
}
