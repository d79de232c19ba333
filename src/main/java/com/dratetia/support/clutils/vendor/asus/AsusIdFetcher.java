/*
 * Reads the OAID from the Asus MSA service by binding to it, waiting for its binder, making one
 * raw binder transaction and then unbinding. The connection callback passes the binder to get
 * through a one-slot queue, and get blocks on that queue. isSupported only checks whether the
 * service's package is installed.
 */
package com.dratetia.support.clutils.vendor.asus;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 华硕手机获取OAID
 */
public final class AsusIdFetcher {

    private Context context;
    /**
     * The binder is wrapped in an array because LinkedBlockingQueue rejects null elements, so a
     * null binder can still be handed over.
     */
    private LinkedBlockingQueue<IBinder[]> binderQueue = new LinkedBlockingQueue<>(1);
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // put waits for space rather than dropping the binder when the slot is full.
                binderQueue.put(new IBinder[]{service});
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public AsusIdFetcher(Context context) {
        this.context = context;
    }

    /**
     * 获取OAID. Throws when the service cannot be bound or the call fails; take() blocks until
     * the connection callback runs on the main thread, so this must be called from another thread.
     */
    public String get() throws Exception {
        Intent intent = new Intent("com.asus.msa.action.ACCESS_DID");
        intent.setClassName("com.asus.msa.SupplementaryDID",
                "com.asus.msa.SupplementaryDID.SupplementaryDIDService");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IllegalStateException("Asus MSA service not bound");
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            IBinder binder = binderQueue.take()[0];
            // The interface descriptor goes first in the request parcel, as the AIDL call format
            // expects.
            data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
            // Transaction code 3 is getOAID (1 isSupport, 2 getUDID).
            binder.transact(3, data, reply, 0);
            // Rethrows any exception the remote side wrote into the reply, before the string is
            // read.
            reply.readException();
            return reply.readString();
        } finally {
            // The parcels are recycled and the service unbound on every path after a successful
            // bind, including when take or transact throws.
            data.recycle();
            reply.recycle();
            context.unbindService(connection);
        }
    }

    /**
     * 判断设备是否装有华硕的 MSA 服务
     */
    public boolean isSupported() {
        try {
            // A missing package makes getPackageInfo throw, which lands in the catch and gives
            // false.
            return context.getPackageManager().getPackageInfo("com.asus.msa.SupplementaryDID", 0) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
