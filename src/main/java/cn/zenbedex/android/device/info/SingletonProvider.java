/*
 * Offers a shared instance whose get() returns DeviceInfoCollector.collectAll(); it holds no
 * fields, so callers can share it freely.
 */
package cn.zenbedex.android.device.info;

import cn.zenbedex.android.device.info.ObjectProvider;

final class SingletonProvider implements ObjectProvider {

    private static SingletonProvider INSTANCE = new SingletonProvider();

    static SingletonProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectAll();
    }
}
