/*
 * Reads the OAID from the HMS Core identifier service by binding to it, waiting for its binder,
 * making one raw binder transaction and then unbinding. The connection callback passes the binder
 * to get through a one-slot queue, and get blocks on that queue. The id comes back wrapped in
 * Result. isSupported only checks whether the HMS package is installed.
 */
package com.dratetia.support.clutils.vendor.huawei;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 华为 HMS 获取OAID
 */
public final class HmsIdFetcher {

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
                binderQueue.put(new IBinder[]{service});
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public HmsIdFetcher(Context context) {
        this.context = context;
    }

    /**
     * 获取OAID. Throws when the service cannot be bound or the call fails; take() blocks until
     * the connection callback runs on the main thread, so this must be called from another thread.
     */
    public Result get() throws Exception {
        Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
        // Naming the package makes the intent explicit, which bindService requires from API 21.
        intent.setPackage("com.huawei.hwid");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IllegalStateException("HMS OAID service not bound");
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            IBinder binder = binderQueue.take()[0];
            // The interface descriptor goes first in the request parcel, as the AIDL call format
            // expects.
            data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            // Transaction code 1 is getOaid.
            binder.transact(1, data, reply, 0);
            // Rethrows any exception the remote side wrote into the reply, before the id is read.
            reply.readException();
            // The Result may hold null if the service wrote a null string.
            return new Result(reply.readString());
        } finally {
            // The parcels are recycled and the service unbound on every path after a successful
            // bind, including when take or transact throws.
            data.recycle();
            reply.recycle();
            context.unbindService(connection);
        }
    }

    /**
     * 判断设备是否装有 HMS Core
     */
    public boolean isSupported() {
        try {
            // A missing package makes getPackageInfo throw, which lands in the catch and gives
            // false.
            return context.getPackageManager().getPackageInfo("com.huawei.hwid", 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Immutable holder for the id read in get.
     */
    public static final class Result {

        private final String id;

        Result(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
