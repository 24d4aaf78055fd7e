/*
 * Opens the video page, either with no arguments or for an app key, category and cycle flag.
 */
package com.jalnoren.plugins.interfaces;

/**
 * What the online-video plug-in offers its facade.
 */
public interface IVideoOl {
    void toVideoPage();

    void toVideoPage(String appKey, String category, boolean isCycle);
}
