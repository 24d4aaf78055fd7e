package com.jalnoren.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.jalnoren.app.App;
import com.ralbetec.jalnoren.base.BBHelper;

import java.util.Locale;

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

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Runs on the main thread: at once when already there, else posted.
     */
    public static void postTaskSafely(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            HANDLER.post(task);
        }
    }

    public static void postTaskDelay(Runnable task, int delayMillis) {
        HANDLER.postDelayed(task, delayMillis);
    }

    /**
     * The app language code ("zh", "en" ...).
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getString(int resId) {
        return BBHelper.getAppContext().getString(resId);
    }

    public static int getColor(int resId) {
        return BBHelper.getAppContext().getColor(resId);
    }

    /**
     * Whether the device is in night (dark) mode.
     */
    public static boolean deviceIsNightModel() {
        return (BBHelper.getAppContext().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
