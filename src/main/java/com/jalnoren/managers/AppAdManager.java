package com.jalnoren.managers;

import com.jalnoren.utils.BBLogUtil;

/**
 * The app-level own-ad manager.
 */
public class AppAdManager {
    private static final AppAdManager INSTANCE = new AppAdManager();
    private boolean started;

    public static AppAdManager get() {
        return INSTANCE;
    }

    /**
     * The own-ad start at the ad stack's start; once per process.
     */
    public void startUp() {
        if (started) {
            return;
        }
        started = true;
        BBLogUtil.ad("AppAdManager startUp");
    }
}
