package com.jalnoren.plugins.interfaces;

import android.view.ViewGroup;
import com.jalnoren.ad.BBADSplashActionListener;
import com.jalnoren.ad.IADPollingRequestListener;

/**
 * What the ad plug-in offers its facade.
 */
public interface IAdManager {
    void showOpenScreen(ViewGroup container, BBADSplashActionListener listener);

    void releaseOpenScreen();

    void preloadOpenScreen(IADPollingRequestListener listener, int orientation);

    boolean isOpenScreenReady();

    boolean isMediaStartUpOpen();

    boolean isThirdAdStartupOpen();

    boolean isSplashSelfADClickAreaFull();
}
