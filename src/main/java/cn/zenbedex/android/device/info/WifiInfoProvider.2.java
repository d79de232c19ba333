package cn.zenbedex.android.device.info;

import android.content.Context;
import android.net.wifi.WifiManager;

import cn.zenbedex.android.device.info.ObjectProvider;

/**
 * Takes the WifiManager from the caller instead of looking it up from the context.
 */
final class WifiInfoProvider implements ObjectProvider {



    private final WifiManager wifiManager;
    private final Context context;

    private WifiInfoProvider(Context context, WifiManager wifiManager) {
        this.wifiManager = wifiManager;
        this.context = context;
    }


    /**
     * Both arguments are stored unchecked and passed to collectWifiInfo together on every get()
     * call.
     */
    public static WifiInfoProvider create(Context context, WifiManager wifiManager) {
        return new WifiInfoProvider(context,wifiManager);
    }

    @Override
    public Object get() {
        return  DeviceInfoCollector.collectWifiInfo(context,wifiManager);
    }
}
