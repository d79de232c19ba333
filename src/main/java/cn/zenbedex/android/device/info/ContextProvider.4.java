package cn.zenbedex.android.device.info;

import android.content.Context;

import cn.zenbedex.android.codes.tables.Collector;

/**
 * Collector that reads details through the Context it was created with.
 */
final class ContextProvider implements Collector {
    private Context context;

    private ContextProvider(Context context) {
        this.context = context;
    }

    /**
     * The context is stored as given and used on every collect() call.
     */
    public static ContextProvider create(Context context) {
        return new ContextProvider(context);
    }

    @Override
    public Object collect() {
        return DeviceInfo.collectByContext(context);
    }

}
