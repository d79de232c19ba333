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
            // The key is stored in the preferences before it is written to the file.
            DeviceIdProvider.writePreference(context, key);
            DeviceIdProvider.writeFile(context, key);
        } catch (Exception e) {}
    }
}
