package cn.zenbedex.android.device.info;

import android.content.Context;

import cn.zenbedex.android.device.info.ObjectProvider;

/**
 * 如果不需要在获取数据对象的时候吐出异常，则可以采用这个方法来提供对象
 * If we don't need throwable exception during fetching the specific supplied object,
 * we can stack it here.
 * */
final class ContextSupplier2 implements ObjectProvider {
    private final Context context;

    /**
     * The context is held for the supplier's lifetime and passed unchanged to the collector on
     * every get call.
     */
    private ContextSupplier2(Context context) {
        this.context = context;
    }

    static ContextSupplier2 create(Context context) {
        return new ContextSupplier2(context);
    }

    @Override
    public Object get() {
        // This get declares no checked exception, so callers need not handle Throwable here.
        return DeviceInfoCollector.collectContextInfo(context);
    }
}
