/*
 * Lists start-up investments for the country named in the "country" extra. Earnings are computed
 * from GameUtils as revenue minus expenses plus total bonus. The earnings and
 * GameUtils.getStartUps(country) are handed to an InvestmentListAdapter2 set on the ListView.
 * Three totals read from preferences (invested, earned, pres earned) are shown as dollar strings
 * on create and again on every resume. refreshInvested recomputes the invested total, the earnings
 * and the list together. A player's first visit also shows a welcome dialog that cannot be
 * cancelled.
 */
package com.michael.next_business_tycoon_3.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.michael.next_business_tycoon_3.adapters.InvestmentListAdapter2;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MyApplication;

public class StartUpActivity extends Activity{
	
	ListView startUpList;
	TextView investedText;
	TextView earnedText;
	TextView presEarnedText;
	/**
	 * A snapshot of revenue minus expenses plus bonus. It is recomputed only in onCreate and
	 * refreshInvested, and is passed to each new adapter.
	 */
	long earnings;
	/**
	 * Stays null when the intent has no extras, and is then passed to GameUtils.getStartUps as it
	 * is.
	 */
	String country;
	/**
	 * These stage, limit and icon fields are public static and not final, so one copy is shared
	 * across instances and any class can reassign it.
	 */
	public static int stage;
	public static int stageOne = 1;
	public static int stageTwo = 2;
	public static int stageThree = 3;
	public static int stageFour = 4;
	public static int stageFive = 5;
	public static int stageSix = 6;
	public static int iconBuilding = 2131231088;
	public static int iconCoins = 2131231272;
	public static int iconChart = 2131230998;
	public static int iconGlobe = 2131231276;
	public static int iconFlag = 2131231330;
	public static int iconStar = 2131231084;
	public static int iconCar = 2131231034;
	public static int stageLimit = 4;
	
	Context context;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(2131493034);
		
		context = this;
		investedText = (TextView) this.findViewById(2131297065);
		earnedText = (TextView) this.findViewById(2131297064);
		presEarnedText = (TextView) this.findViewById(2131296856);
		
		investedText.setText("$"+GameUtils.formatMoney(GameUtils.getPreferences().getLong("startups_invested", 0)));
		earnedText.setText("$"+GameUtils.formatMoney(GameUtils.getPreferences().getLong("startups_earned", 0)));
		presEarnedText.setText("$"+GameUtils.formatMoney(GameUtils.getPreferences().getLong("startups_pres_earned", 0)));
		
		if(this.getIntent()!=null&&this.getIntent().getExtras()!=null)
		{
			country = this.getIntent().getExtras().getString("country");
		}
		
		showWelcomeIfFirstTime();
		
		// Must be set before loadStartUps, because the adapter is built with this value.
		earnings = GameUtils.getRevenue()-GameUtils.getExpenses()+GameUtils.getTotalBonus();

		startUpList = (ListView) this.findViewById(2131296270);
		
		loadStartUps();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MyApplication.setCurrentActivity(this);
		
		// Repeats onCreate's three text updates so that totals saved while the screen was paused
		// show on return. Earnings and the list are not refreshed here.
		investedText.setText("$"+GameUtils.formatMoney(GameUtils.getPreferences().getLong("startups_invested", 0)));
		earnedText.setText("$"+GameUtils.formatMoney(GameUtils.getPreferences().getLong("startups_earned", 0)));
		presEarnedText.setText("$"+GameUtils.formatMoney(GameUtils.getPreferences().getLong("startups_pres_earned", 0)));
	}
	
	private void showWelcomeIfFirstTime()
	{
		// The flag is cleared as soon as the dialog is shown, not when it is confirmed, so leaving
		// without tapping Proceed still counts as seen.
		if(GameUtils.getPreferences().getBoolean("first_time_start_up", true)==true)
		{
			showWelcomeDialog();
			GameUtils.getPreferences().edit().putBoolean("first_time_start_up", false).apply();
		}
	}
	
	public void refreshInvested()
	{
		investedText.setText("$"+GameUtils.formatMoney(GameUtils.getPreferences().getLong("startups_invested", 0)));
		earnings = GameUtils.getRevenue()-GameUtils.getExpenses()+GameUtils.getTotalBonus();
		loadStartUps();
	}
	
	private void loadStartUps()
	{
		InvestmentListAdapter2 adapter = new InvestmentListAdapter2(this, GameUtils.getStartUps(country), earnings);
		startUpList.setAdapter(adapter);
	}
	
	public void showWelcomeDialog()
	{
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(2131492953);
		GameUtils.playSound(context, "social");
		
		TextView titleText = (TextView) dialog.findViewById(2131296364);
		titleText.setText("Welcome to countries Start-ups!");
		TextView messageText = (TextView) dialog.findViewById(2131296398);
		String message = "On each country you can invest in innovative start up companies\n"
				+ "Like any other investment you can lose your investment or make an exit winning large amounts of money!\n"
				+ "Notice that when you are invested in a company the investment amount will be deducted from your account each action you perform";
		messageText.setText(message);
		
		Button okButton = (Button) dialog.findViewById(2131296441);
		okButton.setText("Proceed");
		okButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				GameUtils.playSound(context, "general_button_click");
				GameUtils.getPreferences().edit().putBoolean("first_time_start_up", false).apply();
				dialog.dismiss();
			}
		});
		
		// With both cancel paths off, the Proceed button is the only way to close the dialog.
		dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        
        dialog.show();
	}
}
