/*
 * Stateless ObjectProvider whose get returns DeviceInfoCollector.collectBuildDisplayAndTime on
 * every call, without caching.
 */
package cn.zenbedex.android.device.info;

import cn.zenbedex.android.device.info.ObjectProvider;

final class FactorySupplier implements ObjectProvider {

    private FactorySupplier() {

    }

    /**
     * Returns a fresh, stateless instance on every call.
     */
    public static FactorySupplier create() {
        return new FactorySupplier();
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectBuildDisplayAndTime();
    }
}
