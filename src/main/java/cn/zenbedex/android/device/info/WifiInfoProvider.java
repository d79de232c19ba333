/*
 * Stores a Context and a WifiManager at creation; get calls getWifiInfo, which passes both to
 * DeviceInfoCollector.collectWifiInfo and returns its String result.
 */
package cn.zenbedex.android.device.info;

import android.content.Context;
import android.net.wifi.WifiManager;

import cn.zenbedex.android.device.info.ObjectProvider;

final class WifiInfoProvider implements ObjectProvider {

    @Override
    public Object get() throws Throwable {
        return this.getWifiInfo();
    }

    private final Context context;
    private final WifiManager manager;

    private WifiInfoProvider(final Context context, final WifiManager manager){
        this.context = context;
        this.manager = manager;
    }

    static WifiInfoProvider create(final Context context, final WifiManager manager){
        return new WifiInfoProvider(context, manager);
    }

    /**
     * Being public, it lets a caller holding this type get the String directly, without the
     * Throwable declared by get.
     */
    public String getWifiInfo(){
        return DeviceInfoCollector.collectWifiInfo(context, manager);
    }
}
