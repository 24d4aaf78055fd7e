package com.jalnoren.plugins.pao;

import com.jalnoren.utils.PluginUtil;

/**
 * Facade of the exit-dialog plug-in ("Shutdown").
 */
public class ShutdownPao {

    public static void showExitGameDialog() {
        IShutdown plugin = PluginUtil.INSTANCE.getPlugin("Shutdown");
        if (plugin != null) {
            plugin.showExitGameDialog();
        }
    }

    /**
     * The exit-dialog plug-in's contract as this facade uses it.
     */
    public interface IShutdown {
        void showExitGameDialog();
    }
}
