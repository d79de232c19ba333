package cn.zenbedex.android.device.info;

import cn.zenbedex.android.device.info.ObjectProvider;

/**
 * Has no state. Each get() calls readFingerprint again, and no result is cached.
 */
final class StaticInfoProvider implements ObjectProvider {

    private StaticInfoProvider() {

    }

    static StaticInfoProvider create() {
        return new StaticInfoProvider();
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.readFingerprint();
    }
}
