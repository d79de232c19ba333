/*
 * Captures a Context and a TelephonyManager through create and passes both to
 * DeviceInfoCollector.collectTelephonyInfo each time get runs, so the caller decides which manager
 * is used.
 */
package cn.zenbedex.android.device.info;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.zenbedex.android.device.info.ObjectProvider;

final class TelephonyInfoProvider implements ObjectProvider {

    private Context context;

    private TelephonyManager manager;

    private TelephonyInfoProvider(Context context, TelephonyManager manager) {
        this.context = context;
        this.manager = manager;
    }

    /**
     * Arguments are stored unchecked and used only later, when get calls the collector.
     */
    public static TelephonyInfoProvider create(final Context context, final TelephonyManager manager){
        return new TelephonyInfoProvider(context, manager);
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectTelephonyInfo(context, manager);
    }
}
