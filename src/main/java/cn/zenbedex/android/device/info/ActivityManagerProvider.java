/*
 * Wraps a Context and an ActivityManager so that each get() call passes both to
 * DeviceInfoCollector.collectMemoryInfo, deferring that work until the provider is asked.
 */
package cn.zenbedex.android.device.info;

import android.app.ActivityManager;
import android.content.Context;

import cn.zenbedex.android.device.info.ObjectProvider;

final class ActivityManagerProvider implements ObjectProvider {

    private final Context context;

    private final ActivityManager manager;

    private ActivityManagerProvider(Context context, ActivityManager manager) {
        this.context = context;
        this.manager = manager;
    }

    /**
     * The constructor is private, so this factory is the only way to build one, and it stores both
     * arguments as passed.
     */
    static ActivityManagerProvider create(Context context, ActivityManager manager) {
        return new ActivityManagerProvider(context, manager);
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectMemoryInfo(context, manager);
    }

}
