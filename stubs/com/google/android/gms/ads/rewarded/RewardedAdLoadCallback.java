/*
 * Stands in for the Mobile Ads SDK's rewarded-ad load callback (19.x form; the SDK is not served
 * here).
 */
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {

    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
