/*
 * AdManager calls onAdReward when a reward is earned, and onRewardedVideoAdClosed after the ad
 * closes.
 */
package com.michael.next_business_tycoon_3.listeners;

public interface RewardedVideoListener {
    public void onAdReward();
    public void onRewardedVideoAdClosed();
}
