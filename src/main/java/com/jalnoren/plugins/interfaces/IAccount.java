/*
 * Declares the account operations that AccountPao forwards to after looking up the Account module.
 * AccountPao substitutes false for the two boolean queries and "" for getVipGoodsListJson when no
 * implementation is registered.
 */
package com.jalnoren.plugins.interfaces;

import com.jalnoren.bean.PurchaseDataBean;

/**
 * What the account plug-in offers its facade.
 */
public interface IAccount {
    boolean isInJointMembersActivity();
    void showLogout();

    void showGameLogin();

    void sysInAppOrder(String data);

    String getVipGoodsListJson();

    void getSkuDetails();

    void thirdPay(String productId, String dis, String money);

    void restorePurchase();

    boolean checkIsPaid(String productId);

    void purchaseMerchandise(PurchaseDataBean bean, String ident, boolean isLimitFree, String userType);

    void setIsUnionVip(boolean isUnionVip);
}
