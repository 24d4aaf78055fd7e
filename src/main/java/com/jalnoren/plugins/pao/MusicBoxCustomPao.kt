package com.jalnoren.plugins.pao

import com.jalnoren.base.constants.AppModuleName
import com.jalnoren.bbmodule.system.jni.PlatformSystem
import com.jalnoren.plugins.interfaces.ICustomVideo
import com.jalnoren.utils.PluginUtil

/**
 * The facade of the MusicBoxCustom content plug-in. Without it the video plays in the system's player.
 */
object MusicBoxCustomPao {

    fun playVideo(path: String) {
        PluginUtil.getPlugin<ICustomVideo>(AppModuleName.MusicBoxCustom)?.playVideo(path)
            ?: PlatformSystem.playBoxMovie(path)
    }
}
