/*
 * A single call that passes a file path and the output width and height.
 */
package com.jalnoren.plugins.interfaces;

/**
 * What the image-crop plug-in offers its facade.
 */
public interface IImageCrop {
    void crop(String cropPath, int outputX, int outputY);
}
