/*
 * Shows or removes the splash screen through the plug-in found under "StartupView", and does
 * nothing in either case when it is absent.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.interfaces.IStartupView;
import com.jalnoren.utils.PluginUtil;

/**
 * The facade of the startup (splash) plug-in, "PluginStartupView".
 */
public class StartupViewPao {

    /**
     * The literal name here is "StartupView", not the "PluginStartupView" of the class comment.
     */
    private static IStartupView getPlugin() {
        return PluginUtil.INSTANCE.getPlugin("StartupView");
    }

    public static void showStartupActivity() {
        IStartupView plugin = getPlugin();
        if (plugin != null) {
            plugin.showStartupActivity();
        }
    }

    public static void removeStartupView() {
        IStartupView plugin = getPlugin();
        if (plugin != null) {
            plugin.removeStartupView();
        }
    }
}
