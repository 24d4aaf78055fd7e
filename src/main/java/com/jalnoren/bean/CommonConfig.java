/*
 * A single shared holder of three remote-config values. The update* calls change memory only, and
 * save() writes all three to SpUtil under the KEY_ constants. The class has no getters, so those
 * keys are the only exposed way to find the stored values.
 */
package com.jalnoren.bean;

import com.jalnoren.utils.SpUtil;

/**
 * App-wide settings from the remote config: the crash report switch, the rating prompt switch and
 * the minimum seconds between interstitials. Kept in memory until save() persists them.
 */
public class CommonConfig {
    public static final String KEY_SWITCH_BUGLY = "common_config_switch_bugly";
    public static final String KEY_SWITCH_RATE = "common_config_switch_rate";
    public static final String KEY_INTERSTITIAL_INTERVAL = "common_config_interstitial_interval";
    /**
     * Created eagerly when the class loads; get() always returns this one object.
     */
    private static final CommonConfig INSTANCE = new CommonConfig();

    private boolean switchBugly;
    private boolean switchRate;
    private long interstitialInterval;

    public static CommonConfig get() {
        return INSTANCE;
    }

    public void updateSwitchBugly(boolean switchBugly) {
        this.switchBugly = switchBugly;
    }

    public void updateSwitchRate(boolean switchRate) {
        this.switchRate = switchRate;
    }

    /**
     * Stored in seconds as given, with no conversion.
     */
    public void updateInterstitialInterval(long seconds) {
        this.interstitialInterval = seconds;
    }

    /**
     * Writes all three on each call, including the defaults false and 0 for any value never
     * updated.
     */
    public void save() {
        SpUtil.putBoolean(KEY_SWITCH_BUGLY, switchBugly);
        SpUtil.putBoolean(KEY_SWITCH_RATE, switchRate);
        SpUtil.putLong(KEY_INTERSTITIAL_INTERVAL, interstitialInterval);
    }
}
