/*
 * Third onboarding slide, on the shared onboard_layout, with the army image and text. Like
 * OnBoard2, it requests the slide transition in onCreate and logs "on_board_3". The main next
 * button opens OnBoard4 and finishes this activity, so back does not return here. The layout's
 * second button is looked up, but this slide leaves it as the layout defines it.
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

public class OnBoard3 extends Activity {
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
		slideImage.setImageResource(R.drawable.slide_3);
		titleText = (TextView)findViewById(R.id.onboard_title);
		descriptionText = (TextView)findViewById(R.id.onboard_description);
		
		titleText.setText("Build strong army");
		descriptionText.setText("Form strong army that will defend your assets and attack your rivals");
		
		// Same transition pair as the other slides, requested while this slide is being created.
		overridePendingTransition(R.anim.pull_from_right, R.anim.puul_to_left);
		
		// Starts OnBoard4, then finishes this slide so it is not kept on the back stack.
		nextButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent in = new Intent(activityContext, OnBoard4.class);
				startActivity(in);
				finish();
			}
		});
		
		AnalyticsTracker.getInstance().logEvent("on_board_3");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.setCurrentActivity(this);
	}
}
