package com.jalnoren.umeng;

import com.ralbetec.android.analysis.helper.UmengAssistHelper;

/**
 * The app's facade for its Umeng analytics events, over UmengAssistHelper.
 */
public class UmengAnalytics {
    private static final UmengAnalytics INSTANCE = new UmengAnalytics();

    public static UmengAnalytics get() {
        return INSTANCE;
    }

    public void sendEvent(String eventId, String label) {
        UmengAssistHelper.eventPot(eventId, label);
    }
}
