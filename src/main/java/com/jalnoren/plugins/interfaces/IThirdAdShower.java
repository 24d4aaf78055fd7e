/*
 * Declares the bridge between a config and a third-party network. getAdImpl yields a BBADRequest,
 * and the create methods turn loaded BBADResponse objects into Views. The two banner variants take
 * a second response alongside the first, while the splash view takes one.
 */
package com.jalnoren.plugins.interfaces;

import android.view.View;

import com.jalnoren.ad.BBADRequest;
import com.jalnoren.ad.BBADResponse;
import com.jalnoren.bean.AdConfigItemBean;

/**
 * The "ThirdAdShower" plug-in: the third-party ad networks the waterfalls request, and the views
 * that show their loaded ads.
 */
public interface IThirdAdShower {
    /**
     * The network's request for a config; null when no network serves it.
     */
    BBADRequest getAdImpl(AdConfigItemBean bean);

    View createBannerView(BBADResponse response, BBADResponse second);

    View createBannerB3View(BBADResponse response, BBADResponse second);

    View createSplashView(BBADResponse response);
}
