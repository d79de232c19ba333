/*
 * Wraps one Context, fixed by create, and hands it to DeviceInfoCollector.collectConfiguration on
 * each get.
 */
package cn.zenbedex.android.device.info;

import android.content.Context;

import cn.zenbedex.android.device.info.ObjectProvider;

final class ContextBoundSupplier implements ObjectProvider {
    /**
     * Never checked for null; whatever create received is passed on as is.
     */
    private final Context context;

    private ContextBoundSupplier(Context context) {
        this.context = context;
    }

    static ContextBoundSupplier create(Context context) {
        return new ContextBoundSupplier(context);
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectConfiguration(context);
    }
}
