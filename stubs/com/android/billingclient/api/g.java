/*
 * Stands in for Play Billing's ConsumeParams (not served here). Only the purchase token is kept:
 * the billing stand-in's consume answer names it.
 */
package com.android.billingclient.api;

public class g {
    final String purchaseToken;

    private g(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    /** newBuilder */
    public static b e() {
        return new b();
    }

    public static class b {
        private String purchaseToken;

        /** setPurchaseToken */
        public b c(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /** setDeveloperPayload */
        public b b(String developerPayload) {
            return this;
        }

        /** build */
        public g a() {
            return new g(purchaseToken);
        }
    }
}
