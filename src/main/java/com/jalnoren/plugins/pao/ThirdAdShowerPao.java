/*
 * Asks the "ThirdAdShower" plug-in, found by literal name on each call, to build banner and splash
 * views from loaded ad responses. It answers null when the plug-in is missing, so callers must
 * null-check the View.
 */
package com.jalnoren.plugins.pao;

import android.view.View;

import com.jalnoren.ad.BBADResponse;
import com.jalnoren.plugins.interfaces.IThirdAdShower;
import com.jalnoren.utils.PluginUtil;

/**
 * Facade of the "ThirdAdShower" plug-in: renders loaded third-party ads; null when the plug-in is
 * absent or cannot render.
 */
public class ThirdAdShowerPao {

    private static IThirdAdShower plugin() {
        return PluginUtil.INSTANCE.getPlugin("ThirdAdShower");
    }

    /**
     * Both banner builders take a main and a second response and forward both unchanged.
     */
    public static View createBannerView(BBADResponse response, BBADResponse second) {
        IThirdAdShower plugin = plugin();
        return plugin == null ? null : plugin.createBannerView(response, second);
    }

    public static View createBannerB3View(BBADResponse response, BBADResponse second) {
        IThirdAdShower plugin = plugin();
        return plugin == null ? null : plugin.createBannerB3View(response, second);
    }

    public static View createSplashView(BBADResponse response) {
        IThirdAdShower plugin = plugin();
        return plugin == null ? null : plugin.createSplashView(response);
    }
}
