/*
 * A process-wide singleton that passes each call straight to the matching static method of
 * AiolosAssistHelper. It adds no state or checks of its own. The three recordEvent overloads map
 * to eventPot with one, two or three strings.
 */
package com.jalnoren.analytics;

import android.content.Context;

import com.ralbetec.android.analysis.helper.AiolosAssistHelper;

import java.util.Map;

/**
 * The app's facade for its Aiolos analytics events, over AiolosAssistHelper.
 */
public class AiolosAnalytics {
    private static final AiolosAnalytics INSTANCE = new AiolosAnalytics();

    public static AiolosAnalytics get() {
        return INSTANCE;
    }

    public void recordEvent(String id) {
        AiolosAssistHelper.eventPot(id);
    }

    public void recordEvent(String id, String value) {
        AiolosAssistHelper.eventPot(id, value);
    }

    public void recordEvent(String id, String category, String label) {
        AiolosAssistHelper.eventPot(id, category, label);
    }

    public void setTofKey(String key, String value) {
        AiolosAssistHelper.setTofKey(key, value);
    }

    /**
     * The params map is passed on exactly as given.
     */
    public void startTrack(String id, Map<String, String> params) {
        AiolosAssistHelper.startTrack(id, params);
    }

    public String getAndroidId(Context context) {
        return AiolosAssistHelper.getAndroidid();
    }

    /**
     * Returns whatever AiolosAssistHelper reports as device init info.
     */
    public String getDevInitData() {
        return AiolosAssistHelper.getDeviceInitInfo();
    }
}
