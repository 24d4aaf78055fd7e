package com.jalnoren.utils;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.ralbetec.jalnoren.base.BBHelper;

import java.util.Locale;

/**
 * Main-thread posting and device/UI facts.
 */
public class UIUtil {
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

    public static void runOnUiThread(Runnable task) {
        postTaskSafely(task);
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

    /**
     * The language as the ad back end numbers it: 1 Chinese, 2 anything else.
     */
    public static int getLanguageInt() {
        return "zh".equals(getLanguage()) ? 1 : 2;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static boolean isTablet() {
        return (BBHelper.getAppContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int dip2Px(int dp) {
        return (int) (dp * BBHelper.getAppContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
