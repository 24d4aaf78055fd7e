/*
 * Opens a music album, stops playback and reads the playback and download state, all through the
 * MusicAlbum plug-in fetched anew on each call.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.plugins.interfaces.IMusicAlbum;
import com.jalnoren.utils.PluginUtil;

/**
 * The facade of the music album plug-in.
 * Without the plug-in, calls do nothing and queries answer their default.
 */
public class MusicAlbumPao {

    private static IMusicAlbum getPlugin() {
        return PluginUtil.INSTANCE.getPlugin(AppModuleName.MusicAlbum);
    }

    public static void toMusicAlbum(String id, String name) {
        IMusicAlbum plugin = getPlugin();
        if (plugin != null) {
            plugin.toMusicAlbum(id, name);
        }
    }

    public static void stopMusicPlay() {
        IMusicAlbum plugin = getPlugin();
        if (plugin != null) {
            plugin.stopMusicPlay();
        }
    }

    /**
     * Answers a String, not a boolean: the plug-in's text, or "" when the plug-in is missing.
     */
    public static String isMusicPlaying() {
        IMusicAlbum plugin = getPlugin();
        return plugin == null ? "" : plugin.isMusicPlaying();
    }

    /**
     * The download list comes back as the plug-in's string, and it is empty without the plug-in.
     */
    public static String getMusicDownloadList() {
        IMusicAlbum plugin = getPlugin();
        return plugin == null ? "" : plugin.getMusicDownloadList();
    }
}
