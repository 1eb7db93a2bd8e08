/*
 * Stands in for Play Billing's BillingClientStateListener (not served here).
 */
package com.android.billingclient.api;

public interface c_2 {

    /** onBillingSetupFinished */
    void a(e_2 billingResult);

    /** onBillingServiceDisconnected */
    void b();
}
