/*
 * Holds one purchase's product, price, tip, type and source, with coupons allowed by default.
 */
package com.jalnoren.bean;

/**
 * One purchase handed to the pay plug-in.
 */
public class PurchaseDataBean {
    private String productName;
    private String productId;
    /**
     * Price is kept as text as given; no currency or number parsing happens here.
     */
    private String price;
    private String tip;
    private String type;
    private String source;
    /**
     * true unless setSupportCoupons turns it off; this class has no getter for it.
     */
    private boolean supportCoupons = true;

    public PurchaseDataBean(String productName, String productId, String price, String tip, String type, String source) {
        // Delegates the four shared fields first, then adds name and source; the short constructor
        // leaves both null.
        this(productId, price, tip, type);
        this.productName = productName;
        this.source = source;
    }

    public PurchaseDataBean(String productId, String price, String tip, String type) {
        this.productId = productId;
        this.price = price;
        this.tip = tip;
        this.type = type;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    public String getTip() {
        return tip;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSupportCoupons(boolean supportCoupons) {
        this.supportCoupons = supportCoupons;
    }
}
