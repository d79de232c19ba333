/*
 * Shared ObjectProvider whose get calls DeviceInfoCollector.collectNetworkInterfaceNames afresh
 * each time.
 */
package cn.zenbedex.android.device.info;

import cn.zenbedex.android.device.info.ObjectProvider;

final class ThrowingSingletonSupplier implements ObjectProvider {
    private static ThrowingSingletonSupplier instance = new ThrowingSingletonSupplier();

    static ThrowingSingletonSupplier getInstance() {
        return instance;
    }

    @Override
    public Object get() throws Throwable {
        // Declared to throw Throwable, so callers must catch whatever the collector raises.
        return DeviceInfoCollector.collectNetworkInterfaceNames();
    }
}
