/*
 * Submits runnables to one cached pool shared through the singleton and returns a TaskDisposable
 * around the Future so callers can cancel.
 */
package com.jalnoren.managers;

import com.jalnoren.managers.threadmanager.TaskDisposable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks on a shared pool of background threads.
 */
public class ThreadManager {
    private static final ThreadManager INSTANCE = new ThreadManager();
    /**
     * A cached pool starts a new thread whenever none is idle and ends threads idle for 60
     * seconds, so it has no upper bound.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ThreadManager-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public TaskDisposable run(Runnable runnable) {
        // submit keeps an exception thrown by the task inside the Future instead of passing it to
        // the thread's handler.
        return new TaskDisposable(executor.submit(runnable));
    }
}
