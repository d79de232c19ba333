// Stands in for the vendor's id service interface: the AIDL Stub of IdentifierService, with its
// Proxy.
package com.vendor.identifier;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IdentifierServiceStub extends Binder implements IdentifierService {

    static final String DESCRIPTOR = "com.vendor.identifier.IdentifierService";
    static final int TRANSACTION_isEnabled = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_getPrimary = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_getSecondary = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int TRANSACTION_getQuaternary = IBinder.FIRST_CALL_TRANSACTION + 3;

    public IdentifierServiceStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static IdentifierService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof IdentifierService) {
            return (IdentifierService) local;
        }
        return new Proxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_isEnabled:
                data.enforceInterface(DESCRIPTOR);
                boolean enabled = isEnabled();
                reply.writeNoException();
                reply.writeInt(enabled ? 1 : 0);
                return true;
            case TRANSACTION_getPrimary:
                data.enforceInterface(DESCRIPTOR);
                String primary = getPrimary();
                reply.writeNoException();
                reply.writeString(primary);
                return true;
            case TRANSACTION_getSecondary:
            case TRANSACTION_getQuaternary:
                data.enforceInterface(DESCRIPTOR);
                String packageName = data.readString();
                String id = code == TRANSACTION_getSecondary ? getSecondary(packageName) : getQuaternary(packageName);
                reply.writeNoException();
                reply.writeString(id);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    private static class Proxy implements IdentifierService {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        /** Sends the call with the descriptor and, when given, the package name; returns the reply. */
        private Parcel call(int code, String packageName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                if (packageName != null) {
                    data.writeString(packageName);
                }
                remote.transact(code, data, reply, 0);
                reply.readException();
                return reply;
            } catch (RemoteException | RuntimeException e) {
                reply.recycle();
                throw e;
            } finally {
                data.recycle();
            }
        }

        @Override
        public boolean isEnabled() throws RemoteException {
            Parcel reply = call(TRANSACTION_isEnabled, null);
            try {
                return reply.readInt() != 0;
            } finally {
                reply.recycle();
            }
        }

        @Override
        public String getPrimary() throws RemoteException {
            return readString(call(TRANSACTION_getPrimary, null));
        }

        @Override
        public String getSecondary(String packageName) throws RemoteException {
            return readString(call(TRANSACTION_getSecondary, packageName));
        }

        @Override
        public String getQuaternary(String packageName) throws RemoteException {
            return readString(call(TRANSACTION_getQuaternary, packageName));
        }

        private static String readString(Parcel reply) {
            try {
                return reply.readString();
            } finally {
                reply.recycle();
            }
        }
    }
}
