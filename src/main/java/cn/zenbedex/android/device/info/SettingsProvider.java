/*
 * Keeps the Context given to create and, on each get call, passes it to
 * DeviceInfoCollector.collectSettingsInfo, deferring that collection until requested.
 */
package cn.zenbedex.android.device.info;

import android.content.Context;

import cn.zenbedex.android.device.info.ObjectProvider;

final class SettingsProvider implements ObjectProvider {

    private Context context;

    private SettingsProvider (Context context){
        this.context = context;
    }

    public static SettingsProvider create(final Context context){
        return new SettingsProvider(context);
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectSettingsInfo(context);
    }
}
