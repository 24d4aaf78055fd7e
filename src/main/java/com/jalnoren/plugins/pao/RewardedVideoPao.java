/*
 * Sets up, queries and plays rewarded videos through the RewardedVideo plug-in, which is looked up
 * per call, so no plug-in reference is held between calls.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.plugins.interfaces.IRewardedVideo;
import com.jalnoren.utils.PluginUtil;

import java.util.List;

/**
 * The facade of the international rewarded-video plug-in. Without it no video is ready or played.
 */
public class RewardedVideoPao {

    private static IRewardedVideo getPlugin() {
        return PluginUtil.INSTANCE.getPlugin(AppModuleName.RewardedVideo);
    }

    public static void playRewardedVideo() {
        IRewardedVideo plugin = getPlugin();
        if (plugin != null) {
            plugin.playRewardedVideo();
        }
    }

    public static boolean isPlayRewardedVideo() {
        IRewardedVideo plugin = getPlugin();
        // False both when the plug-in is missing and when it answers false.
        return plugin != null && plugin.isPlayRewardedVideo();
    }

    public static void initRewardedVideoAd(List<AdConfigItemBean> list) {
        IRewardedVideo plugin = getPlugin();
        if (plugin != null) {
            // The ad config list goes to the plug-in as given, null included.
            plugin.initRewardedVideoAd(list);
        }
    }
}
