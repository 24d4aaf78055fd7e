package com.jalnoren.plugins.pao;

import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.plugins.interfaces.IBBAdSystem;
import com.jalnoren.utils.PluginUtil;

/**
 * The facade of the own-ad ("BB ad system") plug-in. Without it there is no ad data ("") and the
 * calls do nothing.
 */
public class BBAdSystemPao {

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
        return plugin == null ? "" : plugin.getADData(kind);
    }

    public static String getDefaultData(String kind) {
        IBBAdSystem plugin = getPlugin();
        return plugin == null ? "" : plugin.getDefaultData(kind);
    }

    public static void handleLocalData(String kind) {
        IBBAdSystem plugin = getPlugin();
        if (plugin != null) {
            plugin.handleLocalData(kind);
        }
    }

    public static boolean isInWebAdActivity() {
        IBBAdSystem plugin = getPlugin();
        return plugin != null && plugin.isInWebAdActivity();
    }

    public static void writeShowTime(String key, String updateTime, String showNum, String mediaType) {
        IBBAdSystem plugin = getPlugin();
        if (plugin != null) {
            plugin.writeShowTime(key, updateTime, showNum, mediaType);
        }
    }

    /** Asks for the parent centre's own ad ahead of its page. */
    public static void requestParentCenterAd() {
        IBBAdSystem plugin = getPlugin();
        if (plugin != null) {
            plugin.requestParentCenterAd();
        }
    }
}
