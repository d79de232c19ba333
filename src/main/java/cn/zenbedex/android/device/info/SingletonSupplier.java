/*
 * One eagerly built, shared ObjectProvider whose get forwards to
 * DeviceInfoCollector.collectDeviceInfo and declares no checked exception.
 */
package cn.zenbedex.android.device.info;

import cn.zenbedex.android.device.info.ObjectProvider;

/**
 * 不传入参数的单例supplier
 * Singleton supplier that takes no parameters.
 * */
final class SingletonSupplier implements ObjectProvider {
    /**
     * Made at class load, so getInstance never returns null.
     */
    private static SingletonSupplier instance = new SingletonSupplier();

    static SingletonSupplier getInstance() {
        return instance;
    }

    @Override
    public Object get()  {
        return DeviceInfoCollector.collectDeviceInfo();
    }
}
