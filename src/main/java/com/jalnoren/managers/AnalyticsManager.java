/*
 * Measures launch time with two static calls: startLaunch stamps SystemClock.elapsedRealtime and
 * records an event, and intoWelcomeScenes records the elapsed whole seconds once per launch.
 */
package com.jalnoren.managers;

import android.os.SystemClock;

import com.jalnoren.analytics.AiolosAnalytics;

/**
 * Analytics of the launch: the time from the start of the app to its first home (welcome) scene.
 */
public class AnalyticsManager {
    private static final String EVENT_LAUNCH = "app_launch";
    private static long launchTime;
    private static boolean welcomeRecorded;

    /**
     * The app starts a launch.
     */
    public static void startLaunch() {
        launchTime = SystemClock.elapsedRealtime();
        // Resetting the flag lets each new launch record its own welcome time.
        welcomeRecorded = false;
        AiolosAnalytics.get().recordEvent(EVENT_LAUNCH, "启动");
    }

    /**
     * The home scene is shown; the first time in a launch records how long it took, in seconds.
     */
    public static void intoWelcomeScenes() {
        if (welcomeRecorded) {
            return;
        }
        welcomeRecorded = true;
        // Integer division truncates, so 2999 ms gives 2; elapsedRealtime is not moved by
        // wall-clock changes.
        long seconds = (SystemClock.elapsedRealtime() - launchTime) / 1000;
        AiolosAnalytics.get().recordEvent(EVENT_LAUNCH, "进入首页", String.valueOf(seconds));
    }
}
