/*
 * Declares a rewarded video that is initialised with a config list and then played, with
 * isPlayRewardedVideo as its state query.
 */
package com.jalnoren.plugins.interfaces;

import com.jalnoren.bean.AdConfigItemBean;

import java.util.List;

/**
 * What the international rewarded-video plug-in offers its facade.
 */
public interface IRewardedVideo {
    void playRewardedVideo();

    boolean isPlayRewardedVideo();

    void initRewardedVideoAd(List<AdConfigItemBean> list);
}
