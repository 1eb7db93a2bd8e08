/*
 * Second onboarding slide, on the same onboard_layout as the others, with its own image, title and
 * description. It requests the same slide transition pair as OnBoard1 and logs "on_board_2". The
 * next button opens OnBoard3 and finishes this activity, so back does not return to this slide.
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

public class OnBoard2 extends Activity {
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
		slideImage.setImageResource(R.drawable.slide2);
		titleText = (TextView)findViewById(R.id.onboard_title);
		descriptionText = (TextView)findViewById(R.id.onboard_description);
		
		titleText.setText("Outperform your rivals");
		descriptionText.setText("Compete against players from around the world make alliances and dominate the competition");
	
		// Requests the pull-from-right and pull-to-left transition pair from inside onCreate, the
		// same pair OnBoard1 sets before starting this slide.
		overridePendingTransition(R.anim.pull_from_right, R.anim.puul_to_left);
		
		// Unlike OnBoard1, no transition is set before starting OnBoard3. finish keeps the
		// finished slide off the back stack.
		nextButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent in = new Intent(activityContext, OnBoard3.class);
				startActivity(in);
				finish();
			}
		});
		
		// Logged each time onCreate runs.
		AnalyticsTracker.getInstance().logEvent("on_board_2");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.setCurrentActivity(this);
	}
}
