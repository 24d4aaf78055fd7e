/*
 * Routes the exit flow, its dialog and the exit analytics figures to the Shutdown plug-in, found
 * again on each call. Every method is a void forward that drops the call when the plug-in is
 * missing.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.plugins.interfaces.IShutdown;
import com.jalnoren.utils.PluginUtil;

/**
 * The facade of the shutdown (exit) plug-in.
 * Without the plug-in, calls do nothing and queries answer their default.
 */
public class ShutdownPao {

    private static IShutdown getPlugin() {
        return PluginUtil.INSTANCE.getPlugin(AppModuleName.Shutdown);
    }

    public static void exitGameForSuperApp() {
        IShutdown plugin = getPlugin();
        if (plugin != null) {
            plugin.exitGameForSuperApp();
        }
    }

    /** The game's figures for the exit analytics. */
    public static void setExitGameAnalysis(int type, String category, String firstLabel, String secondLabel) {
        // All four values go on unchanged; without the plug-in the figures are lost, not queued.
        IShutdown plugin = getPlugin();
        if (plugin != null) {
            plugin.setExitGameAnalysis(type, category, firstLabel, secondLabel);
        }
    }

    public static void showExitGameDialog() {
        IShutdown plugin = getPlugin();
        if (plugin != null) {
            plugin.showExitGameDialog();
        }
    }
}
