/*
 * Holds a Context and a TelephonyManager, set once by create, and passes both to
 * DeviceInfoCollector.collectTelephonyInfo on each get.
 */
package cn.zenbedex.android.device.info;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.zenbedex.android.device.info.ObjectProvider;

/**
 * 如果我们需要获取某个对象身上的相关数据，则可以用这个方法来封装这个对象
 * */
final class TelephonySupplier implements ObjectProvider {
    private final Context context;
    /**
     * Taken from the caller, not derived from context; create checks neither argument for null.
     */
    private final TelephonyManager telephonyManager;

    private TelephonySupplier(Context context, TelephonyManager manager) {
        this.context = context;
        this.telephonyManager = manager;
    }

    /**
     * We can bound two objects that can be used as a pair inside a supplier.
     * */
    static TelephonySupplier create(Context context, TelephonyManager manager) {
        return new TelephonySupplier(context, manager);
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectTelephonyInfo(context, telephonyManager);
    }
}
