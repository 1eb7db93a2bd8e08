package com.michael.next_business_tycoon_3.screens;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.Spinner;
import android.widget.VideoView;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.classes.MyApplication;

/**
 * Shows a resource spinner; the search button plays a video.
 */
public class SerachResources extends Activity
{
	VideoView videoView;
	Button searchButton;
	Spinner resourceSpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView; setFeatureInt follows it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.search_resources_screen);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
		videoView = ((VideoView) this.findViewById(R.id.VideoView));
		searchButton = (Button) findViewById(R.id.search_btn);
		// Kept because inside the listener "this" is the listener, not the activity.
		final SerachResources activity = this;
		searchButton.setOnClickListener(new View.OnClickListener() {   //set the listener
			
			public void onClick(View v) 
			{

				// Each click sets the source again, so playback starts from the beginning.
				videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" +R.raw.serchvid));
				videoView.setMediaController(new MediaController(activity));
				videoView.requestFocus();
				videoView.start();
				
		
			}
		});
		
		resourceSpinner = (Spinner)findViewById(R.id.spinner_resource_tv);
		setupSpinner();

	}

	
	private void setupSpinner()
	{

			// Entries come from R.array.serche_resources_spinner; the open list uses the separate
			// dropdown layout.
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
					this, R.array.serche_resources_spinner,
					android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			resourceSpinner.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
	@Override
	protected void onResume() {
	
		super.onResume();
		MyApplication.setCurrentActivity(this);
	
	}

}
