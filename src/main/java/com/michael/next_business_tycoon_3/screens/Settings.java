/*
 * Shows the settings screen, with a back button and a sound toggle. The toggle's checked state is
 * taken from GameUtils.soundEnabled once, when the screen is created. A click on the toggle saves
 * its new state through GameUtils.saveBoolean under "is_play_sound". Each resume registers the
 * activity as current and calls GameUtils.refreshSettings.
 */
package com.michael.next_business_tycoon_3.screens;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MyApplication;

public class Settings extends Activity{

	/**
	 * Holds the activity itself so the anonymous click listener can pass it to
	 * GameUtils.playSound.
	 */
	Context context;
	Button backButton;
	ToggleButton soundToggle;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(2131493029);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, 2131492969);
		
		context = this;
		
		TextView infoTitle = (TextView) this.findViewById(2131297050);
		infoTitle.setText("Settings");
		
		backButton = (Button) this.findViewById(2131296417);
		backButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				GameUtils.playSound(context, "general_button_click");
				finish();
			}
		});
		
		soundToggle = (ToggleButton) this.findViewById(2131297054);
		// The toggle mirrors the flag only as it stands at creation; onResume does not set it
		// again.
		if(GameUtils.soundEnabled)
		{
			soundToggle.setChecked(true);
		}
		else
		{
			soundToggle.setChecked(false);
		}
	}
	
	public void onResume()
	{
		super.onResume();
		MyApplication.setCurrentActivity(this);
		GameUtils.refreshSettings(context);
	}
	
	public void onToggleClicked(View v)
	{
		GameUtils.playSound(context, "general_button_click");
	    // A ToggleButton flips its state before the click handler runs, so isChecked already gives
	    // the new value to be saved.
	    boolean on = soundToggle.isChecked();
	    
	    if (on) 
	    {
	    	GameUtils.saveBoolean("is_play_sound", true);
	    } 
	    else 
	    {
	    	GameUtils.saveBoolean("is_play_sound", false);
	    }
	}

}
