/*
 * Plays a video through the MathCustom plug-in when one is registered, otherwise through
 * PlatformSystem.
 */
package com.jalnoren.plugins.pao

import com.jalnoren.base.constants.AppModuleName
import com.jalnoren.bbmodule.system.jni.PlatformSystem
import com.jalnoren.plugins.interfaces.ICustomVideo
import com.jalnoren.utils.PluginUtil

/**
 * The facade of the MathCustom content plug-in. Without it the video plays in the system's player.
 */
object MathCustomPao {

    fun playVideo(path: String) {
        // A missing plug-in makes the safe call yield null, so the Elvis branch plays the path
        // instead.
        PluginUtil.getPlugin<ICustomVideo>(AppModuleName.MathCustom)?.playVideo(path)
            ?: PlatformSystem.playBoxMovie(path)
    }
}
