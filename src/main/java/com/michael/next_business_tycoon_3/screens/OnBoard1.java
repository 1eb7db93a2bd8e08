/*
 * First of four onboarding slides, sharing onboard_layout with the other three. It sets this
 * slide's image, title and description and logs the "on_board_1" analytics event. The next button
 * opens OnBoard2 and finishes this activity, so back does not return to this slide.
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
import com.michael.next_business_tycoon_3.classes.MyApplication;

public class OnBoard1 extends Activity {
	ImageView slideImage;
	TextView titleText;
	TextView descriptionText;
	Button nextButton;
	Context activityContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.onboard_layout);

		activityContext = this;
		
		nextButton = (Button)findViewById(R.id.next_button);
		slideImage = (ImageView)findViewById(R.id.slide_image);
		slideImage.setImageResource(R.drawable.slide1);
		titleText = (TextView)findViewById(R.id.onboard_title);
		descriptionText = (TextView)findViewById(R.id.onboard_description);
		
		titleText.setText("Manage your own company!");
		descriptionText.setText("Manage and lead your company to business prosperity");
		
		// Sets the slide-in transition pair first, then starts the next slide and finishes this
		// one, so only one slide stays on the back stack.
		nextButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				overridePendingTransition(R.anim.pull_from_right, R.anim.puul_to_left);
				Intent in = new Intent(activityContext, OnBoard2.class);
				startActivity(in);
				finish();
			}
		});
		
		// Logged on each onCreate, so a recreated activity logs the event again.
		AnalyticsTracker.getInstance().logEvent("on_board_1");
	}
	
	@Override
	protected void onResume() {
		// Registers this slide as the current activity.
		super.onResume();
		MyApplication.setCurrentActivity(this);
	}
}
