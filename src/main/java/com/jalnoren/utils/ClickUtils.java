/*
 * Debounces taps with one shared record of the last view and time, so a tap on a different view
 * only resets the record and never counts as fast.
 */
package com.jalnoren.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Tap debounce.
 */
public class ClickUtils {
    private static final long INTERVAL = 500;
    private static int lastViewId;
    private static long lastClickTime;

    /**
     * True when the same view was tapped less than half a second ago.
     */
    public static synchronized boolean isFastDoubleClick(View view) {
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime is not moved by wall-clock changes.
        int id = System.identityHashCode(view);
        boolean fast = id == lastViewId && now - lastClickTime < INTERVAL;
        lastViewId = id;
        lastClickTime = now;
        return fast;
    }
}
