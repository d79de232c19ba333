/*
 * Its get forwards to DeviceInfoCollector.collectLocaleAndTimeZone and keeps no state.
 */
package cn.zenbedex.android.device.info;

import cn.zenbedex.android.device.info.ObjectProvider;

final class EmptyInfoProvider implements ObjectProvider{

    private EmptyInfoProvider(){
    }

    /**
     * Each call returns a new object; none is cached.
     */
    public static EmptyInfoProvider getInstance(){
        return new EmptyInfoProvider();
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectLocaleAndTimeZone();
    }
}
