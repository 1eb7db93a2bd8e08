/*
 * Runs after a completed rewarded ad: it refreshes the double-chance button, invests the stored
 * amount with doubled chance, then clears the watched flag.
 */
package com.michael.next_business_tycoon_3.screens;

class RewardGrantRunnable implements Runnable {
	final RewardedAdListener listener;

	RewardGrantRunnable(RewardedAdListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		this.listener.clickListener.site.updateDoubleChanceVisibility();

		this.listener.clickListener.site.runInvestment(this.listener.amount, true);
		this.listener.clickListener.site.watchedRewarded = false;
	}
}
