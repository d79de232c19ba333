package cn.zenbedex.android.internal.service;

import android.os.IBinder;
import android.os.IInterface;

/**
 * 信息收集完毕回调
 */
public interface ReadyCallback {

    /**
     * 信息收集完毕
     * @param infoService 已收集完毕的信息提供者
     */
    void onReady(InfoProvider infoService);

    /**
     * Returns the local implementation when the binder lives in this process; otherwise it wraps
     * the binder in a proxy for remote calls.
     */
    static InfoProvider asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        } else {
            IInterface iInterface = binder.queryLocalInterface(Codec.DESCRIPTOR);
            return iInterface != null && iInterface instanceof InfoProvider ? (InfoProvider)iInterface : new InfoServiceProxy(binder);
        }
    }


}
