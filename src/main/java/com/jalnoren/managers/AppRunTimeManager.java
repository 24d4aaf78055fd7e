/*
 * Measures foreground time with SystemClock.elapsedRealtime: a stretch opens at onCreate or
 * onForeground and closes at onBackground, onExit or the game's stop call. Each closed stretch is
 * added to the launch total in memory and to today's total in private preferences. Readers add the
 * stretch still open, so totals grow while the app runs. The day total is stored with its date and
 * reads as zero once the date differs, which resets it each day.
 */
package com.jalnoren.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.jalnoren.app.App;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Tracks how long the app runs in the foreground: for this launch, and for the day (kept in
 * preferences, so it adds up over launches). Times are in seconds.
 */
public class AppRunTimeManager {
    private static final AppRunTimeManager INSTANCE = new AppRunTimeManager();
    private static final String SP_NAME = "app_run_time";
    private static final String KEY_DAY = "day";
    private static final String KEY_DAY_TIME = "day_time";

    /** Foreground time of this launch up to the last stop, in milliseconds. */
    private long singleRunTime;
    /** Start of the running stretch. */
    private long startTime;
    private boolean running;

    public static AppRunTimeManager get() {
        return INSTANCE;
    }

    /**
     * A launch starts: the run time of this launch starts from zero.
     */
    public synchronized void onCreate() {
        singleRunTime = 0;
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so a
        // stretch cannot turn negative when the user sets the clock.
        startTime = SystemClock.elapsedRealtime();
        running = true;
    }

    public synchronized void onForeground() {
        // The guard keeps a repeated foreground call from moving startTime and losing the time
        // already run.
        if (!running) {
            startTime = SystemClock.elapsedRealtime();
            running = true;
        }
    }

    public synchronized void onBackground() {
        stop();
    }

    public synchronized void onExit() {
        stop();
    }

    /**
     * The game starts a running stretch (sign names the caller); one already running goes on.
     */
    public synchronized void startToRecordAppRunTime(String sign) {
        onForeground();
    }

    /**
     * The game ends the running stretch.
     */
    public synchronized void stopToRecordAppRunTime() {
        stop();
    }

    /**
     * This launch's foreground time so far, in seconds.
     */
    public synchronized long getSingleRunTime() {
        // Integer division truncates: 5000 ms closed plus 999 ms open gives 5 seconds.
        return (singleRunTime + runningTime()) / 1000;
    }

    /**
     * Today's foreground time so far, over all launches, in seconds.
     */
    public synchronized long getSingleDayRunTime() {
        return (storedDayTime() + runningTime()) / 1000;
    }

    private long runningTime() {
        return running ? SystemClock.elapsedRealtime() - startTime : 0;
    }

    /**
     * Ends the running stretch and adds it to this launch and to the day.
     */
    private void stop() {
        // A second stop in a row returns here, so a stretch is never added twice.
        if (!running) {
            return;
        }
        long stretch = runningTime();
        running = false;
        singleRunTime += stretch;
        // The whole stretch goes to the date on which it ends, even when it began the day before.
        sp().edit().putString(KEY_DAY, today()).putLong(KEY_DAY_TIME, storedDayTime() + stretch).apply();
    }

    private long storedDayTime() {
        SharedPreferences sp = sp();
        return today().equals(sp.getString(KEY_DAY, "")) ? sp.getLong(KEY_DAY_TIME, 0) : 0;
    }

    private static String today() {
        // Local date in the default time zone as eight digits, year first; the US locale keeps the
        // digits Western.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static SharedPreferences sp() {
        return App.get().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
