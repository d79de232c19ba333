/*
 * Adapts ServiceConnection callbacks for an AbstractServiceBinder owner, forwarding a connected
 * binder to the owner's handler.
 */
package cn.zenbedex.android.internal.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * 绑定状态变化回调
 */
class BinderConnection implements ServiceConnection {

    final AbstractServiceBinder owner;

    BinderConnection(AbstractServiceBinder owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            owner.onServiceConnected(name, service);
        } catch (Throwable t) {
            // If the owner's handler throws, ready is still signalled.
            if (owner.readyCallback != null)
                owner.notifyReady();
        }
    }

    /**
     * Disconnection clears no state and triggers no callback.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
