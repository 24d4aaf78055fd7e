/*
 * Declares the camera calls CameraPao forwards; without the module, CameraPao checks the CAMERA
 * permission itself.
 */
package com.jalnoren.plugins.interfaces;

/**
 * What the camera plug-in offers its facade.
 */
public interface ICamera {
    boolean hasCameraPermission();

    void requestCameraPermission();

    void takePickture();
}
