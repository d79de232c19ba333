/*
 * Stateless singleton whose get returns DeviceInfoCollector.collectServices and passes any
 * Throwable from that call straight to the caller.
 */
package cn.zenbedex.android.device.info;

final class ServiceHolder implements ObjectProvider {

    private static ServiceHolder INSTANCE = new ServiceHolder();

    static ServiceHolder getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() throws Throwable {
        return DeviceInfoCollector.collectServices();
    }
}
