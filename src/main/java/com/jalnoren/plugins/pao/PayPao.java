package com.jalnoren.plugins.pao;

import com.jalnoren.utils.PluginUtil;

/**
 * Facade of the pay plug-in ("Pay").
 */
public class PayPao {

    public static boolean hasPayPlugin() {
        return PluginUtil.INSTANCE.getPlugin("Pay") != null;
    }

    /**
     * Opens the pay page; nothing without the pay plug-in.
     */
    public static void showPayActivity(String source) {
        IPay pay = PluginUtil.INSTANCE.getPlugin("Pay");
        if (pay != null) {
            pay.showPayActivity(source);
        }
    }

    /**
     * The pay plug-in's contract as this facade uses it.
     */
    public interface IPay {
        void showPayActivity(String source);
    }
}
