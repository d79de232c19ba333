/*
 * Stateless singleton whose get calls DeviceInfoCollector.collectUptime and passes any Throwable
 * from that call on to the caller.
 */
package cn.zenbedex.android.device.info;

final class DeviceStateHolder implements ObjectProvider {

    private static DeviceStateHolder INSTANCE = new DeviceStateHolder();

    static DeviceStateHolder getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() throws Throwable {
        return DeviceInfoCollector.collectUptime();
    }
}
