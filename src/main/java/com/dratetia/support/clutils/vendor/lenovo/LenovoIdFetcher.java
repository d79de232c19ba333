/*
 * Fetches a device identifier from a vendor device-id service through IDeviceidInterface's Proxy.
 * get binds to the service, blocks until the connection callback puts the binder into binderQueue,
 * makes one getDeviceId call and then unbinds. isSupported only checks that the service package is
 * installed.
 */
package com.dratetia.support.clutils.vendor.lenovo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * ZUI 系统获取OAID
 */
public final class LenovoIdFetcher {

    private Context context;
    /**
     * Hands the binder from the connection callback to get; capacity 1 holds exactly one
     * pending binder, wrapped so that a null binder is handed over too.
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

    public LenovoIdFetcher(Context context) {
        this.context = context;
    }

    /**
     * 获取设备 OAID
     */
    public String get() {
        Intent intent = new Intent();
        intent.setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");
        // A false return means no binding was made, so nothing needs unbinding and get returns
        // null.
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                // take blocks the calling thread until onServiceConnected queues the binder.
                IBinder binder = binderQueue.take()[0];
                IDeviceidInterface mInterface = new IDeviceidInterface.Stub.Proxy(binder);
                // Proxy's own catch turns a failed transaction into null.
                return mInterface.getDeviceId();
            } catch (Exception ignored) {
            } finally {
                // Runs on every path after a successful bind, including exceptions, so the
                // connection never stays bound after get returns.
                context.unbindService(connection);
            }
        }
        return null;
    }

    /**
     * 判断设备是否支持 ZUI 系统的 OAID
     */
    public boolean isSupported() {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo("com.zui.deviceidservice", 0);
            // A missing package makes getPackageInfo throw, and the catch turns that into false.
            return packageInfo != null;
        } catch (Exception e) {
            return false;
        }
    }
}
