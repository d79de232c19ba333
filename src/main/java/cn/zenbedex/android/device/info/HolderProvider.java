/*
 * Supplies the traffic statistics from DeviceInfoCollector through ObjectProvider, using a single
 * instance created when the class loads.
 */
package cn.zenbedex.android.device.info;

import cn.zenbedex.android.device.info.ObjectProvider;

final class HolderProvider implements ObjectProvider {

    private static HolderProvider INSTANCE = new HolderProvider();

    static HolderProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectTrafficStats();
    }
}
