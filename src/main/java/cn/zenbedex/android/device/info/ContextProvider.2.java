package cn.zenbedex.android.device.info;

import android.content.Context;

import cn.zenbedex.android.device.info.ObjectProvider;

/**
 * Only wraps the Context; the collector does all the reading when get() is called.
 */
final class ContextProvider implements ObjectProvider {

    private final Context context;

    private ContextProvider(Context context) {
        this.context = context;
    }

    static ContextProvider create(Context context) {
        return new ContextProvider(context);
    }

    /**
     * Each call collects again; results are not kept between calls.
     */
    @Override
    public Object get() {
        return DeviceInfoCollector.collectFromContext(context);
    }

}
