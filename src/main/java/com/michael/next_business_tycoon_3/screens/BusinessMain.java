/*
 * Runs the business screen: a list of owned businesses, the current balance, a looping background
 * video and a dialog that breaks down income and taxes. onResume registers the activity with
 * MyApplication and calls refreshBalance. That method has GameUtils update the businesses,
 * rebuilds the list adapter, and then shows gross balance minus deductions. The income button
 * opens a dialog that reads GameUtils.taxRates and the per-tax amounts into eight rows. An intro
 * dialog appears once, tracked by a preference flag.
 */
package com.michael.next_business_tycoon_3.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.adapters.AssetListAdapter;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MyApplication;

public class BusinessMain extends Activity {

	ListView businessList;
	TextView balanceText;
	Button incomeButton;
	/**
	 * After onCreate, ownerContext and context both hold this activity. The dialogs are built on
	 * ownerContext.
	 */
	Context ownerContext;
	VideoView backgroundVideo;
	Context context;
	/**
	 * Reads first_time_business with a default of true, so a fresh install shows the intro. The
	 * flag is then cleared, so later onCreate calls skip the intro.
	 */
	private void showFirstTimeTip() {

		boolean firstTime = GameUtils.getPreferences().getBoolean("first_time_business",
				true);

		if (firstTime) {
			showIntroDialog();

			GameUtils.getPreferences().edit()
					.putBoolean("first_time_business", false).apply();
		}
	}

	/**
	 * updateBusinesses runs before the adapter is built so that the list shows GameUtils' current
	 * state. A new adapter replaces the old one on every call.
	 */
	private void refreshBusinessList() {

		GameUtils.updateBusinesses();
		AssetListAdapter adapter = new AssetListAdapter(this,
				GameUtils.getBusinessList());
		businessList.setAdapter(adapter);

	}

