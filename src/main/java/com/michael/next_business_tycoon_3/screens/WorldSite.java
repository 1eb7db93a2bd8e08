/*
 * Screen for investing in one world site, named by the site_name extra. An invest, plain or
 * through a rewarded double-chance ad, must pass validateInvest; runInvestment then spends the
 * amount through spendResources, draws the outcome and plays a success or failure video. The
 * video's completion listener calls showResult, which pays out on investedAmount and re-enables
 * the invest button, so videoWon and investedAmount carry the outcome between the two. A
 * street-view button, shown only when canVisitStreetView allows it, opens StreetViewActivity and
 * counts daily visits in preferences.
 */
package com.michael.next_business_tycoon_3.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.classes.CityLocation;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.HelpTexts;
import com.michael.next_business_tycoon_3.classes.MyApplication;
import com.michael.next_business_tycoon_3.classes.RemoteConfigManager;

public class WorldSite extends Activity {
	/**
	 * Shared by every WorldSite instance, so it counts double-chance rewards across visits to any
	 * site in this process; updateDoubleChanceVisibility compares it with
	 * double_chance_rwd_session_max.
	 */
	static int rewardedCount;
	Context context;
	TextView cashText, turnsText, siteDescription, chanceText, resultText;
	String siteName;
	VideoView videoView;
	/**
	 * videoWon is set by runInvestment and read by showResult; watchedRewarded is set by
	 * RewardedAdListener.onAdReward and cleared by RewardGrantRunnable.
	 */
	boolean videoWon = false, watchedRewarded = false;
	EditText investAmountInput;
	ImageView siteImage;
	/**
	 * Success chance in percent, shown as "% chance" and compared with randomInt(1, 100) in
	 * runInvestment.
	 */
	int chance;
	Button doubleChanceButton;
	FirebaseAnalytics analytics;
	Button streetViewButton;
	Button investButton, finishButton;
	/**
	 * canVisitStreetView refuses street view while this is null.
	 */
	CityLocation streetViewSite = null;
	/**
	 * The amount runInvestment spent, which showResult pays out on.
	 */
	long investedAmount;

