package cn.zenbedex.android.device.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * Wraps the context and three manager handles it is given and looks nothing up itself. Nothing is
 * read until get() runs.
 */
final class NetworkInfoSupplier implements ObjectProvider {

    private final Context context;
    private final WifiManager wifiManager;
    private final ConnectivityManager connectivityManager;
    private final TelephonyManager telephonyManager;

    private NetworkInfoSupplier(Context context, WifiManager wifiManager, ConnectivityManager connectivityManager, TelephonyManager telephonyManager) {
        this.context = context;
        this.wifiManager = wifiManager;
        this.connectivityManager = connectivityManager;
        this.telephonyManager = telephonyManager;
    }

    static NetworkInfoSupplier create(Context context, WifiManager wifiManager, ConnectivityManager connectivityManager, TelephonyManager telephonyManager) {
        return new NetworkInfoSupplier(context, wifiManager, connectivityManager, telephonyManager);
    }

    @Override
    public Object get() {
        // Each call hands the stored handles to SettingsReader.create. No result is kept in this
        // class.
        return SettingsReader.create(context, wifiManager, connectivityManager, telephonyManager);
    }
}
