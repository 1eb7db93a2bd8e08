/*
 * Receives rewarded-ad callbacks for one double-chance attempt. onAdReward only sets the site's
 * watchedRewarded flag, and on close that flag decides between granting the reward and showing a
 * toast. A grant raises the daily and session counters, then posts RewardGrantRunnable to the UI
 * thread, which clears the flag again.
 */
package com.michael.next_business_tycoon_3.screens;

import android.util.Log;
import android.widget.Toast;

import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.listeners.RewardedVideoListener;

class RewardedAdListener implements RewardedVideoListener {
	final DoubleChanceClickListener clickListener;
	final long amount;

	RewardedAdListener(DoubleChanceClickListener clickListener, long amount) {
		this.clickListener = clickListener;
		this.amount = amount;
	}

	@Override
	public void onAdReward() {
		this.clickListener.site.watchedRewarded = true;
	}

	@Override
	public void onRewardedVideoAdClosed() {
		Log.d(GameUtils.LOG_TAG, "WorldSite onRewardedVideoAdClosed watchedRewarded " + this.clickListener.site.watchedRewarded);

		if (this.clickListener.site.watchedRewarded) {
			GameUtils.saveInt("double_chance_rwd_seen_daily", GameUtils.doubleChanceRewardsSeenToday + 1);
			WorldSite.rewardedCount++;

			this.clickListener.site.runOnUiThread(new RewardGrantRunnable(this));
		} else {
			GameUtils.showToast(this.clickListener.site.context, "video not completed", Toast.LENGTH_SHORT);
		}
	}
}
