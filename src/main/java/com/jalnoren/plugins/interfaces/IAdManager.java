/*
 * Declares the ad calls that AdManagerPao forwards to the AdManager module: a game native ad
 * placed by x, y, w and h, banners tied to an Activity, a rewarded video, and an open screen that
 * is preloaded with a polling listener and then shown in a container.
 */
package com.jalnoren.plugins.interfaces;

import android.view.ViewGroup;
import com.jalnoren.ad.BBADSplashActionListener;
import com.jalnoren.ad.IADPollingRequestListener;
import android.app.Activity;

/**
 * What the ad-manager plug-in offers its facade.
 */
public interface IAdManager {
    boolean isGameNativeAdLoad();

    boolean showGameNativeAd(int x, int y, int w, int h);

    void removeGameNativeAd();

    void addBanner(Activity activity);

    void removeBanner(Activity activity);

    void removeAllBanner();

    boolean checkBanner();

    void preloadRewordVideo();

    void showRewordVideo(boolean netCheck, boolean trafficCheck);

    boolean isRewordVideoReady();

    boolean isInspireOpen();

    void stopRewardVideoSound();

    void showOpenScreen(ViewGroup container, BBADSplashActionListener listener);

    void releaseOpenScreen();

    /**
     * When no module is registered, AdManagerPao does not reach this method and calls the
     * listener's onFail itself.
     */
    void preloadOpenScreen(IADPollingRequestListener listener, int mode);

    boolean isOpenScreenReady();

    boolean isMediaStartUpOpen();

    boolean isThirdAdStartupOpen();

    boolean isSplashSelfADClickAreaFull();
}
