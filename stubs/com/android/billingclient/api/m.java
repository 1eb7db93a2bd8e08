/*
 * Stands in for Play Billing's SkuDetailsResponseListener (not served here).
 */
package com.android.billingclient.api;

import java.util.List;

public interface m {

    /** onSkuDetailsResponse */
    void a(e_2 billingResult, List<k> skuDetailsList);
}
