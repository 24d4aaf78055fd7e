/*
 * Holds one product's SKU id and display price as final strings, set once through the constructor.
 */
package com.jalnoren.plugin.googleplaypurchases.bean;

/**
 * One product of the list sent to the game: its SKU id and display price.
 */
public class ProductDetailBean {
    private final String sku;
    private final String price;

    public ProductDetailBean(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }
}
