/*
 * Shared singleton ObjectProvider whose get() runs DeviceInfoCollector.collectDeviceInfo() each
 * time and hands back whatever it returns.
 */
package cn.zenbedex.android.device.info;

final class InstanceProvider implements ObjectProvider {

    private static InstanceProvider INSTANCE = new InstanceProvider();

    static InstanceProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectDeviceInfo();
    }

}
