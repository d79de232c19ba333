/*
 * Builds small maps of network facts. read takes the proxy host and port from JVM system
 * properties, while the two create overloads read Android settings and system services. The
 * four-manager create calls the two-argument one first and adds Wi-Fi, roaming and operator
 * entries to that same map, giving five keys in all. Values are stored as returned, so any of them
 * may be null.
 */
package cn.zenbedex.android.device.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the network settings the suppliers answer: the proxy, airplane mode and the active
 * network, then Wi-Fi, roaming and the operator.
 */
final class SettingsReader {

    static Map read() {
        Map settings = new HashMap();
        // System.getProperty returns null when no proxy is set, and the HashMap keeps that key
        // with a null value.
        settings.put("proxyHost", System.getProperty("http.proxyHost"));
        settings.put("proxyPort", System.getProperty("http.proxyPort"));
        return settings;
    }

    static Map create(Context context, ConnectivityManager connectivityManager) {
        Map settings = new HashMap();
        settings.put("airplaneMode", Settings.Global.getString(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON));
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // With no active network, the key is still present but maps to null, so a caller can tell
        // "no network" from "not asked".
        settings.put("network", info == null ? null : info.getTypeName());
        return settings;
    }

    static Map create(Context context, WifiManager wifiManager, ConnectivityManager connectivityManager, TelephonyManager telephonyManager) {
        // Starting from the two-key map means this result holds airplaneMode and network as well.
        Map settings = create(context, connectivityManager);
        settings.put("wifiEnabled", wifiManager.isWifiEnabled());
        settings.put("dataRoaming", Settings.Global.getString(context.getContentResolver(), Settings.Global.DATA_ROAMING));
        settings.put("operator", telephonyManager.getNetworkOperator());
        return settings;
    }
}
