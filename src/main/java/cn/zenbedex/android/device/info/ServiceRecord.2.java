package cn.zenbedex.android.device.info;

import cn.zenbedex.android.codes.tables.Collector;

/**
 * Stateless collector for service details, shared through a single instance.
 */
final class ServiceRecord implements Collector {

    private static ServiceRecord INSTANCE = new ServiceRecord();

    static ServiceRecord getInstance() {
        return INSTANCE;
    }

    /**
     * Any failure from collectServices propagates to the caller.
     */
    @Override
    public Object collect() throws Throwable {
        return DeviceInfo.collectServices();
    }
}
