/*
 * Country screen: a TabActivity that shows the country name from the "countryName" extra and hosts
 * two tabs, StartUpActivity (passed the same name as "country") and ContractsActivity, opening on
 * the start-ups tab. While MyApplication.countryStartUpsIntroPending is set, a resume shows an
 * intro dialog pinned to the bottom of the screen. That dialog can only be left through Proceed,
 * which sets the shared MyApplication flags closeMapPending and startUpsTourEnded and finishes the
 * whole screen. The help icon opens a help dialog through GameUtils.
 */
package com.michael.next_business_tycoon_3.screens;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.HelpTexts;
import com.michael.next_business_tycoon_3.classes.MyApplication;

public class CountryMain extends TabActivity implements OnTabChangeListener {
	  TabHost tabHost;
	  /**
	   * Set to this in onCreate; until then showInfoDialog falls back to
	   * MyApplication.getCurrentActivity() as the dialog's owner.
	   */
	  Context context;
	  
	  /**
	   * Builds info_dialog with the given title and text; pressing Proceed both closes the dialog
	   * and finishes this activity, not just the dialog.
	   */
	  public void showInfoDialog(String title,String text)
	  {
			Context dialogContext = context;
			// Before onCreate has assigned context, the application's current activity is used to
			// host the dialog.
			if(dialogContext == null)
			{
				if (MyApplication.getCurrentActivity() != null) {
					dialogContext = MyApplication.getCurrentActivity();
				}
			}
	  		final Dialog dialog = new Dialog(dialogContext);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.info_dialog);
			GameUtils.playSound(context, "social");
			TextView titleText = (TextView) dialog.findViewById(R.id.dialog_title);
			titleText.setText(title);
			TextView infoText = (TextView) dialog.findViewById(R.id.dialog_content);
			infoText.setText(text);
			Button commitButton = (Button) dialog.findViewById(R.id.dialog_ok_btn);
			commitButton.setText("Proceed");
			commitButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both flags are static on MyApplication, so they outlast this activity after
					// finish().
					MyApplication.closeMapPending = true;
					MyApplication.startUpsTourEnded = true;	
					finish();
					dialog.dismiss();
				}
			});
			// Neither outside touches nor the back key close the dialog, so Proceed is the only
			// way out.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.show();
	  }
	  
	  protected void onResume() {
		  super.onResume();
			// countryStartUpsIntroPending works as a show-once switch here. The intro appears on the first resume
			// while it is true, and clearing it keeps later resumes from showing it again.
			if (MyApplication.countryStartUpsIntroPending) {
				showInfoDialog("Start-Ups", 
						"You can invest in startups from various disciplines starting from Hi-Tech" +
						" to Cyber and health companies\n\n" +
						"When investing, money is deducted from your account each action you perform\n\n" +
						"You can win large amounts of money if your company reach significant milestones like" +
						" signing a contract or making technology breakthrough");
				MyApplication.countryStartUpsIntroPending = false;
			}
		
	  }
	 
	    /** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle savedInstanceState)
	    {
	        // A custom title must be requested before setContentView; setFeatureInt then installs
	        // title_bar once the content view exists.
	        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.country_main);
	        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);   
	        context = this;
	        // The caller must supply a "countryName" extra; with no extras at all getExtras()
	        // returns null and this line throws.
	        String countryName = (String) this.getIntent().getExtras().get("countryName");
			TextView countryTexView = (TextView)findViewById(R.id.selected_country);
			countryTexView.setText(countryName);
			
			ImageView help_icon = (ImageView)findViewById(R.id.help_icon);
			help_icon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					GameUtils.showHelpDialog(context, "World map", HelpTexts.concessionHelp);
				}
			});
	        // Get TabHost Refference
	        tabHost = getTabHost();
	        
	        // Set TabChangeListener called when tab changed
	        tabHost.setOnTabChangedListener(this);
	        
	        // Tab for start-ups
	        Intent startUpsIntent = new Intent().setClass(this, StartUpActivity.class);
	        // StartUpActivity receives the country under the key "country", not "countryName".
	        startUpsIntent.putExtra("country", countryName);
	        TabSpec startUpsSpec = tabHost
	                .newTabSpec("First")
	                .setIndicator("StartUps")
	                .setContent(startUpsIntent);
	        
	        tabHost.addTab(startUpsSpec);
	 
	        // Tab for contracts
	        Intent contractsIntent = new Intent().setClass(this, ContractsActivity.class);
	        TabSpec contractsSpec = tabHost
	                .newTabSpec("Second")
	                .setIndicator("Contracts")
	                .setContent(contractsIntent);
	        
	        tabHost.addTab(contractsSpec);
	 
	        // Index 0 is the StartUps tab, since it was added first.
	        tabHost.getTabWidget().setCurrentTab(0);
	        
	    }
	 
		/**
		 * Registered as the listener in onCreate; tab switches need no extra handling here.
		 */
		@Override
		public void onTabChanged(String tabId) {
		}
	 
}
