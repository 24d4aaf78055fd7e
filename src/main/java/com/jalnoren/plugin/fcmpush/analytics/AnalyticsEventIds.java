/*
 * Declares one string constant used as the event ID for FCM events.
 */
package com.jalnoren.plugin.fcmpush.analytics;

public interface AnalyticsEventIds {
    String eventId = "d5ba3b2a313d4c758525b27e4532c31f";
}
