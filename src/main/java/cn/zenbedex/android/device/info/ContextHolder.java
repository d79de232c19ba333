/*
 * Binds a Context and an ActivityManager to the ObjectProvider interface, so that
 * DeviceInfoCollector's memory-class lookup can be run later through get.
 */
package cn.zenbedex.android.device.info;

import android.app.ActivityManager;
import android.content.Context;

final class ContextHolder implements ObjectProvider {

    private final Context context;

    private final ActivityManager activityManager;

    private ContextHolder(Context context, ActivityManager activityManager) {
        this.context = context;
        this.activityManager = activityManager;
    }

    /**
     * The constructor is private, so this factory is the only way to build an instance. Both
     * references are stored without null checks.
     */
    static ContextHolder create(Context context, ActivityManager activityManager) {
        return new ContextHolder(context, activityManager);
    }


    @Override
    public Object get() {
        // Nothing is cached: every call runs the lookup again.
        return DeviceInfoCollector.collectMemoryClass(context, activityManager);
    }
}
