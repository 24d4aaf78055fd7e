/*
 * Opens the online-video page through the VideoOl plug-in, either plainly or for a given app key
 * and category with a cycle flag.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.plugins.interfaces.IVideoOl;
import com.jalnoren.utils.PluginUtil;

/**
 * The facade of the online-video plug-in.
 * Without the plug-in, calls do nothing and queries answer their default.
 */
public class VideoOlPao {

    private static IVideoOl getPlugin() {
        return PluginUtil.INSTANCE.getPlugin(AppModuleName.VideoOl);
    }

    public static void toVideoPage() {
        IVideoOl plugin = getPlugin();
        if (plugin != null) {
            plugin.toVideoPage();
        }
    }

    /**
     * The three values go on unchanged; without the plug-in neither overload opens anything.
     */
    public static void toVideoPage(String appKey, String category, boolean isCycle) {
        IVideoOl plugin = getPlugin();
        if (plugin != null) {
            plugin.toVideoPage(appKey, category, isCycle);
        }
    }
}
