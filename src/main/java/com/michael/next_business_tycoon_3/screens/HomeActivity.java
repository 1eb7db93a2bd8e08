/*
 * Main game screen: a ViewPager fed by MainPagerAdapter kept in step with nine action-bar tabs in
 * both directions, so swiping selects the matching tab and tapping a tab moves the pager. The
 * action bar carries a custom view with the country flag, a scrolling level or news line, and a
 * help icon whose dialog depends on the current page. The static pendingTab names the tab to show
 * on the next onResume, which otherwise lands on page 5 (My Company). onCreate grants or logs
 * rewards for notification launches, onResume settles a pending rate-us reward, and the options
 * menu opens dialogs, other screens and ServerApi calls.
 */
package com.michael.next_business_tycoon_3.screens;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.adapters.MainPagerAdapter;
import com.michael.next_business_tycoon_3.api.ServerApi;
import com.michael.next_business_tycoon_3.classes.AdManager;
import com.michael.next_business_tycoon_3.classes.Feedback;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.HelpTexts;
import com.michael.next_business_tycoon_3.classes.MyApplication;
import com.michael.next_business_tycoon_3.classes.RemoteConfigManager;
import com.michael.next_business_tycoon_3.classes.SlidePageTransformer;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends FragmentActivity implements ActionBar.TabListener {
	/**
	 * Tab index to select on the next onResume; -1 means none, and onResume resets it to -1 after
	 * use, so each request applies only once.
	 */
	public static int pendingTab = -1;
	public static boolean premiumUnlocked = false;
	public static boolean reachNextLevelPending = false;
	
	
	/**
	 * Position of the last tab passed to onTabSelected, exposed through getSelectedTab.
	 */
	private int selectedTab;
	public int getSelectedTab() {
		return selectedTab;
	}
	
	/**
	 * Static, so the RemoteConfigManager and AdManager calls in onResume happen once per process
	 * rather than once per activity instance.
	 */
	private static boolean initialized = false;
	Context context;
	
	/**
	 * Created in onCreate; logs notification clicks and rate-us outcomes.
	 */
	private FirebaseAnalytics analytics;
	

	
	/**
	 * The pager widget, which handles animation and allows swiping horizontally
	 * between the screens.
	 */
	private ViewPager viewPager;

	/**
	 * The pager adapter, which provides the pages to the view pager widget.
	 */
	private MainPagerAdapter pagerAdapter;
	
	
	private ActionBar actionBar;
	private LayoutInflater inflater;
	/**
	 * The inflated gr_actionbar layout; the flag, level text and help icon are all looked up
	 * inside it.
	 */
	private View customActionBarView;

	// Tab titles
	private String[] tabTitles = { "Rankings", "Finance", "Alliances",
			"Contracts", "Actions", "My Company", "Army", "Stocks", "Extra"};

	/**
	 * Switches the action bar to tab navigation, installs the custom view at full width and
	 * height, wires the help icon, and adds one tab per tabTitles entry with this activity as
	 * listener. It also assigns levelText, which onResume later fills.
	 */
	@SuppressLint("NewApi")
	private void setupActionBar() {
		this.actionBar = this.getActionBar();
		this.actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		inflater = LayoutInflater.from(HomeActivity.this);
		customActionBarView = inflater.inflate(R.layout.gr_actionbar, null);
		// A failure in these display settings is only printed, so the custom view is still
		// attached below.
		try {

			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		actionBar.setCustomView(customActionBarView, params);
		// An exception while wiring the custom view is printed, and tab creation below still runs.
		try {
			View view = getActionBar().getCustomView();
			ImageView imageView = ((ImageView) view
					.findViewById(R.id.actionbar_country_icon));
			imageView.setImageResource(GameUtils
					.getCountryFlag(GameUtils.country));
			// Kept in the levelText field; onResume writes the level line or news text into it.
			levelText = (TextView)view.findViewById(R.id.actionbar_textId);
			levelText.setSelected(true);
			
			ImageView helpImage = (ImageView)view.findViewById(R.id.help_icon);
			helpImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The help topic follows the pager index, and each index from 0 to 8 maps to
					// exactly one dialog: for example 0 (Rankings) shows the research help, 6
					// (Army) the foreign help, and 8 (Extra) the upgrades help.
					int currentTab = viewPager.getCurrentItem();
					if (currentTab == 0){
						GameUtils
						.showHelpDialog(context, "Research", HelpTexts.researchHelp);}
					if (currentTab == 5){
						GameUtils
						.showHelpDialog(context, "My company", HelpTexts.companyHelp);}
					if (currentTab == 6){
						GameUtils
						.showHelpDialog(context, "Foreign", HelpTexts.armyHelp);}
					if (currentTab == 4){
						GameUtils
						.showHelpDialog(context, "Actions", HelpTexts.actionsHelp);}
					if (currentTab == 2){
						GameUtils
						.showHelpDialog(context, "Alliances", HelpTexts.allianceHelp);}
					if (currentTab == 1){
						GameUtils
						.showHelpDialog(context, "Finance", HelpTexts.financeHelp);}
					if (currentTab == 8){
						GameUtils
						.showHelpDialog(context, "Extra", HelpTexts.upgradesHelp);}
					if (currentTab == 7){
						GameUtils
						.showHelpDialog(context, "Stock Market", HelpTexts.stockMarketHelp);}
					if (currentTab == 3){
						GameUtils
						.showHelpDialog(context, "Contracts", HelpTexts.contractsHelp);}
				}
			});
		
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Adding Tabs
		for (String tab_name : tabTitles) {
			this.actionBar.addTab(this.actionBar.newTab().setText(tab_name)
					.setTabListener(this));
		}
	}
	
	/**
	 * Uses GameUtils.country for the flag, as setupActionBar does.
	 */
	private void refreshActionBarIcon()
	{
		View view = getActionBar().getCustomView();
		ImageView imageView = ((ImageView) view
				.findViewById(R.id.actionbar_country_icon));
		imageView.setImageResource(GameUtils.getCountryFlag(GameUtils.country));
	}

	
	  /**
	   * Asks for a company name. An empty entry only shows a toast and keeps the dialog open. A
	   * non-empty name is sent through ServerApi.updateCompanyName, with errors printed and not
	   * shown to the user. It is then stored locally under "company_name" with
	   * "is_company_name_chosen" set, and the action bar's company_name view is refreshed before
	   * the dialog closes.
	   */
	  public void showCompanyNameDialog()
	  {

	  		final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.simple_dialog);
			dialog.setTitle("Choose company name");
			TextView titleText = (TextView) dialog.findViewById(R.id.simple_dialog_title);
			titleText.setText("Please choose a name for your company");
			final HomeActivity activity = this;
			final EditText companyNameInput = (EditText) dialog.findViewById(R.id.input_dialog_text);
			
			Button newRecordButton = (Button) dialog.findViewById(R.id.btn_done_dialog);
			newRecordButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// isEmpty does not trim, so a name made only of spaces is accepted.
					if (companyNameInput.getText().toString().isEmpty())
					{
						GameUtils.showToast(activity, "Please enter company name", 3000);
					}
					else {
						try {
							ServerApi.updateCompanyName(activity, companyNameInput.getText().toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
						GameUtils.saveBoolean("is_company_name_chosen", true);
						System.out.println(companyNameInput.getText().toString());
						GameUtils.saveString("company_name", companyNameInput.getText().toString());
						TextView compName = ((TextView) HomeActivity.this.getActionBar()
								.getCustomView()
								.findViewById(R.id.company_name));
						compName.setText(GameUtils.companyName);
						dialog.dismiss();
					}
				}
			});
			dialog.show();
	  }
	  
	/**
	 * Read-only dialog showing the company id, referral code and country from GameUtils; OK just
	 * dismisses it.
	 */
	public void showCompanyDetailsDialog() {
		final Dialog companiesDetails = new Dialog(this);
		companiesDetails.setContentView(R.layout.my_details_dialog);
		companiesDetails.setTitle("Company details");
		TextView companyIdsText = (TextView) companiesDetails
				.findViewById(R.id.company_id);
		companyIdsText.setText(String.valueOf(GameUtils.companyId));
		TextView myReferralCodeId = (TextView) companiesDetails
				.findViewById(R.id.my_referral_code_id);
		myReferralCodeId.setText(GameUtils.referralCode);
		
		TextView companyCountryText = (TextView) companiesDetails
				.findViewById(R.id.counrty);
		companyCountryText.setText(GameUtils.country);

		Button enterButton = (Button) companiesDetails
				.findViewById(R.id.ok_button);
		enterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				companiesDetails.dismiss();
			}
		});
		companiesDetails.show();
	}
	
    
	/**
	 * Marquee line in the action bar; assigned in setupActionBar and rewritten on each onResume.
	 */
	TextView levelText;
	/**
	 * Shows GameUtils.getNextLevelRequirementsText() under a fixed intro line; the layout's own
	 * title view is hidden and the dialog's window title is used instead.
	 */
	public void showLevelRequirementsDialog() {
		final Dialog requirementsDialog = new Dialog(this);
		requirementsDialog.setContentView(R.layout.simple_dialog_text_view);
		requirementsDialog.setTitle("Next level requirements");
		TextView titleDialog = (TextView) requirementsDialog
				.findViewById(R.id.title);
		titleDialog.setVisibility(View.GONE);

		TextView contentText = (TextView) requirementsDialog
				.findViewById(R.id.dialog_content);
		contentText.setText("Here are the next level requirements:");

		TextView requirementsText = (TextView) requirementsDialog
				.findViewById(R.id.dialog_text);
		requirementsText.setText(GameUtils.getNextLevelRequirementsText());

		Button enterButton = (Button) requirementsDialog
				.findViewById(R.id.btn_ok_dialog);
		enterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				requirementsDialog.dismiss();
			}
		});
		requirementsDialog.show();
	}


	
	
	
	/**
	 * Request code 123 is ignored, and a null data Intent ends handling. For code 1001 with
	 * RESULT_OK, pendingTab is set to 8 (Extra) before the purchase JSON is parsed, so the next
	 * onResume opens Extra even when parsing fails and the failure toast is shown.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 123)
			return;

		

		if (data == null)
			return;

		int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

		if (requestCode == 1001) {
			if (resultCode == RESULT_OK) {
				try {
					pendingTab = 8;
					JSONObject jo = new JSONObject(purchaseData);
					String sku = jo.getString("productId");
					String token = jo.getString("purchaseToken");
				} catch (JSONException e) {
					GameUtils.showToast(context, "Buying failed!!!",
							Toast.LENGTH_SHORT);
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Back from any page other than 5 (My Company) jumps to page 5 with animation; only from page
	 * 5 does it ask to quit. Yes re-enables sound through Feedback, finishes, then ends the
	 * process with System.exit(0); No changes nothing.
	 */
	@Override
	public void onBackPressed() {
		if (viewPager.getCurrentItem() == 5) {
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						Feedback.getInstance().setSoundEnabled(true);
						HomeActivity.this.finish();
						System.exit(0);
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						break;
					}
				}
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("Quit? are you sure?")
					.setPositiveButton("Yes", dialogClickListener)
					.setNegativeButton("No", dialogClickListener).show();
		} else {
			viewPager.setCurrentItem(5, true);
		}
	}
	
	

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_ACTION_BAR);

		setContentView(R.layout.gr_activity_main);
		context = this;
		this.analytics = FirebaseAnalytics.getInstance(this);
		// Initialize the pager
		this.viewPager = (ViewPager) findViewById(R.id.pager);
		this.pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
		this.viewPager.setAdapter(pagerAdapter);
		
		// The true argument makes the pager draw pages in reverse order while SlidePageTransformer
		// animates them.
		viewPager.setPageTransformer(true, new SlidePageTransformer());

		// Setting up action bar
		setupActionBar();
		// Must be set after setupActionBar, because the callback uses actionBar.
		this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				GameUtils.playSound(context, "screen_slide");
				// Keeps the tab strip in step with swipes; onTabSelected then sets the pager to
				// the position it already shows, so no second page change follows.
				actionBar.setSelectedNavigationItem(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		
		// Each notification extra is acted on when onCreate runs with it; the gold rewards
		// ("onboard" adds 5 to the stored gold coins and "re_engagement_day_3" adds 15) only on a
		// fresh start, not when the activity is recreated.
		if (savedInstanceState == null && getIntent() != null && getIntent().getExtras() !=null && getIntent().getExtras().getBoolean("onboard")) {
			GameUtils.saveInt("gold_coins",
					GameUtils.getGoldCoins() + 5);
			GameUtils.showToast(this, "Rewarded 5 gold coins!", Toast.LENGTH_LONG);
			Bundle params2 = new Bundle();
			params2.putString("not_type", "on_board");
			analytics.logEvent("notification_click", params2);
		}

		if (savedInstanceState == null && getIntent() != null && getIntent().getExtras() !=null && getIntent().getExtras().getBoolean("re_engagement_day_3")) {
			GameUtils.saveInt("gold_coins",
					GameUtils.getGoldCoins() + 15);
			GameUtils.showToast(this, "Rewarded 15 gold coins!", Toast.LENGTH_LONG);
			Bundle params2 = new Bundle();
			params2.putString("not_type", "re_engagement_day_3");
			analytics.logEvent("notification_click", params2);
		}

		// Unlike the gold rewards, this runs even on recreation: it stores the current time under
		// "lsnt" and logs the click.
		if (getIntent() != null && getIntent().getExtras() !=null && getIntent().getExtras().getBoolean("attackNot")) {
			GameUtils.saveLong("lsnt",
					System.currentTimeMillis());
			Bundle params2 = new Bundle();
			params2.putString("not_type", "attack");
			analytics.logEvent("notification_click", params2);
		}

		// Only logs the click; no reward or stored value.
		if (getIntent() != null && getIntent().getExtras() !=null && getIntent().getExtras().getBoolean("actionsNot")) {
			Bundle params2 = new Bundle();
			params2.putString("not_type", "actions");
			analytics.logEvent("notification_click", params2);
		}
		
	
		
	}


	/**
	 * Returning true makes the gr_action_bar_menu items appear.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.gr_action_bar_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Each handled item returns true; any other id goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// Opens GoogleMaps in headquarters-choosing mode, with isChoosingHeadquarters set first,
		// and finishes this screen.
		case R.id.menu_enable_cloud_save:
			GameUtils.isChoosingHeadquarters = true;
			Intent intent = new Intent(this, GoogleMaps.class);
			startActivity(intent);
			finish();
			return true;
		case R.id.menu_levels:
			showLevelRequirementsDialog();
			return true;
		case R.id.menu_details:
			showCompanyDetailsDialog();
			return true;
		case R.id.menu_rate:
			{
				// Builds the coupon dialog; the referral-code field and its title in the coupon
				// layout are hidden so only the code input remains.
				final Dialog couponDialog = new Dialog(this);
				couponDialog.setContentView(R.layout.coupon_redeem_layout);
				couponDialog.setTitle("Coupon");
				EditText referralCode = (EditText) couponDialog
						.findViewById(R.id.enter_refferal_code);
				TextView titleDetails = (TextView) couponDialog
						.findViewById(R.id.title);
				
				TextView titleDialog = (TextView) couponDialog
						.findViewById(R.id.dialog_title2);
				
				titleDialog.setText("Enter coupon code");
				
			    referralCode.setVisibility(View.GONE);
			    titleDetails.setVisibility(View.GONE);
				
				final EditText couponInput = (EditText) couponDialog
						.findViewById(R.id.enter_admin_code);
				final HomeActivity activity = this;
				
				Button okButton = (Button) couponDialog
						.findViewById(R.id.done_coupon_redeem);
				okButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						try {
							// An empty code shows a toast and keeps the dialog open. A non-empty
							// code goes to ServerApi.redeemCoupon and the dialog closes. If that
							// call throws, the dialog also closes and an error toast appears.
							if (!couponInput.getText().toString().equals(""))
							{
								ServerApi.redeemCoupon(activity, couponInput.getText().toString());
								couponDialog.dismiss();
							} else 
							{
								GameUtils.showToast(activity, "Please fill all fields", 1);
							}
						} catch(Exception e) {
							couponDialog.dismiss();
							e.printStackTrace();
							GameUtils.showToast(activity, "Sorry, There was a problem submiting... please try again later", 1);
						}
					}
				});
				couponDialog.show();
			}
			return true;
		case R.id.menu_send_mail: {
			// Opens a chooser for mail apps with the support address and subject filled in; if no
			// app can handle it, the ActivityNotFoundException becomes a toast.
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("message/rfc822");
			i.putExtra(Intent.EXTRA_EMAIL,
					new String[] { "support@studio.example" });
			i.putExtra(Intent.EXTRA_SUBJECT, "Next Business Tycoon - 3");
			i.putExtra(Intent.EXTRA_TEXT, "");
			try {
				startActivity(Intent.createChooser(i, "Send mail..."));
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(this,
						"There are no email clients installed.",
						Toast.LENGTH_SHORT).show();
			}
		}
			return true;
		case R.id.menu_settings:
			Intent settings = new Intent(context, Settings.class);
			startActivity(settings);
			return true;
		case R.id.menu_change_company_name:
			showCompanyNameDialog();
			return true;
		case R.id.menu_chat_room:
			startActivity(new Intent(this, ChatRoom.class));
			return true;
		case R.id.menu_start_over:			
			new AlertDialog.Builder(this)
			.setTitle("Start over")
			.setMessage("Are you sure you want to start over (all progress will be lost!) ?")
			.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) { 
			    	
					// Captured before clearPreferences and saved again right after, so the company
					// keeps its id and referral code across the reset. The entrance counter is
					// reset to 0 and "onboard" is set to false.
					int companyId = GameUtils.companyId;
					String refCode = GameUtils.referralCode;
					
					GameUtils.clearPreferences();
					GameUtils.saveBoolean("is_registered", true);
					GameUtils.saveInt("company_id", companyId);
					GameUtils.saveString("referral_code",refCode);
					GameUtils.saveInt("app_entrance_counter", 0);
					// commit() writes synchronously, so the flag is stored before the next screen
					// starts.
					GameUtils.getPreferences()
					.edit().putBoolean("onboard", false).commit();
					// A fresh GameUtils is built on this context before GoogleMaps starts and this
					// screen finishes.
					new GameUtils(context);
			    	Intent intent_start_over = new Intent(context, GoogleMaps.class);
					startActivity(intent_start_over);
					finish();
			    }
			})
			.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) { 
			        // do nothing
			    }
			})
			.setIcon(android.R.drawable.ic_dialog_alert)
			.show();
			return true;
		// Opens GoogleMaps with "mode" set to 1 in its extras; unlike the headquarters item, this
		// screen stays open.
		case R.id.menu_open_world_map:
			Bundle state = new Bundle();
			state.putInt("mode", 1);
			Intent mapIntent = new Intent(context, GoogleMaps.class);
			mapIntent.putExtras(state);
			startActivity(mapIntent);
			return true;
		case R.id.privacy_policy:
			Intent viewIntent = new Intent(
					"android.intent.action.VIEW",
					Uri.parse("http://studio.example/privacy/privacy.html"));
			startActivity(viewIntent);
			return true; 
		case R.id.menu_claim_gold_coins:
			try {
				// A JSON error from the claim call is only printed.
				ServerApi.claimGoldCoinsReward(this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		MyApplication.setCurrentActivity(this);
		refreshActionBarIcon();
		try {
			// An empty newsText means the level line is built from the current level and next
			// requirements; otherwise newsText is shown as is. setSelected keeps a marquee
			// TextView scrolling.
			if (GameUtils.newsText.isEmpty()) {
				levelText.setText("\t" + "Current level is "
						+ GameUtils.level
						+ " Next level requirements are: "
						+ GameUtils.getNextLevelRequirementsText());
			} else {
				levelText.setText(GameUtils.newsText);
			}
			levelText.setSelected(true);
			levelText.requestFocus();
		} catch (Exception e) {
			Log.e("NBT", e.getMessage());
		}

		// Example: after a purchase, onActivityResult sets pendingTab to 8, so this resume selects
		// Extra, and the reset below sends the next resume back to page 5.
		if (pendingTab != -1)
			actionBar.setSelectedNavigationItem(pendingTab);
		else
			actionBar.setSelectedNavigationItem(5);
		pendingTab = -1;
		
		// The flag is cleared first so either outcome happens once. The reward counts only if more
		// than 3500 ms have passed since GameUtils.rateUsStartTime; returning after 2000 ms gives
		// "Rate not committed". The amount added is the remote config string "reward_for_rate_us"
		// parsed with Integer.valueOf.
		if (GameUtils.rateUsPending) {
			GameUtils.rateUsPending = false;
			if (System.currentTimeMillis() - GameUtils.rateUsStartTime > 3500) {
				 GameUtils.saveInt("gold_coins",GameUtils.getGoldCoins()+Integer.valueOf(RemoteConfigManager.getInstance().getString("reward_for_rate_us")));
				GameUtils.showToast(this, "Rewarded " + RemoteConfigManager.getInstance().getString("reward_for_rate_us") + " gold coins!", Toast.LENGTH_LONG);
				Bundle params2 = new Bundle();
				params2.putString("action", "received_gift");
				analytics.logEvent("rate_us", params2);
			} else {
				GameUtils.showToast(this, "Rate not committed", Toast.LENGTH_LONG);
				Bundle params2 = new Bundle();
				params2.putString("action", "rate_not_commited");
				analytics.logEvent("rate_not_commited", params2);
			}
		}
			
		// Calls each getInstance() once per process, guarded by the static flag; the returned
		// objects are not kept here.
		if (!initialized) {
			RemoteConfigManager.getInstance();
			AdManager.getInstance();
			initialized = true;
		}
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * AlarmManager.RTC fires at GameUtils.getActionsFullTime() without waking the device. The
	 * broadcast PendingIntent uses request code 0 and the same Intent each time, so every stop
	 * replaces the earlier alarm instead of adding one.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Leaving with actions below the maximum: the actions-full notification when the bar is full.
		if (GameUtils.actions < GameUtils.MAX_ACTIONS)
			((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC, GameUtils.getActionsFullTime(),
					PendingIntent.getBroadcast(this, 0, new Intent(this, SendActionsFullNotification.class), 0));
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	/**
	 * On selecting action bar tab
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Runs for user taps and for setSelectedNavigationItem calls from onPageSelected and
		// onResume, so selectedTab tracks the visible page either way.
		selectedTab = tab.getPosition();
		try {
			viewPager.setCurrentItem(tab.getPosition());
		} catch (Exception e) { // avoiding crash!!
			
		}
	}


	/**
	 * Reselecting the current tab leaves the pager where it is.
	 */
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
