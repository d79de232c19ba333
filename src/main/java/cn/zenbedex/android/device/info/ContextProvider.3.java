package cn.zenbedex.android.device.info;

import android.content.Context;

import cn.zenbedex.android.device.info.ObjectProvider;

/**
 * Binds a Context at creation so that get() can pass it to collectContextInfo.
 */
final class ContextProvider implements ObjectProvider {

    private final Context context;

    /**
     * Instances are made only through create(); the Context is held for the provider's lifetime.
     */
    private ContextProvider(Context context) {
        this.context = context;
    }

    static ContextProvider create(Context context) {
        return new ContextProvider(context);
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectContextInfo(context);
    }
}
