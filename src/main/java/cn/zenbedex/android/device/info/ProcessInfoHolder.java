/*
 * Stateless singleton whose get returns DeviceInfoCollector.collectProcessInfo; because the method
 * declares no checked exceptions, only unchecked ones can escape it.
 */
package cn.zenbedex.android.device.info;

final class ProcessInfoHolder implements ObjectProvider {

    private static ProcessInfoHolder INSTANCE = new ProcessInfoHolder();

    static ProcessInfoHolder getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectProcessInfo();
    }
}
