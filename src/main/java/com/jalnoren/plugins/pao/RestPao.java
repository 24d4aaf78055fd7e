/*
 * Shows the rest screen and asks whether it is up, through the Rest plug-in found by name on every
 * call.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.plugins.interfaces.IRest;
import com.jalnoren.utils.PluginUtil;

/**
 * The facade of the rest plug-in. Without it no rest screen is shown (not in rest).
 */
public class RestPao {

    private static IRest getPlugin() {
        return PluginUtil.INSTANCE.getPlugin(AppModuleName.Rest);
    }

    public static void showRest() {
        IRest plugin = getPlugin();
        if (plugin != null) {
            plugin.showRest();
        }
    }

    /** Whether the rest screen shows. */
    public static boolean isInRest() {
        // Short-circuits to false when the plug-in is absent, before isInRest is reached.
        IRest plugin = getPlugin();
        return plugin != null && plugin.isInRest();
    }
}
