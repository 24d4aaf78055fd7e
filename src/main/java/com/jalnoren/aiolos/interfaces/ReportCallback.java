/*
 * Single no-argument completion callback, onDone, for the reporting flow.
 */
package com.jalnoren.aiolos.interfaces;

/**
 * 设备报道结束回调
 */
public interface ReportCallback {
    void onDone();
}
