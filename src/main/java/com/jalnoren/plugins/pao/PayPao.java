/*
 * Opens the pay screen or a purchase flow through the Pay plug-in, and tells callers whether that
 * plug-in is registered.
 */
package com.jalnoren.plugins.pao;

import android.app.Activity;

import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.bean.PurchaseDataBean;
import com.jalnoren.plugins.interfaces.IPay;
import com.jalnoren.utils.PluginUtil;

/**
 * The facade of the pay plug-in (pay screen, member centre). Without the plug-in nothing opens.
 */
public class PayPao {

    private static IPay getPlugin() {
        return PluginUtil.INSTANCE.getPlugin(AppModuleName.Pay);
    }

    /**
     * True only when the lookup finds the Pay plug-in; the other methods repeat the same lookup
     * and do not rely on this answer.
     */
    public static boolean hasPayPlugin() {
        return getPlugin() != null;
    }

    public static void toPay(Activity activity, PurchaseDataBean bean) {
        IPay plugin = getPlugin();
        if (plugin != null) {
            plugin.toPay(activity, bean);
        }
    }

    public static void showPayActivity(String source) {
        IPay plugin = getPlugin();
        if (plugin != null) {
            plugin.showPayActivity(source);
        }
    }
}
