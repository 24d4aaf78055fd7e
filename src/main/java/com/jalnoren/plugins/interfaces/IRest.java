/*
 * A show call and a query for whether a rest is in progress.
 */
package com.jalnoren.plugins.interfaces;

/**
 * What the rest plug-in offers its facade.
 */
public interface IRest {
    void showRest();

    boolean isInRest();
}
