package com.jalnoren.plugins.pao;

import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.utils.PluginUtil;

import java.util.List;

/**
 * Facade of the international rewarded-video plug-in ("RewardedVideo").
 */
public class RewardedVideoPao {

    public static void initRewardedVideoAd(List<AdConfigItemBean> list) {
        IRewardedVideo plugin = PluginUtil.INSTANCE.getPlugin("RewardedVideo");
        if (plugin != null) {
            plugin.initRewardedVideoAd(list);
        }
    }

    /**
     * The rewarded-video plug-in's contract as this facade uses it.
     */
    public interface IRewardedVideo {
        void initRewardedVideoAd(List<AdConfigItemBean> list);
    }
}
