/*
 * Runs tasks on one process-wide ThreadPoolExecutor that getInstance returns.
 */
package cn.zenbedex.android.core;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class WorkerPool {
    private final ThreadPoolExecutor executor;

    WorkerPool() {
        int cpuAmount = Runtime.getRuntime().availableProcessors();
        // Core threads equal the CPU count; up to three more start only once the 8-slot queue is
        // full, and further tasks are rejected with RejectedExecutionException.
        executor = new ThreadPoolExecutor(cpuAmount, cpuAmount + 3, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(8), new NamedThreadFactory());
    }

    public static WorkerPool getInstance() {
        return Holder.INSTANCE;
    }

    public static void execute(Runnable runnable) {
        getInstance().executor.execute(runnable);
    }
}
