package cn.zenbedex.android.device.info;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * Same shape as NetworkInfoSupplier, but only the context and connectivity manager reach
 * SettingsReader.
 */
final class ConnectivityInfoSupplier implements ObjectProvider {

    private final Context context;
    private final ConnectivityManager connectivityManager;

    private ConnectivityInfoSupplier(Context context, ConnectivityManager connectivityManager) {
        this.context = context;
        this.connectivityManager = connectivityManager;
    }

    static ConnectivityInfoSupplier create(Context context, ConnectivityManager connectivityManager) {
        return new ConnectivityInfoSupplier(context, connectivityManager);
    }

    @Override
    public Object get() {
        // Nothing is stored here, so every get() call goes back to SettingsReader.
        return SettingsReader.create(context, connectivityManager);
    }

}
