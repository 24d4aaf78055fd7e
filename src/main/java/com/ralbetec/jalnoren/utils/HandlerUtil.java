/*
 * Queues tasks on the main thread's looper through one shared Handler, either at once or after a
 * delay in milliseconds.
 */
package com.ralbetec.jalnoren.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts tasks to the main thread.
 */
public class HandlerUtil {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(Runnable task) {
        handler.post(task);
    }

    public static void postTaskDelay(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }
}
