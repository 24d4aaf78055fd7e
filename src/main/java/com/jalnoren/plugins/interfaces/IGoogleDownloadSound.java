/*
 * Declares a sound path getter and a loading view that can be queried and shown.
 */
package com.jalnoren.plugins.interfaces;

/**
 * What the downloadable sound-pack plug-in offers its facade.
 */
public interface IGoogleDownloadSound {
    String gameGetSoundPath();

    boolean isShowLoadingView();

    void showLoadingView();
}
