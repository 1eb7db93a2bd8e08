/*
 * Stands in for Play Billing's Purchase (not served here). The billing stand-in never makes one;
 * a test that plays the billing service builds it.
 */
package com.android.billingclient.api;

public class i {
    private final String sku;
    private final String purchaseToken;
    private final String developerPayload;

    public i(String sku, String purchaseToken, String developerPayload) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.developerPayload = developerPayload;
    }

    /** getSku */
    public String e() {
        return sku;
    }

    /** getPurchaseToken */
    public String c() {
        return purchaseToken;
    }

    /** getDeveloperPayload */
    public String a() {
        return developerPayload;
    }
}
