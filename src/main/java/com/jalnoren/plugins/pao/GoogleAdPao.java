/*
 * Forwards the app's ad calls to the plug-in registered under "GoogleAd", which is looked up by
 * name on every call and never kept, so an absent plug-in gives each call its fallback. Actions
 * are dropped when it is missing; getImage, getSeqPath and getADData then answer an empty string
 * and getSeqId answers "default". The two onHandleGoogleData overloads hand over either a parsed
 * bean or raw JSON.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.bean.GoogleDataBean;
import com.jalnoren.plugins.interfaces.IGoogleAd;
import com.jalnoren.utils.PluginUtil;

/**
 * Facade of the "GoogleAd" plug-in.
 */
public class GoogleAdPao {

    /**
     * Uses the literal name "GoogleAd" rather than an AppModuleName constant, and the generic
     * lookup takes IGoogleAd from the return type.
     */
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

    public static String getImage(String appKey, String type) {
        IGoogleAd plugin = plugin();
        return plugin == null ? "" : plugin.getImage(appKey, type);
    }

    public static String getSeqId(String appKey, String localPath, String type) {
        IGoogleAd plugin = plugin();
        // Falls back to "default", not "", so without the plug-in the id is non-empty.
        return plugin == null ? "default" : plugin.getSeqId(appKey, localPath, type);
    }

    public static void updateSeq(String appKey, String type) {
        IGoogleAd plugin = plugin();
        if (plugin != null) {
            plugin.updateSeq(appKey, type);
        }
    }

    public static String getSeqPath(String key) {
        IGoogleAd plugin = plugin();
        return plugin == null ? "" : plugin.getSeqPath(key);
    }

    public static String getADData(String slot) {
        IGoogleAd plugin = plugin();
        return plugin == null ? "" : plugin.getADData(slot);
    }

    public static void onHandleGoogleData(String json) {
        IGoogleAd plugin = plugin();
        if (plugin != null) {
            plugin.onHandleGoogleData(json);
        }
    }

    public static void preLoad(String type, String appKey) {
        IGoogleAd plugin = plugin();
        if (plugin != null) {
            plugin.preLoad(type, appKey);
        }
    }
}
