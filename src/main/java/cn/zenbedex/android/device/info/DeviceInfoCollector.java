package cn.zenbedex.android.device.info;

import android.content.Context;

/**
 * Gives the collectors the check source that limits what they read. No server configuration
 * reaches the collectors yet, so collect() has none (null), which the collectors read as "all
 * allowed".
 */
final class DeviceInfoCollector {
    private final Context context;

    private DeviceInfoCollector(Context context) {
        this.context = context;
    }

    static DeviceInfoCollector from(Context context) {
        return new DeviceInfoCollector(context);
    }

    CheckSource collect() {
        return null;
    }
}
