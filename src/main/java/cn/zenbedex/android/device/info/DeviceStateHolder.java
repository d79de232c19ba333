package cn.zenbedex.android.device.info;

import cn.zenbedex.android.codes.RawSource;

/**
 * Stateless source, so one shared instance serves every caller.
 */
final class DeviceStateHolder implements RawSource {

    private static DeviceStateHolder INSTANCE = new DeviceStateHolder();

    static DeviceStateHolder getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() throws Throwable {
        return DeviceInfoCollector.collectDeviceState();
    }
}
