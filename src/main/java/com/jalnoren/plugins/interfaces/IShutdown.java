/*
 * Declares the exit dialog, an exit path and an analytics setter that takes a type and three
 * labels.
 */
package com.jalnoren.plugins.interfaces;

/**
 * What the shutdown (exit) plug-in offers its facade.
 */
public interface IShutdown {
    void exitGameForSuperApp();

    void setExitGameAnalysis(int type, String category, String firstLabel, String secondLabel);

    void showExitGameDialog();
}
