/*
 * Shared singleton ObjectProvider whose get() calls DeviceInfoCollector.collectBluetoothAdapter()
 * on each call and returns its result unchanged.
 */
package cn.zenbedex.android.device.info;

final class AdapterHolder implements ObjectProvider {

    private static AdapterHolder INSTANCE = new AdapterHolder();

    static AdapterHolder getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectBluetoothAdapter();
    }

}
