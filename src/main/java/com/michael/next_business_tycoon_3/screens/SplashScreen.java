/*
 * Acts as the launch screen. It creates GameUtils, schedules a broadcast three days ahead and
 * copies four boolean launch flags from the intent extras into fields. A player whose "onboard"
 * preference is still true (the default) goes straight to OnBoard1. Any other player sees the icon
 * spin for 5 s and is then forwarded to GoogleMaps or HomeActivity. That forward carries each flag
 * that was set, so the extras pass through this screen unchanged.
 */
package com.michael.next_business_tycoon_3.screens;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MyApplication;

public class SplashScreen extends Activity {
	
	/**
	 * Each flag stays false unless the matching extra is true. The flags are filled in onCreate
	 * and read only by the delayed runnable when it builds the next intent.
	 */
	boolean onboardReward = false;
	boolean attackNotification = false;
	boolean reEngagementDay3 = false;
	boolean actionsNotification = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2131493033);
		// Created first, ahead of the GameUtils.getPreferences() call that picks the route below.
		new GameUtils(this);
		// The coins-boost notification three days after this start; each start moves it on.
		((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + 3*24*60*60*1000L,
				PendingIntent.getBroadcast(this, 0, new Intent(this, SendCoinsBoostNotification.class), 0));
		RelativeLayout mainLayout =  (RelativeLayout) findViewById(2131296736);
		final ImageView logo = (ImageView) this.findViewById(2131296730);
		final ImageView icon = (ImageView) this.findViewById(2131296489);
		TextView companyText = (TextView) this.findViewById(2131296727);
		
		// Bundle.getBoolean returns false for a missing key, so an intent that has extras but no
		// "onboard" entry leaves the flag false.
		if(this.getIntent()!=null&&this.getIntent().getExtras()!=null)
		{
			if(this.getIntent().getExtras().getBoolean("onboard")==true)
			{
				onboardReward = true;
				Log.d(GameUtils.LOG_TAG,"POOP onBoardReward!");
			}
		}
		if(this.getIntent()!=null&&this.getIntent().getExtras()!=null)
		{
			if(this.getIntent().getExtras().getBoolean("attackNot")==true)
			{
				attackNotification = true;
			}
		}
		
		if(this.getIntent()!=null&&this.getIntent().getExtras()!=null)
		{
			if(this.getIntent().getExtras().getBoolean("re_engagement_day_3")==true)
			{
				reEngagementDay3 = true;
			}
		}
		
		if(this.getIntent()!=null&&this.getIntent().getExtras()!=null)
		{
			if(this.getIntent().getExtras().getBoolean("actionsNot")==true)
			{
				actionsNotification = true;
			}
		}
		
		//IF NOT FIRST TIME PLAYER SHOW SPLASH OTHERWISE SHOW INSTRUCTS
		if(GameUtils.getPreferences().getBoolean("onboard", true)==false)
		{
			// Turns the icon ten full turns counter-clockwise (-3600 degrees) about its own centre
			// in 1500 ms. With 8 repeats it plays 9 times, about 13.5 s in all. That outlasts the
			// 5 s delay, so the runnable's clearAnimation stops it mid-spin.
			RotateAnimation rotate=new RotateAnimation(0f,-360f*10,Animation.RELATIVE_TO_SELF,.5f,Animation.
			        RELATIVE_TO_SELF,.5f);
			rotate.setDuration(1500);
			rotate.setRepeatCount(8);
			icon.startAnimation(rotate);
			
			GameUtils.playSound(this, "splash_2");
			
			// After 5 s, opens GoogleMaps or HomeActivity depending on GameUtils.isCompanyChosen,
			// and passes on each launch flag that was set.
			new Handler().postDelayed(new Runnable() 
			{ 
			    public void run() 
			    { 
			    	icon.clearAnimation();
	    		  	Intent i;
	    		  	// This is read when the runnable fires, 5 s after onCreate, not when it is
	    		  	// posted.
	    		  	if(GameUtils.isCompanyChosen==false)
	    		  	{
	    		  		i = new Intent(SplashScreen.this, GoogleMaps.class);
	    		  	}
	    		  	else
	    		  	{
	    		  		i  = new Intent(SplashScreen.this, HomeActivity.class);
	    		  	}
	    		  	
	    		  	if(onboardReward==true)
	    		  	{
	    		  		Log.d(GameUtils.LOG_TAG,"SplashScreen onBoardReward");
	    		  		i.putExtra("onboard", true);
	    		  	}
	    		  	if(attackNotification==true)
	    		  	{
	    		  		Log.d(GameUtils.LOG_TAG,"SplashScreen attackNot");
	    		  		i.putExtra("attackNot", true);
	    		  	}
	    		  	if(reEngagementDay3==true)
	    		  	{
	    		  		Log.d(GameUtils.LOG_TAG,"SplashScreen re_engagement_day_3");
	    		  		i.putExtra("re_engagement_day_3", true);
	    		  	}
	    		  	if(actionsNotification==true)
	    		  	{
	    		  		Log.d(GameUtils.LOG_TAG,"SplashScreen actionsNot");
	    		  		i.putExtra("actionsNot", true);
	    		  	}
	    		  	// Finishing right after starting the next screen takes the splash off the back
	    		  	// stack, so Back from there does not return here.
	    		  	startActivity(i);
		            finish();
					overridePendingTransition(2130837504, 2130837508);
	    		}
			 }, 5000);
		}
		else
		{
			// On the first-time route there is no sound, animation or delay, and none of the four
			// launch flags is passed to OnBoard1.
			startActivity(new Intent(MyApplication.getAppContext(), OnBoard1.class));
			finish();
		}
		

	}
	
	/**
	 * Registers this activity as the current one with MyApplication on every resume.
	 */
	protected void onResume()
	{
		super.onResume();
		MyApplication.setCurrentActivity(this);
	}
}
