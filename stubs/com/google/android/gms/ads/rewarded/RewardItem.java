/*
 * Stands in for the Mobile Ads SDK's reward item (19.x form; the SDK is not served here). The app
 * reads nothing from it.
 */
package com.google.android.gms.ads.rewarded;

public class RewardItem {

    RewardItem() {
    }
}
