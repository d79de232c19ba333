/*
 * Holds a Context, a ConnectivityManager and a WifiManager, and hands all three to
 * DeviceInfoCollector.collectNetworkInfo whenever get is called. The instance is built through
 * create and never changes its fields after that.
 */
package cn.zenbedex.android.device.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

final class NetworkProvider implements ObjectProvider {

    private Context context;

    private ConnectivityManager connectivityManager;

    private WifiManager wifiManager;

    /**
     * The references are kept as given, with no null checks. Each get call passes them unchanged
     * to the collector and does not cache the result.
     */
    private NetworkProvider(Context context, ConnectivityManager connectivityManager, WifiManager wifiManager) {
        this.context = context;
        this.connectivityManager = connectivityManager;
        this.wifiManager = wifiManager;
    }

    static NetworkProvider create(Context context, ConnectivityManager connectivityManager, WifiManager wifiManager) {
        return new NetworkProvider(context, connectivityManager, wifiManager);
    }


    @Override
    public Object get() {
        return DeviceInfoCollector.collectNetworkInfo(context,connectivityManager, wifiManager);
    }
}
