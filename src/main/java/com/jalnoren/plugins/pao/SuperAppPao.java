package com.jalnoren.plugins.pao;

import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.plugins.interfaces.ISuperApp;
import com.jalnoren.utils.MarketUtil;
import com.jalnoren.utils.PluginUtil;
import com.jalnoren.utils.SpUtil;

import org.json.JSONObject;

/**
 * The facade of the super-app plug-in. Without it the group data and the child packages' data are
 * kept in the preferences, a super app is opened (or its store page) like a recommended app, and
 * there is no default super app ("").
 */
public class SuperAppPao {
    private static final String KEY_GROUP_DATA = "SUPER_APP_GROUP_DATA";
    private static final String KEY_CHILD_DATA = "SUPER_APP_CHILD_DATA";

    private static ISuperApp getPlugin() {
        return PluginUtil.INSTANCE.getPlugin(AppModuleName.SuperApp);
    }

    public static void downloadSuperApp(OpenAppBean bean) {
        ISuperApp plugin = getPlugin();
        if (plugin != null) {
            plugin.downloadSuperApp(bean);
        } else {
            MarketUtil.openRecommendApp(bean);
        }
    }

    public static String getDefaultSuperAppData() {
        ISuperApp plugin = getPlugin();
        return plugin == null ? "" : plugin.getDefaultSuperAppData();
    }

    public static String getSuperAppGroupData() {
        ISuperApp plugin = getPlugin();
        return plugin == null ? SpUtil.getString(KEY_GROUP_DATA, "") : plugin.getSuperAppGroupData();
    }

    /** The saved child packages' data as JSON, keyed by app key. */
    public static String getSuperAppDatas() {
        ISuperApp plugin = getPlugin();
        return plugin == null ? SpUtil.getString(KEY_CHILD_DATA, "{}") : plugin.getSuperAppDatas();
    }

    public static void setSuperAppGroupData(String json) {
        ISuperApp plugin = getPlugin();
        if (plugin != null) {
            plugin.setSuperAppGroupData(json);
        } else {
            SpUtil.putString(KEY_GROUP_DATA, json);
        }
    }

    public static void saveChildPackageData(String appKey, String data) {
        ISuperApp plugin = getPlugin();
        if (plugin != null) {
            plugin.saveChildPackageData(appKey, data);
            return;
        }
        try {
            JSONObject all = new JSONObject(getSuperAppDatas());
            all.put(appKey, data);
            SpUtil.putString(KEY_CHILD_DATA, all.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
