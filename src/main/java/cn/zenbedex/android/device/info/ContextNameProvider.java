/*
 * Wraps a Context so that each get() call returns DeviceInfoCollector.collectContextNames for it,
 * computed again on every call with nothing cached.
 */
package cn.zenbedex.android.device.info;

import android.content.Context;

import cn.zenbedex.android.device.info.ObjectProvider;

/**
 * 上下文名称
 */
 final class ContextNameProvider implements ObjectProvider {

    /**
     * Set once by create(), since the constructor is private.
     */
    private Context context;

    private ContextNameProvider(Context context){
        this.context = context;
    }

    public static ContextNameProvider create(Context context) {
        return new ContextNameProvider(context);
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectContextNames(context);
    }
}
