package cn.zenbedex.android.device.info.collector;

public interface DeviceInfoCollector {
    /**
     * Declared to throw Throwable, so callers must catch everything, including errors.
     */
    Object get() throws Throwable;
}
