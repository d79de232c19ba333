package cn.zenbedex.android.device.info;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Collector that gathers Wi-Fi details from the given context and WifiManager each time get()
 * runs.
 */
final class WifiProvider implements ObjectProvider {
    private final Context context;
    private final WifiManager manager;

    private WifiProvider(Context context, WifiManager manager) {
        this.context = context;
        this.manager = manager;
    }

    /**
     * The only way to build one; both arguments are stored as given, without checks.
     */
    static WifiProvider create(Context context, WifiManager manager) {
        return new WifiProvider(context, manager);
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectWifiInfo(context, manager);
    }
}