	/**
	 * Takes the success rate for the site's type, except type 99, which uses the default chance;
	 * the result is also stored in the chance field.
	 */
	private int computeChance() {
		// Compute the site's success chance
		int locationId = GameUtils.getSiteType(siteName);
		if (locationId != 99) {
			chance = GameUtils.getSuccessRate(locationId, false);
		} else {
			chance = GameUtils.getDefaultChance();
		}
		return chance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom title must be requested before setContentView and its layout set with
		// setFeatureInt afterwards, or Android rejects or ignores it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.items);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.main_title);

		context = this;

		GameUtils.updateHeader(this);

		Bundle extras = getIntent().getExtras();
		// Every lookup below keys on this name.
		this.siteName = extras.getString("site_name");
		// Also kept in the local site, which the street-view click handler reads for coordinates
		// and name.
		CityLocation site = this.streetViewSite = GameUtils.getSiteLocation(this.siteName);

		this.streetViewButton = (Button) findViewById(R.id.street_view_button);
		this.streetViewButton.setVisibility(View.GONE);

		ImageView help = (ImageView) findViewById(R.id.itemsHelpButton);
		help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GameUtils.showHelpDialog(context, "World site", HelpTexts.worldSitesHelp);
			}
		});

		this.cashText = ((TextView) findViewById(R.id.menuCash));
		this.cashText.setText(GameUtils.formatMoney(GameUtils.money));
		this.turnsText = ((TextView) findViewById(R.id.menuTurns));
		this.turnsText.setText(String.valueOf(GameUtils.actions));

		((TextView) findViewById(R.id.titleText)).setText(this.siteName);

		this.siteImage = ((ImageView) findViewById(R.id.siteImage));
		this.siteImage.setImageResource(GameUtils.getSiteImageResource(this.siteName));

		this.siteDescription = ((TextView) findViewById(R.id.siteDescription));
		this.siteDescription.setText(GameUtils.getSiteDescription(this.siteName));

		this.investAmountInput = ((EditText) findViewById(R.id.investAmountInput));

		this.resultText = (TextView) findViewById(R.id.resultText);

		this.videoView = ((VideoView) findViewById(R.id.videoView));
		// Preloads the success video; runInvestment sets the right video before each play.
		this.videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.spin_success));

		this.chance = computeChance();
		this.chanceText = ((TextView) findViewById(R.id.siteChance));
		this.chanceText.setText(this.chance + "% chance");

		this.doubleChanceButton = (Button) findViewById(R.id.double_chance_button);
		analytics = FirebaseAnalytics.getInstance(MyApplication.getAppContext());

		this.videoView.setMediaController(null);
		this.videoView.requestFocus();
		// Completion of either outcome video is the only path to showResult, so the payout and the
		// re-enabling of the invest button wait for the video to end.
		this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				videoView.setVisibility(View.GONE);
				showResult();
			}
		});

		// Types 7 and 8 are handled as prestige sites here, in validateInvest and in showResult;
		// the saved flag marks this help as shown.
		if (((GameUtils.getSiteType(this.siteName) == 7) || (GameUtils.getSiteType(this.siteName) == 8)) && (!GameUtils.prestigeSiteHelpShown)) {
			GameUtils.showHelpDialog(this, "Prestige site!", HelpTexts.prestigeSiteHelp);
			GameUtils.saveBoolean("is_prestige_site_help_shown", true);
		}

		this.investButton = ((Button) findViewById(R.id.WorldSiteInvestButton));
		this.investButton.setText(GameUtils.getInvestButtonText(this.siteName));
		this.investButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameUtils.playSound(context, "general_button_click");
				// validateInvest parses the same text first and rejects anything that is not a
				// number, so the parse below runs on checked input.
				if (validateInvest()) {
					long invest = 0;
					try {
						invest = Long.valueOf(investAmountInput.getText().toString());
					} catch (NumberFormatException e) {
						GameUtils.showToast(MyApplication.getAppContext(), "Please enter a valid number", Toast.LENGTH_LONG);
					}

					// false keeps the site's normal chance; the double-chance path passes true.
					runInvestment(invest, false);
				}
			}
		});

		this.doubleChanceButton.setOnClickListener(new DoubleChanceClickListener(this));

		// Runs on creation and again in RewardGrantRunnable after each reward.
		updateDoubleChanceVisibility();

		this.finishButton = ((Button) findViewById(R.id.WorldSiteFinishButton));
		this.finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GameUtils.playSound(context, "general_button_click");
				WorldSite.this.finish();
			}
		});

		// Checked once here; showResult repeats the check after each invest because runInvestment
		// hides the button.
		if (canVisitStreetView()) {
			Log.d("poop", "allowing world site visit");
			this.streetViewButton.setVisibility(View.VISIBLE);
			pulseView(this.streetViewButton);

			this.streetViewButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Hidden at once so a visit counts only once per tap; the daily count raised
					// below is what canVisitStreetView compares with num_of_street_views_per_day.
					streetViewButton.setVisibility(View.GONE);
					int visits = GameUtils.getPreferences().getInt("daily_street_views", 0);

					GameUtils.getPreferences().edit().putInt("daily_street_views", visits + 1).apply();

					// Coordinates go to StreetViewActivity as extras, while the analytics event
					// carries only the site name.
					Bundle bundle = new Bundle();
					bundle.putDouble("lat", site.latitude);
					bundle.putDouble("lon", site.longitude);

					Bundle params = new Bundle();
					params.putString("site_name", site.name);
					analytics.logEvent("open_street_view", params);

					Intent intent = new Intent(context, StreetViewActivity.class);
					intent.putExtras(bundle);
					WorldSite.this.startActivity(intent);
				}
			});
		}
	}

	/**
	 * Hides the double-chance button when the remote flag double_chance_rwd is not "1", the daily
	 * or session limit is reached, or the player is premium; nothing here shows it again. A parse
	 * failure leaves maxRewardsPerSession at 0, since the second parse is skipped if the first
	 * fails, and rewardedCount starts at 0 and is only incremented, so it already meets that limit
	 * and the button is hidden.
	 */
	final void updateDoubleChanceVisibility() {
		int maxRewards = 0;
		int maxRewardsPerSession = 0;
		try {
			maxRewards = Integer.parseInt(RemoteConfigManager.getInstance().getString("double_chance_rwd_per_day"));
			maxRewardsPerSession = Integer.parseInt(RemoteConfigManager.getInstance().getString("double_chance_rwd_session_max"));
		} catch (Exception e) {
			Log.e(GameUtils.LOG_TAG, "Exception getting double chance rewarded per day");
		}

		if (!RemoteConfigManager.getInstance().getString("double_chance_rwd").equals("1") || (GameUtils.doubleChanceRewardsSeenToday >= maxRewards) || (rewardedCount >= maxRewardsPerSession)
				|| GameUtils.isPremium) {
			this.doubleChanceButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts one investment: it hides the keyboard and street-view button, disables invest until
	 * showResult re-enables it, spends the resources, then draws the outcome and plays the
	 * matching video. With chance 30 doubled to 60, a draw of 45 wins and 61 loses.
	 */
	final void runInvestment(long invest, boolean doubleSuccessChance) {
		try {
			// A failure to hide the keyboard is logged and ignored, so the investment still runs.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.investAmountInput.getWindowToken(), 0);
		} catch (Exception e) {
			Log.e(GameUtils.LOG_TAG, "Error in keyboard hide " + e.getMessage());
		}

		this.streetViewButton.setVisibility(View.GONE);
		this.investButton.setEnabled(false);
		this.resultText.setVisibility(View.GONE);
		this.videoView.setVisibility(View.VISIBLE);

		// Spent before the draw, so a loss only needs to report failure; validateInvest refuses an
		// invest when fewer than the same 5 turns remain.
		GameUtils.spendResources(invest, 5, 0);
		this.investedAmount = invest;

		int successChance = this.chance;
		if (doubleSuccessChance) {
			// A chance of 50 or more doubles to at least 100, so any draw up to 100 wins.
			successChance *= 2;
		}

		int rand = GameUtils.randomInt(1, 100);
		boolean didWin = rand <= successChance;

		// Both branches load their own video into the one view; videoWon tells showResult which
		// outcome played.
		if (didWin) {
			this.videoWon = true;
			this.videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.spin_success));
			this.videoView.setVisibility(View.VISIBLE);
			this.videoView.start();
		} else {
			this.videoWon = false;
			this.videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.spin_fail));
			this.videoView.setVisibility(View.VISIBLE);
			this.videoView.start();
		}
	}

	/**
	 * Checks, in order, the enable_street_view remote flag, today's visit count against
	 * num_of_street_views_per_day, that a site location exists, and premium status; all must pass.
	 */
	private boolean canVisitStreetView() {
		if (!RemoteConfigManager.getInstance().getString("enable_street_view").equals("1")) {
			return false;
		}

		int dailyVisits = GameUtils.getPreferences().getInt("daily_street_views", 0);
		int maxViews = Integer.valueOf(RemoteConfigManager.getInstance().getString("num_of_street_views_per_day"));
		if (dailyVisits >= maxViews) {
			return false;
		}

		if (this.streetViewSite == null) {
			return false;
		}

		if (!GameUtils.isPremium) {
			return false;
		}

		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers this screen as the current activity, which pulseView loads its animation from.
		MyApplication.setCurrentActivity(this);
	}

	/**
	 * Returns false with a toast at the first failed check: empty or non-numeric text, fewer than
	 * 5 turns, an amount above cash or above the max deal size, a full warehouse at a type 1 site,
	 * or an amount below the minimum at a type 7 or 8 site.
	 */
	final boolean validateInvest() {
		if (this.investAmountInput.getText().toString().isEmpty()) {
			GameUtils.showToast(this.context, "Please enter invest amount!", Toast.LENGTH_SHORT);
			return false;
		}

		long amountToBet = 0;
		try {
			amountToBet = Long.valueOf(this.investAmountInput.getText().toString());
		} catch (Exception e) {
			GameUtils.showToast(this.context, "invalid number", Toast.LENGTH_SHORT);
			return false;
		}

		if (GameUtils.actions < 5) {
			GameUtils.showToast(this.context, "Not enouge turns!", Toast.LENGTH_SHORT);
			return false;
		}

		if (amountToBet > GameUtils.money) {
			GameUtils.showToast(this.context, "Not enouge money!", Toast.LENGTH_SHORT);
			return false;
		}

		if (amountToBet > GameUtils.getMaxDealSize()) {
			GameUtils.showToast(this.context,
					"Max deal size exceeded! Current max deal is: " + GameUtils.getMaxDealSize() + "\nUpgrade your accountants level for bigger deals", 0);
			return false;
		}

		if ((GameUtils.getSiteType(this.siteName) == 1) && (GameUtils.isWarehouseFull(this.siteName))) {
			GameUtils.showToast(this.context, "Sorry our " + GameUtils.getSiteProductName(this.siteName) + " warehouses are full!", Toast.LENGTH_SHORT);
			return false;
		}

		if (((GameUtils.getSiteType(this.siteName) == 7) && (amountToBet < GameUtils.getMinInvest(this.siteName)))
				|| ((GameUtils.getSiteType(this.siteName) == 8) && (amountToBet < GameUtils.getMinInvest(this.siteName)))) {
			GameUtils.showToast(this.context, "Minimum invest money for this site is " + GameUtils.formatMoney(GameUtils.getMinInvest(this.siteName)) + "$!", Toast.LENGTH_LONG);
			return false;
		}

		return true;
	}

	/**
	 * Called when the video completes. The outcome is for the amount spent, whatever the input field
	 * holds by then.
	 */
	private void showResult() {
		long amountToBet = this.investedAmount;

		int factor = GameUtils.getSiteFactor(this.siteName);

		// Income is added on every result, win or lose, before any winnings.
		GameUtils.addMoney(GameUtils.getIncome());

		this.resultText.setVisibility(View.VISIBLE);

		// Prestige sites pay in prestige points instead of money; the points are saved on top of
		// the current prestigePoints total.
		if (((GameUtils.getSiteType(this.siteName) == 7) || (GameUtils.getSiteType(this.siteName) == 8)) && (this.videoWon)) {
			long points = GameUtils.calculatePrestigePoints(amountToBet, this.siteName);
			GameUtils.saveLong("prestige_points", GameUtils.prestigePoints + points);

			if (this.siteName.equals("Kennedy space center")) {
				this.resultText.setText("Launch successful!!! " + points + " Prestige points won!");
			} else if (this.siteName.equals("Shouldice hospital")) {
				this.resultText.setText("Research successful!!! " + points + " Prestige points won!");
			}
		} else if (this.videoWon) {
			// A factor of 1 yields a discovery text instead of cash; any other factor pays
			// calculateWinnings, which is added to money.
			if (factor == 1) {
				String discoveryText = GameUtils.getDiscoveryResult(this.siteName, amountToBet);
				this.resultText.setText(discoveryText);
			} else {
				long moneyWon = GameUtils.calculateWinnings(amountToBet, factor, this.siteName);
				GameUtils.addMoney(moneyWon);
				this.resultText.setText("Winnings: " + GameUtils.formatMoney(moneyWon) + "$");
			}
		} else {
			// Nothing is refunded, since runInvestment already spent the amount.
			this.resultText.setText("Failure! You lost the money");
		}

		this.investButton.setEnabled(true);

		// Refreshes cash and turns after every money change above.
		updateStats();

		// Brings back the street-view button runInvestment hid, if the daily limit still allows
		// it.
		if (canVisitStreetView()) {
			this.streetViewButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Waits one second, then plays the pulse animation four times, once plus three repeats. The
	 * no-argument Handler binds to the calling thread's looper, here the UI thread from onCreate.
	 */
	private void pulseView(final View view) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Animation pulseAnimation = AnimationUtils.loadAnimation(MyApplication.getCurrentActivity(), R.animator.view_pulse);
				pulseAnimation.setRepeatCount(3);
				view.startAnimation(pulseAnimation);
			}
		}, 1000);
	}

	private void updateStats() {
		this.cashText.setText(GameUtils.formatMoney(GameUtils.money));
		this.turnsText.setText(String.valueOf(GameUtils.actions));
	}
}
