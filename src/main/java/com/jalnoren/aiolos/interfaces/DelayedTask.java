/*
 * Declares one no-argument method, run, for work carried out later.
 */
package com.jalnoren.aiolos.interfaces;

/**
 * 延时任务
 */
public interface DelayedTask {
    void run();
}
