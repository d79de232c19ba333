/*
 * Exposes DeviceInfoCollector.isUserAMonkey as an ObjectProvider through one shared instance.
 */
package cn.zenbedex.android.device.info;

import cn.zenbedex.android.device.info.ObjectProvider;

final class StaticFlagProvider implements ObjectProvider {


    /**
     * Created when the class loads and returned by getInstance.
     */
    private static StaticFlagProvider INSTANCE = new StaticFlagProvider();

    @Override
    public Object get() throws Throwable {
        // The Boolean is returned as Object.
        return isUserAMonkey();
    }


    static StaticFlagProvider getInstance() {
        return INSTANCE;
    }



    public Boolean isUserAMonkey(){

       return DeviceInfoCollector.isUserAMonkey();
    }
}
