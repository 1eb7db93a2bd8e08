/*
 * Shows the research screen: a list of researches from GameUtils over the shared background
 * layout, with a custom banner title and a looping background video. onCreate hides unused header
 * views, sets the title, icon and header background, and fills the list. onResume fills it again,
 * so the list is built twice on first open and then refreshed on every return.
 */
package com.michael.next_business_tycoon_3.screens;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.adapters.ResearchAdapter;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MyApplication;

public class ResearchMain extends Activity {
	VideoView backgroundVideo;
	ListView researchList;
	Button hiddenButton;
	
	/**
	 * Calls GameUtils.initResearches before reading GameUtils.getResearches, then sets a fresh
	 * ResearchAdapter that replaces the previous one.
	 */
	private void loadResearchList(){
		GameUtils.initResearches();
		ResearchAdapter ra = new ResearchAdapter(this, GameUtils.getResearches());
		researchList.setAdapter(ra);
	}
	
	/**
	 * Public wrapper called from onResume to rebuild the list.
	 */
	public void refreshResearchList(){
		loadResearchList();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_main_background);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.banner_2);
		
		hiddenButton = (Button)findViewById(R.id.hidden_button);
		hiddenButton.setVisibility(View.GONE);
		
		TextView titleText = (TextView)findViewById(R.id.title_text);
		titleText.setText("RESEARCH");
		
		TextView infoText = (TextView)findViewById(R.id.info_text);
		infoText.setVisibility(View.GONE);
		
		TextView auxText = (TextView)findViewById(R.id.aux_text);
		auxText.setVisibility(View.GONE);
		
		ImageView menuIcon = (ImageView)findViewById(R.id.icon);
		menuIcon.setImageResource(R.drawable.research_icon);
		
		// If the title layout is missing or of another type, the error is printed and the screen
		// opens without this background.
		try {
			LinearLayout titleLayout = (LinearLayout) findViewById(R.id.title_layout);
			titleLayout.setBackgroundResource(R.drawable.landing_back_5);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// researchList must be assigned before loadResearchList runs, since that method sets the
		// adapter on it.
		researchList = (ListView)findViewById(R.id.unit_list);
		loadResearchList();
		
		// Plays the raw resea_v video through an android.resource URI with no playback controls,
		// and prints any failure.
		try{
			backgroundVideo = (VideoView)findViewById(R.id.background_video);
			String uri = "android.resource://" + getPackageName() + "/"	+ R.raw.resea_v; 
			backgroundVideo.setVideoURI(Uri.parse(uri));
			backgroundVideo.setMediaController(null);
			backgroundVideo.start();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Enables looping once the player is prepared, so the background video repeats. Any
		// exception from setLooping is printed rather than thrown out of the callback.
		backgroundVideo.setOnPreparedListener(new OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				try{
					mp.setLooping(true);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.empty, menu);
		return true;
	}
	
	@Override
	public void onResume(){
		// Registers this screen as the current activity, then rebuilds the research list.
		super.onResume();
		MyApplication.setCurrentActivity(this);
		refreshResearchList();
	}
}
