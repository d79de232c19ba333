package cn.zenbedex.android.device.info;

import cn.zenbedex.android.device.info.ObjectProvider;

/**
 * Has no state. Each get() calls collectBuildOrigin again, and no result is cached.
 */
final class StaticSourceProvider implements ObjectProvider {


    private StaticSourceProvider(){

    }

    static StaticSourceProvider create() {
        return new StaticSourceProvider();
    }

    @Override
    public Object get()  {
        return DeviceInfoCollector.collectBuildOrigin();
    }

}
