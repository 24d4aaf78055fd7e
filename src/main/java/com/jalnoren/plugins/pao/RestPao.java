package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.interfaces.IRest;
import com.jalnoren.utils.PluginUtil;

/**
 * The facade of the rest plug-in; without it the child is never resting.
 */
public class RestPao {

    private static IRest getPlugin() {
        return PluginUtil.INSTANCE.getPlugin("Rest");
    }

    public static boolean isInRest() {
        IRest plugin = getPlugin();
        return plugin != null && plugin.isInRest();
    }
}
