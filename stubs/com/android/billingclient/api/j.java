/*
 * Stands in for Play Billing's PurchasesUpdatedListener (not served here).
 */
package com.android.billingclient.api;

import java.util.List;

public interface j {

    /** onPurchasesUpdated */
    void a(e_2 billingResult, List<i> purchases);
}
