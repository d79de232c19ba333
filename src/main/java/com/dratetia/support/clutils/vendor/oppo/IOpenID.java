/*
 * Binder interface with a single call, getOpenId, which sends a package name, a signature hash and
 * a key and gets back a string. asInterface returns a local implementation when one is registered
 * under the token, and otherwise wraps the binder in Proxy. Proxy writes the token and the three
 * strings for transaction 1, and Stub.onTransact reads them back in the same order.
 */
package com.dratetia.support.clutils.vendor.oppo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOpenID extends IInterface {

    String getOpenId(String pkgName, String pkgSign, String key);

    public abstract static class Stub extends Binder implements IOpenID {
        /**
         * A null binder gives null. The token passed to queryLocalInterface is the same one Proxy
         * writes and onTransact enforces.
         */
        public static IOpenID asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iInterface = binder.queryLocalInterface("com.heytap.openid.IOpenID");
                return iInterface instanceof IOpenID ? (IOpenID) iInterface : new Stub.Proxy(binder);
            }
        }

        /**
         * The constructor is package-private, so code outside this package gets a Proxy only
         * through asInterface.
         */
        public static class Proxy implements IOpenID {
            IBinder remote;

            Proxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getOpenId(String pkgName, String pkgSign, String key) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.heytap.openid.IOpenID");
                    data.writeString(pkgName);
                    data.writeString(pkgSign);
                    data.writeString(key);
                    // Code 1 is the only transaction; flags 0 makes the call block until the
                    // service replies.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } catch (Exception e) {
                    return null;
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }
        }

        /**
         * Service side of transaction 1: reads the package name, signature hash and key in the
         * order Proxy writes them.
         */
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface("com.heytap.openid.IOpenID");
            String openId = getOpenId(data.readString(), data.readString(), data.readString());
            reply.writeNoException();
            reply.writeString(openId);
            return true;
        }
    }
}
