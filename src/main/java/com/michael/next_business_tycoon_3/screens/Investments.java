/*
 * Shows the investments screen: a list of investments built from game state, over a shared
 * background layout with a custom banner title and a background video. onCreate hides the header
 * views this screen does not use, sets the title, icon and header background, finds the list and
 * starts the video. The list is filled only from onResume, through refreshInvestments, so it is
 * rebuilt each time the screen comes back to the front. That same refresh shows a one-time help
 * dialog while GameUtils.isInvestmentsHelpShown is false, and records the
 * "is_investments_help_shown" preference when it does.
 */
package com.michael.next_business_tycoon_3.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.adapters.InvestmentListAdapter;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MyApplication;

public class Investments extends Activity {
	Context appContext;
	ListView investmentList;
	VideoView introVideo;
	Context activityContext;
	Button hiddenButton;
	
	/**
	 * Calls GameUtils.initInvestments before reading GameUtils.getInvestments, so the adapter gets
	 * the list as prepared by that init. Each call makes a new adapter and replaces the one on the
	 * ListView. investmentList must already be assigned, which onCreate does before any onResume.
	 */
	private void loadInvestments(){
		GameUtils.initInvestments();
		InvestmentListAdapter adapter = new InvestmentListAdapter(this, GameUtils.getInvestments());
		investmentList.setAdapter(adapter);
	}
	
	/**
	 * Builds a title-less dialog from the shared subscription_info_dialog layout, plays the
	 * "social" sound and fills in the investments text. It cannot be cancelled by back or by
	 * touching outside, so the Proceed button is its only way to close. The window is placed at
	 * the bottom of the screen, and activityContext must be set before this runs.
	 */
	private void showHelpDialog() {
		final Dialog dialog = new Dialog(this.activityContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.subscription_info_dialog);

		GameUtils.playSound(this.activityContext, "social");
		// //SetText//////////////////////////////////////
		TextView dTitle = (TextView) dialog.findViewById(R.id.dialog_title);
		dTitle.setText("Investments");
		TextView dText = (TextView) dialog.findViewById(R.id.description_text);
		dText.setText("Buying investments allows you to enter world sites.\n"+
		"For example after buying a mining company you can search for oil in the \"Orinocco belt\" site.\n\n"+
		"Las vegas and the NBA sites dont require an investment and you can bet your money on these sites.");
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
	 * Runs from onResume, so the list reloads on every return to the screen. The help dialog is
	 * shown only when the in-memory flag is false, and the preference is saved right after the
	 * dialog is shown.
	 */
	public void refreshInvestments(){
		loadInvestments();
		
		if (!GameUtils.isInvestmentsHelpShown) {
			showHelpDialog();
			GameUtils.saveBoolean("is_investments_help_shown", true);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_main_background);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.banner_2);
		
		// The hidden button from the shared layout is removed from the layout entirely with GONE,
		// so it takes no space.
		hiddenButton = (Button)findViewById(R.id.hidden_button);
		hiddenButton.setVisibility(View.GONE);
		
		// Both context fields point at this activity; activityContext is the one the help dialog
		// is built with.
		activityContext = this;
		
		TextView titleText = (TextView)findViewById(R.id.title_text);
		titleText.setText("INVESTMENTS");
		
		// The info and aux texts from the shared layout are not used here, so they are set to
		// GONE.
		TextView infoText = (TextView)findViewById(R.id.info_text);
		infoText.setVisibility(View.GONE);
		
		TextView auxText = (TextView)findViewById(R.id.aux_text);
		auxText.setVisibility(View.GONE);
		
		ImageView menuIcon = (ImageView)findViewById(R.id.icon);
		menuIcon.setImageResource(R.drawable.investments_icon);
		
		// If the title layout is missing or is not a LinearLayout, the exception is printed and
		// the screen still opens, only without this background.
		try {
			LinearLayout titleLayout = (LinearLayout) findViewById(R.id.title_layout);
			titleLayout.setBackgroundResource(R.drawable.landing_back_9);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		appContext = this;
		
		// The list uses the shared unit_list id from the common background layout.
		investmentList = (ListView)findViewById(R.id.unit_list);
		
		// Builds an android.resource URI from the package name and the raw resource id, then plays
		// it without playback controls. Any failure is printed and does not stop the screen from
		// opening. No looping is set here, so the video plays once.
		try{
			introVideo = (VideoView)findViewById(R.id.background_video);
			String uri = "android.resource://" + getPackageName() + "/"	+ R.raw.ver_c; 
			introVideo.setVideoURI(Uri.parse(uri));
			introVideo.setMediaController(null);
			introVideo.start();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MyApplication.setCurrentActivity(this);
		refreshInvestments();
	}
}
