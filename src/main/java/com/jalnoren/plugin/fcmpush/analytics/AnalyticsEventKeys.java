/*
 * Declares one string constant; it holds the same value as the event ID.
 */
package com.jalnoren.plugin.fcmpush.analytics;

public interface AnalyticsEventKeys {
    String eventKey = "d5ba3b2a313d4c758525b27e4532c31f";
}
