/*
 * Thread factory that wraps each runnable in a new, unstarted thread; every thread gets the same
 * name, sdkworker.
 */
package cn.zenbedex.android.core;

import java.util.concurrent.ThreadFactory;

class NamedThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setName("sdkworker");
        return thread;
    }
}
