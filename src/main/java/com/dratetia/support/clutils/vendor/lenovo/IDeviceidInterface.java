/*
 * Client and service sides of a binder interface for a remote device-id service. Proxy turns each
 * call into a synchronous transaction on a remote IBinder, and Stub.onTransact reads the same
 * transaction on the service side. Every call writes the DESCRIPTOR token first and then any
 * string argument. The reply starts with an exception header, followed by a string, or by an int
 * for isSupported. Both sides must share the transaction codes and the token, or calls land on the
 * wrong method or are rejected.
 */
package com.dratetia.support.clutils.vendor.lenovo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Through Proxy, these methods never throw for transport or service errors: a failed call returns
 * null, or false for isSupported.
 */
public interface IDeviceidInterface extends IInterface {

    public String getDeviceId();

    public String getSerial();

    public boolean isSupported();

    public String getValue(String id);

    public String getAltValue(String id);

    /**
     * Service-side base class: a subclass supplies the five methods, and onTransact maps each
     * incoming code to one of them.
     */
    public abstract static class Stub extends Binder implements IDeviceidInterface {
        /**
         * These codes must match the remote service.
         */
        static final int TRANSACTION_getAltValue = 5;
        static final int TRANSACTION_getDeviceId = 1;
        static final int TRANSACTION_getSerial = 2;
        static final int TRANSACTION_getValue = 4;
        static final int TRANSACTION_isSupported = 3;
        /**
         * Every Proxy call writes this token first, and enforceInterface checks it in onTransact,
         * so a call carrying a different token is rejected before its arguments are read.
         */
        private static final String DESCRIPTOR = "com.zui.deviceidservice.IDeviceidInterface";

        /**
         * Client side that wraps the given binder directly, with no check for a local
         * implementation; each method obtains two parcels, transacts and recycles both on every
         * path.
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
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Flags 0 makes this a blocking two-way call, so the reply is filled before
                    // readException runs.
                    this.remote.transact(TRANSACTION_getDeviceId, data, reply, 0);
                    // If the service wrote an exception instead of a result, readException
                    // rethrows it; the catch below then turns it into null.
                    reply.readException();
                    return reply.readString();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getValue(String id) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The key follows the token, matching the single readString in the service's
                    // getValue case.
                    data.writeString(id);
                    this.remote.transact(TRANSACTION_getValue, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getSerial() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.remote.transact(TRANSACTION_getSerial, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getAltValue(String id) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(id);
                    this.remote.transact(TRANSACTION_getAltValue, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isSupported() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // Stays false when transact or any read throws, so a failed call reads as not
                // supported.
                boolean supported = false;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.remote.transact(TRANSACTION_isSupported, data, reply, 0);
                    reply.readException();
                    // The boolean travels as an int, and any nonzero value means true, matching
                    // the 1 or 0 written in onTransact.
                    if (reply.readInt() != 0) {
                        supported = true;
                    }
                    // There is no finally block, so both parcels are recycled here and again in
                    // the catch branch.
                    reply.recycle();
                    data.recycle();
                } catch (Throwable th) {
                    reply.recycle();
                    data.recycle();
                }
                return supported;
            }
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_getDeviceId:
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = getDeviceId();
                    // The no-exception header must come before the result, because Proxy calls
                    // readException before reading the value.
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
                    reply.writeInt(isSupported ? 1 : 0);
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
                // Answers the binder's descriptor query; this transaction carries no token, so
                // nothing is enforced.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Any other code is left to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
