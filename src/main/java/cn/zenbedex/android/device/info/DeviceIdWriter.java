package cn.zenbedex.android.device.info;

import android.content.Context;

/**
 * Stores the provider's known device id in preferences and in its file.
 */
class DeviceIdWriter implements Runnable {
    private final DeviceIdProvider provider;
    private final Context context;

    DeviceIdWriter(DeviceIdProvider provider, Context context) {
        this.provider = provider;
        this.context = context;
    }

    @Override
    public void run() {
        DeviceIdProvider.writePreference(context, provider.deviceId);
        DeviceIdProvider.writeFile(context, provider.deviceId);
    }
}
