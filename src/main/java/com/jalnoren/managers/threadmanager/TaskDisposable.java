/*
 * Wraps the Future of a ThreadManager task.
 */
package com.jalnoren.managers.threadmanager;

import java.util.concurrent.Future;

/**
 * The handle of a task started by ThreadManager.run; cancel stops it if it has not finished.
 */
public class TaskDisposable {
    private final Future<?> future;

    public TaskDisposable(Future<?> future) {
        this.future = future;
    }

    public void cancel() {
        // true interrupts a running task, which stops only if it heeds the interrupt; a finished
        // task is unaffected.
        future.cancel(true);
    }
}
