/*
 * Records an "FCM" event under the shared event ID with both AiolosAnalytics and UmengAnalytics,
 * one call each.
 */
package com.jalnoren.plugin.fcmpush.analytics;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.umeng.UmengAnalytics;

public class FcmEventTracker {
    private final static String eventName = "FCM";

    public static void trackFcmEvent() {
        AiolosAnalytics.get().recordEvent(AnalyticsEventIds.eventId, eventName);
        UmengAnalytics.get().sendEvent(AnalyticsEventIds.eventId, eventName);
    }
}
