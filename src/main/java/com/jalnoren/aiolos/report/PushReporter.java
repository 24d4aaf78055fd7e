/*
 * Contract for reporting a push token and its type, and reading both back.
 */
package com.jalnoren.aiolos.report;

/**
 * 推送token上报
 */
public interface PushReporter {
    void reportToken(String token, int tokenType);

    String getToken();

    int getTokenType();
}
