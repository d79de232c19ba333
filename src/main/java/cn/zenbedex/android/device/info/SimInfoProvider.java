/*
 * Captures a Context and a TelephonyManager at creation and supplies both to
 * DeviceInfoCollector.collectSimInfo whenever get runs, so the caller decides which manager is
 * queried.
 */
package cn.zenbedex.android.device.info;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.zenbedex.android.device.info.ObjectProvider;

final class SimInfoProvider implements ObjectProvider {

    private Context context;

    private TelephonyManager manager;


    private SimInfoProvider(Context context, TelephonyManager manager) {
        this.context = context;
        this.manager = manager;
    }

    /**
     * Neither argument is checked; both are stored as given.
     */
    public static SimInfoProvider create(Context context, TelephonyManager manager){
        return new SimInfoProvider(context, manager);
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectSimInfo(context, manager);
    }
}
