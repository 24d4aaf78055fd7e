/*
 * Forwards own-ad calls to the plug-in PluginUtil returns for AppModuleName.BBAdSystem, looked up
 * again on every call. Requests and data handlers are dropped when the plug-in is absent, and the
 * two data getters then return "" rather than null. Ad data is keyed by a kind string that the
 * facade passes through without checking.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.bean.AdDetailBean;
import com.jalnoren.bean.DomesticDataBean;
import com.jalnoren.plugins.interfaces.IBBAdSystem;
import com.jalnoren.utils.PluginUtil;

import java.util.List;

/**
 * The facade of the own-ad ("BB ad system") plug-in. Without it there is no ad data ("") and the
 * calls do nothing.
 */
public class BBAdSystemPao {

    /**
     * A null result means the module is absent; each method below checks for it.
     */
    private static IBBAdSystem getPlugin() {
        return PluginUtil.INSTANCE.getPlugin(AppModuleName.BBAdSystem);
    }

    public static void requestAdList(String kind) {
        IBBAdSystem plugin = getPlugin();
        if (plugin != null) {
            plugin.requestAdList(kind);
        }
    }

    public static String getADData(String kind) {
        IBBAdSystem plugin = getPlugin();
        // The fallback is "", so a caller testing for empty data treats a missing plug-in like a
        // kind with no ads. A plug-in's own result, null included, is passed back unchanged.
        return plugin == null ? "" : plugin.getADData(kind);
    }

    public static String getDefaultData(String kind) {
        IBBAdSystem plugin = getPlugin();
        // Uses the same "" fallback as getADData, so data and default data both read as empty
        // without the plug-in.
        return plugin == null ? "" : plugin.getDefaultData(kind);
    }

    public static void handleLocalData(String kind) {
        IBBAdSystem plugin = getPlugin();
        if (plugin != null) {
            plugin.handleLocalData(kind);
        }
    }

    /**
     * The bean and the fromAdList tag go to the plug-in together; without the plug-in, the parsed
     * data is discarded here.
     */
    public static void onHandleData(DomesticDataBean bean, String fromAdList) {
        IBBAdSystem plugin = getPlugin();
        if (plugin != null) {
            plugin.onHandleData(bean, fromAdList);
        }
    }

    public static void onHandleAlgorithmData(List<AdDetailBean> list) {
        IBBAdSystem plugin = getPlugin();
        if (plugin != null) {
            // Without the plug-in the list is discarded, and no copy is kept in this facade.
            plugin.onHandleAlgorithmData(list);
        }
    }

    public static void handleLocalAlgorithmData() {
        IBBAdSystem plugin = getPlugin();
        if (plugin != null) {
            plugin.handleLocalAlgorithmData();
        }
    }

    public static boolean isInWebAdActivity() {
        IBBAdSystem plugin = getPlugin();
        // Short-circuits to false, so a missing plug-in reads as not being in the web ad activity.
        return plugin != null && plugin.isInWebAdActivity();
    }

    public static void writeShowTime(String key, String updateTime, String showNum, String mediaType) {
        IBBAdSystem plugin = getPlugin();
        if (plugin != null) {
            // All four values are strings passed through as they are; this facade does no number
            // parsing or checking.
            plugin.writeShowTime(key, updateTime, showNum, mediaType);
        }
    }

    public static void requestParentCenterAd() {
        IBBAdSystem plugin = getPlugin();
        if (plugin != null) {
            plugin.requestParentCenterAd();
        }
    }
}
