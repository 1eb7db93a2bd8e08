/*
 * Stands in for Play Billing's BillingClient (not served here). No billing service is rebuilt:
 * the client always answers unpaid. Setup reports billing unavailable (3), so no product is
 * listed, no purchase flow starts and nothing is consumed or granted. There is no switch to paid;
 * a test that wants a purchase calls the app's PurchasesUpdatedListener itself.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

public class b {
    private static final int BILLING_UNAVAILABLE = 3;

    private b() {
    }

    /** newBuilder */
    public static b_2 c(Context context) {
        return new b_2();
    }

    /** startConnection */
    public void e(c_2 listener) {
        listener.a(new e_2(BILLING_UNAVAILABLE));
    }

    /** querySkuDetailsAsync: no product is listed. */
    public void d(l params, m listener) {
        listener.a(new e_2(BILLING_UNAVAILABLE), null);
    }

    /** launchBillingFlow: no flow starts. */
    public e_2 b(Activity activity, d_2 params) {
        return new e_2(BILLING_UNAVAILABLE);
    }

    /** consumeAsync: nothing is consumed. */
    public void a(g params, h listener) {
        listener.a(new e_2(BILLING_UNAVAILABLE), params.purchaseToken);
    }

    public static class b_2 {

        /** enablePendingPurchases */
        public b_2 b() {
            return this;
        }

        /** setListener: the stand-in never has a purchase to report to it. */
        public b_2 c(j listener) {
            return this;
        }

        /** build */
        public b a() {
            return new b();
        }
    }
}
