/*
 * Keeps the Context given to create and passes it to DeviceInfoCollector.collectBuildInfo on each
 * get call, so the collection runs only when requested.
 */
package cn.zenbedex.android.device.info;

import android.content.Context;

import cn.zenbedex.android.device.info.ObjectProvider;

final class BuildInfoProvider implements ObjectProvider {

    private Context context;

    private BuildInfoProvider(Context context) {
        this.context = context;
    }

    public static BuildInfoProvider create(final Context context){
        return new BuildInfoProvider(context);
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectBuildInfo(context);
    }
}
