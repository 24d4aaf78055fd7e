/*
 * Declares two switches and a query for whether it is sleep time.
 */
package com.jalnoren.plugins.interfaces;

/**
 * What the rest-time (timer) plug-in offers its facade.
 */
public interface ITimer {
    void setEnableNightRest(boolean enable);

    void setRestSwitch(boolean enable);

    boolean isSleepTime();
}
