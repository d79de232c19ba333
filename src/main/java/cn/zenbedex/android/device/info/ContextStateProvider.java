/*
 * Supplies battery state for a stored Context through ObjectProvider; each get() calls
 * DeviceInfoCollector.collectBatteryState again.
 */
package cn.zenbedex.android.device.info;

import android.content.Context;

import cn.zenbedex.android.device.info.ObjectProvider;

final class ContextStateProvider implements ObjectProvider {


    private Context context;

    private ContextStateProvider(Context context){
        this.context = context;

    }


    /**
     * Each call builds a new provider, so none are shared.
     */
    public static ContextStateProvider create(Context context) {
        return new ContextStateProvider(context);
    }

    @Override
    public Object get()  {
        return DeviceInfoCollector.collectBatteryState(context);
    }
}
