/*
 * One eagerly created instance is shared through getInstance, and its get forwards to
 * DeviceInfoCollector.collectRuntimeInfo.
 */
package cn.zenbedex.android.device.info;

import cn.zenbedex.android.device.info.ObjectProvider;

final class ProviderSingleton implements ObjectProvider {

    private static ProviderSingleton instance = new ProviderSingleton();

    static ProviderSingleton getInstance(){
        return instance;
    }

    /**
     * Declared to throw Throwable, so callers must catch or rethrow it.
     */
    @Override
    public Object get() throws Throwable{
        return DeviceInfoCollector.collectRuntimeInfo();
    }

}
