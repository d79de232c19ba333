package cn.zenbedex.android.device.info;

import cn.zenbedex.android.codes.tables.Collector;

/**
 * Stateless collector for property values, shared through a single instance.
 */
final class PropertyHolder implements Collector {

    private static PropertyHolder INSTANCE = new PropertyHolder();

    static PropertyHolder getInstance() {
        return INSTANCE;
    }

    @Override
    public Object collect() {
        return DeviceInfo.collectProperties();
    }
}
