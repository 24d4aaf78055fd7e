package com.jalnoren.plugins.pao;

import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.plugins.interfaces.IGoogleDownloadSound;
import com.jalnoren.utils.PluginUtil;

/**
 * The facade of the downloadable sound-pack plug-in. Without it there is no sound path ("").
 */
public class GoogleDownloadSoundPao {

    private static IGoogleDownloadSound getPlugin() {
        return PluginUtil.INSTANCE.getPlugin(AppModuleName.GoogleDownloadSound);
    }

    public static String gameGetSoundPath() {
        IGoogleDownloadSound plugin = getPlugin();
        return plugin == null ? "" : plugin.gameGetSoundPath();
    }
}
