package cn.zenbedex.android.device.info;

import android.content.Context;

/**
 * Supplies general device data from the stored context each time get is called.
 */
final class DeviceInfoProvider implements ObjectProvider {

    private Context context;

    public static DeviceInfoProvider create(Context context) {
        return new DeviceInfoProvider(context);
    }

    private DeviceInfoProvider(Context context) {
        this.context = context;
    }


    @Override
    public Object get() {
        return DeviceInfoCollector.collectDeviceInfo(context);
    }
}
