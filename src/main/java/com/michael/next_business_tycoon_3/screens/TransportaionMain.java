/*
 * Runs the transportation screen. It sets a custom title, a background image and a looping
 * background video. Each resume rebuilds the vehicle list from GameUtils transportation items in
 * an AssetListAdapter and shows total assets minus debt as the balance. The info button opens a
 * breakdown of daily profit and companyStats figures. A first visit runs a tutorial dialog whose
 * Proceed opens train trades through the adapter. checkFirstBuy, while "is_first_b" is true, shows
 * a dialog 500 ms later that returns RESULT_OK and closes the screen.
 */
package com.michael.next_business_tycoon_3.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.adapters.AssetListAdapter;
import com.michael.next_business_tycoon_3.classes.AnalyticsTracker;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MyApplication;

public class TransportaionMain extends Activity 
{
	ListView vehicleList;
	TextView balanceText;
	Context context;
	VideoView backgroundVideo;
	Button infoButton;
	/**
	 * Replaced by a new adapter on every loadAssets and null until the first resume. The tutorial
	 * reaches the list through this field, so it must be set first.
	 */
	AssetListAdapter adapter;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(2131492974);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, 2131492975);
		
		context = this;
		
		TextView infoTitle = (TextView) this.findViewById(2131296615);
		infoTitle.setText("TRANSPORTATION");
		
		ImageView icon = (ImageView) this.findViewById(R.id.icon);
		icon.setImageResource(2131231370);
		
		infoButton = (Button) this.findViewById(2131297075);
		infoButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				showBreakdownDialog();
			}
		});
		
		vehicleList = (ListView) this.findViewById(2131296270);
		
		// A failure here only prints a stack trace; the screen keeps going without the background
		// image.
		try
		{
			LinearLayout myllayout=(LinearLayout)this.findViewById(2131296736);
			myllayout.setBackgroundResource(2131231367);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		balanceText = (TextView) this.findViewById(2131296674);
		
		try
		{
			backgroundVideo =  (VideoView) this.findViewById(2131296291);
			// Builds an android.resource URI from the package name and a numeric raw resource id.
			backgroundVideo.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/2131623967"));
			backgroundVideo.setMediaController(null);
			backgroundVideo.start();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// This is a separate try block, so if the VideoView lookup above failed, backgroundVideo
		// is null here and the exception is caught and printed.
		try
		{
			// Keep the background video playing in a loop
			backgroundVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			    @Override
			    public void onPrepared(MediaPlayer mp) 
			    {
			    	mp.setLooping(true);
			    }
			});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(2131558400, menu);
		return true;
	}
	
	public void onResume()
	{
		super.onResume();
		MyApplication.setCurrentActivity(this);
		
		// refreshBalance must run before checkFirstTime, because it creates the adapter that
		// startTutorial uses.
		refreshBalance();
		
		checkFirstTime();
	}
	
	private void showBreakdownDialog()
	{
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(2131492957);
		
		TextView changePercentText = (TextView) dialog.findViewById(2131296477);
		TextView changeAmountText = (TextView) dialog.findViewById(2131296600);
		TextView profitsText = (TextView) dialog.findViewById(2131296835);
		TextView taxText = (TextView) dialog.findViewById(2131296951);
		TextView netText = (TextView) dialog.findViewById(2131296281);
		Button okButton = (Button) dialog.findViewById(2131296527);
		
		long dailyProfits = GameUtils.getDailyProfit();
		// Only a positive profit is green and prefixed "+$". For example, 1500 shows green "+$"
		// plus formatMoney(1500), while 0 or a loss shows red "$" plus the value.
		if(dailyProfits>0)
		{
			profitsText.setTextColor(Color.GREEN);
			profitsText.setText("+$"+GameUtils.formatMoney(dailyProfits));
		}
		else
		{
			profitsText.setTextColor(Color.RED);
			profitsText.setText("$"+GameUtils.formatMoney(dailyProfits));
		}
		
		// When companyStats is null, the four stat views keep their layout defaults; only the
		// profit and the OK button are set.
		if(GameUtils.companyStats!=null)
		{
			changePercentText.setText(GameUtils.companyStats.getProfitPercent()+"%");
			// Index 0 fills the change amount; index 1 fills the net figure below.
			changeAmountText.setText("$"+GameUtils.formatMoney(GameUtils.getTransportValue(0)));
		
			// A profit percent of exactly 0 colours both change fields red. The tax check below
			// colours its fields the same way.
			if(GameUtils.companyStats.getProfitPercent()>0)
			{
				changePercentText.setTextColor(Color.GREEN);
				changeAmountText.setTextColor(Color.GREEN);
			}
			else
			{
				changePercentText.setTextColor(Color.RED);
				changeAmountText.setTextColor(Color.RED);
			}
			
			taxText.setText(GameUtils.companyStats.getTaxPercent()+"%");
			netText.setText("$"+GameUtils.formatMoney(GameUtils.getTransportValue(1)));
			
			if(GameUtils.companyStats.getTaxPercent()>0)
			{
				taxText.setTextColor(Color.GREEN);
				netText.setTextColor(Color.GREEN);
			}
			else
			{
				taxText.setTextColor(Color.RED);
				netText.setTextColor(Color.RED);
			}
		}
		
		okButton.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v)
            {
            	dialog.dismiss();
            }
        });
        
        dialog.show();
	}
	
	private void loadAssets()
	{
		GameUtils.loadTransportation();
		adapter = new AssetListAdapter(this, GameUtils.getTransportationItems());
		vehicleList.setAdapter(adapter);
	}
	
	public void refreshBalance()
	{
		loadAssets();
		// For example, 500000 in assets with 120000 of debt shows "$" plus formatMoney(380000).
		long total = GameUtils.getTotalAssets()-GameUtils.getDebt();
		balanceText.setText("$"+GameUtils.formatMoney(total));
	}
	
	private void checkFirstTime()
	{
		if(GameUtils.getPreferences().getBoolean("first_time_transportation", true)==true)
		{
			startTutorial();
			// Cleared as soon as the tutorial starts, so a later resume never repeats it.
			GameUtils.getPreferences().edit().putBoolean("first_time_transportation", false).apply();
		}
	}
	
	public void checkFirstBuy()
	{
		// The flag is cleared only by Proceed in the first-buy dialog, so each call while it is
		// still true schedules another dialog.
		if(GameUtils.getPreferences().getBoolean("is_first_b", true)==true)
		{
			final Handler handler = new Handler(); 
			handler.postDelayed(new Runnable() { 
			     @Override 
			     public void run() 
			     { 
			    	 showFirstBuyDialog();
			    }
			}, 500);
		}
	}
	
	private void startTutorial()
	{
		// Adjusts the list's image height before the tutorial dialog appears over it.
		adapter.adjustImageHeight(vehicleList);
		showTutorialDialog();
	}
	
	public void showTutorialDialog()
	{
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Clearing the dim flag keeps the vehicle list fully visible behind the tutorial.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setContentView(2131492953);
		GameUtils.playSound(context, "social");
		
		TextView titleText = (TextView) dialog.findViewById(2131296364);
		titleText.setText("Transportation");
		TextView messageText = (TextView) dialog.findViewById(2131296398);
		messageText.setText("Lets buy some trains - they generate good income with low taxes");
		
		Button okButton = (Button) dialog.findViewById(2131296441);
		okButton.setText("Proceed");
		okButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Opens the train trades through the current adapter, then closes the dialog.
				adapter.openTrainTrades();
				dialog.dismiss();
			}
		});
		
		dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        
        dialog.show();
        
        AnalyticsTracker.getInstance().logEvent("tutorial_transportation_main");
        
        final Handler h = new Handler();
        // After 3 s, pulses the Proceed button; a repeat count of 3 gives four plays. This is
        // posted regardless of whether the dialog has already been dismissed.
        h.postDelayed(new Runnable() 
        {
            @Override
            public void run() 
            {
                Animation anim = AnimationUtils.loadAnimation(MyApplication.getAppContext(), R.anim.pulsate_animation_2);
    			int i = 3; // NUMBER OF REPEATS
    			anim.setRepeatCount(i);
    			okButton.startAnimation(anim);
            }
        }, 3000);
	}
	
	public void showFirstBuyDialog()
	{
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(2131492953);
		GameUtils.playSound(context, "social");
		
		TextView msgText = (TextView) dialog.findViewById(2131296364);
		msgText.setText("You just made your first buy!\n");
		TextView messageText = (TextView) dialog.findViewById(2131296398);
		messageText.setText("Your business assets will earn you money on each action you perform\n\n"
			+"Let's switch to the \"finance\" screen to see your company financial report");
		
		Button okButton = (Button) dialog.findViewById(2131296441);
		okButton.setText("Proceed");
		okButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Cleared here, not when the dialog is shown, so the first-buy dialog can appear
				// again until Proceed is tapped.
				GameUtils.getPreferences().edit().putBoolean("is_first_b", false).apply();
				Intent i = new Intent();
				// The caller receives RESULT_OK with the data URI "suc" once this activity
				// finishes.
				i.setData(Uri.parse("suc"));
				setResult(Activity.RESULT_OK, i);
				finish();
				dialog.dismiss();
			}
		});
		
		dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        
        dialog.show();
        
        AnalyticsTracker.getInstance().logEvent("transportation_made_first_buy");
        
        final Handler h = new Handler();
        // Same pulse as in the tutorial dialog, but after a 4 s delay.
        h.postDelayed(new Runnable() {
            @Override
            public void run() 
            {
                Animation anim = AnimationUtils.loadAnimation(MyApplication.getAppContext(), R.anim.pulsate_animation_2);
    			int i = 3; // NUMBER OF REPEATS
    			anim.setRepeatCount(i);
    			okButton.startAnimation(anim);
            }
        }, 4000);
	}
}
