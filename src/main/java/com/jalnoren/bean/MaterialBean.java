/*
 * Describes one own-ad material by file names and a type code, maps that code to an
 * ADMaterialType, and picks the image for the current screen orientation.
 */
package com.jalnoren.bean;

import com.jalnoren.app.App;

/**
 * One material of an own ad: file names inside the ad's folderPath and the material's type code
 * ("1" image, "2" GIF, "3" image and audio, "4" GIF and audio, "5" video).
 */
public class MaterialBean {
    public String materialType;
    public String verticalImage;
    public String horizontalImage;
    public String videoFirstFrame;
    public String video;
    public String audio;

    /**
     * Any code other than "2" to "5", including "1", null or unknown values, falls back to IMAGE.
     */
    public ADMaterialType getADMaterialType() {
        if ("2".equals(materialType)) {
            return ADMaterialType.GIF;
        } else if ("3".equals(materialType)) {
            return ADMaterialType.IMAGE_AND_AUDIO;
        } else if ("4".equals(materialType)) {
            return ADMaterialType.GIF_AND_AUDIO;
        } else if ("5".equals(materialType)) {
            return ADMaterialType.VIDEO;
        }
        return ADMaterialType.IMAGE;
    }

    /**
     * The image for the current screen orientation.
     */
    public String getADImageByScreenOrientation() {
        // Reads App's isScreenVertical at call time, so the result follows the current
        // orientation; it is null if that side's image is unset.
        return App.get().isScreenVertical ? verticalImage : horizontalImage;
    }
}
