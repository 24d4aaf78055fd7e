/*
 * Forwards the magic-view plug-in's state questions and its data request; both queries
 * short-circuit to false when the plug-in is missing, and requestData then does nothing.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.interfaces.IMagicView;
import com.jalnoren.utils.PluginUtil;

/**
 * The facade of the magic-view (welcome and home page) plug-in.
 */
public class MagicViewPao {

    /**
     * Found by the literal name "MagicView" on every call, not through AppModuleName.
     */
    private static IMagicView getPlugin() {
        return PluginUtil.INSTANCE.getPlugin("MagicView");
    }

    public static boolean isAtGame() {
        IMagicView plugin = getPlugin();
        return plugin != null && plugin.isAtGame();
    }

    public static boolean isClickIntoBus() {
        IMagicView plugin = getPlugin();
        return plugin != null && plugin.isClickIntoBus();
    }

    public static void requestData() {
        IMagicView plugin = getPlugin();
        if (plugin != null) {
            plugin.requestData();
        }
    }
}
