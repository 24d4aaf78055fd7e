/*
 * Single shared instance that sends Umeng events through UmengAssistHelper, either with one label
 * or with one key-value pair wrapped in a map.
 */
package com.jalnoren.umeng;

import com.ralbetec.android.analysis.helper.UmengAssistHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's facade for its Umeng analytics events, over UmengAssistHelper.
 */
public class UmengAnalytics {
    /**
     * Created eagerly with the class, so get() never returns null.
     */
    private static final UmengAnalytics INSTANCE = new UmengAnalytics();

    public static UmengAnalytics get() {
        return INSTANCE;
    }

    public void sendEvent(String eventId, String label) {
        UmengAssistHelper.eventPot(eventId, label);
    }

    public void sendEventWithMap(String eventId, String key, String value) {
        // A fresh map per call holds just the one pair, and HashMap accepts a null key or value.
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        UmengAssistHelper.eventPot(eventId, params);
    }

    /**
     * The same event; the flag is the Umeng SDK's "count as a calculated event" switch, which the
     * stand-in back end has no use for.
     */
    public void sendEventWithMap(String eventId, String key, String value, boolean calculate) {
        sendEventWithMap(eventId, key, value);
    }
}
