package com.jalnoren.umeng;

import com.ralbetec.jalnoren.analysis.AnalysisHelper;
import com.ralbetec.jalnoren.analysis.interfaces.IUmengAnalysis;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's Umeng event wrapper: events go to the Umeng back end the analysis SDK registered
 * ("umengAnalysis"); nothing is sent when none is.
 */
public class UmengAnalytics {
    private static final UmengAnalytics INSTANCE = new UmengAnalytics();

    public static UmengAnalytics get() {
        return INSTANCE;
    }

    public void sendEvent(String eventId, String label) {
        IUmengAnalysis umeng = AnalysisHelper.getUmengAnalysis();
        if (umeng != null) {
            umeng.eventPot(eventId, label);
        }
    }

    public void sendEventWithMap(String eventId, String key, String value) {
        IUmengAnalysis umeng = AnalysisHelper.getUmengAnalysis();
        if (umeng != null) {
            Map<String, String> params = new HashMap<>();
            params.put(key, value);
            umeng.eventPot(eventId, params);
        }
    }
}
