/*
 * Last onboarding slide. It swaps the usual next button for the layout's second button, which
 * leaves onboarding. That button opens the GoogleMaps screen, finishes this activity and stores
 * the "onboard" preference as false. It also requests the slide transition in onCreate and logs
 * "on_board_4".
 */
package com.michael.next_business_tycoon_3.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.classes.AnalyticsTracker;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MyApplication;

public class OnBoard4 extends Activity {
	Context activityContext;
	ImageView slideImage;
	TextView titleText;
	TextView descriptionText;
	Button nextButton;
	Button secondaryButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.onboard_layout);
		
		activityContext = this;
		
		secondaryButton = (Button)findViewById(R.id.next_button_2);
		nextButton = (Button)findViewById(R.id.next_button);
		slideImage = (ImageView)findViewById(R.id.slide_image);
		slideImage.setImageResource(R.drawable.slide4);
		titleText = (TextView)findViewById(R.id.onboard_title);
		descriptionText = (TextView)findViewById(R.id.onboard_description);
		
		titleText.setText("Explore the world opportunities");
		descriptionText.setText("Visit the world's most famous sites, own a soccer team, invest in startup and much more!");
		
		// On this slide the regular next button is removed with GONE and the second button is
		// shown in its place, so only the exit path is offered.
		nextButton.setVisibility(View.GONE);
		secondaryButton.setVisibility(View.VISIBLE);
		
		overridePendingTransition(R.anim.pull_from_right, R.anim.puul_to_left);			
		
		// The preference write comes after finish(), but finish only marks the activity to close,
		// so the rest of the handler still runs. The write uses apply, which saves in the
		// background.
		secondaryButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Uses OnBoard4.this explicitly for the Intent, which refers to the same activity
				// that activityContext holds.
				Intent in = new Intent(OnBoard4.this, GoogleMaps.class);
				startActivity(in);
				finish();
				GameUtils.getPreferences().edit().putBoolean("onboard", false).apply();
			}
		});
		
		AnalyticsTracker.getInstance().logEvent("on_board_4");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.setCurrentActivity(this);
	}
}
