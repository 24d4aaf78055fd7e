package com.jalnoren.plugins.pao;

import android.view.ViewGroup;
import com.jalnoren.ad.BBADSplashActionListener;
import com.jalnoren.ad.IADPollingRequestListener;
import com.jalnoren.plugins.interfaces.IAdManager;
import com.jalnoren.utils.PluginUtil;

/**
 * The facade of the ad plug-in; without it there is no third-party splash.
 */
public class AdManagerPao {

    private static IAdManager getPlugin() {
        return PluginUtil.INSTANCE.getPlugin("AdManager");
    }

    public static void showOpenScreen(ViewGroup container, BBADSplashActionListener listener) {
        IAdManager plugin = getPlugin();
        if (plugin != null) {
            plugin.showOpenScreen(container, listener);
        }
    }

    public static void releaseOpenScreen() {
        IAdManager plugin = getPlugin();
        if (plugin != null) {
            plugin.releaseOpenScreen();
        }
    }

    public static void preloadOpenScreen(IADPollingRequestListener listener, int orientation) {
        IAdManager plugin = getPlugin();
        if (plugin != null) {
            plugin.preloadOpenScreen(listener, orientation);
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