	/**
	 * Builds a bottom-aligned dialog from the shared one-button layout and plays the social sound
	 * as it is built.
	 */
	private void showIntroDialog() {

		final Dialog dialog = new Dialog(this.ownerContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.one_button_dialog);

		GameUtils.playSound(ownerContext, "social");
        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText("Business");

		TextView description = (TextView) dialog.findViewById(R.id.description);
        description.setText("You can buy and sell business" + "\n"
                + "\n" + "Business generate revenues on each action you perform" + "\n" + "\n" +  "Click on a business to check its income and taxes cost");

		// The button id belongs to the shared one-button layout, and its text is replaced for this
		// dialog.
		Button finishButton = (Button) dialog
				.findViewById(R.id.go_to_battle_button);
		finishButton.setText("Proceed");
		finishButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Both flags are needed. The first blocks taps outside the dialog and the second blocks
		// the back key, so Proceed is the only way to dismiss it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	/**
	 * Rebuilds the business list before updating the balance. The shown value is gross minus
	 * deduction. For example, 5000 gross with 1200 deducted shows "$" plus formatMoney(3800). A
	 * negative difference goes to formatMoney as it is.
	 */
	public void refreshBalance() {

		refreshBusinessList();

		long val = GameUtils.getGrossBalance()
				- GameUtils.getBalanceDeduction();
		String money = "$" + GameUtils.formatMoney(val);
		balanceText.setText(money);
	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ownerContext = this;
		// requestWindowFeature has to come before setContentView, and setFeatureInt after it, for
		// the custom title bar to take effect.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.business_view);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
		context = this;
		TextView titleLabel = (TextView) findViewById(R.id.title_bar_text);
		businessList = (ListView) findViewById(R.id.assets_list);
		balanceText = (TextView) findViewById(R.id.balance);
		ImageView icon = (ImageView) findViewById(R.id.icon);

		icon.setImageResource(R.drawable.business_button_icon);

		titleLabel.setText("BUSINESS");
		incomeButton = (Button) findViewById(R.id.incomeButton);

		incomeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

                showIncomeDetails();

			}

            // The dialog is filled and shown only when GameUtils.taxRates is non-null. Otherwise
            // the click builds a dialog that is never shown.
            private void showIncomeDetails() {
                final Dialog dialog = new  Dialog(ownerContext);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.business_income_view);

                if (GameUtils.taxRates != null) {

                    // show is called here, before any view is filled, and again after the last tax
                    // row is set.
                    dialog.show();

                    TextView yourIncome = (TextView) dialog
                            .findViewById(R.id.yourIncome);

                    // Positive income is green with a leading plus, so 250 shows as "+$" plus
                    // formatMoney(250). Zero or negative income is red with only "$", so zero also
                    // shows in red.
                    if (GameUtils.getIncome() > 0) {
                        yourIncome.setTextColor(Color.GREEN);
                        String money = "+$"
                                + GameUtils.formatMoney(GameUtils
                                .getIncome());
                        yourIncome.setText(money);
                    } else {
                        yourIncome.setTextColor(Color.RED);
                        String money = "$"
                                + GameUtils.formatMoney(GameUtils
                                .getIncome());
                        yourIncome.setText(money);
                    }

                    // Each of the eight rows pairs a percent label from getTaxNPercent with an
                    // amount from getTaxAmount(N-1), so indices 0 to 7 serve taxes 1 to 8.
                    TextView jobTax = (TextView) dialog
                            .findViewById(R.id.tax1);
                    TextView jobTaxValue = (TextView) dialog
                            .findViewById(R.id.tax1Value);

                    jobTax.setText(GameUtils.taxRates
                            .getTax1Percent()
                            + "%");
                    String money1 = "$"
                            + GameUtils.formatMoney(GameUtils.getTaxAmount(0));
                    jobTaxValue.setText(money1);
                    // Color follows the sign of the rate, not of the amount. A positive rate turns
                    // both label and value green, and a zero or negative rate turns them red.
                    if (GameUtils.taxRates
                            .getTax1Percent() > 0) {
                        jobTax.setTextColor(Color.GREEN);
                        jobTaxValue.setTextColor(Color.GREEN);
                    } else {
                        jobTax.setTextColor(Color.RED);
                        jobTaxValue.setTextColor(Color.RED);
                    }

                    // Tax 2 row, using getTax2Percent with getTaxAmount(1) and the same coloring
                    // rule.
                    TextView tax2Text = (TextView) dialog
                            .findViewById(R.id.tax2);
                    TextView tax2Value = (TextView) dialog
                            .findViewById(R.id.tax2Value);

                    tax2Text.setText(GameUtils.taxRates
                            .getTax2Percent()
                            + "%");
                    String money2 = "$"
                            + GameUtils.formatMoney(GameUtils.getTaxAmount(1));
                    tax2Value.setText(money2);
                    if (GameUtils.taxRates
                            .getTax2Percent() > 0) {
                        tax2Text.setTextColor(Color.GREEN);
                        tax2Value.setTextColor(Color.GREEN);
                    } else {
                        tax2Text.setTextColor(Color.RED);
                        tax2Value.setTextColor(Color.RED);
                    }

                    // Tax 3 row, using getTax3Percent with getTaxAmount(2).
                    TextView tax3Text = (TextView) dialog
                            .findViewById(R.id.tax3);
                    TextView tax3Value = (TextView) dialog
                            .findViewById(R.id.tax3Value);

                    tax3Text.setText(GameUtils.taxRates
                            .getTax3Percent()
                            + "%");
                    String money3 = "$"
                            + GameUtils.formatMoney(GameUtils.getTaxAmount(2));
                    tax3Value.setText(money3);
                    if (GameUtils.taxRates
                            .getTax3Percent() > 0) {
                        tax3Text.setTextColor(Color.GREEN);
                        tax3Value.setTextColor(Color.GREEN);
                    } else {
                        tax3Text.setTextColor(Color.RED);
                        tax3Value.setTextColor(Color.RED);
                    }

                    // From here the variable names are offset from the row they fill. jobTax2
                    // shows tax 4, jobTax3 tax 5, jobTax4 tax 6, jobTax5 tax 7 and jobTax6 tax 8.
                    TextView jobTax2 = (TextView) dialog
                            .findViewById(R.id.tax4);
                    TextView jobTaxValue2 = (TextView) dialog
                            .findViewById(R.id.tax4Value);

                    jobTax2.setText(GameUtils.taxRates
                            .getTax4Percent()
                            + "%");
                    String money4 = "$"
                            + GameUtils.formatMoney(GameUtils.getTaxAmount(3));
                    jobTaxValue2.setText(money4);
                    if (GameUtils.taxRates
                            .getTax4Percent() > 0) {
                        jobTax2.setTextColor(Color.GREEN);
                        jobTaxValue2.setTextColor(Color.GREEN);
                    } else {
                        jobTax2.setTextColor(Color.RED);
                        jobTaxValue2.setTextColor(Color.RED);
                    }
                    TextView jobTax3 = (TextView) dialog
                            .findViewById(R.id.tax5);
                    TextView jobTaxValue3 = (TextView) dialog
                            .findViewById(R.id.tax5Value);

                    jobTax3.setText(GameUtils.taxRates
                            .getTax5Percent()
                            + "%");
                    String money5 = "$"
                            + GameUtils.formatMoney(GameUtils.getTaxAmount(4));
                    jobTaxValue3.setText(money5);
                    if (GameUtils.taxRates
                            .getTax5Percent() > 0) {
                        jobTax3.setTextColor(Color.GREEN);
                        jobTaxValue3.setTextColor(Color.GREEN);
                    } else {
                        jobTax3.setTextColor(Color.RED);
                        jobTaxValue3.setTextColor(Color.RED);
                    }
                    TextView jobTax4 = (TextView) dialog
                            .findViewById(R.id.tax6);
                    TextView jobTaxValue4 = (TextView) dialog
                            .findViewById(R.id.tax6Value);

                    jobTax4.setText(GameUtils.taxRates
                            .getTax6Percent()
                            + "%");
                    String money6 = "$"
                            + GameUtils.formatMoney(GameUtils.getTaxAmount(5));
                    jobTaxValue4.setText(money6);
                    if (GameUtils.taxRates
                            .getTax6Percent() > 0) {
                        jobTax4.setTextColor(Color.GREEN);
                        jobTaxValue4.setTextColor(Color.GREEN);
                    } else {
                        jobTax4.setTextColor(Color.RED);
                        jobTaxValue4.setTextColor(Color.RED);
                    }
                    TextView jobTax5 = (TextView) dialog
                            .findViewById(R.id.tax7);
                    TextView jobTaxValue5 = (TextView) dialog
                            .findViewById(R.id.tax7Value);

                    jobTax5.setText(GameUtils.taxRates
                            .getTax7Percent()
                            + "%");
                    String money7 = "$"
                            + GameUtils.formatMoney(GameUtils.getTaxAmount(6));
                    jobTaxValue5.setText(money7);
                    if (GameUtils.taxRates
                            .getTax7Percent() > 0) {
                        jobTax5.setTextColor(Color.GREEN);
                        jobTaxValue5.setTextColor(Color.GREEN);
                    } else {
                        jobTax5.setTextColor(Color.RED);
                        jobTaxValue5.setTextColor(Color.RED);
                    }
                    TextView jobTax6 = (TextView) dialog
                            .findViewById(R.id.tax8);
                    TextView jobTaxValue6 = (TextView) dialog
                            .findViewById(R.id.tax8Value);

                    jobTax6.setText(GameUtils.taxRates
                            .getTax8Percent()
                            + "%");
                    String money8 = "$"
                            + GameUtils.formatMoney(GameUtils.getTaxAmount(7));
                    jobTaxValue6.setText(money8);
                    if (GameUtils.taxRates
                            .getTax8Percent() > 0) {
                        jobTax6.setTextColor(Color.GREEN);
                        jobTaxValue6.setTextColor(Color.GREEN);
                    } else {
                        jobTax6.setTextColor(Color.RED);
                        jobTaxValue6.setTextColor(Color.RED);
                    }

                    dialog.show();
                }
            }
        });
		try {
			// The video setup sits in a try so that a missing view or a playback setup failure
			// only prints a stack trace and onCreate carries on.
			backgroundVideo = (VideoView) findViewById(R.id.backgroundVideo);
			// An android.resource URI built from the package name and the raw resource id points
			// VideoView at the bundled clip.
			Uri video = Uri.parse("android.resource://" + getPackageName()
					+ "/" + R.raw.businessvideo);
			backgroundVideo.setVideoURI(video);
			// Passing null removes any playback controls from the view.
			backgroundVideo.setMediaController(null);
			backgroundVideo.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Looping can only be set on the MediaPlayer, which VideoView hands out in this
			// prepared callback. The start call above takes effect once preparation ends.
			backgroundVideo
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {

							mp.setLooping(true);

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The first-time intro comes last, after the layout, list views and video are set up.
		showFirstTimeTip();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home_base, menu);
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();

		// Only prints to standard output; nothing is saved on pause.
		System.out.println("Pasue");
	}

	@Override
	public void onResume() {
		super.onResume();

		// Registers this activity as current before refreshing, so the list and balance are
		// rebuilt each time the screen returns to the foreground.
		MyApplication.setCurrentActivity(this);
		refreshBalance();
	}

}
