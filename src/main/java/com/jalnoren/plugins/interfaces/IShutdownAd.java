/*
 * Declares an exit-ad network: checkShutdownAd tests a config, preloadShutdownAd loads it and
 * getShutdownAdView returns an AdShutdownBean. Each of these calls is given an
 * IShutdownAdCallback.
 */
package com.jalnoren.plugins.interfaces;

import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.bean.AdShutdownBean;
import com.jalnoren.interfaces.IShutdownAdCallback;

/**
 * An exit-ad network plug-in.
 */
public interface IShutdownAd {
    boolean checkShutdownAd(AdConfigItemBean bean);

    AdShutdownBean getShutdownAdView(AdConfigItemBean bean, IShutdownAdCallback callback);

    boolean isShutdownAdReady();

    void preloadShutdownAd(AdConfigItemBean bean, IShutdownAdCallback callback);
}
