/*
 * Forwards the one album call to the plug-in PluginUtil returns for AppModuleName.Album, repeating
 * the lookup on every call and skipping the call when it is null.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.plugins.interfaces.IAlbum;
import com.jalnoren.utils.PluginUtil;

/**
 * The facade of the album plug-in.
 * Without the plug-in, calls do nothing and queries answer their default.
 */
public class AlbumPao {

    /**
     * A null result means the module is absent; nothing is cached.
     */
    private static IAlbum getPlugin() {
        return PluginUtil.INSTANCE.getPlugin(AppModuleName.Album);
    }

    public static void requestExternalStoragePermission() {
        IAlbum plugin = getPlugin();
        if (plugin != null) {
            plugin.requestExternalStoragePermission();
        }
    }
}
