package com.michael.next_business_tycoon_3.screens;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.adapters.SecurityAdapter;
import com.michael.next_business_tycoon_3.classes.AdManager;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MyApplication;

/**
 * Lists security units over a looping background video, with a native ad shown when one is cached.
 */
public class Security extends Activity {
 
	ListView list;
	Button trendButton;
	VideoView videoView;
	Context context;
	UnifiedNativeAdView nativeAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView; setFeatureInt can only follow
		// it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.lists_screens);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.lists_screens_titel);
		context = this;


		trendButton = (Button) findViewById(R.id.trendBT);
		trendButton.setVisibility(View.GONE);
		TextView titleText = (TextView) findViewById( R.id.field);
		titleText.setText("SECURITY");
		TextView incomeLabel = (TextView) findViewById( R.id.income_label);
		incomeLabel.setVisibility(View.GONE);
		TextView income = (TextView) findViewById( R.id.income);
		income.setVisibility(View.GONE);
		ImageView icon = (ImageView) findViewById( R.id.icon);
		icon.setImageResource(R.drawable.attack_icon);
		
		list = (ListView) findViewById(R.id.LV);
		
		//***************background video***************
		
		Uri video = null;
		// Video errors are only printed, so the screen still loads without the background.
		try{
			videoView = (VideoView)findViewById(R.id.VideoView);
			video = Uri.parse("android.resource://" + getPackageName() + "/" +R.raw.legionvid);
			videoView.setVideoURI(video);
			videoView.setMediaController(null);
			videoView.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}   

		//**************video loop********************************
		try{
			// A separate try, so a failure here also leaves the rest of onCreate running.
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {        
				@Override
				public void onPrepared(MediaPlayer player) {
					// Looping is set on each prepare, so the video restarts when it reaches the
					// end.
					player.setLooping(true);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		//***************START OF TUTORIAL*************************
		
		showFirstTimeHint();
		
		
		// ************* Loading ad begin ***********************
				nativeAdView = (UnifiedNativeAdView)findViewById(R.id.native_ad);
				UnifiedNativeAd nativeAd = AdManager.getInstance().getNativeAd();
				// With no cached ad, the ad view is hidden instead of left empty.
				if (nativeAd == null)
				{
					nativeAdView.setVisibility(View.GONE);
				}
				else
				{
					populateNativeAd(nativeAdView, nativeAd);
				}
				// ************* Loading ad end *************************

	}
	private void populateNativeAd(UnifiedNativeAdView nativeAdView, UnifiedNativeAd nativeAd) {


		Log.d("poop","populateNativeAd called");


		MediaView mediaView = (MediaView) findViewById(R.id.native_media_view);
		TextView headline = (TextView) findViewById(R.id.headline);
		TextView subtext = (TextView) findViewById(R.id.subtext);

		headline.setText(nativeAd.getHeadline());
		nativeAdView.setHeadlineView(headline);
		String body = nativeAd.getBody();
		// Bodies over 35 characters are cut to 35 plus "...", so a 50-character body shows 38
		// characters.
		if(body != null && body.length() > 35)
			subtext.setText(body.substring(0, 35) + "...");
		else
			subtext.setText(nativeAd.getBody());
		nativeAdView.setBodyView(subtext);

		nativeAdView.setMediaView(mediaView);
		nativeAdView.setVisibility(View.VISIBLE);

		// Bound last, after the headline, body and media views are registered on the ad view.
		nativeAdView.setNativeAd(nativeAd);
	}

	private void showFirstTimeHint()
	{

		// The key defaults to true and is written false right after the dialog, so the intro shows
		// only on the first visit.
		if (GameUtils.getPreferences().getBoolean("first_time_security", true))
		{
			showIntroDialog();
			GameUtils.getPreferences().edit().putBoolean("first_time_security", false).apply();
		}


	}
	private void showIntroDialog() {
		GameUtils.showHelpDialog(context, "Security", 
				"Buy security in order to defend your assets money and resources \n\nSecurity units divide to three sectors: transportation, business and resources");		
	}


	@Override
	public void onResume() { 

		super.onResume();
		MyApplication.setCurrentActivity(this);		
		// Runs on every resume, so units changed on other screens show when returning here.
		refresh();

	}

	public void refresh()
	{
		reloadList();
	}


	private void reloadList()
	{
		// Loaded before getSecurityUnits so the new adapter receives the freshly loaded units.
		GameUtils.loadSecurity();
		SecurityAdapter securityAdapter = new SecurityAdapter(this, GameUtils.getSecurityUnits());
		list.setAdapter(securityAdapter);


	}
}
