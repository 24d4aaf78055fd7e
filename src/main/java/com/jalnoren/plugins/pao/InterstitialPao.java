/*
 * Hands the interstitial ad setup, with its count, config list and Umeng flag, to the Interstitial
 * plug-in and does nothing when it is absent.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.plugins.interfaces.IInterstitial;
import com.jalnoren.utils.PluginUtil;

import java.util.List;

/**
 * Facade of the "Interstitial" plug-in.
 */
public class InterstitialPao {

    public static void initInterstitialAd(int interNum, List<AdConfigItemBean> list, boolean umEnabled) {
        // Looked up inline on each call; nothing is cached between calls.
        IInterstitial plugin = PluginUtil.INSTANCE.getPlugin(AppModuleName.Interstitial);
        if (plugin != null) {
            plugin.initInterstitialAd(interNum, list, umEnabled);
        }
    }
}
