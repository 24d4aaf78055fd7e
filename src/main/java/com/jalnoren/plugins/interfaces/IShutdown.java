package com.jalnoren.plugins.interfaces;

/**
 * What the shutdown (exit) plug-in offers its facade.
 */
public interface IShutdown {
    void exitGameForSuperApp();

    void showExitGameDialog();
}
