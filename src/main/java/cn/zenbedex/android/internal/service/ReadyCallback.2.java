package cn.zenbedex.android.internal.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class ReadyCallback extends Binder implements InfoProvider {

    /**
     * Returns the local implementation when the binder lives in this process; otherwise it wraps
     * the binder in a proxy for remote calls.
     */
    public static InfoProvider asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        } else {
            IInterface iInterface = binder.queryLocalInterface(Codec.DESCRIPTOR);
            return iInterface != null && iInterface instanceof InfoProvider ? (InfoProvider)iInterface : new InfoServiceProxy(binder);
        }
    }
}
