/*
 * Gathers vendor device ids by starting several id sources in parallel and keeping the best
 * answer. collect holds the collector's lock while it starts one thread per source, then waits on
 * that lock. Each source reports through onProviderReady, which needs the same lock, so no report
 * lands before wait first releases it. Each report lowers the pending count and wakes the waiter.
 */
package cn.zenbedex.android.internal;

import android.content.Context;

import org.json.JSONObject;

import cn.zenbedex.android.internal.service.InfoProvider;
import cn.zenbedex.android.internal.service.LegacyServiceBinder;
import cn.zenbedex.android.internal.service.SignatureServiceBinder;
import cn.zenbedex.android.internal.service.impl.ProviderIdSource;
import cn.zenbedex.android.internal.service.impl.ServiceIdSource;
import cn.zenbedex.android.internal.service.impl.VivoIdSource;

/**
 * 收集厂商 ID：保存最近一个就绪的信息提供者的 DeviceInfo。
 */
class Collector {

    /**
     * Written only in onProviderReady under the lock; collect reads it once the waiting ends.
     */
    DeviceInfo deviceInfo;
    /**
     * Number of sources that have not yet reported; it is set before any source thread starts.
     */
    private int waiting;

    /**
     * A provider that answers no ids keeps the ids that an earlier one gave.
     */
    synchronized void onProviderReady(InfoProvider p) {
        DeviceInfo info = DeviceInfo.of(p, System.currentTimeMillis());
        // The newer info replaces the stored one unless only the stored one has ids. For example,
        // a first source with ids and a second with none leaves the first in place. Two sources
        // both with no ids leave the later one.
        if (deviceInfo == null || info.hasAny() || !deviceInfo.hasAny()) {
            deviceInfo = info;
        }
        // There is no lower bound, so a source that reported twice would end the wait early.
        waiting--;
        notifyAll();
    }

    /**
     * Starts every vendor's id source, each on its own thread, and waits until all are ready or
     * waitMillis has passed.
     */
    static JSONObject collect(Context context, long waitMillis) throws InterruptedException {
        Collector collector = new Collector();
        ReadyHandler handler = new ReadyHandler(collector);
        InfoProvider[] sources = {new ServiceIdSource(context, handler), new LegacyServiceBinder(context, handler),
                new SignatureServiceBinder(context, handler), new ProviderIdSource(context, handler),
                new VivoIdSource(context, handler)};
        long end = System.currentTimeMillis() + waitMillis;
        synchronized (collector) {
            // This is set inside the lock before the threads start, so no report can arrive while
            // the count is still zero.
            collector.waiting = sources.length;
            for (InfoProvider source : sources) {
                new Thread(new ReadyTask(collector, source)).start();
            }
            while (collector.waiting > 0 && System.currentTimeMillis() < end) {
                // wait(0) would block with no time limit, so the timeout is kept at least 1 ms.
                // With 3 ms left it waits up to 3 ms, and a notifyAll wakes it earlier.
                collector.wait(Math.max(1, end - System.currentTimeMillis()));
            }
            // The result is null when no source reported before the deadline. Sources still
            // running after that can update the collector, but nothing reads it.
            return collector.deviceInfo == null ? null : collector.deviceInfo.toJson();
        }
    }
}
