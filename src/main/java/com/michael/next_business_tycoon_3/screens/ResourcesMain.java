/*
 * Shows the natural resources the player owns, using its own resource_market_layout and a simple
 * activity_title banner. A market button opens NaturalResourcesMarket on top of this screen
 * without finishing it. When the player comes back, onResume reloads the owned list, so trades
 * made in the market appear here. The list is filled only in onResume, never in onCreate.
 */
package com.michael.next_business_tycoon_3.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.adapters.StockAdapter;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MyApplication;

public class ResourcesMain extends Activity {
	ListView ownedList;
	Button marketButton;
	Button hiddenButton;
	Context activityContext;
	
	/**
	 * Re-initialises the natural resources, then gives StockAdapter the full list together with a
	 * type string. The adapter uses that string to decide which entries or view to show.
	 */
	private void loadResources(String type){
		GameUtils.initNaturalResources();
		StockAdapter sa = new StockAdapter(this, GameUtils.getNaturalResources(), type);
		ownedList.setAdapter(sa);
	}
	
	/**
	 * Fills the list in the "i_have" mode. This is the only type this screen passes.
	 */
	public void loadOwnedResources(){
		loadResources("i_have");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.resource_market_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.activity_title);
		
		activityContext = this;
		
		TextView titleText = (TextView)findViewById(R.id.activity_title_text);
		titleText.setText("Natural Resources");
		
		hiddenButton = (Button)findViewById(R.id.hidden_button);
		hiddenButton.setVisibility(View.GONE);
		
		marketButton = (Button)findViewById(R.id.market_button);
		// The market opens on top of this screen without finishing it, so back returns here and
		// triggers onResume.
		marketButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent in = new Intent(activityContext, NaturalResourcesMarket.class);
				startActivity(in);
			}
			
		});
		
		// Assigned in onCreate, before the first onResume, which needs it to set the adapter.
		ownedList = (ListView)findViewById(R.id.owned_list);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.empty, menu);
		return true;
	}
	
	@Override
	public void onResume(){
		// Registers this screen as the current activity, then reloads the owned resources.
		super.onResume();
		MyApplication.setCurrentActivity(this);
		loadOwnedResources();
	}
}
