/*
 * Wraps a provider's start call in a Runnable so the call can be handed to a thread or executor;
 * run does nothing else.
 */
package cn.zenbedex.android.internal;

import cn.zenbedex.android.internal.service.InfoProvider;

class ReadyTask implements Runnable {

    final Collector collector;
    final InfoProvider provider;

    ReadyTask(Collector collector, InfoProvider provider) {
        this.collector = collector;
        this.provider = provider;
    }

    @Override
    public void run() {
        provider.start();
    }
}
