/*
 * Static shortcuts for recording events without an instance. The overloads forward unchanged, and
 * aiolos() returns the shared AiolosAnalysisManager for timed or calculated events.
 */
package com.ralbetec.jalnoren.base.proxy;

import com.ralbetec.android.analysis.helper.AiolosAssistHelper;
import com.ralbetec.jalnoren.analysis.proxy.AiolosAnalysisManager;

/**
 * Static analytics proxy: events go to the Aiolos back end through AiolosAssistHelper.
 */
public class AnalysisManager {

    public static void recordEvent(String eventId) {
        AiolosAssistHelper.eventPot(eventId);
    }

    public static void recordEvent(String eventId, String label) {
        AiolosAssistHelper.eventPot(eventId, label);
    }

    public static void recordEvent(String eventId, String label, String source) {
        AiolosAssistHelper.eventPot(eventId, label, source);
    }

    public static AiolosAnalysisManager aiolos() {
        return AiolosAnalysisManager.getInstance();
    }
}
