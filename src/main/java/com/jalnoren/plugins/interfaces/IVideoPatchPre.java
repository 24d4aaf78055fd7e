/*
 * Declares a pre-roll network's steps: checkVideoPatchPre tests a config, preloadVideoPatchPre
 * loads it and getVideoPatchPreAdView returns its View. Each of these calls is given an
 * IInterstitialCallback.
 */
package com.jalnoren.plugins.interfaces;

import android.view.View;

import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.interfaces.IInterstitialCallback;

/**
 * A video pre-roll ("video patch") ad network plug-in.
 */
public interface IVideoPatchPre {
    boolean isVideoPatchPreRead();

    View getVideoPatchPreAdView(AdConfigItemBean bean, IInterstitialCallback callback);

    void preloadVideoPatchPre(AdConfigItemBean bean, IInterstitialCallback callback);

    boolean checkVideoPatchPre(AdConfigItemBean bean);
}
