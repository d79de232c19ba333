/*
 * Shared singleton ObjectProvider that answers each get() by calling
 * DeviceInfoCollector.collectProperties() and returning its result directly.
 */
package cn.zenbedex.android.device.info;

final class PropertyHolder implements ObjectProvider {

    private static PropertyHolder INSTANCE = new PropertyHolder();

    static PropertyHolder getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectProperties();
    }
}
