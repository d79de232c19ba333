/*
 * Supplies DeviceInfoCollector's runtime information through ObjectProvider from one shared
 * instance, and any Throwable the collector raises passes straight to the caller.
 */
package cn.zenbedex.android.device.info;

import cn.zenbedex.android.device.info.ObjectProvider;

final class ActionProvider implements ObjectProvider {

    private static ActionProvider INSTANCE = new ActionProvider();

    static ActionProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() throws Throwable {
        return DeviceInfoCollector.collectRuntimeInfo();
    }
}
