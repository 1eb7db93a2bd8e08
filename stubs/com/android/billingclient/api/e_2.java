/*
 * Stands in for Play Billing's BillingResult (not served here). 0 is OK, 3 is billing unavailable.
 */
package com.android.billingclient.api;

public class e_2 {
    private final int responseCode;

    public e_2(int responseCode) {
        this.responseCode = responseCode;
    }

    /** getResponseCode */
    public int c() {
        return responseCode;
    }
}
