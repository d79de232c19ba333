package cn.zenbedex.android.device.info;

import cn.zenbedex.android.codes.RawSource;

/**
 * Stateless source, so a single shared instance serves every caller.
 */
final class ServiceHolder implements RawSource {

    private static ServiceHolder INSTANCE = new ServiceHolder();

    static ServiceHolder getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() throws Throwable {
        return DeviceInfoCollector.collectServiceInfo();
    }
}
