/*
 * Declares the billing calls: SKU details are requested for a list of SKU strings, and pay takes
 * an untyped listener object.
 */
package com.jalnoren.plugins.interfaces;

import java.util.List;

/**
 * What the Google Play billing plug-in offers its facade.
 */
public interface IGooglePlayPurchases {
    boolean isAllow();

    void getSkuDetails(List<String> skuList);

    void pay(String productId, Object listener);

    void payNoAd();

    boolean checkIsPaid(String productId);

    void restorePurchase();
}
