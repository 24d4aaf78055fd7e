/*
 * The central singleton of the SDK. init stores the application context, fills AiolosConfig,
 * starts a session and brings up the device id, event cache, flow tracker, device info, event
 * reporter and init reporter in a fixed order. onResume and onPause are called in pairs by the
 * analysis adapter. They use the resume and pause times to measure foreground seconds and
 * background gaps, and start a new session after a long gap. Each switch is reported to
 * EventReporter, which relays it to InitReporter through ForegroundListener. exit flushes tracks
 * and waits for two reports to finish.
 */
package com.jalnoren.aiolos;

import android.content.Context;
import android.content.res.Configuration;

import com.jalnoren.aiolos.cache.DeviceIdManager;
import com.jalnoren.aiolos.cache.DeviceInfoCollector;
import com.jalnoren.aiolos.cache.EventCacheManager;
import com.jalnoren.aiolos.cache.EventReporter;
import com.jalnoren.aiolos.cache.FlowTracker;
import com.jalnoren.aiolos.cache.InitReporter;
import com.jalnoren.aiolos.device.AppUsageUtils;
import com.jalnoren.aiolos.interfaces.OnFinishCallback;
import com.jalnoren.aiolos.interfaces.StateListener;

import java.util.UUID;

/**
 * SDK内部的持有者：Context、会话id、启动流程和前后台切换
 */
public class AiolosCore {

    /**
     * A return to the foreground after this long in the background starts a new session.
     */
    public static final long SESSION_TIMEOUT_MS = 30 * 1000L;

    private static final AiolosCore instance = new AiolosCore();

    private Context context;
    /**
     * Empty until init calls newSessionId.
     */
    private String sessionId = "";
    /**
     * resumeTime marks the start of the current foreground stretch. pauseTime is 0 while in the
     * foreground and holds the pause moment otherwise.
     */
    private long resumeTime;
    private long pauseTime;

    private AiolosCore() {
    }

    public static AiolosCore getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * 开始新的会话，返回新的会话id
     */
    public synchronized String newSessionId() {
        // A random UUID with the dashes removed, which leaves 32 hex characters.
        sessionId = UUID.randomUUID().toString().replace("-", "");
        return sessionId;
    }

    /**
     * 启动SDK：设备id、事件缓存、流向追踪、设备信息、事件上报和设备初始化报道
     */
    public synchronized void init(Context context, String channel, String appVersion, boolean debug) {
        this.context = context.getApplicationContext();
        AiolosConfig.channel = channel == null ? "" : channel;
        AiolosConfig.appVersion = appVersion == null ? "" : appVersion;
        AiolosConfig.bid = this.context.getPackageName();
        // Screen-size bits at LARGE or above (large, xlarge) give pad; small and normal screens
        // give phone.
        AiolosConfig.devType = (this.context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "pad" : "phone";
        AiolosConfig.getConfig().setDebug(debug);
        AiolosConfig.debugEnabled = debug;
        AiolosConfig.enabled = debug;
        // A session starts and resumeTime is set here, so the first onPause measures foreground
        // time from init.
        newSessionId();
        resumeTime = System.currentTimeMillis();
        AppUsageUtils.markStartTime();

        DeviceIdManager.getInstance().setContext(this.context);
        DeviceIdManager.getInstance().init();
        EventCacheManager.getInstance().init(this.context, channel, appVersion);
        FlowTracker.getInstance().init(this.context, channel, appVersion);
        if (!FlowTracker.getInstance().isPostActed(this.context)) {
            FlowTracker.getInstance().saveFirstStartupTime(this.context);
        }
        DeviceInfoCollector.getInstance().init(this.context, channel, appVersion);
        InitReporter.getInstance().attachContext(this.context);
        EventReporter.getInstance().init(this.context, channel, appVersion);
        EventReporter.getInstance().enableWithContext(this.context);
        // ForegroundListener is added before onAppStart, so any state change that call announces
        // already reaches InitReporter.
        EventReporter.getInstance().addStateListener(new ForegroundListener());
        EventReporter.getInstance().onAppStart();
        // Runs last, after the context is attached and every other component is set up.
        InitReporter.getInstance().init();
    }

    /**
     * 回到前台。后台超过SESSION_TIMEOUT_MS时开始新会话并返回true。
     */
    public synchronized boolean onResume() {
        long now = System.currentTimeMillis();
        boolean newSession = false;
        // pauseTime is 0 until the first onPause, so a resume straight after init neither adds
        // time nor starts a session.
        if (pauseTime > 0) {
            long background = now - pauseTime;
            // 计时中的事件不计后台时间
            EventCacheManager.getInstance().addDurationTime(background);
            // The test is strictly greater. Paused at 100 000 ms and resumed at 145 000 ms gives
            // 45 000 ms and a new session; a gap of exactly 30 000 ms keeps the old one.
            if (background > SESSION_TIMEOUT_MS) {
                newSessionId();
                newSession = true;
            }
            // Cleared so that a second onResume without an onPause in between adds nothing.
            pauseTime = 0;
            EventReporter.getInstance().onAppStateChanged(true, 0);
        }
        resumeTime = now;
        return newSession;
    }

    /**
     * 进入后台：写出流向记录，上报本段前台时长（秒）并上传缓存的事件
     */
    public synchronized void onPause() {
        long now = System.currentTimeMillis();
        // Integer division truncates, so 59 999 ms in the foreground counts as 59 seconds.
        long seconds = (now - resumeTime) / 1000L;
        pauseTime = now;
        FlowTracker.getInstance().flushTracks();
        EventReporter.getInstance().onAppStateChanged(false, seconds);
        EventReporter.getInstance().reportUseDuration(seconds);
    }

    /**
     * 退出：上报本段前台时长、设备报道和事件上传都结束后回调一次
     */
    public void exit(final OnFinishCallback callback) {
        final long seconds = (System.currentTimeMillis() - resumeTime) / 1000L;
        // Tracks are flushed before either report starts.
        FlowTracker.getInstance().flushTracks();
        // The counter starts at two and is guarded by its own lock. The callback runs only on the
        // second finish and receives that call's source.
        final int[] left = {2};
        OnFinishCallback both = new OnFinishCallback() {
            @Override
            public void onFinish(String source) {
                synchronized (left) {
                    if (--left[0] != 0) {
                        return;
                    }
                }
                if (callback != null) {
                    callback.onFinish(source);
                }
            }
        };
        // Both reports get the same seconds since the last resume, and either one may finish
        // first.
        InitReporter.getInstance().onDurationWithCallback(seconds, both);
        EventReporter.getInstance().reportUseDurationWithCallback(seconds, both);
    }

    /**
     * Front/back switches reported by EventReporter reach the device report.
     */
    private static class ForegroundListener implements StateListener {
        @Override
        public void onStateChanged(boolean foreground, long duration) {
            // Foreground switches go to onForegroundChanged; background switches pass only the
            // duration to onForegroundDuration.
            if (foreground) {
                InitReporter.getInstance().onForegroundChanged(true, duration);
            } else {
                InitReporter.getInstance().onForegroundDuration(duration);
            }
        }

        /**
         * Ignored, so duration reports from EventReporter do not reach InitReporter.
         */
        @Override
        public void onDuration(long duration) {
        }
    }
}
