/*
 * A Runnable that stores a DeviceIdProvider's deviceId through both its preference writer and its
 * file writer. It reads the field when run, not when built.
 */
package cn.zenbedex.android.device.info;

import android.content.Context;

class DeviceIdWriter implements Runnable {

    final DeviceIdProvider provider;
    final Context context;

    DeviceIdWriter(DeviceIdProvider provider, Context context) {
        this.provider = provider;
        this.context = context;
    }

    @Override
    public void run() {
        // If writePreference throws, writeFile is skipped, and every exception is discarded.
        try {
            DeviceIdProvider.writePreference(context, provider.deviceId);
            DeviceIdProvider.writeFile(context, provider.deviceId);
        } catch (Exception e) {
        }
    }
}
