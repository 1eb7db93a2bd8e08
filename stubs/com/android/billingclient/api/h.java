/*
 * Stands in for Play Billing's ConsumeResponseListener (not served here).
 */
package com.android.billingclient.api;

public interface h {

    /** onConsumeResponse */
    void a(e_2 billingResult, String purchaseToken);
}
