/*
 * Two callbacks: a foreground change with a duration, and a duration alone.
 */
package com.jalnoren.aiolos.interfaces;

/**
 * 应用前后台状态监听
 */
public interface StateListener {
    void onStateChanged(boolean foreground, long duration);

    void onDuration(long duration);
}
