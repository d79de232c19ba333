package cn.zenbedex.android.device.info;

import cn.zenbedex.android.codes.tables.Collector;

/**
 * Stateless collector for service details, shared through a single instance.
 */
final class ServiceCollector implements Collector {

    private static ServiceCollector INSTANCE = new ServiceCollector();

    static ServiceCollector getInstance() {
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
