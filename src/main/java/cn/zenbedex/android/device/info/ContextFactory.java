package cn.zenbedex.android.device.info;

import android.content.Context;

import cn.zenbedex.android.device.info.ObjectProvider;

/**
 * Binds a Context so that get() can pass it to getInstallerPackageName. It is built only through
 * create().
 */
final class ContextFactory implements ObjectProvider {

    private final Context context;

    private ContextFactory(Context context) {
        this.context = context;
    }

    static ContextFactory create(Context context) {
        return new ContextFactory(context);
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.getInstallerPackageName(context);
    }
}
