/*
 * Wraps one Context, built only through create, and on every get passes it to
 * DeviceInfoCollector.collectStorageInfo with no caching.
 */
package cn.zenbedex.android.device.info;

import android.content.Context;

final class StorageProvider implements ObjectProvider {

    private Context context;

    private StorageProvider(Context context) {
        this.context = context;
    }

    public static StorageProvider create(Context context) {
        return new StorageProvider(context);
    }


    @Override
    public Object get() {
        return DeviceInfoCollector.collectStorageInfo(context);
    }
}
