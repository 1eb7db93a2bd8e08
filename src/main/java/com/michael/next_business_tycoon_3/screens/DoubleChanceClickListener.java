/*
 * Handles taps on the double-chance button: after validateInvest accepts the input and a rewarded
 * ad is ready, it registers a RewardedAdListener, logs the click to analytics and shows the ad.
 */
package com.michael.next_business_tycoon_3.screens;

import android.os.Bundle;
import android.view.View;

import com.michael.next_business_tycoon_3.classes.AdManager;

class DoubleChanceClickListener implements View.OnClickListener {
	final WorldSite site;

	DoubleChanceClickListener(WorldSite site) {
		this.site = site;
	}

	@Override
	public void onClick(View v) {
		if (this.site.validateInvest()) {
			// Read once here and carried by the listener, so later edits to the field do not
			// change the investment.
			long amountToInvest = Long.valueOf(this.site.investAmountInput.getText().toString()).longValue();
			if (AdManager.getInstance().isRewardedAdReady(false)) {
				AdManager.getInstance().setRewardListener(new RewardedAdListener(this, amountToInvest));

				Bundle bundle = new Bundle();
				bundle.putString("type", "double_bet_chance");
				this.site.analytics.logEvent("rwd_clicked", bundle);

				AdManager.getInstance().showRewardedVideo(false);
			}
		}
	}
}
