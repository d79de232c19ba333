/*
 * Shared singleton ObjectProvider that delegates get() to DeviceInfoCollector.collectServices(),
 * letting any Throwable it raises propagate to the caller.
 */
package cn.zenbedex.android.device.info;

final class ServiceCollector implements ObjectProvider {

    private static ServiceCollector INSTANCE = new ServiceCollector();

    static ServiceCollector getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() throws Throwable {
        return DeviceInfoCollector.collectServices();
    }
}
