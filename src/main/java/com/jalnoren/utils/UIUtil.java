/*
 * Groups main-thread scheduling, window flags of the current activity, device memory, locale and
 * screen facts, each read fresh from App or BBHelper on every call. Main-thread work goes through
 * the main Looper, either run inline or posted. Window changes go through the runOnUiThread of the
 * current activity.
 */
package com.jalnoren.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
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

    /** Runs the task on the main thread: at once when called there, else posted. */
    public static void postTaskSafely(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread the task runs inline and completes before this method returns.
            // From other threads it runs later, and the caller does not wait for it.
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    public static String getString(int resId) {
        return App.get().getString(resId);
    }

    /** Keeps the current screen out of screenshots and recordings (FLAG_SECURE). */
    public static void setPreventRecordingScreen() {
        Activity activity = App.get().getCurAct();
        // When getCurAct gives null, the flag is not set and nothing reports it;
        // clearPreventRecordingScreen behaves the same way.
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
        // LOW_MEMORY_BYTES is 2 GiB, which is 2147483648 bytes. A device that reports 1.5 GiB in
        // total is limited even when the system does not call it low-RAM.
        return am.isLowRamDevice() || info.totalMem < LOW_MEMORY_BYTES;
    }

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable task) {
        postTaskSafely(task);
    }

    public static void postTaskDelay(Runnable task, int delayMillis) {
        // The task is always posted, even from the main thread, unlike runOnUiThread; the delay is
        // in milliseconds.
        HANDLER.postDelayed(task, delayMillis);
    }

    /**
     * The app language code ("zh", "en" ...).
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The language as the ad back end numbers it: 1 Chinese, 2 anything else.
     */
    public static int getLanguageInt() {
        // Only the language part is compared, so zh_CN and zh_TW both give 1, while en or ja give
        // 2.
        return "zh".equals(getLanguage()) ? 1 : 2;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static boolean isTablet() {
        // A screen size bucket of large or xlarge counts as a tablet; normal and small do not.
        return (App.get().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int dip2Px(int dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which gives 28.
        return (int) (dp * App.get().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getColor(int resId) {
        return BBHelper.getAppContext().getColor(resId);
    }

    public static boolean deviceIsNightModel() {
        return (BBHelper.getAppContext().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
