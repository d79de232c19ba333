package cn.zenbedex.android.device.info;

import android.content.Context;

/**
 * Runs the two setup steps off the calling thread.
 */
class DelayedStarter implements Runnable {

    private String key;
    private Context context;

    DelayedStarter(Context context, String key) {
        this.key = key;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // Storage is prepared with the mode-1 value before the mode-2 value is applied.
            DeviceIdProvider.ensureStorage(context, DeviceIdProvider.build(1, key));
            DeviceIdProvider.apply(context, DeviceIdProvider.build(2, key));
        } catch (Exception e) {}
    }
}
