package cn.zenbedex.android.device.info;

import cn.zenbedex.android.codes.tables.Collector;

/**
 * Stateless collector for device details; one shared instance serves every caller.
 */
final class InstanceProvider implements Collector {

    private static InstanceProvider INSTANCE = new InstanceProvider();

    static InstanceProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public Object collect() {
        return DeviceInfo.collectDeviceInfo();
    }

}
