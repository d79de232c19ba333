package cn.zenbedex.android.device.info;

import cn.zenbedex.android.codes.RawSource;

/**
 * Stateless source, so one shared instance serves every caller.
 */
final class ProcessInfoHolder implements RawSource {

    private static ProcessInfoHolder INSTANCE = new ProcessInfoHolder();

    static ProcessInfoHolder getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectProcessInfo();
    }
}
