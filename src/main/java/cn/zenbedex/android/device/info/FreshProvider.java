/*
 * Supplies DeviceInfoCollector's sensor names through ObjectProvider. Unlike the sibling
 * providers, getInstance builds a new object on every call.
 */
package cn.zenbedex.android.device.info;

import cn.zenbedex.android.device.info.ObjectProvider;

final class FreshProvider implements ObjectProvider {

    private FreshProvider() {
    }

    public static FreshProvider getInstance() {
        return new FreshProvider();
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectSensorNames();
    }
}
