package com.jalnoren.plugins.pao;

import com.jalnoren.utils.PluginUtil;

/**
 * Facade of the online-video plug-in ("VideoOl").
 */
public class VideoOlPao {

    public static void toVideoPage(String albumId, String videoId, boolean landscape) {
        IVideoOl plugin = PluginUtil.INSTANCE.getPlugin("VideoOl");
        if (plugin != null) {
            plugin.toVideoPage(albumId, videoId, landscape);
        }
    }

    /**
     * The online-video plug-in's contract as this facade uses it.
     */
    public interface IVideoOl {
        void toVideoPage(String albumId, String videoId, boolean landscape);
    }
}
