/*
 * Shows the army screen: a list of the player's units from the ArmyManager singleton, the current
 * money, and a looping battle video as background. onResume calls refreshMoney, which rebuilds the
 * unit list and reformats GameUtils.money, so both show the latest state after any other screen
 * changes them. A help dialog explains army units; onCreate shows it once, tracked by the
 * "first_time_my_army" preference. Tapping the title or the icon opens the same dialog again at
 * any time. dialogContext is set at the very start of onCreate because both help paths build their
 * Dialog from it.
 */
package com.michael.next_business_tycoon_3.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.adapters.UnitListAdapter;
import com.michael.next_business_tycoon_3.classes.ArmyManager;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MyApplication;

public class MyArmyMain extends Activity {
	VideoView backgroundVideo;
	ListView unitList;
	TextView moneyText;
	LinearLayout infoLayout;
	Context activityContext;
	Context dialogContext;
	TextView hiddenText;
	
	/**
	 * The preference defaults to true, so a missing key counts as the first visit. After the
	 * dialog is shown the key is set to false with apply, which writes in the background, so later
	 * visits skip the dialog.
	 */
	private void showFirstTimeHelp() {
		if (GameUtils.getPreferences().getBoolean("first_time_my_army", true)) {
			showArmyHelp();
			GameUtils.getPreferences().edit().putBoolean("first_time_my_army", false)
					.apply();
		}
	}
	
	/**
	 * Builds a new UnitListAdapter straight over the ArmyManager singleton's units field on each
	 * call, so the rows reflect that collection as it is at this moment.
	 */
	private void loadArmyUnits() {
		ArmyManager am = ArmyManager.getInstance();
		UnitListAdapter ul = new UnitListAdapter(this, am.units);
		unitList.setAdapter(ul);
	}
	
	/**
	 * Title-less, non-cancellable dialog on the shared subscription_info_dialog layout, anchored
	 * to the bottom of the screen. Only the Proceed button dismisses it. It plays the "social"
	 * sound each time it opens.
	 */
	private void showArmyHelpDialog(){
		final Dialog dialog = new Dialog(this.dialogContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.subscription_info_dialog);

		GameUtils.playSound(this.dialogContext, "social");
		// //SetText//////////////////////////////////////
		TextView dTitle = (TextView) dialog.findViewById(R.id.dialog_title);
		dTitle.setText("Army");
		TextView dText = (TextView) dialog.findViewById(R.id.description_text);
		dText.setText("You can train soldiers and buy army units that will defend your assets\n\n"+
		"Each unit have its ground and air power. Notice that some units are more defensive and some more offensive \n\n"+
		"Each army unit in addition to purchase cost, drag maintenance cost");
		Button confirmButton = (Button) dialog.findViewById(R.id.confirm_button);
		confirmButton.setText("Proceed");
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		dialog.show();
	}
	
	/**
	 * Single entry point to the help dialog, used both by the first-visit check and by the title
	 * and icon click listener.
	 */
	private void showArmyHelp() {
		showArmyHelpDialog();
	}
	
	/**
	 * Despite its name, this also reloads the unit list before updating the money label. The label
	 * is "$" followed by GameUtils.formatMoney of the current money.
	 */
	public void refreshMoney(){
		loadArmyUnits();
		moneyText.setText("$" + GameUtils.formatMoney(GameUtils.money));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else, because showFirstTimeHelp at the end of onCreate builds its
		// dialog from this context.
		dialogContext = this;
		
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_main_background);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.banner_2);

		activityContext = this;

		TextView titleText = (TextView)findViewById(R.id.title_text);
		unitList = (ListView)findViewById(R.id.unit_list);
		moneyText = (TextView)findViewById(R.id.money_text);
		infoLayout = (LinearLayout)findViewById(R.id.info_layout);
		backgroundVideo = (VideoView)findViewById(R.id.background_video);
		// This screen shows the info layout, which holds the money text.
		infoLayout.setVisibility(View.VISIBLE);
		
		hiddenText = (TextView)findViewById(R.id.info_text);
		// INVISIBLE hides the info text but keeps its space in the layout, unlike GONE.
		hiddenText.setVisibility(View.INVISIBLE);
		
		ImageView menuIcon = (ImageView)findViewById(R.id.icon);
		menuIcon.setImageResource(R.drawable.my_army_icon);
		
		// One listener is shared by the title text and the menu icon, so tapping either one
		// reopens the help dialog.
		OnClickListener ol = new OnClickListener(){

			@Override
			public void onClick(View v) {
				showArmyHelp();
			}
			
		};
		
		titleText.setText("MY ARMY");
		titleText.setOnClickListener(ol);
		menuIcon.setOnClickListener(ol);
		
		// Plays the raw fight1 video through an android.resource URI with no playback controls. A
		// failure is printed and the screen still opens.
		try{
			String uri = "android.resource://" + getPackageName() + "/"	+ R.raw.fight1;
			backgroundVideo.setVideoURI(Uri.parse(uri));
			backgroundVideo.setMediaController(null);
			backgroundVideo.start();	
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Turns on looping once the player is prepared, so the background video repeats instead of
		// stopping after one play.
		try{
			backgroundVideo.setOnPreparedListener(new OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.setLooping(true);
				}
			});	
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Runs last, after the views exist and dialogContext is set.
		showFirstTimeHelp();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.empty, menu);
		return true;
	}
	
	@Override
	public void onPause(){
		super.onPause();
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MyApplication.setCurrentActivity(this);
		refreshMoney();
	}
}
