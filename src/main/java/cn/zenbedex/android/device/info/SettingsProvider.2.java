package cn.zenbedex.android.device.info;

import android.content.Context;

import cn.zenbedex.android.device.info.ObjectProvider;

/**
 * The field is set only by the constructor; get() reads settings again on every call.
 */
final class SettingsProvider implements ObjectProvider {

    private Context context;

    private SettingsProvider(Context context){
        this.context = context;
    }

    public static SettingsProvider create(Context context){
        return new SettingsProvider(context);
    }

    @Override public Object get() {
        return DeviceInfoCollector.readSettings(context);
    }
}
