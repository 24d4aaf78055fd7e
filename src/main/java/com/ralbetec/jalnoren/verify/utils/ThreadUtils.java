/*
 * Forwards runnables unchanged to HandlerUtil.post, which queues them on the main looper.
 */
package com.ralbetec.jalnoren.verify.utils;

import com.ralbetec.jalnoren.utils.HandlerUtil;

/**
 * Runs work on the main thread, through HandlerUtil.
 */
public class ThreadUtils {
    public static void post(Runnable runnable) {
        HandlerUtil.post(runnable);
    }
}
