/*
 * Binds a Context at creation and, on each get(), returns DeviceInfoCollector.readAndroidId for
 * that context without caching the result.
 */
package cn.zenbedex.android.device.info;

import android.content.Context;

import cn.zenbedex.android.device.info.ObjectProvider;

final class ValueProvider implements ObjectProvider {

    private final Context context;

    private ValueProvider(Context context) {
        this.context = context;
    }

    /**
     * The constructor is private, so instances come only from this factory.
     */
    static ValueProvider create(Context context) {
        return new ValueProvider(context);
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.readAndroidId(context);
    }
}
