/*
 * Adapts a Context to ObjectProvider: get() passes the stored context to
 * DeviceInfoCollector.collectScreenSettings on each call, so every result is read fresh.
 */
package cn.zenbedex.android.device.info;

import android.content.Context;

import cn.zenbedex.android.device.info.ObjectProvider;

final class ContextSettingsProvider implements ObjectProvider {

    /**
     * Final, so a provider keeps the same context for its whole life.
     */
    private final Context context;

    private ContextSettingsProvider(final Context context){
        this.context = context;
    }

    static ContextSettingsProvider create(Context context) {
        return new ContextSettingsProvider(context);
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectScreenSettings(context);
    }
}
