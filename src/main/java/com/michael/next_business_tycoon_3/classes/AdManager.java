/*
 * Owns the app's interstitial and rewarded video ads as a lazily created singleton, and logs ad
 * events to Firebase Analytics. The constructor initializes the ads SDK, loads a first
 * interstitial (only when ads are on) and a first rewarded ad, and seeds the stored
 * last-interstitial time. maybeShowInterstitial decides from Remote Config values whether a
 * placement may show the interstitial. The rewarded flow relies on the single listener set through
 * setRewardListener: closing a rewarded ad reloads a new one and then notifies that listener.
 * Callers should check isRewardedAdReady, because showRewardedVideo does nothing when no ad is
 * loaded.
 */
package com.michael.next_business_tycoon_3.classes;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.michael.next_business_tycoon_3.listeners.RewardedVideoListener;

public class AdManager {

    /**
     * Shared by every caller, so there is one set of ads, one listener and one attack counter for
     * the whole process.
     */
    private static AdManager instance;

    /**************************************************************
     *                    AD PLACEMENTS                           *
     **************************************************************/
    public static int companyPlacement = 0;
    /**
     * Callers pass these two values, 0 and 1, to maybeShowInterstitial, and each value selects its
     * own display rule there.
     */
    public static int attackPlacement = 1;


    /**
     * These unit ids are given to the interstitial and rewarded ads, and appId goes to
     * MobileAds.initialize in the constructor.
     */
    private static String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static String rewardedAdUnitId = "YOUR_REWARDED_AD_UNIT_ID";
    private static String appId = "YOUR_ADMOB_APP_ID";

    /**
     * Counts attack placements since the last attack interstitial. It resets to 0 only when that
     * interstitial is actually shown.
     */
    private static int attackCount = 0;
    /**************************************************************
     *                    AD VARIABLES                            *
     **************************************************************/
    private InterstitialAd interstitialAd;
    private RewardedAd rewardedAd;
    private RewardedAd backupRewardedAd;
    /**
     * Holds at most one listener; each setRewardListener call replaces the previous one, and it is
     * null-checked before every callback.
     */
    private RewardedVideoListener rewardListener;
    /**
     * These two values are used only to seed the stored display time in the constructor.
     */
    private long interstitialIntervalSec = 90;
    private long interstitialOffsetSec = 40;

    private FirebaseAnalytics analytics;


    /************** REWARDS *************/
    private static RewardedAdCallback rewardedCallback;
    /**
     * Built in setupAds and reused for every rewarded load and show.
     */
    private static RewardedAdCallback secondaryRewardCallback;
    private static RewardedAdLoadCallback rewardedLoadCallback;

    /**
     * Analytics is obtained before setupAds because the impression and reward callbacks log
     * through it, and MobileAds is initialized before any ad loads.
     */
    private AdManager(){
        analytics = FirebaseAnalytics.getInstance(MyApplication.getAppContext());
        MobileAds.initialize(MyApplication.getAppContext(), appId);
        setupAds();
        // Stores the last display as 50 s before now, since (90 − 40) × 1000 = 50000 ms.
        GameUtils.saveLong("last_interstatial_display", System
                .currentTimeMillis() - (interstitialIntervalSec - interstitialOffsetSec)*1000);

    }

    public static AdManager getInstance(){
        if (instance == null){
            instance = new AdManager();
        }
        return instance;
    }

    /****************************************************************
     *                  SETUP ADS                               *
     ****************************************************************/
    private void setupAds() {
        // Without ads enabled or an app context, interstitialAd stays null, and the null checks in
        // maybeShowInterstitial then skip showing.
        if (GameUtils.showAds && MyApplication.getAppContext() != null){
            interstitialAd = new InterstitialAd(MyApplication.getAppContext());
            interstitialAd.setAdUnitId(interstitialAdUnitId);
            final AdRequest request = new AdRequest.Builder().build();
            interstitialAd.loadAd(request);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Reuses the same request to load the next interstitial as soon as one closes,
                    // so a later placement can find one loaded.
                    interstitialAd.loadAd(request);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    Bundle p = new Bundle();
                    analytics.logEvent("int_imp", p);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
        }


        rewardedCallback  = new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
            }

            @Override
            public void onRewardedAdClosed() {
                // A rewarded ad object can be shown only once, so each close creates and loads a
                // new one before the listener hears about the close.
                rewardedAd = new RewardedAd(MyApplication.getCurrentActivity(), rewardedAdUnitId);
                rewardedAd.loadAd(new AdRequest.Builder().build(), rewardedLoadCallback);

                if (rewardListener != null){
                    rewardListener.onRewardedVideoAdClosed();
                }

            }

