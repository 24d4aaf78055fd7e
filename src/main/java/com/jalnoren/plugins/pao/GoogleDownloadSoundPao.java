/*
 * Passes the game's sound-pack questions to the GoogleDownloadSound plug-in, fetched afresh on
 * every call. Without it the path is empty and isShowLoadingView answers false through the
 * short-circuit.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.plugins.interfaces.IGoogleDownloadSound;
import com.jalnoren.utils.PluginUtil;

/**
 * The facade of the downloadable sound-pack plug-in. Without it there is no sound path ("") and no loading view.
 */
public class GoogleDownloadSoundPao {

    private static IGoogleDownloadSound getPlugin() {
        return PluginUtil.INSTANCE.getPlugin(AppModuleName.GoogleDownloadSound);
    }

    /**
     * An empty string is the answer when there is no plug-in to give a path.
     */
    public static String gameGetSoundPath() {
        IGoogleDownloadSound plugin = getPlugin();
        return plugin == null ? "" : plugin.gameGetSoundPath();
    }

    /** Whether the loading view is to show (the sound pack is not there yet). */
    public static boolean isShowLoadingView() {
        IGoogleDownloadSound plugin = getPlugin();
        return plugin != null && plugin.isShowLoadingView();
    }

    /**
     * Forwards unconditionally; no isShowLoadingView check happens here, so without the plug-in
     * nothing shows.
     */
    public static void showLoadingView() {
        IGoogleDownloadSound plugin = getPlugin();
        if (plugin != null) {
            plugin.showLoadingView();
        }
    }
}
