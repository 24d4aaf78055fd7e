package com.jalnoren.plugins.interfaces;

import android.app.Activity;

/**
 * The ad plug-in ("AdManager"): banners, rewarded video and the game's native ad.
 */
public interface IAdManager {
    void addBanner(Activity activity);

    void removeBanner(Activity activity);

    void removeAllBanner();

    boolean checkBanner();

    void preloadRewordVideo();

    void showRewordVideo(boolean netCheck, boolean trafficCheck);

    boolean isRewordVideoReady();

    boolean isInspireOpen();

    void stopRewardVideoSound();

    boolean showGameNativeAd(int x, int y, int width, int height);

    void removeGameNativeAd();
}
