package cn.zenbedex.android.device.info;

import cn.zenbedex.android.codes.tables.Collector;

/**
 * Stateless collector for adapter details, shared through a single instance.
 */
final class AdapterHolder implements Collector {

    private static AdapterHolder INSTANCE = new AdapterHolder();

    static AdapterHolder getInstance() {
        return INSTANCE;
    }

    @Override
    public Object collect() {
        return DeviceInfo.collectAdapters();
    }

}
