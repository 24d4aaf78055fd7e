/*
 * Runs a DelayedTask after a delay. Below API 23 it uses a sleeping background thread, and from
 * API 23 up it posts to a main-looper Handler, so the thread the task runs on depends on the API
 * level.
 */
package com.jalnoren.aiolos.device;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.jalnoren.aiolos.interfaces.DelayedTask;

public class DelayUtils {

    public static void runWithDefaultDelay(DelayedTask task) {
        runDelayed(task, 3000L);
    }

    public static void runDelayed(final DelayedTask task, final long delayMillis) {
        try {
            // On this path the task runs on the new thread, and an interrupted sleep skips the
            // task.
            if (Build.VERSION.SDK_INT < 23) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(delayMillis);
                            task.run();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        task.run();
                    }
                }, delayMillis);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If scheduling itself throws, the task still runs, at once and on the caller's
            // thread.
            task.run();
        }
    }
}