            @Override
            public void onUserEarnedReward(@NonNull RewardItem reward) {
                if (rewardListener != null){
                    // The game's reward callback runs before the completion event is logged.
                    rewardListener.onAdReward();
                }
                Bundle p = new Bundle();
                analytics.logEvent("rwd_completed", p);
            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {

            }
        };

        rewardedLoadCallback = new RewardedAdLoadCallback(){

            @Override
            public void onRewardedAdLoaded() {

            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {

            }
        };

        // Prefers the current activity as context and falls back to the application context when
        // no activity has been set.
        if (MyApplication.getCurrentActivity() != null){
            rewardedAd = new RewardedAd(MyApplication.getCurrentActivity(), rewardedAdUnitId);
        }
        else{
            rewardedAd = new RewardedAd(MyApplication.getAppContext(), rewardedAdUnitId);
        }


        // Unlike the interstitial, the rewarded ad loads whether or not GameUtils.showAds is set.
        rewardedAd.loadAd(new AdRequest.Builder().build(), rewardedLoadCallback);
    }

    private boolean isInterstitialEnabled(){
        // Only the exact Remote Config string "1" enables interstitials; any other value turns off
        // every placement.
        if (RemoteConfigManager.getInstance().getString("show_interstital").equals("1")){
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * With isBackupAllowed false, only the primary rewarded ad counts as ready.
     */
    public boolean isRewardedAdReady(boolean isBackupAllowed){
        if (isBackupAllowed){
            if ((rewardedAd != null && rewardedAd.isLoaded()) || (backupRewardedAd != null && backupRewardedAd.isLoaded())){
                return true;
            }
        }
        else{
            if (rewardedAd != null && rewardedAd.isLoaded()){
                return true;
            }
        }
        return false;
    }

    public void setRewardListener(RewardedVideoListener rewardListener){
        this.rewardListener = rewardListener;
    }

    public void maybeShowInterstitial(int adPlacement){
        if (this.isInterstitialEnabled()){
            // The company rule needs ads on, enough app entrances and more time since the last
            // display than ad_show_interval. Each Remote Config value must parse as an integer, or
            // Integer.valueOf throws NumberFormatException.
            if (adPlacement == companyPlacement && GameUtils.showAds && GameUtils.appEntranceCounter >=  Integer.valueOf(RemoteConfigManager.getInstance().getString("app_entrance_for_ad_display"))
                    && GameUtils.timeDifference(System.currentTimeMillis(), GameUtils.lastInterstitialDisplay, 0) > Integer.valueOf(RemoteConfigManager.getInstance().getString("ad_show_interval"))) {

                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    Bundle p = new Bundle();
                    p.putString("type", "int_my_company");
                    analytics.logEvent("int_called", p);
                    interstitialAd.show();
                    // The display time is saved only after the ad is actually shown, so a call
                    // that finds no loaded ad leaves the interval running.
                    GameUtils.saveLong("last_interstatial_display", System.currentTimeMillis());
                }
            }
            // The attack rule ignores the time interval and counts calls instead. With
            // num_of_attacks_for_ad set to 3, calls at counts 0, 1 and 2 raise the count to 3. The
            // fourth call shows the ad, if one is loaded, and resets the count to 0.
            if(adPlacement == attackPlacement){
                if (GameUtils.showAds && attackCount >= Integer.valueOf(RemoteConfigManager.getInstance().getString("num_of_attacks_for_ad"))
                        && GameUtils.appEntranceCounter >= Integer.valueOf(RemoteConfigManager.getInstance().getString("app_entrance_for_ad_display"))){
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        Bundle p = new Bundle();
                        p.putString("type", "int_attack");
                        analytics.logEvent("int_called", p);
                        interstitialAd.show();
                        GameUtils.saveLong("last_interstatial_display", System.currentTimeMillis());
                        attackCount = 0;
                    }
                }
                else {
                    // The count grows only while the threshold is unmet. Once it is met and no ad
                    // is loaded, the count stays where it is until an ad can be shown.
                    attackCount += 1;
                }
            }
        }
    }

    /**
     * The native ad the list screens show, or null when ads are off.
     */
    public UnifiedNativeAd getNativeAd(){
        if (GameUtils.showAds){
            return new UnifiedNativeAd();
        }
        return null;
    }

    /**
     * The backup ad is used only when it is both requested and loaded; otherwise the primary ad is
     * shown if loaded. Either ad is shown on the current activity.
     */
    public void showRewardedVideo(boolean useBackup){
        if (useBackup && backupRewardedAd != null && backupRewardedAd.isLoaded()){
            backupRewardedAd.show(MyApplication.getCurrentActivity(), secondaryRewardCallback);
        }
        else if (rewardedAd != null && rewardedAd.isLoaded()){
            Log.d(GameUtils.LOG_TAG, "showRewardedVideo mRewardedVideoAd");
            rewardedAd.show(MyApplication.getCurrentActivity(), rewardedCallback);
        }
    }
}
