package com.jalnoren.plugins.pao;

import com.jalnoren.bean.GoogleDataBean;
import com.jalnoren.plugins.interfaces.IGoogleAd;
import com.jalnoren.utils.PluginUtil;

/**
 * Facade of the "GoogleAd" plug-in.
 */
public class GoogleAdPao {

    private static IGoogleAd plugin() {
        return PluginUtil.INSTANCE.getPlugin("GoogleAd");
    }

    public static void handleLocalData(String fromAdList) {
        IGoogleAd plugin = plugin();
        if (plugin != null) {
            plugin.handleLocalData(fromAdList);
        }
    }

    public static void onHandleGoogleData(GoogleDataBean bean, String fromAdList) {
        IGoogleAd plugin = plugin();
        if (plugin != null) {
            plugin.onHandleGoogleData(bean, fromAdList);
        }
    }
}
