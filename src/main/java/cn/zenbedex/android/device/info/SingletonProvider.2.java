package cn.zenbedex.android.device.info;

import cn.zenbedex.android.device.info.ObjectProvider;

/**
 * A single eager instance; get() collects system info on every call.
 */
final class SingletonProvider implements ObjectProvider {

    private static SingletonProvider INSTANCE = new SingletonProvider();

    static SingletonProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectSystemInfo();
    }
}
