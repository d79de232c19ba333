/*
 * Passes each ready notification from a provider straight to the collector's onProviderReady,
 * adding no state, filtering or threading of its own.
 */
package cn.zenbedex.android.internal;

import cn.zenbedex.android.internal.service.ReadyCallback;
import cn.zenbedex.android.internal.service.InfoProvider;

class ReadyHandler implements ReadyCallback {

    final Collector collector;

    ReadyHandler(Collector collector) {
        this.collector = collector;
    }

    @Override
    public void onReady(InfoProvider p) {
        collector.onProviderReady(p);
    }
}
