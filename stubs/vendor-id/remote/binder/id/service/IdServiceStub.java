// Stands in for the vendor's id service interface: the AIDL Stub of IdService, with its Proxy.
package remote.binder.id.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IdServiceStub extends Binder implements IdService {

    static final String DESCRIPTOR = "remote.binder.id.service.IdService";
    static final int TRANSACTION_isSupported = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_getOaid = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_getVaid = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int TRANSACTION_getAaid = IBinder.FIRST_CALL_TRANSACTION + 3;

    public IdServiceStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static IdService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof IdService) {
            return (IdService) local;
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
            case TRANSACTION_isSupported:
                data.enforceInterface(DESCRIPTOR);
                boolean supported = isSupported();
                reply.writeNoException();
                reply.writeInt(supported ? 1 : 0);
                return true;
            case TRANSACTION_getOaid:
            case TRANSACTION_getVaid:
            case TRANSACTION_getAaid:
                data.enforceInterface(DESCRIPTOR);
                String id = code == TRANSACTION_getOaid ? getOaid() : code == TRANSACTION_getVaid ? getVaid() : getAaid();
                reply.writeNoException();
                reply.writeString(id);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    private static class Proxy implements IdService {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        private Parcel call(int code) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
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
        public boolean isSupported() throws RemoteException {
            Parcel reply = call(TRANSACTION_isSupported);
            try {
                return reply.readInt() != 0;
            } finally {
                reply.recycle();
            }
        }

        @Override
        public String getOaid() throws RemoteException {
            return readString(TRANSACTION_getOaid);
        }

        @Override
        public String getVaid() throws RemoteException {
            return readString(TRANSACTION_getVaid);
        }

        @Override
        public String getAaid() throws RemoteException {
            return readString(TRANSACTION_getAaid);
        }

        private String readString(int code) throws RemoteException {
            Parcel reply = call(code);
            try {
                return reply.readString();
            } finally {
                reply.recycle();
            }
        }
    }
}
