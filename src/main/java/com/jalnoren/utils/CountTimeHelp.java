/*
 * Counts down on the main looper: start posts tick, each tick subtracts the real time since
 * lastTick from remaining, reports it and reposts itself, and onFinish fires once at zero. stop
 * subtracts the time up to now and drops the pending tick, so start resumes from what is left.
 */
package com.jalnoren.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown on the main thread that can pause (stop) and resume (start).
 */
public class CountTimeHelp {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long maxCountTime;
    private long remaining;
    private long period = 1000;
    private long lastTick;
    private boolean running;
    private OnCountListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            // Subtracting measured uptime instead of one period per tick keeps the count right
            // when the handler runs late.
            remaining -= now - lastTick;
            lastTick = now;
            if (remaining <= 0) {
                remaining = 0;
                running = false;
                if (listener != null) {
                    listener.onFinish();
                }
                return;
            }
            if (listener != null) {
                listener.onCount(remaining, maxCountTime, maxCountTime - remaining, remaining / 1000f);
            }
            // For example with 2500 ms left and period 1000 the delays are 1000, 1000 and 500, so
            // the last tick falls on zero.
            handler.postDelayed(this, Math.min(period, remaining));
        }
    };

    private CountTimeHelp(long totalMs) {
        maxCountTime = totalMs;
        remaining = totalMs;
    }

    public static CountTimeHelp newCountDownHelp(long totalMs) {
        return new CountTimeHelp(totalMs);
    }

    /**
     * Starts, or resumes after stop().
     */
    public void start() {
        if (running) {
            return;
        }
        running = true;
        lastTick = SystemClock.uptimeMillis();
        // The floor at 0 keeps the delay non-negative when nothing is left; the first tick then
        // finishes at once.
        handler.postDelayed(tick, Math.min(period, Math.max(remaining, 0)));
    }

    /**
     * Pauses; start() resumes.
     */
    public void stop() {
        if (running) {
            long now = SystemClock.uptimeMillis();
            remaining -= now - lastTick;
            running = false;
        }
        handler.removeCallbacks(tick);
    }

    public void destory() {
        stop();
        listener = null;
    }

    /**
     * A new total; the count restarts from it.
     */
    public void setMaxCountTime(long maxCountTime) {
        // lastTick is reset but running is not, so a running count goes on from the new total and
        // a stopped one waits for start.
        this.maxCountTime = maxCountTime;
        remaining = maxCountTime;
        lastTick = SystemClock.uptimeMillis();
    }

    public void setPeriod(long period) {
        // Clamped to 1..1000 ms: 5000 becomes 1000 and 0 becomes 1.
        this.period = Math.max(1, Math.min(period, 1000));
    }

    public void setOnCountListener(OnCountListener listener) {
        this.listener = listener;
    }

    public interface OnCountListener {
        void onCount(long millisUntilFinished, long countTime, long count, float secondsUntilFinished);

        void onFinish();
    }
}
