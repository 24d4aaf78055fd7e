/*
 * Forwards account calls to whatever PluginUtil returns for AppModuleName.Account, looking the
 * plug-in up again on every call, so no reference is kept here. Every method is static and
 * null-checks that lookup, so callers need no plug-in check of their own. isPaid alone bypasses
 * the plug-in and reads AccountManager's user data directly, so it still answers when the plug-in
 * is absent.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.bean.PurchaseDataBean;
import com.jalnoren.plugins.interfaces.IAccount;
import com.jalnoren.utils.PluginUtil;
import com.ralbetec.jalnoren.account.base.AccountManager;

/**
 * The facade of the account plug-in (login screens, in-app orders, purchases).
 * Without the plug-in, calls do nothing, nothing is paid and the goods list is "".
 */
public class AccountPao {

    /**
     * A null result means the module is not registered; every public method below checks for it
     * before calling through.
     */
    private static IAccount getPlugin() {
        return PluginUtil.INSTANCE.getPlugin(AppModuleName.Account);
    }

    public static void showLogout() {
        IAccount plugin = getPlugin();
        if (plugin != null) {
            plugin.showLogout();
        }
    }

    public static void showGameLogin() {
        IAccount plugin = getPlugin();
        if (plugin != null) {
            plugin.showGameLogin();
        }
    }

    public static void sysInAppOrder(String data) {
        IAccount plugin = getPlugin();
        if (plugin != null) {
            plugin.sysInAppOrder(data);
        }
    }

    public static String getVipGoodsListJson() {
        IAccount plugin = getPlugin();
        // The fallback is "" rather than null. When a plug-in is present, its own result is
        // returned as it is.
        return plugin == null ? "" : plugin.getVipGoodsListJson();
    }

    public static void getSkuDetails() {
        IAccount plugin = getPlugin();
        if (plugin != null) {
            plugin.getSkuDetails();
        }
    }

    public static void thirdPay(String productId, String dis, String money) {
        IAccount plugin = getPlugin();
        // Without the plug-in the payment request is dropped here, and the caller gets no callback
        // or error from this facade.
        if (plugin != null) {
            plugin.thirdPay(productId, dis, money);
        }
    }

    public static void restorePurchase() {
        IAccount plugin = getPlugin();
        if (plugin != null) {
            plugin.restorePurchase();
        }
    }

    public static boolean checkIsPaid(String productId) {
        IAccount plugin = getPlugin();
        // Short-circuits on a null plug-in, so checkIsPaid on the plug-in is never reached without
        // one.
        return plugin != null && plugin.checkIsPaid(productId);
    }

    public static void purchaseMerchandise(PurchaseDataBean bean, String ident, boolean isLimitFree, String userType) {
        IAccount plugin = getPlugin();
        // When the plug-in is missing, the purchase is dropped without any signal, so a caller
        // waiting for a purchase result hears nothing from here.
        if (plugin != null) {
            plugin.purchaseMerchandise(bean, ident, isLimitFree, userType);
        }
    }

    public static void setIsUnionVip(boolean isUnionVip) {
        IAccount plugin = getPlugin();
        if (plugin != null) {
            plugin.setIsUnionVip(isUnionVip);
        }
    }

    /**
     * Whether the account paid to remove ads (paid VIP).
     */
    public static boolean isPaid() {
        // Reads AccountManager rather than the plug-in, so this can answer true while checkIsPaid
        // answers false because no plug-in is loaded.
        return AccountManager.getUserData().isPayVip();
    }

    public static boolean isInJointMembersActivity() {
        IAccount plugin = getPlugin();
        // Without the plug-in the answer is false, so a missing plug-in reads as not being in that
        // activity.
        return plugin != null && plugin.isInJointMembersActivity();
    }
}
