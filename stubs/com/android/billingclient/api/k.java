/*
 * Stands in for Play Billing's SkuDetails (not served here). The billing stand-in lists no
 * product, so it never makes one.
 */
package com.android.billingclient.api;

public class k {
    private final String sku;

    public k(String sku) {
        this.sku = sku;
    }

    /** getSku */
    public String a() {
        return sku;
    }
}
