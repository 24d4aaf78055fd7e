package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.interfaces.IBBAdSystem;
import com.jalnoren.utils.PluginUtil;

/**
 * The facade of the domestic own-ad plug-in; "" and no-ops without it.
 */
public class BBAdSystemPao {

    private static IBBAdSystem getPlugin() {
        return PluginUtil.INSTANCE.getPlugin("BBAdSystem");
    }

    public static String getADData(String slot) {
        IBBAdSystem plugin = getPlugin();
        return plugin == null ? "" : plugin.getADData(slot);
    }

    public static void handleLocalData(String fromAdList) {
        IBBAdSystem plugin = getPlugin();
        if (plugin != null) {
            plugin.handleLocalData(fromAdList);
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
}
