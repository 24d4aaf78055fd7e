package com.ralbetec.jalnoren.base.proxy;

import com.ralbetec.android.analysis.helper.AiolosAssistHelper;

/**
 * Static analytics proxy: events go to the Aiolos back end through AiolosAssistHelper.
 */
public class AnalysisManager {
    private static final Aiolos AIOLOS = new Aiolos();

    public static void recordEvent(String eventId) {
        AiolosAssistHelper.eventPot(eventId);
    }

    public static void recordEvent(String eventId, String label) {
        AiolosAssistHelper.eventPot(eventId, label);
    }

    public static void recordEvent(String eventId, String label, String source) {
        AiolosAssistHelper.eventPot(eventId, label, source);
    }

    public static Aiolos aiolos() {
        return AIOLOS;
    }

    /**
     * The Aiolos-only calls.
     */
    public static class Aiolos {
        public void viewActivating(String eventParams) {
            AiolosAssistHelper.viewActivating(eventParams);
        }
    }
}
