package com.jalnoren.plugins.interfaces;

/**
 * What the international rewarded-video plug-in offers its facade.
 */
public interface IRewardedVideo {
    void playRewardedVideo();

    boolean isPlayRewardedVideo();
}
