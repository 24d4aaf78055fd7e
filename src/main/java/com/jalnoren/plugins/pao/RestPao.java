package com.jalnoren.plugins.pao;

import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.plugins.interfaces.IRest;
import com.jalnoren.utils.PluginUtil;

/**
 * The facade of the rest plug-in. Without it no rest screen is shown.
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
}
