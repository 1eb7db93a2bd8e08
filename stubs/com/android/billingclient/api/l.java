/*
 * Stands in for Play Billing's SkuDetailsParams (not served here). The billing stand-in lists no
 * product, so it keeps nothing of the query.
 */
package com.android.billingclient.api;

import java.util.List;

public class l {

    private l() {
    }

    /** newBuilder */
    public static b e() {
        return new b();
    }

    public static class b {

        /** setSkusList */
        public b b(List<String> skus) {
            return this;
        }

        /** setType */
        public b c(String skuType) {
            return this;
        }

        /** build */
        public l a() {
            return new l();
        }
    }
}
