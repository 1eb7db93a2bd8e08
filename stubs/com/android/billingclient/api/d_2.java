/*
 * Stands in for Play Billing's BillingFlowParams (not served here). The billing stand-in starts
 * no purchase flow, so it keeps nothing of the product.
 */
package com.android.billingclient.api;

public class d_2 {

    private d_2() {
    }

    /** newBuilder */
    public static b p() {
        return new b();
    }

    public static class b {

        /** setSkuDetails */
        public b b(k skuDetails) {
            return this;
        }

        /** build */
        public d_2 a() {
            return new d_2();
        }
    }
}
