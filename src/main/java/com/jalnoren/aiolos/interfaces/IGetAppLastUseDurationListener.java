/*
 * Single-method callback that hands a long duration to the listener.
 */
package com.jalnoren.aiolos.interfaces;

/**
 * 接收上次累计的使用时长（秒）
 */
public interface IGetAppLastUseDurationListener {
    void receive(long duration);
}
