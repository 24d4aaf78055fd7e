package com.jalnoren.plugins.pao;

import com.jalnoren.bean.AdDetailBean;
import com.jalnoren.bean.DomesticDataBean;
import com.jalnoren.plugins.interfaces.IBBAdSystem;
import com.jalnoren.utils.PluginUtil;

import java.util.List;

/**
 * Facade of the domestic own-ad ("BBAdSystem") plug-in; "" and no-ops without it.
 */
public class BBAdSystemPao {

    private static IBBAdSystem plugin() {
        return PluginUtil.INSTANCE.getPlugin("BBAdSystem");
    }

    public static String getADData(String slot) {
        IBBAdSystem plugin = plugin();
        return plugin == null ? "" : plugin.getADData(slot);
    }

    public static void handleLocalData(String fromAdList) {
        IBBAdSystem plugin = plugin();
        if (plugin != null) {
            plugin.handleLocalData(fromAdList);
        }
    }

    public static void onHandleData(DomesticDataBean bean, String fromAdList) {
        IBBAdSystem plugin = plugin();
        if (plugin != null) {
            plugin.onHandleData(bean, fromAdList);
        }
    }

    public static void onHandleAlgorithmData(List<AdDetailBean> list) {
        IBBAdSystem plugin = plugin();
        if (plugin != null) {
            plugin.onHandleAlgorithmData(list);
        }
    }

    public static void handleLocalAlgorithmData() {
        IBBAdSystem plugin = plugin();
        if (plugin != null) {
            plugin.handleLocalAlgorithmData();
        }
    }
}
