/*
 * Declares two state queries and a data request, none of which takes arguments.
 */
package com.jalnoren.plugins.interfaces;

/**
 * What the magic-view (welcome and home page) plug-in offers its facade.
 */
public interface IMagicView {
    boolean isAtGame();

    boolean isClickIntoBus();

    void requestData();
}
