/*
 * Lets the app start a hot-fix info request and ask for the game patch path, both through the
 * HotFix plug-in looked up on each call.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.plugins.interfaces.IHotFix;
import com.jalnoren.utils.PluginUtil;

/**
 * The facade of the game hot-fix plug-in (patches of a Cocos game).
 * Without the plug-in, calls do nothing and queries answer their default.
 */
public class HotFixPao {

    private static IHotFix getPlugin() {
        return PluginUtil.INSTANCE.getPlugin(AppModuleName.HotFix);
    }

    public static void startRequestServiceHotFixInfo() {
        IHotFix plugin = getPlugin();
        if (plugin != null) {
            plugin.startRequestServiceHotFixInfo();
        }
    }

    public static String getGamePatchPath() {
        IHotFix plugin = getPlugin();
        // Answers an empty path when the plug-in is missing, so callers must treat "" as no patch
        // directory.
        return plugin == null ? "" : plugin.getGamePatchPath();
    }
}
