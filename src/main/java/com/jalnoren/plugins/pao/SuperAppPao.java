/*
 * Passes super-app downloads, group data and per-child-package data to the SuperApp plug-in,
 * looked up on every call. Download is the one action with a fallback, to MarketUtil. The setters
 * drop their input without the plug-in, so a later read answers the empty default and not what was
 * set.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.plugins.interfaces.ISuperApp;
import com.jalnoren.utils.MarketUtil;
import com.jalnoren.utils.PluginUtil;

/**
 * The facade of the super-app plug-in. Without it a super app is opened (or its store page) like a
 * recommended app, nothing is kept and there is no data ("", the child packages' "{}").
 */
public class SuperAppPao {

    private static ISuperApp getPlugin() {
        return PluginUtil.INSTANCE.getPlugin(AppModuleName.SuperApp);
    }

    public static void downloadSuperApp(OpenAppBean bean) {
        ISuperApp plugin = getPlugin();
        if (plugin != null) {
            plugin.downloadSuperApp(bean);
        } else {
            // MarketUtil.openRecommendApp gets the same bean the plug-in would have had.
            MarketUtil.openRecommendApp(bean);
        }
    }

    public static String getDefaultSuperAppData() {
        ISuperApp plugin = getPlugin();
        return plugin == null ? "" : plugin.getDefaultSuperAppData();
    }

    public static String getSuperAppGroupData() {
        ISuperApp plugin = getPlugin();
        return plugin == null ? "" : plugin.getSuperAppGroupData();
    }

    /** The saved child packages' data as JSON, keyed by app key. */
    public static String getSuperAppDatas() {
        ISuperApp plugin = getPlugin();
        // An empty JSON object that parses, unlike the "" of the other getters.
        return plugin == null ? "{}" : plugin.getSuperAppDatas();
    }

    public static void setSuperAppGroupData(String json) {
        ISuperApp plugin = getPlugin();
        if (plugin != null) {
            plugin.setSuperAppGroupData(json);
        }
    }

    /**
     * The app key and data go on unchecked; nothing is kept here.
     */
    public static void saveChildPackageData(String appKey, String data) {
        ISuperApp plugin = getPlugin();
        if (plugin != null) {
            plugin.saveChildPackageData(appKey, data);
        }
    }
}
