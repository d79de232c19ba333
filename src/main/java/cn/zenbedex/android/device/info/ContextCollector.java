package cn.zenbedex.android.device.info;

import android.content.Context;

/**
 * Collector that reads details through the Context it was created with.
 */
final class ContextCollector implements ObjectProvider {
    private Context context;

    private ContextCollector(Context context) {
        this.context = context;
    }

    /**
     * The context is stored as given and used on every get() call.
     */
    public static ContextCollector create(Context context) {
        return new ContextCollector(context);
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.readDefaultInputMethod(context);
    }

}
