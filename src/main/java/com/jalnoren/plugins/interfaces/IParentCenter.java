/*
 * Declares the parent-centre screens and queries. The traffic protection state is an int whose
 * values the implementation defines.
 */
package com.jalnoren.plugins.interfaces;

/**
 * What the parent-centre plug-in offers its facade.
 */
public interface IParentCenter {
    void showParentCenter();

    void openFeedback(String via);

    int getTrafficProtectionState();

    boolean isInWebViewActivity();
}
