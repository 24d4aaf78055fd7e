package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.interfaces.IGoogleAd;
import com.jalnoren.utils.PluginUtil;

/**
 * The facade of the international own-ad plug-in; "" without it.
 */
public class GoogleAdPao {

    private static IGoogleAd getPlugin() {
        return PluginUtil.INSTANCE.getPlugin("GoogleAd");
    }

    public static String getADData(String slot) {
        IGoogleAd plugin = getPlugin();
        return plugin == null ? "" : plugin.getADData(slot);
    }
}
