/*
 * Supplies DeviceInfoCollector's device information through ObjectProvider, handing every caller
 * the same instance created when the class loads.
 */
package cn.zenbedex.android.device.info;

import cn.zenbedex.android.device.info.ObjectProvider;

final class StaticProvider implements ObjectProvider {

    private static StaticProvider INSTANCE = new StaticProvider();

    static StaticProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectDeviceInfo();
    }
}
