/*
 * Declares the interstitial waterfall: it is initialised with a data source number, a config list
 * and an umEnabled flag, and getInterList returns a config list.
 */
package com.jalnoren.plugins.interfaces;

import com.jalnoren.bean.AdConfigItemBean;

import java.util.List;

/**
 * The "Interstitial" plug-in: the international interstitial waterfall.
 */
public interface IInterstitial {
    void initInterstitialAd(int dataSource, List<AdConfigItemBean> list, boolean umEnabled);

    void showNative();

    boolean isLoaded();

    List<AdConfigItemBean> getInterList();
}
