package com.jalnoren.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.WindowManager;

import com.jalnoren.app.App;

/**
 * Screen and device helpers.
 */
public class UIUtil {
    /** Devices with less memory than this run the game with a memory limit. */
    private static final long LOW_MEMORY_BYTES = 2L * 1024 * 1024 * 1024;

    /** Keeps the current screen out of screenshots and recordings (FLAG_SECURE). */
    public static void setPreventRecordingScreen() {
        Activity activity = App.get().getCurAct();
        if (activity != null) {
            activity.runOnUiThread(() -> activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE));
        }
    }

    public static void clearPreventRecordingScreen() {
        Activity activity = App.get().getCurAct();
        if (activity != null) {
            activity.runOnUiThread(() -> activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE));
        }
    }

    /** Whether the device is a low-memory one (the system says so, or under 2 GB of RAM). */
    public static boolean needLimitMemoryUsage() {
        ActivityManager am = (ActivityManager) App.get().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return am.isLowRamDevice() || info.totalMem < LOW_MEMORY_BYTES;
    }
}
