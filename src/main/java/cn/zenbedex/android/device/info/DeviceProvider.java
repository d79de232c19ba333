/*
 * Holds a Context and, on each get(), returns the result of DeviceInfoCollector.readDeviceName for
 * it, with nothing cached between calls.
 */
package cn.zenbedex.android.device.info;

import android.content.Context;

import cn.zenbedex.android.device.info.ObjectProvider;

final class DeviceProvider implements ObjectProvider {

    @Override public Object get() {
        return DeviceInfoCollector.readDeviceName(context);
    }

    private final Context context;

    private DeviceProvider(Context context) {
        this.context = context;
    }

    static DeviceProvider create(Context context) {
        return new DeviceProvider(context);
    }

}
