package com.jalnoren.plugins.interfaces;

/**
 * What the shutdown (exit) plug-in offers its facade.
 */
public interface IShutdown {
    void exitGameForSuperApp();

    void setExitGameAnalysis(int type, String var1, String var2, String var3);

    void showExitGameDialog();
}
