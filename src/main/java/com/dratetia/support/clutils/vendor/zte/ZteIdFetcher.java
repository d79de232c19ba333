/*
 * Fetches the OAID from the MSA service by binding to it, waiting for its binder, and making a raw
 * binder transaction under an interface token. The ServiceConnection hands the binder to get
 * through a one-slot blocking queue, and get unbinds in finally whatever the outcome. isSupported
 * only checks that the MSA package is installed.
 */
package com.dratetia.support.clutils.vendor.zte;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 中兴手机获取OAID
 */
public final class ZteIdFetcher {

    private Context context;
    /**
     * Capacity one: holds the binder from the connection callback until get takes it.
     */
    private LinkedBlockingQueue<IBinder[]> binderQueue = new LinkedBlockingQueue<>(1);
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // The array lets the binder be queued even if it is null, since the queue itself
                // rejects null elements.
                binderQueue.put(new IBinder[]{service});
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public ZteIdFetcher(Context context) {
        this.context = context;
    }

    /**
     * 获取OAID. Throws when the service cannot be bound or the call fails; take() blocks until
     * the connection callback runs on the main thread, so this must be called from another thread.
     */
    public String get() throws Exception {
        Intent intent = new Intent("com.bun.msa.action.bindto.service");
        intent.setClassName("com.mdid.msa", "com.mdid.msa.service.MsaIdService");
        intent.putExtra("com.bun.msa.param.pkgname", context.getPackageName());
        // When bindService returns false no connection callback will come, so throwing here keeps
        // take from waiting forever.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IllegalStateException("MSA service not bound");
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            IBinder binder = binderQueue.take()[0];
            data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
            // Transaction code 2 is getOAID.
            binder.transact(2, data, reply, 0);
            // Rethrows an exception the remote side wrote into the reply before the string is
            // read.
            reply.readException();
            return reply.readString();
        } finally {
            data.recycle();
            reply.recycle();
            context.unbindService(connection);
        }
    }

    /**
     * 判断设备是否装有移动安全联盟 (MSA) 服务
     */
    public boolean isSupported() {
        try {
            return context.getPackageManager().getPackageInfo("com.mdid.msa", 0) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
