/*
 * Forwards ad calls to the plug-in PluginUtil returns for AppModuleName.AdManager, looked up again
 * on every call. Void calls are dropped and boolean queries return false when the lookup is null,
 * so a missing plug-in looks like an ad that is never loaded, ready or open. preloadOpenScreen is
 * the one exception: it reports the failure to its listener. Banners are added and removed per
 * Activity, but this facade keeps no state of its own to match them.
 */
package com.jalnoren.plugins.pao;

import android.view.ViewGroup;
import com.jalnoren.ad.BBADSplashActionListener;
import com.jalnoren.ad.IADPollingRequestListener;
import android.app.Activity;

import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.plugins.interfaces.IAdManager;
import com.jalnoren.utils.PluginUtil;

/**
 * The facade of the ad-manager plug-in. Without it no ad is loaded, ready or open, and the calls
 * do nothing.
 */
public class AdManagerPao {

    /**
     * Nothing is cached; every public method repeats this lookup.
     */
    private static IAdManager getPlugin() {
        return PluginUtil.INSTANCE.getPlugin(AppModuleName.AdManager);
    }

    public static boolean isGameNativeAdLoad() {
        IAdManager plugin = getPlugin();
        return plugin != null && plugin.isGameNativeAdLoad();
    }

    public static boolean showGameNativeAd(int x, int y, int w, int h) {
        IAdManager plugin = getPlugin();
        // x, y, w and h go to the plug-in unchecked. False means either that there is no plug-in
        // or that the plug-in declined, and the caller cannot tell which.
        return plugin != null && plugin.showGameNativeAd(x, y, w, h);
    }

    public static void removeGameNativeAd() {
        IAdManager plugin = getPlugin();
        if (plugin != null) {
            plugin.removeGameNativeAd();
        }
    }

    public static void addBanner(Activity activity) {
        IAdManager plugin = getPlugin();
        if (plugin != null) {
            // The Activity is handed over as it is; without a plug-in, no banner is attached to
            // it.
            plugin.addBanner(activity);
        }
    }

    public static void removeBanner(Activity activity) {
        IAdManager plugin = getPlugin();
        if (plugin != null) {
            plugin.removeBanner(activity);
        }
    }

    public static void removeAllBanner() {
        IAdManager plugin = getPlugin();
        if (plugin != null) {
            plugin.removeAllBanner();
        }
    }

    public static boolean checkBanner() {
        IAdManager plugin = getPlugin();
        return plugin != null && plugin.checkBanner();
    }

    public static void preloadRewordVideo() {
        IAdManager plugin = getPlugin();
        if (plugin != null) {
            plugin.preloadRewordVideo();
        }
    }

    public static void showRewordVideo(boolean netCheck, boolean trafficCheck) {
        IAdManager plugin = getPlugin();
        if (plugin != null) {
            // netCheck and trafficCheck are passed through unchanged; this facade checks neither
            // of them.
            plugin.showRewordVideo(netCheck, trafficCheck);
        }
    }

    public static boolean isRewordVideoReady() {
        IAdManager plugin = getPlugin();
        // A missing plug-in reads as not ready, so callers that show the video only when it is
        // ready will never show it.
        return plugin != null && plugin.isRewordVideoReady();
    }

    public static boolean isInspireOpen() {
        IAdManager plugin = getPlugin();
        return plugin != null && plugin.isInspireOpen();
    }

    public static void stopRewardVideoSound() {
        IAdManager plugin = getPlugin();
        if (plugin != null) {
            plugin.stopRewardVideoSound();
        }
    }

    public static void showOpenScreen(ViewGroup container, BBADSplashActionListener listener) {
        IAdManager plugin = getPlugin();
        if (plugin != null) {
            // Without a plug-in, neither the container nor the listener is touched, so the
            // listener gets no callback from here, unlike in preloadOpenScreen.
            plugin.showOpenScreen(container, listener);
        }
    }

    public static void releaseOpenScreen() {
        IAdManager plugin = getPlugin();
        if (plugin != null) {
            // Has no effect without a plug-in, so it can follow showOpenScreen without a check.
            plugin.releaseOpenScreen();
        }
    }

    public static void preloadOpenScreen(IADPollingRequestListener listener, int mode) {
        IAdManager plugin = getPlugin();
        if (plugin != null) {
            plugin.preloadOpenScreen(listener, mode);
        } else if (listener != null) {
            listener.onFail();
        }
    }

    public static boolean isOpenScreenReady() {
        IAdManager plugin = getPlugin();
        return plugin != null && plugin.isOpenScreenReady();
    }

    public static boolean isMediaStartUpOpen() {
        IAdManager plugin = getPlugin();
        // These startup switches all read false without the plug-in.
        return plugin != null && plugin.isMediaStartUpOpen();
    }

    public static boolean isThirdAdStartupOpen() {
        IAdManager plugin = getPlugin();
        return plugin != null && plugin.isThirdAdStartupOpen();
    }

    public static boolean isSplashSelfADClickAreaFull() {
        IAdManager plugin = getPlugin();
        return plugin != null && plugin.isSplashSelfADClickAreaFull();
    }
}
