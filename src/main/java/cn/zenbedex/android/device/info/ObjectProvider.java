package cn.zenbedex.android.device.info;

import android.content.Context;

import cn.zenbedex.android.codes.RawSource;

/**
 * Supplies general device data from the stored context each time get is called.
 */
final class ObjectProvider implements RawSource {

    private Context context;

    public static ObjectProvider create(Context context) {
        return new ObjectProvider(context);
    }

    private ObjectProvider(Context context) {
        this.context = context;
    }


    @Override
    public Object get() {
        return DeviceInfoCollector.collectDeviceInfo(context);
    }
}
