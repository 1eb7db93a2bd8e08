/*
 * Shows the natural resources market: a list of resources from GameUtils, a custom banner title
 * and a background video. The list is built in onCreate and built again in every onResume, so on
 * first open it is loaded twice. A two-step help dialog explains the market. It opens when the
 * launching Intent carries show_tutorial = "yes", and in that case closes the whole screen when
 * acknowledged. Otherwise it opens only while the stored "res_dem_sho" string is still "false".
 * Acknowledging the dialog stores "true" under that key.
 */
package com.michael.next_business_tycoon_3.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.adapters.NaturalResourceAdapter;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MyApplication;

public class NaturalResourcesMarket extends Activity {
	Context activityContext;
	VideoView backgroundVideo;
	ListView resourceList;
	Button hiddenButton;
	
	/**
	 * Re-initialises the natural resources in GameUtils, then wraps GameUtils.getNaturalResources
	 * in a fresh adapter. The new adapter replaces the old one on the list.
	 */
	private void loadResourceList(){
		GameUtils.initNaturalResources();
		NaturalResourceAdapter na = new NaturalResourceAdapter(this, GameUtils.getNaturalResources());
		resourceList.setAdapter(na);
	}
	
	/**
	 * Public wrapper called from onResume to rebuild the list.
	 */
	public void refreshResourceList(){
		loadResourceList();
	}
	
	/**
	 * The dialog has two panes in one layout. It opens on the intro pane, confirm_button swaps to
	 * the demand pane, and confirm_button_2 closes it. The dim behind the dialog is cleared, so
	 * the market stays fully visible. Back and outside touches cannot cancel it. Four seconds
	 * after it shows, confirm_button pulses with a repeat count of 3, so the animation plays 4
	 * times in all.
	 */
	public void showDemandHelp(final boolean finishAfter) {
		final Dialog dialog = new Dialog(this.activityContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.upgrades_help_dialog_with_image);

		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		GameUtils.playSound(this.activityContext, "social");
		// //SetText//////////////////////////////////////
		TextView dTitle = (TextView) dialog.findViewById(R.id.dialog_title);
		dTitle.setText("Natural Resources market!");
		TextView dText = (TextView) dialog.findViewById(R.id.description_text);
		dText.setText("You can buy and sell natural resources.\n\n"+
		"resources prices update frequently, buying low and selling high can generate lots of revenues");
		final RelativeLayout introLayout = (RelativeLayout) dialog.findViewById(R.id.layout_info);
		final RelativeLayout demandLayout = (RelativeLayout) dialog.findViewById(R.id.layout_demand);
		// Only the intro pane is visible at first; the demand pane stays GONE until the first
		// button is pressed.
		demandLayout.setVisibility(View.GONE);
		introLayout.setVisibility(View.VISIBLE);

		Button cButton = (Button)dialog.findViewById(R.id.confirm_button_2);
		final Button confirmButton = (Button)dialog.findViewById(R.id.confirm_button);
		confirmButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				demandLayout.setVisibility(View.VISIBLE);
				introLayout.setVisibility(View.GONE);
			}
			
		});
		confirmButton.setText("Proceed");
		cButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GameUtils.playSound(activityContext, "general_button_click");
				// The flag is stored as the string "true", not as a boolean, because onCreate
				// compares it against the string "false".
				GameUtils.getPreferences().edit().putString("res_dem_sho", "true").apply();
				// In tutorial mode the market screen is finished together with the dialog, so the
				// player goes back to whatever launched it.
				if(finishAfter){
				finish();
				}
				dialog.dismiss();
			}
		});

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		dialog.show();
		
		// The Handler is created on the thread running this method, which is the main thread when
		// called from onCreate, so the Runnable runs there and may touch views. It is posted
		// regardless of whether the dialog is still open after 4000 ms.
		Handler h = new Handler();
		h.postDelayed(new Runnable(){

			@Override
			public void run() {
				// The animation is loaded with MyApplication.getCurrentActivity() as its context,
				// not with activityContext.
				Animation myFadeInAnimation = AnimationUtils.loadAnimation(
						MyApplication.getCurrentActivity(), R.anim.pulsate_animation_2);
				myFadeInAnimation.setRepeatCount(3);
				confirmButton.startAnimation(myFadeInAnimation);
			}
			
		}, 4000);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_main_background);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.banner_2);
		
		TextView titleText = (TextView)findViewById(R.id.title_text);
		titleText.setText("RESOURCES");

		TextView infoText = (TextView)findViewById(R.id.info_text);
		infoText.setVisibility(View.GONE);
		
		TextView auxText = (TextView)findViewById(R.id.aux_text);
		auxText.setVisibility(View.GONE);
		
		ImageView menuIcon = (ImageView)findViewById(R.id.icon);
		menuIcon.setImageResource(R.drawable.stock_market_icon);
		
		hiddenButton = (Button)findViewById(R.id.hidden_button);
		hiddenButton.setVisibility(View.GONE);
		
		try {
			LinearLayout titleLayout = (LinearLayout) findViewById(R.id.title_layout);
			titleLayout.setBackgroundResource(R.drawable.landing_back_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Must be set before showDemandHelp runs at the end of onCreate, since the dialog is built
		// from this context.
		activityContext = this;
		
		resourceList = (ListView)findViewById(R.id.unit_list);
		loadResourceList();
		
		try{
			backgroundVideo = (VideoView)findViewById(R.id.background_video);
			String uri = "android.resource://" + getPackageName() + "/"	+ R.raw.res_v; 
			backgroundVideo.setVideoURI(Uri.parse(uri));
			backgroundVideo.setMediaController(null);
			backgroundVideo.start();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// The null check comes first so that a launch without the extra does not fail on equals. A
		// tutorial launch ignores the stored flag and shows the dialog with finishAfter = true.
		// Any other launch shows it only while "res_dem_sho" reads "false", which is also the
		// default when the key is absent.
		if(this.getIntent().getStringExtra("show_tutorial") != null && this.getIntent().getStringExtra("show_tutorial").equals("yes")){
			showDemandHelp(true);
		}else{
			if(GameUtils.getPreferences().getString("res_dem_sho", "false").equals("false")){
				showDemandHelp(false);
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.empty, menu);
		return true;
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MyApplication.setCurrentActivity(this);
		refreshResourceList();
	}
}
