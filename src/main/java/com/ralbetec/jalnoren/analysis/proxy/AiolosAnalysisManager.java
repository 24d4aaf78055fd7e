/*
 * A single, eagerly created entry point that forwards analytics calls unchanged to the Aiolos
 * helpers and keeps no state of its own. Calls with a label or extra text pick the matching
 * AiolosAssistHelper overload. Calculated events go to EventCalculator instead.
 */
package com.ralbetec.jalnoren.analysis.proxy;

import com.jalnoren.aiolos.cache.EventCalculator;
import com.ralbetec.android.analysis.helper.AiolosAssistHelper;

/**
 * Aiolos analytics proxy: events go to the Aiolos module through AiolosAssistHelper, calculated
 * events to the Aiolos EventCalculator.
 */
public class AiolosAnalysisManager {

    private static final AiolosAnalysisManager instance = new AiolosAnalysisManager();

    private AiolosAnalysisManager() {
    }

    public static AiolosAnalysisManager getInstance() {
        return instance;
    }

    public void recordEvent(String eventId) {
        AiolosAssistHelper.eventPot(eventId);
    }

    public void recordEvent(String eventId, String label) {
        AiolosAssistHelper.eventPot(eventId, label);
    }

    public void recordEvent(String eventId, String label, String extra) {
        AiolosAssistHelper.eventPot(eventId, label, extra);
    }

    public void viewActivating(String eventParams) {
        AiolosAssistHelper.viewActivating(eventParams);
    }

    public void calculateEvent(String eventId, String label) {
        // Passes "" as the third argument, so calculated events never carry extra text.
        EventCalculator.getInstance().recordEventWithArgs(eventId, label, "");
    }

    public void startEvent(String eventId) {
        AiolosAssistHelper.startEvent(eventId);
    }

    public void endEvent(String eventId) {
        AiolosAssistHelper.endEvent(eventId);
    }

    /**
     * The Aiolos attribution code; this build has no attribution source, so it is empty.
     */
    public String getZmt() {
        // Callers get "" rather than null, so a check on the result needs no null guard.
        return "";
    }
}
