/*
 * Declares the banner mediation that BannerManagerPao reaches: initAd receives the config list,
 * which that facade never passes as null, and createBannerView returns a View wired to a
 * BBAdListener.
 */
package com.jalnoren.plugins.interfaces;

import android.view.View;

import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.listeners.BBAdListener;

import java.util.List;

/**
 * The "BannerManager" plug-in: the international banner mediation.
 */
public interface IBannerManager {
    void initAd(List<AdConfigItemBean> list);

    View createBannerView(BBAdListener listener);

    boolean isInternationalAdLoad();
}
