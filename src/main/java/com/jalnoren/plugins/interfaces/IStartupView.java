/*
 * Shows the startup activity and removes the startup view; neither call takes arguments.
 */
package com.jalnoren.plugins.interfaces;

/**
 * What the startup (splash) plug-in, "PluginStartupView" offers its facade.
 */
public interface IStartupView {
    void showStartupActivity();

    void removeStartupView();
}
