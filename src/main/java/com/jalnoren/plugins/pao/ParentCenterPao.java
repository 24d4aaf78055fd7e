/*
 * Forwards parent-centre screens, feedback and state questions to the ParentCenter plug-in,
 * fetched on every call, so each answer depends on whether the lookup finds it at that moment.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.plugins.interfaces.IParentCenter;
import com.jalnoren.utils.PluginUtil;

/**
 * The facade of the parent-centre plug-in. Without it nothing opens and traffic protection is off
 * (0).
 */
public class ParentCenterPao {

    private static IParentCenter getPlugin() {
        return PluginUtil.INSTANCE.getPlugin(AppModuleName.ParentCenter);
    }

    public static void showParentCenter() {
        IParentCenter plugin = getPlugin();
        if (plugin != null) {
            plugin.showParentCenter();
        }
    }

    public static void openFeedback(String via) {
        IParentCenter plugin = getPlugin();
        if (plugin != null) {
            // The via value goes on unchanged; no check happens here.
            plugin.openFeedback(via);
        }
    }

    public static int getTrafficProtectionState() {
        IParentCenter plugin = getPlugin();
        // Answers the plug-in's int as is; only the missing case is pinned to 0.
        return plugin == null ? 0 : plugin.getTrafficProtectionState();
    }

    /** Whether one of the parent centre's pages shows. */
    public static boolean isInWebViewActivity() {
        IParentCenter plugin = getPlugin();
        return plugin != null && plugin.isInWebViewActivity();
    }
}
