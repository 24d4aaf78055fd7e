/*
 * Callers hand runnables to run, which queues them on one process-wide pool built when the class
 * is first loaded.
 */
package com.ralbetec.jalnoren.base.proxy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the calling thread on a shared pool of daemon threads.
 */
public class ThreadManager {
    /**
     * Cached pool: idle threads are reused and new ones are made on demand, all named "bb-thread"
     * and marked daemon.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "bb-thread");
        thread.setDaemon(true);
        return thread;
    });

    public static void run(Runnable runnable) {
        // A null runnable is dropped instead of being passed to execute.
        if (runnable != null) {
            POOL.execute(runnable);
        }
    }
}
