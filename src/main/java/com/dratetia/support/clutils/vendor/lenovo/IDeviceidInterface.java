package com.dratetia.support.clutils.vendor.lenovo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the ZUI device id service. The methods map to transaction codes 1 to 5 in
 * Stub.
 */
public interface IDeviceidInterface extends IInterface {

    public String getDeviceId();

    public String getSerial();

    public boolean isSupported();

    public String getValue(String id);

    public String getAltValue(String id);

    public abstract static class Stub extends Binder implements IDeviceidInterface {
        /**
         * These codes must match the remote service. Proxy uses the same numbers as literals.
         */
        static final int TRANSACTION_getAltValue = 5;
        static final int TRANSACTION_getDeviceId = 1;
        static final int TRANSACTION_getSerial = 2;
        static final int TRANSACTION_getValue = 4;
        static final int TRANSACTION_isSupported = 3;
        /**
         * Every call writes this as its interface token, and enforceInterface in onTransact checks
         * it. A mismatch makes the receiving side reject the call.
         */
        private static final String DESCRIPTOR = "com.zui.deviceidservice.IDeviceidInterface";

        /**
         * Client side proxy. Each method marshals a request parcel, transacts synchronously (flags
         * 0) and reads the reply.
         */
        public static class Proxy implements IDeviceidInterface {
            private IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getDeviceId() {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    // 1 is TRANSACTION_getDeviceId.
                    this.remote.transact(1, obtain, obtain2, 0);
                    // Must come before reading the result. It consumes the status header written
                    // by writeNoException and rethrows a remote exception.
                    obtain2.readException();
                    String readString = obtain2.readString();
                    return readString;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    // Parcels come from a pool and are returned on every path.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public String getValue(String str) {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The argument follows the token, in the order onTransact reads it.
                    obtain.writeString(str);
                    // 4 is TRANSACTION_getValue.
                    this.remote.transact(4, obtain, obtain2, 0);
                    obtain2.readException();
                    String readString = obtain2.readString();
                    return readString;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public String getSerial() {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    // 2 is TRANSACTION_getSerial.
                    this.remote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                    String readString = obtain2.readString();
                    return readString;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public String getAltValue(String str) {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeString(str);
                    // 5 is TRANSACTION_getAltValue.
                    this.remote.transact(5, obtain, obtain2, 0);
                    obtain2.readException();
                    String readString = obtain2.readString();
                    return readString;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean isSupported() {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                // Stays false on any failure.
                boolean z = false;
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.remote.transact(3, obtain, obtain2, 0);
                    obtain2.readException();
                    // Any nonzero int means true, matching the 1 or 0 that onTransact writes.
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    obtain2.recycle();
                    obtain.recycle();
                } catch (Throwable th) {
                    obtain2.recycle();
                    obtain.recycle();
                }
                return z;
            }
        }

        /**
         * Server side dispatch. Each case checks the token, calls the implementation, then writes
         * the no-exception header before the result.
         */
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean z = false;
            switch (code) {
                case TRANSACTION_getDeviceId:
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = getDeviceId();
                    reply.writeNoException();
                    reply.writeString(deviceId);
                    return true;
                case TRANSACTION_getSerial:
                    data.enforceInterface(DESCRIPTOR);
                    String serial = getSerial();
                    reply.writeNoException();
                    reply.writeString(serial);
                    return true;
                case TRANSACTION_isSupported:
                    data.enforceInterface(DESCRIPTOR);
                    boolean isSupported = isSupported();
                    reply.writeNoException();
                    if (isSupported) {
                        z = true;
                    }
                    reply.writeInt(z ? 1 : 0);
                    return true;
                case TRANSACTION_getValue:
                    data.enforceInterface(DESCRIPTOR);
                    String value = getValue(data.readString());
                    reply.writeNoException();
                    reply.writeString(value);
                    return true;
                case TRANSACTION_getAltValue:
                    data.enforceInterface(DESCRIPTOR);
                    String altValue = getAltValue(data.readString());
                    reply.writeNoException();
                    reply.writeString(altValue);
                    return true;
                // An interface query is answered with the descriptor without checking a token.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
