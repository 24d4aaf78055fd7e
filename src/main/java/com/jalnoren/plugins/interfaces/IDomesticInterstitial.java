/*
 * Declares an interstitial network's steps: checkDomesticInterstitial tests a config,
 * preloadDomesticInterstitial takes that config with an IInterstitialCallback, and
 * showDomesticInterstitial also needs the host Activity. isDomesticInterstitialReady takes no
 * config at all.
 */
package com.jalnoren.plugins.interfaces;

import android.app.Activity;

import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.interfaces.IInterstitialCallback;

/**
 * A domestic interstitial ad network plug-in.
 */
public interface IDomesticInterstitial {
    boolean isDomesticInterstitialReady();

    void preloadDomesticInterstitial(AdConfigItemBean bean, IInterstitialCallback callback);

    void showDomesticInterstitial(AdConfigItemBean bean, Activity activity, IInterstitialCallback callback);

    boolean checkDomesticInterstitial(AdConfigItemBean bean);
}
