/*
 * Holds the product ids, log tag, stored no-ads key and string purchase result codes shared by the
 * billing code. Both classes have private constructors and a single INSTANCE each, so their
 * constants are read statically.
 */
package com.jalnoren.plugin.googleplaypurchases.billing;

public final class BillingConstants {

    public static final BillingConstants INSTANCE = new BillingConstants();

    private BillingConstants() {
    }

    /**
     * LOG TAG
     */
    public static final String TAG = "BillingManager";
    /**
     * 商品id
     */
    public static final String SKU_REMOVE_ADS = "remove_ads";
    public static final String NO_AD_KEY = "PLUGIN_GOOGLEPLAYNB0_NOAD";

    /**
     * 商品id
     */
    public static final String SKU_REMOVE_ADS_7DAYS = "remove_ads_7days";


    /**
     * 购买结果码
     */
    public static final class PurchaseCode {

        public static final PurchaseCode INSTANCE = new PurchaseCode();

        private PurchaseCode() {
        }

        public static final String CODE_ZERO = "0";
        public static final String CODE_ONE = "1";
        public static final String CODE_TWO = "2";
    }
}
