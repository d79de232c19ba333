package cn.zenbedex.android.device.info;

import cn.zenbedex.android.device.info.ObjectProvider;

/**
 * If we can possibly catch some throwable exception while fetching some supplied object,
 * we can invoke it like this.
 * */
final class GuardedSingletonSupplier implements ObjectProvider {
    /**
     * Eagerly created shared instance; getInstance never returns a different object.
     */
    private static GuardedSingletonSupplier instance = new GuardedSingletonSupplier();

    static GuardedSingletonSupplier getInstance() {
        return instance;
    }

    @Override
    public Object get() throws Throwable {
        // No catch here; any guarding of Throwable is left to whoever calls get.
        return DeviceInfoCollector.readKernelVersion();
    }
}
