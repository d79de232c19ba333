/*
 * Holds one Context, fixed at creation through create, and hands it to
 * DeviceInfoCollector.collectContextInfo on every get call, so collection runs only when a caller
 * asks.
 */
package cn.zenbedex.android.device.info;

import android.content.Context;

import cn.zenbedex.android.device.info.ObjectProvider;

final class ContextInfoProvider implements ObjectProvider {


    private final Context context;

    private ContextInfoProvider (Context context){
        this.context = context;
    }

    static ContextInfoProvider create(Context context){
        return new ContextInfoProvider(context);
    }


    @Override
    public Object get() {
        return DeviceInfoCollector.collectContextInfo(context);
    }
}
