/*
 * NetLogManager's listener ignores onStart and stores each record it is given in onEnd.
 */
package com.ralbetec.jalnoren.bbnetwork.logging;

/**
 * Receives one NetLogging record per request: onStart before it is sent, onEnd once it ended.
 */
public interface ILoggingListener {
    void onStart(NetLogging netLogging);

    void onEnd(NetLogging netLogging);
}
