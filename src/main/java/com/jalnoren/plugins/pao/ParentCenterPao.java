package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.interfaces.IParentCenter;
import com.jalnoren.utils.PluginUtil;

/**
 * The facade of the parent-center plug-in.
 */
public class ParentCenterPao {

    private static IParentCenter getPlugin() {
        return PluginUtil.INSTANCE.getPlugin("ParentCenter");
    }

    public static boolean isInWebViewActivity() {
        IParentCenter plugin = getPlugin();
        return plugin != null && plugin.isInWebViewActivity();
    }
}
