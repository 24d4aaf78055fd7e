package com.jalnoren.plugins.pao;

import android.app.Activity;

import com.jalnoren.plugins.interfaces.IAdManager;
import com.jalnoren.utils.PluginUtil;

/**
 * Facade of the ad plug-in ("AdManager"); without it there are no ads.
 */
public class AdManagerPao {

    private static IAdManager plugin() {
        return PluginUtil.INSTANCE.getPlugin("AdManager");
    }

    public static void addBanner(Activity activity) {
        IAdManager plugin = plugin();
        if (plugin != null) {
            plugin.addBanner(activity);
        }
    }

    public static void removeBanner(Activity activity) {
        IAdManager plugin = plugin();
        if (plugin != null) {
            plugin.removeBanner(activity);
        }
    }

    public static void removeAllBanner() {
        IAdManager plugin = plugin();
        if (plugin != null) {
            plugin.removeAllBanner();
        }
    }

    public static boolean checkBanner() {
        IAdManager plugin = plugin();
        return plugin != null && plugin.checkBanner();
    }

    public static void preloadRewordVideo() {
        IAdManager plugin = plugin();
        if (plugin != null) {
            plugin.preloadRewordVideo();
        }
    }

    public static void showRewordVideo(boolean netCheck, boolean trafficCheck) {
        IAdManager plugin = plugin();
        if (plugin != null) {
            plugin.showRewordVideo(netCheck, trafficCheck);
        }
    }

    public static boolean isRewordVideoReady() {
        IAdManager plugin = plugin();
        return plugin != null && plugin.isRewordVideoReady();
    }

    public static boolean isInspireOpen() {
        IAdManager plugin = plugin();
        return plugin != null && plugin.isInspireOpen();
    }

    public static void stopRewardVideoSound() {
        IAdManager plugin = plugin();
        if (plugin != null) {
            plugin.stopRewardVideoSound();
        }
    }

    public static boolean showGameNativeAd(int x, int y, int width, int height) {
        IAdManager plugin = plugin();
        return plugin != null && plugin.showGameNativeAd(x, y, width, height);
    }

    public static void removeGameNativeAd() {
        IAdManager plugin = plugin();
        if (plugin != null) {
            plugin.removeGameNativeAd();
        }
    }
}
