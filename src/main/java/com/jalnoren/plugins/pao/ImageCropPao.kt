/*
 * Forwards a crop of the given file path to the ImageCrop plug-in with the requested output width
 * and height, passed on unchecked; a missing plug-in stops the safe call.
 */
package com.jalnoren.plugins.pao

import com.jalnoren.base.constants.AppModuleName
import com.jalnoren.plugins.interfaces.IImageCrop
import com.jalnoren.utils.PluginUtil

/**
 * The facade of the image-crop plug-in; without it a crop does nothing.
 */
class ImageCropPao {
    companion object {
        fun crop(cropPath: String?, outputX: Int, outputY: Int) {
            PluginUtil.getPlugin<IImageCrop>(AppModuleName.ImageCrop)?.crop(cropPath, outputX, outputY)
        }
    }
}
