/*
 * Shared ObjectProvider that defers to DeviceInfoCollector.collectFirmwareVersions on each get.
 */
package cn.zenbedex.android.device.info;

import cn.zenbedex.android.device.info.ObjectProvider;

final class AuxiliarySingletonSupplier implements ObjectProvider {
    private static AuxiliarySingletonSupplier instance = new AuxiliarySingletonSupplier();

    static AuxiliarySingletonSupplier getInstance() {
        return instance;
    }

    @Override
    public Object get() throws Throwable {
        // Nothing is cached: every call collects again, and any Throwable reaches the caller.
        return DeviceInfoCollector.collectFirmwareVersions();
    }
}
