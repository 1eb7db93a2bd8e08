/*
 * Stands in for the Mobile Ads SDK's rewarded ad (19.x form; the SDK is not served here). No ad
 * service is rebuilt: a load completes at once (onRewardedAdLoaded is posted to the main looper),
 * and showing a loaded ad opens it, earns the reward and closes it, so the app's reward code runs.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback loadCallback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                loadCallback.onRewardedAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) {
            return;
        }
        loaded = false;
        callback.onRewardedAdOpened();
        callback.onUserEarnedReward(new RewardItem());
        callback.onRewardedAdClosed();
    }
}
