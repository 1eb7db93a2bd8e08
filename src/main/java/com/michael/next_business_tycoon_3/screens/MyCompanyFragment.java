/*
 * Shows the player's company summary screen (money, gold coins, actions, income, rank, level,
 * country and a progress bar towards the next level) and drives many one-off prompts and tutorials
 * from saved game state. onActivityCreated binds the views, applies first-launch defaults and
 * finished premium purchases, then decides which prompts to open from days played, level and
 * stored flags. onResume registers a local broadcast receiver, shows or skips an interstitial,
 * restarts the action refill countdown and calls refreshUi, which redraws everything from
 * GameUtils static fields and runs either the saved-data check or the level-up check. Game state
 * lives in GameUtils fields and shared preferences, while several static booleans here hold
 * prompts to one showing per process. PassTimeTimer counts down to the next action refill and
 * chains the following countdown through restartTimer.
 */
package com.michael.next_business_tycoon_3.screens;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.adapters.NoticeListAdapter;
import com.michael.next_business_tycoon_3.api.ServerApi;
import com.michael.next_business_tycoon_3.classes.AdManager;
import com.michael.next_business_tycoon_3.classes.ArmyManager;
import com.michael.next_business_tycoon_3.classes.AttackManager;
import com.michael.next_business_tycoon_3.classes.AnalyticsTracker;
import com.michael.next_business_tycoon_3.classes.ContractManager;
import com.michael.next_business_tycoon_3.classes.Feedback;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.HelpTexts;
import com.michael.next_business_tycoon_3.classes.MyApplication;
import com.michael.next_business_tycoon_3.classes.RemoteConfigManager;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * Fields below are view references bound in onActivityCreated; every dialog method builds on the
 * context field, which is also set there.
 */
public class MyCompanyFragment extends Fragment {
	/**
	 * Countdown to the next action refill; replaced in onResume and restartTimer, and cancelled in
	 * onStop.
	 */
	PassTimeTimer timer;
	TextView changeText;
	TextView levelTitleText;
	TextView countryText;
	/**
	 * Set to the host activity in onActivityCreated and null before that, which setUserVisibleHint
	 * checks before opening the army intro.
	 */
	Context context;
	TextView valueText;
	ImageView actionsIcon;
	SlidingDrawer updatesDrawer;
	Button updatesButton;
	TextView companyNameText;
	TextView actionsText;
	TextView actionsCountText;
	TextView rankText;
	ImageView companyIcon;
	ImageView countryIcon;
	TextView incomeText;
	TextView levelText;
	ImageView levelIcon;
	TextView statusText;
	TextView hiddenText;
	ListView updatesList;
	ImageView casinoIcon;
	/**
	 * Static, so only the first refreshUi call in the whole process runs checkMalformedData; every
	 * later call, including those from new fragment instances, runs handleLevelUp instead.
	 */
	private static boolean firstUpdate = true;
	RelativeLayout overlayLayout;
	ScrollView scrollView;
	private FirebaseAnalytics analytics;
	TextView prestigeText;
	LinearLayout levelRequirementsLayout;
	RelativeLayout rootLayout;
	TextView timerText;
	ProgressBar progressBar;
	TextView percentText;
	TextView moneyText,goldCoinsText;
	/**
	 * These static flags hold each prompt to at most one showing per process, in addition to the
	 * persisted prompted flags read from GameUtils; nothing in this class sets them back to false.
	 */
	private static boolean freeOffersShown = false;
	private static boolean chatRoomShown = false;
	private static boolean allianceShown = false;
	private static boolean rateUsShown = false;
	ImageView passTimeIcon,fillActionsIcon;


	/**
	 * An instance field, so unlike the static flags it starts as true again in each new fragment
	 * instance and the day-3 pulse can repeat.
	 */
	private boolean firstAnimation=true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated without attaching to the container; the views are looked up later in
		// onActivityCreated once getView returns this layout.
		return inflater.inflate(R.layout.my_company, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Every dialog, sound and analytics call below uses this context, so it has to be set
		// before any of the lookups or prompts that follow.
		context = getActivity();
		analytics=FirebaseAnalytics.getInstance(context);
		changeText = (TextView) getView().findViewById(R.id.change);
		levelTitleText = (TextView) getView().findViewById(R.id.level_title);
		countryText = (TextView) getView().findViewById(R.id.coins_text);
		valueText = (TextView) getView().findViewById(R.id.value_text);
		actionsIcon = (ImageView) getView().findViewById(R.id.actions_icon);
		updatesDrawer = (SlidingDrawer) getView().findViewById(
				R.id.slidingDrawer1);
		updatesButton = (Button) getView().findViewById(R.id.updates_button);
		moneyText = (TextView) getView().findViewById(R.id.money);
		goldCoinsText=(TextView) getView().findViewById(R.id.gold_coins);
		actionsText = (TextView) getView().findViewById(R.id.actions_text);
		rankText = (TextView) getView().findViewById(R.id.rank);
		companyIcon = (ImageView) getView().findViewById(R.id.company_icon);
		countryIcon = (ImageView) getView().findViewById(R.id.country_icon);
		incomeText = (TextView) getView().findViewById(R.id.income);
		// Bound to the same view id as actionsText, so both fields refer to one TextView and
		// whichever is written last decides its text.
		actionsCountText = (TextView) getView()
				.findViewById(R.id.actions_text);
		levelText = (TextView) getView().findViewById(R.id.level_text);
		levelIcon = (ImageView) getView().findViewById(R.id.level_icon);
		statusText = (TextView) getView().findViewById(R.id.status);
		hiddenText = (TextView) getView().findViewById(R.id.hidden);
		// The hidden text starts out gone; nothing else in this class changes its visibility.
		hiddenText.setVisibility(View.GONE);

		updatesList = (ListView) getView().findViewById(R.id.updates_list);
		// The company name lives in the action bar's custom view rather than this fragment's
		// layout, so it is reached through the activity.
		companyNameText = (TextView) getActivity().getActionBar()
				.getCustomView().findViewById(R.id.company_name);

		casinoIcon = (ImageView) getView().findViewById(R.id.casino_icon);
		overlayLayout = (RelativeLayout) getView().findViewById(R.id.overlay);
		scrollView = (ScrollView) getView().findViewById(R.id.scrollView);
		prestigeText = (TextView) getView().findViewById(R.id.prestige_text);
		timerText = (TextView) getView().findViewById(R.id.timer_text);
		rootLayout=(RelativeLayout) getView().findViewById(R.id.my_company_root_layout);
		progressBar=(ProgressBar) getView().findViewById(R.id.progress_bar);
		percentText = (TextView) getView().findViewById(R.id.progress_percent);
		levelRequirementsLayout=(LinearLayout) getView().findViewById(R.id.next_level_requirements_layout);
		// Tapping the requirements area opens the short summary form and does not chain the
		// company name dialog afterwards.
		levelRequirementsLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showNextLevelRequirements(true, false);
			}
		});
		
		// Loads the saved values into GameUtils static fields; every check below reads those
		// fields, so this has to run first.
		GameUtils.loadGameData();
		// A non-empty purchasedPremiumAsset marks a finished premium purchase; the matching
		// ownership flag is saved, the dialog is shown, and only then is the name cleared, because
		// showPremiumAssetDialog reads it for its header and icon. A name matching none of the
		// seven still opens the dialog but saves no flag.
		if (!GameUtils.purchasedPremiumAsset.isEmpty()) {
			if (GameUtils.purchasedPremiumAsset.equals("Luxury Airplane"))
				GameUtils.saveBoolean("is_bought_directories_airplane", true);
			if (GameUtils.purchasedPremiumAsset.equals("Ferris Ship"))
				GameUtils.saveBoolean("is_bought_ferris_ship", true);
			if (GameUtils.purchasedPremiumAsset.equals("Melee Robot"))
				GameUtils.saveBoolean("is_bought_melee_robot", true);
			if (GameUtils.purchasedPremiumAsset.equals("Nuclear Bomb"))
				GameUtils.saveBoolean("is_bought_nuclear_bomb", true);
			if (GameUtils.purchasedPremiumAsset.equals("Travelling Shuttle"))
				GameUtils.saveBoolean("is_bought_space_travelling_shuttle", true);
			if (GameUtils.purchasedPremiumAsset.equals("Submarine"))
				GameUtils.saveBoolean("is_bought_submarine", true);
			if (GameUtils.purchasedPremiumAsset.equals("Super Tank"))
				GameUtils.saveBoolean("is_bought_super_tank", true);
			showPremiumAssetDialog();
			GameUtils.purchasedPremiumAsset = "";
		}
		// Cleared right after the dialog is shown, so the sale notice appears once per value set
		// into goldCoinsSale.
		if (!GameUtils.goldCoinsSale.isEmpty()) {
			showGoldCoinsSaleDialog();
			GameUtils.goldCoinsSale = "";
		}
		// The level icon pulses on day 3, once per fragment instance; clicking the icon in
		// onResume's listener clears the pulse.
		if(GameUtils.daysPlayed==3&&firstAnimation){
			startPulseAnimation(levelIcon);
			firstAnimation=false;
		}
		// First launch: seeds starting money, actions and gold coins, records both entrance times,
		// draws the header directly, marks the starter concessions and investments as owned and
		// saves is_first_time as false.
		if (GameUtils.isFirstTime) {
			GameUtils.saveLong("money", 10000);
			GameUtils.saveInt("actions", 400);
			GameUtils.saveInt("gold_coins", 0);
			GameUtils.saveLong("last_app_entrance_time",System.currentTimeMillis());
			GameUtils.saveLong("APP_FIRST_ENTRENCE_TIME", System.currentTimeMillis());
			moneyText.setText(String.format(Locale.US, "$%s", GameUtils.formatMoney( GameUtils.money)));
			goldCoinsText.setText(String.format(Locale.US,"%s",String.valueOf(GameUtils.getGoldCoins())));
			actionsText.setText(String.valueOf(GameUtils.actions));
			// A value of -99 in worldRank or totalCompanies marks a rank not received yet, and the
			// text then reads UPDATING... Example: rank 120 of 5000 with a change of 3 shows
			// 120/5000 (3).
			if (GameUtils.worldRank != -99 && GameUtils.totalCompanies != -99) {
				rankText.setText(String.format(Locale.US, "%d/%d (%d)",
						Integer.valueOf(GameUtils.worldRank),
						Integer.valueOf(GameUtils.totalCompanies), Integer.valueOf(GameUtils.rankChange)));
				changeText.setText(GameUtils.rankChange + "");

			} else {
				rankText.setText("UPDATING...");
				changeText.setText("");
			}

			companyIcon.setImageResource(GameUtils.getCompanyIcon(false));
			valueText.setText(GameUtils.companyValue + "");
			countryIcon.setImageResource(GameUtils.getCountryFlag(GameUtils.country));
			countryText.setText(GameUtils.country + "");
			levelText.setText("LEVEL " + GameUtils.level);
			levelTitleText.setText("STARTING ENTREPRENEUR");
			levelIcon.setImageResource(GameUtils.getLevelIcon( GameUtils.level));
			ArmyManager armyManager = ArmyManager.getInstance();
			GameUtils.saveBoolean("is_first_time", false);
			GameUtils.saveBoolean("is_have_ground_lines_concession", true);
			GameUtils.saveBoolean("is_have_lesure_concession", true);
			GameUtils.saveInt("transportaion_taxi", 10);
			GameUtils.saveBoolean("investments_mining_company", true);
			GameUtils.saveBoolean("investments_travlling_company", true);

			// Posted with a 500 ms delay, so the welcome dialog opens after onActivityCreated has
			// returned.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					showWelcomeDialog();
				}
			}, 500);
			
			// Arms the one-off reminder alarm a day after the first launch; see
			// scheduleOnBoardNotification.
			scheduleOnBoardNotification(context);
			

		}

		// The button shows the number of updates when the list exists, e.g. UPDATES (4), and a
		// bare label when it is null.
		if (GameUtils.getUpdates() != null) {
			updatesButton.setText("UPDATES (" + GameUtils.getUpdates().size()
					+ ")");
		} else {
			updatesButton.setText("UPDATES");
		}

		passTimeIcon=(ImageView) getView().findViewById(R.id.pass_time);
		
		// Passing time needs at least 5 actions: below that the click only warns, plays a negative
		// sound and puts a hint into newsText; otherwise GameUtils.passTime applies the time jump,
		// its result is shown for 1000 ms and the screen is redrawn.
		passTimeIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (GameUtils.actions < 5) {
					GameUtils.showToast(context, "Not enough actions", 2000);
					GameUtils.playSound(context, "negetive");
					GameUtils.newsText = "Every half hour you will gain 10 more actions, alternatively you can gain actions on the \"Extra\" tab (most right screen)";
				} else {
					GameUtils.playSound(context, "pass_time");
					Long passTime = GameUtils.passTime(context);
					GameUtils.showPassTimeResult(context, passTime, 1000);
					refreshUi();
				}
				// The refill countdown is made visible on any click, including a rejected one, and
				// the tutorial opens while first_pass_time is still unset.
				timerText.setVisibility(View.VISIBLE);
				if (GameUtils.getPreferences().getBoolean("first_pass_time", true))
					showPassTimeTutorialDialog();
				passTimeIcon.clearAnimation();
				// Recorded so that showCompanyNameDialog stops pulsing this icon.
				GameUtils.getPreferences().edit().putBoolean("pass_time_click",true).apply();
				
			}
		});

		fillActionsIcon=(ImageView) getView().findViewById(R.id.fill_actionss);
		// The fill icon is only visible while actions are at zero; see refreshUi and
		// showFillActionsDialog.
		fillActionsIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showFillActionsDialog();
				
			}
		});
		
		// Opening and closing the updates drawer both play the same panel sound.
		updatesDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {
				GameUtils.playSound(context, "update_panel");
			}
		});
		updatesDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {
				GameUtils.playSound(context, "update_panel");

			}
		});
		// The company name is requested only after day 2 and while no name has been chosen.
		if (GameUtils.daysPlayed > 2 && !GameUtils.companyNameChosen)
			showCompanyNameDialog();
		
		// Messages first, then the attack notice; both clear their pending flag once shown.
		showNewMessagesAlert();
		showUnderAttackMessage();

		// Rate-us opens on every seventh day from day 14 (14, 21, 28 and so on) until the player
		// has been prompted, once per process; on any other launch after day 7 the referral
		// message opens instead until its flag is saved. Example: day 21 gives rate-us, day 22
		// gives the referral message.
		if (GameUtils.daysPlayed >= 14 && GameUtils.daysPlayed % 7 == 0&&!GameUtils.rateMePrompted && !rateUsShown) {
			showRateUsDialog(context);
			rateUsShown = true;
		}else if (GameUtils.daysPlayed > 7&& !GameUtils.referralPrompted) {
			showReferralDialog(context);
		}

		// daily bonus and reset of the daily counters
		if (GameUtils.timeDifference(System.currentTimeMillis(),
				GameUtils.lastEntranceTime, 2) >= 20
				|| (GameUtils.daysPlayed == 2 && !GameUtils.dailyBonusGiven)) {
			// The bonus dialog and the one extra gold coin depend on preferences being loaded; the
			// coin is added to the stored count, e.g. 7 becomes 8.
			if(GameUtils.getPreferences()!=null) {
				showInfoDialog();
				GameUtils.saveInt("gold_coins",
						GameUtils.getPreferences().getInt("gold_coins", 0) + 1);
			}
			// Saving the entrance time restarts the interval measured above, and the ad, reward
			// and street-view counters go back to zero for the new day.
			GameUtils.saveLong("last_app_entrance_time", System.currentTimeMillis());
			GameUtils.saveBoolean("is_daily_bounus_given_first_time", true);
			GameUtils.saveInt("number_of_ads_seen_daily", 0);
			GameUtils.saveInt("double_attack_points_rewarded", 0);
			GameUtils.saveInt("double_chance_rwd_seen_daily", 0);
			GameUtils.getPreferences().edit().putInt("daily_street_views",0).apply();
		}
		// Day 10 or any day divisible by 8. The static chatRoomShown flag limits this to once per
		// process.
		if ((GameUtils.daysPlayed == 10||GameUtils.daysPlayed % 8 == 0)
				&&!GameUtils.chatPrompted&& !chatRoomShown){
			chatRoomShown=true;
			showChatRoomDialog(context);
		}
		
		// Offered only to players without an alliance from level 3, on days divisible by 6, while
		// not prompted and at most once per process.
		if (GameUtils.alliance == null && GameUtils.level >= 3
				&&GameUtils.daysPlayed % 6 == 0
				&& !GameUtils.alliancePrompted && !allianceShown) {
			allianceShown=true;
			showAllianceDialog(context);

		}
		// Shown at most once per process while freeOffersPrompted is false; accepting saves
		// is_free_offers_prom.
		if ((GameUtils.daysPlayed >=5 || GameUtils.daysPlayed % 5 == 0)
				&& !GameUtils.freeOffersPrompted && !freeOffersShown) {
			freeOffersShown = true;
			showFreeOffersDialog(context);
		}
		// showCoinsVideoDialog saves coins_sp_off_d_s as soon as it opens, so this offer appears
		// at most once while that preference is kept, whether or not it is accepted.
		if(!GameUtils.getPreferences().getBoolean("coins_sp_off_d_s",false)&&shouldShowCoinsOffer()){
			showCoinsVideoDialog(MyApplication.getCurrentActivity());
		}

		// The spinning casino icon appears from level 2 until visited_casino is recorded; tapping
		// it stops the spin, hides it and opens the map screen with show_casino set to yes.
		if(GameUtils.level>1&&!GameUtils.getPreferences().getBoolean("visited_casino",false)){
			casinoIcon.setVisibility(View.VISIBLE);
			casinoIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					casinoIcon.clearAnimation();
					casinoIcon.setVisibility(View.GONE);
					Intent intent = new Intent(getActivity(), GoogleMaps.class);
					intent.putExtra("show_casino", "yes");
					startActivity(intent);
				}
			});
			startRotation(casinoIcon);
		}else {
			casinoIcon.setVisibility(View.GONE);
		}
		// showCrossPromoDialog sets MyApplication.crossPromoShown to true, so this check fails
		// afterwards while that field stays true.
		if(GameUtils.daysPlayed>=25&&GameUtils.daysPlayed%5==0&&!GameUtils.getPreferences().getBoolean("cross_promo_cli",false)&&!MyApplication.crossPromoShown)
			showCrossPromoDialog();
	}


	@Override
	public void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so the receiver only touches the views while
		// the fragment is resumed.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				refreshReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("poop","MyCompanyFragement onResume" );
		// Only broadcasts with the UpdateGoldCoins action reach refreshReceiver.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver,new IntentFilter("UpdateGoldCoins"));
		// The listener is set again on every resume; tapping the level icon stops its pulse and
		// opens the map screen.
		levelIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				GameUtils.playSound(context, "general_button_click");
				levelIcon.clearAnimation();
				Intent intent = new Intent(getActivity(), GoogleMaps.class);
				startActivity(intent);
			}
		});
		// When purchasePending is set, the interstitial is skipped for this resume and the flag is
		// cleared, so the next resume may show one again.
		if(!MyApplication.purchasePending)
		{
			AdManager.getInstance().maybeShowInterstitial(AdManager.companyPlacement);
		}
		else
		{
			MyApplication.purchasePending=false;
		}

		// GameUtils gets the current context before refreshUi, whose calls use it.
		GameUtils.updateContext(context);

		// Redrawn on every resume, so changes made in other screens show up here.
		refreshUi();


		// A new timer is started on every resume, replacing any still running; onStop cancels
		// the current one.
		long timeLeft=GameUtils.getTimeUntilActionsRefill();
		if (timer != null)
			timer.cancel();
		timer=new PassTimeTimer(timeLeft, 1000);
		timer.start();

		// At exactly 200 actions the countdown is hidden; any other count, including one above
		// 200, shows it.
		if(GameUtils.actions==200){
			timerText.setVisibility(View.GONE);
		}else
			timerText.setVisibility(View.VISIBLE);
		// The next-level hint opens only while HomeActivity has one pending and no company name is
		// chosen, and the pending flag is then cleared so it shows once.
		if(HomeActivity.reachNextLevelPending&&!GameUtils.companyNameChosen) {
			showReachNextLevelDialog();
			HomeActivity.reachNextLevelPending = false;
		}

		// Ending the start-ups tour shows a one-time toast and resets both tour flags.
		if(MyApplication.startUpsTourEnded){
			GameUtils.showToast(MyApplication.getCurrentActivity(), "Good Luck!", 0);
			MyApplication.startUpsTourEnded = false;
			MyApplication.tutorialShown=false;
		}

		// Players on day 2 or earlier with actions left but under $700 get a pulsing pass-time
		// icon; everyone else has any pulse on it removed.
		if(GameUtils.daysPlayed<=2&&GameUtils.actions>0&&GameUtils.money<700L){
			startPulseAnimation(passTimeIcon);
		}else
			passTimeIcon.clearAnimation();
		// Synced last, after the screen has been redrawn and the timer restarted.
		GameUtils.syncData();
	}

	/**
	 * Spins the view a full turn every 2000 ms around its own centre at constant speed, repeating
	 * without end until clearAnimation is called.
	 */
	private void startRotation(View view){
		RotateAnimation rotate = new RotateAnimation(
				0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f
		);

		rotate.setInterpolator(new LinearInterpolator());
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setDuration(2000);

		view.startAnimation(rotate);
	}

	/**
	 * Cancelling here stops onTick and onFinish from writing to the views while the fragment is
	 * stopped; onResume starts a new timer.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (timer != null)
			timer.cancel();
	}

	/**
	 * Can run before onActivityCreated, while context and the views are still null, which is why
	 * the checks below test for null.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			HomeActivity.pendingTab=5;
			// The post-tutorial toast shows once, then tutorialShown is cleared.
			if(MyApplication.tutorialShown) {
				GameUtils.showToast(MyApplication.getCurrentActivity(), "Good Luck!", 0);
				MyApplication.tutorialShown = false;
			}
			// armyIntroPending is used as a one-shot flag here: it is cleared after the army intro
			// check whether or not the intro shows. Before onActivityCreated the context is null,
			// and the flag waits for a later hint.
			if(MyApplication.armyIntroPending && context != null) {
				// The intro opens only once attacks are open at the current level and it has not
				// been shown; is_army_intro_show is saved after it opens.
				if (AttackManager.getInstance().getAttacksOpenLevel()<=GameUtils.level&&!GameUtils.armyIntroShown) {
					showSocialDialog();
					GameUtils.saveBoolean("is_army_intro_show", true);
				}
				MyApplication.armyIntroPending=false;
			}
			// Hides the overlay that blinkIcon makes visible and restores full opacity of the
			// content, once both views exist.
			if(overlayLayout!=null&&scrollView!=null){
				overlayLayout.setVisibility(View.GONE);
				scrollView.setAlpha(1);
			}
		}
	}
	/**
	 * Starts a fresh countdown for the time left until the next refill, or hides the countdown
	 * when nothing is left; PassTimeTimer.onFinish calls it after each refill.
	 */
	public void restartTimer() {

		long timeLeft=GameUtils.getTimeUntilActionsRefill();
		Log.i("NBT","time: "+timeLeft);
		if(timeLeft>0) {
			timer = new PassTimeTimer(timeLeft, 1000);
			timer.start();
		}else
			timerText.setVisibility(View.GONE);

	}

	/**
	 * Writes only the gold coin and money texts, and writes money as the raw number with no $ sign
	 * or formatting.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
			goldCoinsText.setText(GameUtils.getGoldCoins()+"");
			moneyText.setText(GameUtils.money+"");
			}
	};

	/**
	 * Updates the countdown text each tick, and on finish grants the refill, redraws the action
	 * count and chains the next countdown through restartTimer.
	 */
	public class PassTimeTimer extends CountDownTimer {
		public PassTimeTimer(long millisInFuture, long countDownInterval) {

			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Minutes are whole minutes and seconds are the remainder after them. Example: 125000
			// ms gives 2 min and 125 - 120 = 5 sec.
			timerText.setText(""+String.format(
				"%d min, %d sec",
				TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
				TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
						- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
		}

		@Override
		public void onFinish() {
			// The refill is applied through GameUtils.refreshActions, then the count is redrawn
			// out of 200, e.g. 50/200.
			GameUtils.refreshActions(5000);
			actionsText.setText(GameUtils.actions+"/200");
			if(GameUtils.actions==200)
				timerText.setVisibility(View.GONE);
			// The finished timer is cancelled before restartTimer replaces the timer field with a
			// new one.
			timer.cancel();

			restartTimer();

			// Once actions are above zero the actions and pass-time icons return and the fill
			// icon, which refreshUi shows at zero, is hidden.
			if(GameUtils.actions>0) {
				actionsIcon.setVisibility(View.VISIBLE);
				passTimeIcon.setVisibility(View.VISIBLE);
				fillActionsIcon.setVisibility(View.GONE);

			}


		}

	}

	/**
	 * Redraws every value from GameUtils; called from onResume, after passing time and after
	 * filling actions. The first call in the process validates the saved data, while later calls
	 * run the level-up check before any value is drawn.
	 */
	public void refreshUi() {
		if (firstUpdate) {
			firstUpdate = false;
			checkMalformedData();
		}
		else
			handleLevelUp();

		// Prestige points are shown only above level 5; the first time they appear a help dialog
		// explains them and its shown flag is saved.
		if (GameUtils.level > 5) {
			prestigeText.setText(GameUtils.prestigePoints + "");
			if (!GameUtils.prestigeHelpShown) {
				GameUtils.showHelpDialog(context, "Prestige points!",
						HelpTexts.prestigeHelp);
				GameUtils.saveBoolean("is_prestige_main_screen_help_shown", true);

			}
		} else {
			prestigeText.setText(0 + "");
		}

		moneyText.setText("$" + GameUtils.formatMoney((GameUtils.money)));
		goldCoinsText.setText(GameUtils.getGoldCoins()+"");
		actionsText.setText(GameUtils.actions + "/300");
		incomeText.setText("$" + GameUtils.formatMoney(GameUtils.getIncome()));
		companyNameText.setText(GameUtils.companyName);
		// A positive change gets a plus sign, e.g. +12, and a negative one turns the text red;
		// zero, -99, or day 1 or earlier leaves the previous text as it was.
		if (GameUtils.worldRank != -99 && GameUtils.totalCompanies != -99) {
			String rankString = GameUtils.worldRank
					+ "/" + GameUtils.totalCompanies;
			rankText.setText(rankString);
			if (GameUtils.rankChange != -99 && GameUtils.daysPlayed>1) {
				if (GameUtils.rankChange > 0) {
					String changeString = "+" + GameUtils.rankChange;
					changeText.setText(changeString);
				} else if( GameUtils.rankChange < 0 ){
					String changeString = GameUtils.rankChange + "";
					changeText.setTextColor(Color.RED);
					changeText.setText(changeString);
				}
			}

		} else {
			rankText.setText("Updating...");
			changeText.setText("");
		}

		companyIcon.setImageResource(GameUtils.getCompanyIcon(false));
		valueText.setText(GameUtils.companyValue + "");
		levelText.setText("LEVEL " + GameUtils.level);
		levelTitleText
		.setText(GameUtils.getLevelTitle());
		levelIcon.setImageResource(GameUtils.getLevelIcon( GameUtils.level));
		GameUtils.updateCountry();
		countryIcon.setImageResource(GameUtils.getCountryFlag(GameUtils.country));
		countryText.setText(GameUtils.country + "");
		
		// Above 200 the count is shown over itself, e.g. 250/250; otherwise over 200, e.g.
		// 120/200.
		if(GameUtils.actions>200)
			actionsCountText.setText(GameUtils.actions+"/"+GameUtils.actions);
		else
			actionsCountText.setText(GameUtils.actions+"/200");
		
		// With no actions left, the fill icon takes the place of the actions and pass-time icons;
		// showFillActionsDialog and PassTimeTimer.onFinish switch them back.
		if (GameUtils.actions == 0) {
			actionsIcon.setVisibility(View.GONE);
			fillActionsIcon.setVisibility(View.VISIBLE);
			passTimeIcon.setVisibility(View.GONE);
		}

		updateUpdatesList();
		GameUtils.updateStatistics();
		// register the user on the server while not registered yet
		if (!GameUtils.registered) {
			try {
				GameUtils.registering = true;
				ServerApi.registerUser(context);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Offered from day 3 to players under $6000 while the dialog is not marked shown;
		// showPassTimeButtonDialog saves that mark on entry.
		if(GameUtils.money<6000&&!GameUtils.passTimeDialogShown&&GameUtils.daysPlayed>2){
			GameUtils.playSound(context, "social");
			showPassTimeButtonDialog();
		}

		// The same percentage feeds the bar and the label, e.g. 45 draws the bar at 45 and the
		// label as 45%.
		int progress =calculateProgressPercent();
		if(progressBar!=null)
			progressBar.setProgress(progress);

		if(percentText!=null)
			percentText.setText(progress+"%");

	}

	/**
	 * Asks for a company name: an empty name keeps the dialog open with a toast, while a non-empty
	 * one is saved, shown in the action bar and triggers server registration when not registered
	 * yet. Back dismisses and registers too, but saves no name.
	 */
	public void showCompanyNameDialog() {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_company_name);
		TextView mainText = (TextView) dialog
				.findViewById(R.id.welcome_message);
		mainText.setText("I wish you good luck!\n\nPlease choose a name for your company");

		final EditText nameInput = (EditText) dialog.findViewById(R.id.input);
		final Button proceedButton = (Button) dialog
				.findViewById(R.id.start_button);
		proceedButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (nameInput.getText().toString().isEmpty())
					GameUtils.showToast(context, "Please enter company name", 3000);
				else {
					GameUtils.playSound(context,
							"general_button_click");
					// The chosen flag is saved before the name, and the action bar then shows
					// GameUtils.companyName.
					GameUtils.saveBoolean("is_company_name_chosen", true);
					System.out.println(nameInput.getText().toString());
					GameUtils.saveString("company_name",
							nameInput.getText().toString());
					((TextView) getActivity().getActionBar().getCustomView()
							.findViewById(R.id.company_name))
							.setText(GameUtils.companyName);
					if (!GameUtils.registered) {
						try {
							GameUtils.registering = true;
							ServerApi.registerUser(context);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					dialog.dismiss();
				}
			}
		});
		dialog.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning false lets the dialog's own key handling run as well after this
				// dismissal.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (!GameUtils.registered) {
						try {
							ServerApi.registerUser(context);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					dialog.dismiss();
				}
				return false;
			}
		});

		// The pass-time icon pulses while the player has never clicked it.
		if(!GameUtils.getPreferences().getBoolean("pass_time_click",false))
			startPulseAnimation(passTimeIcon);
		dialog.show();
		AnalyticsTracker.getInstance().logEvent("choose_company_name");

	}

	/**
	 * Grows the view from 70% to full size over 2000 ms, repeating without end, pivoting at 70% of
	 * its width and height; setAnimation attaches the animation without calling startAnimation.
	 */
	private void startPulseAnimation(View view) {

		ScaleAnimation anim = new ScaleAnimation(0.7f, 1f, 0.7f,
				1f,
				Animation.RELATIVE_TO_SELF, 0.7f,
				Animation.RELATIVE_TO_SELF, 0.7f);
		anim.setDuration(2000);
		anim.setRepeatCount(Animation.INFINITE);
		view.setAnimation(anim);
	}

	/**
	 * Full-screen promotion: play records cross_promo_cli, which stops later showings, and opens a
	 * store page without dismissing; close only dismisses. crossPromoShown is set before showing,
	 * keeping it to one showing per process.
	 */
	public void showCrossPromoDialog(){
		final Dialog dialog = new Dialog(this.getActivity(),R.style.FullScreenDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_cross_promo);
		ImageView playButton=(ImageView) dialog.findViewById(R.id.play_button);
		ImageView closeButton=(ImageView) dialog.findViewById(R.id.promo_close);
		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				GameUtils.getPreferences().edit().putBoolean("cross_promo_cli",true).apply();
				AnalyticsTracker.getInstance().logEvent("clicked_cross_promo");
				getActivity().startActivity (new Intent (Intent.ACTION_VIEW, Uri.parse ("market://details?id=com.example.business_tycoon_money_rush")));

			}
		});
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		MyApplication.crossPromoShown=true;
		dialog.show();
	}

	/**
	 * Cannot be cancelled, so Proceed is the only way out; it saves first_pass_time as false so
	 * the tutorial does not return, and starts the pulse on the level text.
	 */
	public void showPassTimeTutorialDialog() {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_waring);
		GameUtils.playSound(context, "social");
		TextView myeMsg = (TextView) dialog
				.findViewById(R.id.dialog_message);
		myeMsg.setText("NBT-3 is actions based game\n\nEach time you perform an action or pass" +
				" time, your actions number is decreased\n\nYour actions are re-filled and you " +
				"get 10 actions each half an hour that passes");
		TextView header = (TextView) dialog.findViewById(R.id.dialog_header);
		header.setText("pass time");

		final Button closeButton = (Button) dialog.findViewById(R.id.proceed);
		closeButton.setText("Proceed");
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GameUtils.getPreferences().edit().putBoolean("first_pass_time",false).apply();
				startScaleAnimation();
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * The shown flag is saved on entry, before the dialog is built or opened.
	 */
	public void showPassTimeButtonDialog() {
		GameUtils.saveBoolean("is_pass_time_dialog_shown", true);
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.dialog_info);
		dialog.setTitle("Pass time button");

		Button closeButton = (Button) dialog.findViewById(R.id.start_button);
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GameUtils.playSound(context,
						"general_button_click");
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	/**
	 * Built on the current activity and skipped when there is none; undimmed, anchored at the
	 * bottom and not cancelable. Proceed selects navigation item 4, and after 4000 ms the button
	 * blinks, repeating 3 times.
	 */
	public void showWelcomeDialog() {
		if(MyApplication.getCurrentActivity()!=null) {
			final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_prompt);
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

			GameUtils.playSound(context, "social");
			TextView myeMsg = (TextView) dialog
					.findViewById(R.id.dialog_message);
			myeMsg.setText("Here you can see general details about your company");
			TextView header = (TextView) dialog.findViewById(R.id.dialog_header);
			header.setText("Welcome to your company main screen");

			final Button closeButton = (Button) dialog.findViewById(R.id.proceed);
			closeButton.setText("Proceed");
			closeButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					GameUtils.playSound(context,
							"general_button_click");
					getActivity().getActionBar().setSelectedNavigationItem(4);
					closeButton.clearAnimation();
					dialog.dismiss();


				}
			});
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.show();
			AnalyticsTracker.getInstance().logEvent("tutorial_my_company");
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					Animation animBlink = AnimationUtils.loadAnimation(MyApplication.getCurrentActivity(),
							R.anim.blink_button);
					animBlink.setRepeatCount(3);
					closeButton.startAnimation(animBlink);
				}
			},4000);


		}

	}

	/**
	 * Falls back to the current activity when context is null. target 0 opens the map screen, 1
	 * selects navigation item 7, and any other value only dismisses.
	 */
	public void showFeatureDialog(String header_text, String message_text, final int target) {
		Context cont=context;

		if(cont==null){
			if(MyApplication.getCurrentActivity()!=null) {
				cont = MyApplication.getCurrentActivity();
			}else
				cont = null;
		}
		final Dialog dialog = new Dialog(cont);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_prompt);

		GameUtils.playSound(context, "social");
		TextView header = (TextView) dialog.findViewById(R.id.dialog_header);
		header.setText(header_text);
		TextView myeMsg = (TextView) dialog
				.findViewById(R.id.dialog_message);
		myeMsg.setText(message_text);

		final Button closeButton = (Button) dialog.findViewById(R.id.proceed);
		closeButton.setText("Proceed");
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(target==0){
					Intent intent = new Intent(context, GoogleMaps.class);
					startActivity(intent);
				}else if(target==1){
					getActivity().getActionBar().setSelectedNavigationItem(7);
				}
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();


	}

	/**
	 * A new adapter is made on every call from the current update list, so the list matches
	 * GameUtils.getUpdates at each refresh.
	 */
	private void updateUpdatesList() {
		NoticeListAdapter adapter = new NoticeListAdapter(context,
				GameUtils.getUpdates());
		updatesList.setAdapter(adapter);

	}

	// a level lower than the saved one means corrupted data, so the app exits
	private void checkMalformedData(){
		// Level 0, or a level below the one stored in preferences (default 1), counts as
		// malformed. Example: level 3 with a stored 5 logs the error and exits.
		// after_mailformed_exit persists across the exit, so the next start logs either a
		// reoccurrence or a recovery.
		if(GameUtils.level==0||GameUtils.level<GameUtils.getPreferences().getInt("level",1)){
			Bundle bundle= new Bundle();
			bundle.putInt("level",GameUtils.level);
			bundle.putInt("sp_level",GameUtils.getPreferences().getInt("level",1));
			bundle.putLong("money", GameUtils.money);
			AnalyticsTracker.getInstance().logEventWithParams("ERROR_DATA_MAILFORMED",bundle);
			if(GameUtils.getPreferences().getBoolean("after_mailformed_exit",false))
				AnalyticsTracker.getInstance().logEvent("MAILFORMED_EXIT_REOCCURANCE");
			GameUtils.getPreferences().edit().putBoolean("after_mailformed_exit",true).apply();
			exitApp();
		}else if(GameUtils.getPreferences().getBoolean("after_mailformed_exit",false))  {
			AnalyticsTracker.getInstance().logEvent("MAILFORMED_EXIT_RECOVERED");
			GameUtils.getPreferences().edit().putBoolean("after_mailformed_exit",false).apply();
		}
	}

	/**
	 * Turns sound on, finishes the activity and ends the process with System.exit, so the rest of
	 * refreshUi does not run after a malformed-data exit.
	 */
	private void exitApp(){
		Feedback.getInstance().setSoundEnabled(true);
		getActivity().finish();
		System.exit(0);
	}

	// progress towards the next level: income up to 60%, money up to 20%, the two other requirements up to 10% each
	private int calculateProgressPercent(){
		// window holds the income, money, offensive point and company value targets that the parts
		// below divide by.
		com.michael.next_business_tycoon_3.classes.Window window=GameUtils.getLevelWindow();
		double percentIncomePart=60;
		// For a positive income, a zero requirement makes this double division infinite, and the cap
		// below turns that into the full 60.
		percentIncomePart=((double)GameUtils.getIncome())/window.income*60;
		if(percentIncomePart>60)
			percentIncomePart=60;

		double percentMoneyPart=20;
		// Example: money 5000 against a target of 10000 gives 10 of the 20 points; 30000 gives 60,
		// capped to 20.
		percentMoneyPart=((double)GameUtils.money)/window.money*20;
		if(percentMoneyPart>20)
			percentMoneyPart=20;

		double offensivePoints=10d;
		// When either requirement is not positive, it counts as fully met (10) instead
		// of dividing by it.
		if(window.offensivePoints>0) {
			offensivePoints = (double) GameUtils.getOffensivePoints() / window.offensivePoints * 10;
			if (offensivePoints > 10)
				offensivePoints = 10d;
		}

		double companyValuePoints=10d;
		if(window.companyValue>0) {
			companyValuePoints = (double) GameUtils.companyValue / window.companyValue * 10;
			if (companyValuePoints > 10)
				companyValuePoints = 10;

		}

		// The parts are summed and truncated, then kept within 0 to 100. Example: income at half
		// its target (30), money at its target (20), no offensive points (0) and no company value
		// target (10) give 60%.
		int progress=(int)(percentIncomePart+percentMoneyPart+offensivePoints+companyValuePoints);
		if(progress>100)
			progress=100;
		else if(progress<0)
			progress=0;
		
		return progress;
		
	}
	/**
	 * Compares the stored level with GameUtils.calculateLevel; on a rise it adds that level's gold
	 * reward, shows the features dialog and then the level-up dialog on top, fetches same-level
	 * companies and plays the level-up sound. Levels 2, 3 and 6 add their own steps.
	 */
	private void handleLevelUp(){

		int sp_level = GameUtils.level;
		int level= GameUtils.calculateLevel();
		if (level > sp_level) {
			if(level==1) {
				Feedback.getInstance().setSoundEnabled(true);
				getActivity().finish();
				System.exit(0);
			}
			if(level==6) {
				GameUtils.showHelpDialog(context, "Prestige points!",
						HelpTexts.prestigeHelp);
				GameUtils.saveBoolean("is_prestige_main_screen_help_shown",
						true);
			}

			// The reward is added to the current coins, e.g. 40 held plus a reward of 10 saves 50.
			GameUtils.saveInt(
					"gold_coins",
					GameUtils.getGoldCoins()
							+ GameUtils.getLevelReward(level));
			showNextLevelFeaturesDialog();
			showLevelUpDialog();
			try {
				ServerApi.fetchSameLevelCompanies(context);
			} catch (JSONException e) {
				Log.e(GameUtils.LOG_TAG,
						"Error on getting new level countries");
				e.printStackTrace();
			}
			GameUtils.playSound(context, "level_up");
			// The new features text is appended to any news already waiting.
			GameUtils.newsText = GameUtils.newsText + "\tNew level features: "
					+ GameUtils.getNextLevelFeatures();

			if(level==2){
				GameUtils.levelTwoReached=true;
				GameUtils.onLevelTwoReached();
			}
			// From level 3 the contracts are loaded into ContractManager.
			if(level==3) {
				ContractManager.getInstance();
				ContractManager.getInstance().loadContracts();
			}
		}
	}
	/**
	 * True only when the offer is not bought, the remote switch reads 1, and either the level has
	 * reached the remote start level or 604800000 ms (seven days) have passed since the first
	 * launch; Integer.valueOf throws if that remote value is not a number.
	 */
	private boolean shouldShowCoinsOffer(){
		boolean coinsOfferEnabled=RemoteConfigManager.getInstance().getString("enable_coins_special_offer").equals("1");
		return !GameUtils.coinsOfferPurchased&&coinsOfferEnabled
				&&(GameUtils.level>=Integer.valueOf(RemoteConfigManager.getInstance().getString("coins_special_start_level"))||System.currentTimeMillis()>
				(GameUtils.getPreferences().getLong("APP_FIRST_ENTRENCE_TIME", 0)+604800000));
	}
	/**
	 * Same pulse as startPulseAnimation, but on the level text; showNextLevelRequirements clears
	 * it.
	 */
	private void startScaleAnimation() {

		ScaleAnimation anim = new ScaleAnimation(0.7f, 1f, 0.7f,
				1f,
				Animation.RELATIVE_TO_SELF, 0.7f,
				Animation.RELATIVE_TO_SELF, 0.7f);
		anim.setDuration(2000);
		anim.setRepeatCount(Animation.INFINITE);
		if(levelText!=null)
			levelText.setAnimation(anim);
	}
	/**
	 * Shows the alert once per pending flag and clears it, so later launches skip it until the
	 * flag is set again.
	 */
	public void showNewMessagesAlert(){
		if(GameUtils.hasNewMessage){
			GameUtils.showMessageDialog(context, "New messages!", "You have new messages!"
					, "Check the communication tab for more details");
			GameUtils.hasNewMessage=false;
		}

	}
	private void showUnderAttackMessage(){
		if(GameUtils.attacked){
			GameUtils.showMessageDialog(context, "We are under attack",
					"We have been attacked!"
					, "Check the foreign tab for more details!");
			GameUtils.attacked=false;
		}

	}

	/**
	 * Visiting opens the chat room and saves is_chat_prompted; closing only dismisses. Both
	 * buttons log chat_room_dialog with action clicked_yes or clicked_no.
	 */
	private void showChatRoomDialog(Context context){
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_choice_two_buttons);

		Button closeButton = (Button) dialog.findViewById(R.id.close_button);
		Button visitButton = (Button) dialog
				.findViewById(R.id.video_button);

		TextView percentMessage = (TextView) dialog
				.findViewById(R.id.text1);
		TextView message = (TextView) dialog
				.findViewById(R.id.text);
		TextView title = (TextView) dialog
				.findViewById(R.id.dialog_title);
		percentMessage.setText("Chat Room");
		message.setText("Need help getting started or want to hear tips?\n" +
				"Enter now to NBT-3 chat room");

		title.setText("CHAT ROOM");

		closeButton.setText("CLOSE");
		visitButton.setText("VISIT!");
		visitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent(getActivity(), ChatRoom.class);
				startActivity(intent);
				Bundle params= new Bundle();
				params.putString("action","clicked_yes");
				analytics.logEvent("chat_room_dialog",params);
				GameUtils.saveBoolean("is_chat_prompted",true);

				dialog.dismiss();
			}
		});
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle params= new Bundle();
				params.putString("action","clicked_no");
				analytics.logEvent("chat_room_dialog",params);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * The daily bonus notice; its content comes entirely from the layout and its button only
	 * dismisses.
	 */
	private void showInfoDialog() {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_alert);
		Button closeButton = (Button) dialog.findViewById(R.id.close);
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	/**
	 * The army intro opened from setUserVisibleHint; its button plays a click sound and dismisses.
	 */
	private void showSocialDialog() {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		GameUtils.playSound(context, "social");
		dialog.setContentView(R.layout.dialog_social);
		Button closeButton = (Button) dialog.findViewById(R.id.OK);
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GameUtils.playSound(context,
						"general_button_click");
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * Reads GameUtils.level and the title when shown. Share first looks among the apps that handle
	 * a plain-text send for one whose package starts with a given social app prefix and targets it
	 * directly; without one it opens that service's web share address with the link in a browser.
	 */
	private void showLevelUpDialog(){
		final Dialog dialog=new Dialog(context);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_level_up);
		dialog.setTitle("Level Up!");
		Button shareButton= (Button) dialog.findViewById(R.id.share);
		TextView level_text=(TextView) dialog.findViewById(R.id.level_number);
		TextView feature_text=(TextView) dialog.findViewById(R.id.level_title);
		level_text.setText("LEVEL " + GameUtils.level);
		feature_text.setText(GameUtils.getLevelTitle());
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				String link="https://play.google.com/store/apps/details?id=com.example.next_business_tycoon_3";
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, link);
				boolean found = false;
				List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(shareIntent, 0);
				for (ResolveInfo info : resInfos ) {
					if ( info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana") ) {
						shareIntent.setPackage(info.activityInfo.packageName);
						found = true;
						break;
					}
				}
				if (!found) {
					link="https://www.facebook.com/sharer/sharer.php?u="+link;
					shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
				}
				startActivity(shareIntent);
				dialog.dismiss();
			}
		});
		((Button) dialog.findViewById(R.id.start_button)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Below level 6 the footer gets a next-level heading; from level 6 it shows the feature text
	 * alone. Showing it also tops actions up to 200 when below, e.g. 35 becomes 200, while higher
	 * counts are kept.
	 */
	private void showNextLevelFeaturesDialog(){

		final Dialog dialog = new Dialog(context);
		GameUtils.playSound(context, "social");
		dialog.setContentView(R.layout.dialog_next_level_features);
		dialog.setTitle("Next level features");

		TextView newFeaturesText = (TextView) dialog
				.findViewById(R.id.new_level_header);

		newFeaturesText.setText(GameUtils.getLevelUpHeader());

		TextView footerText = (TextView) dialog
				.findViewById(R.id.level_title);
		if(GameUtils.level<6)
			footerText.setText("Next level features:\n\n" + GameUtils.getNextLevelFeatures());
		else
			footerText.setText(GameUtils.getNextLevelFeatures());

		TextView coinsText = (TextView) dialog
				.findViewById(R.id.coins);
		coinsText.setText(GameUtils.getLevelReward(GameUtils.level) + " gold coins rewarded!");

		((Button) dialog.findViewById(R.id.start_button))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						GameUtils.playSound(context,
								"general_button_click");
						// Navigation uses the current level, so the button leads to the feature
						// that just opened.
						navigateToFeature(GameUtils.level);
						dialog.dismiss();
					}
				});
		if(GameUtils.actions<200)
			GameUtils.saveInt("actions",200);
		dialog.show();
	}
	/**
	 * Levels 2 and 3 set their intro flag and switch tabs directly; levels 4 and 5 set theirs and
	 * open a feature dialog leading to the map screen or navigation item 7; other levels do
	 * nothing.
	 */
	private void navigateToFeature(int level){
		if(level==2){
			MyApplication.resourcesIntroPending=true;
			getActivity().getActionBar().setSelectedNavigationItem(4);
		}else if (level==3) {
			MyApplication.contractsIntroPending=true;
			getActivity().getActionBar().setSelectedNavigationItem(3);
		}else if(level==4){
			MyApplication.startUpsIntroPending=true;
			showFeatureDialog("new feature - START-UPS", "Let's checkout the start-ups screen on the world map", 0);
		}else if(level==5){
			MyApplication.stockMarketIntroPending=true;
			showFeatureDialog("new feature - STOCK MARKET", "Let's checkout the Stock Market screen", 1);
		}
	}


	/**
	 * nextLevelFirst picks the summary over the full requirements text, and showCompanyName chains
	 * the name dialog after OK; the click handler in onActivityCreated passes true and false.
	 */
	private void showNextLevelRequirements(boolean nextLevelFirst,final boolean showCompanyName){
		final Dialog dialog = new Dialog(getActivity());
		dialog.setContentView(R.layout.dialog_next_level_requirements);
		dialog.setTitle("Next level requirements");

		if(levelText!=null)
			levelText.clearAnimation();
		TextView titleText = (TextView) dialog
				.findViewById(R.id.title);
		titleText.setVisibility(View.GONE);
		TextView headerText = (TextView) dialog.findViewById(R.id.dialog_message);
		headerText.setText("Here are the next level requirements:");
		TextView footerText = (TextView) dialog
				.findViewById(R.id.text2);
		if(nextLevelFirst)
			footerText.setText(GameUtils.getNextLevelRequirementsSummary());
		else
			footerText.setText(GameUtils.getNextLevelRequirementsText());

		((Button) dialog.findViewById(R.id.requirements_ok))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if(showCompanyName)
							showCompanyNameDialog();
					}
				});
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	/**
	 * Undimmed, anchored at the bottom and not cancelable; Proceed starts the gold coin blink 2000
	 * ms later and logs reach_next_level when opened.
	 */
	private void showReachNextLevelDialog() {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_prompt);

		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		GameUtils.playSound(context, "social");
		TextView header = (TextView) dialog.findViewById(R.id.dialog_header);
		header.setText("TRY TO REACH THE NEXT LEVEL!");
		TextView footerText = (TextView) dialog.findViewById(R.id.dialog_message);
		footerText.setText(GameUtils.getNextLevelRequirementsText());

		final Button start_button = (Button) dialog.findViewById(R.id.proceed);
		start_button.setText("Proceed");
		start_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				scheduleBlink();
				dialog.dismiss();

			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
		AnalyticsTracker.getInstance().logEvent("reach_next_level");
	}

	/**
	 * Delays the blink by 2000 ms after the dialog closes.
	 */
	private void scheduleBlink() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				blinkIcon();
			}
		}, 2000);
	}

/**
 * Acts only while HomeActivity reports tab 5 selected: it sets firstActionBlinkPending, shows the
 * overlay that setUserVisibleHint hides again, and blinks the gold coin icon for 1000 ms at a
 * time.
 */
private void blinkIcon() {

	if(((HomeActivity)getActivity()).getSelectedTab()==5) {
		MyApplication.firstActionBlinkPending=true;
		overlayLayout.setVisibility(View.VISIBLE);
		final ImageView icon = ((ImageView) getView()
				.findViewById(R.id.gold_coin_icon));

		Animation anim = AnimationUtils.loadAnimation(
				MyApplication.getCurrentActivity(), R.anim.blink);
		anim.setDuration(1000);
		anim.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// start the blink again so it keeps repeating
				Animation anim = AnimationUtils.loadAnimation(
						MyApplication.getCurrentActivity(), R.anim.blink);
				anim.setDuration(1000);
				// Reusing the same listener makes each finished blink start the next one, so it
				// continues until the icon's animation is cleared or replaced.
				anim.setAnimationListener(this);
				icon.startAnimation(anim);
			}
		});

		icon.startAnimation(anim);
	}
}
	/**
	 * The reward count is remote config text shown as is. Accepting sets rateUsPending with its
	 * start time and saves is_rate_me_prompted before opening this app's store page from the
	 * parameter context, while the dialog itself is built on the field context; both buttons log
	 * rate_us.
	 */
	private void showRateUsDialog(final Context context){
		final Dialog dialog = new Dialog(this.context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_choice_two_buttons);
		Button closeButton = (Button) dialog.findViewById(R.id.close_button);
		Button videoButton = (Button) dialog
				.findViewById(R.id.video_button);

		TextView percentMessage = (TextView) dialog
				.findViewById(R.id.text1);
		TextView message = (TextView) dialog
				.findViewById(R.id.text);
		String coinsCount= RemoteConfigManager.getInstance().getString("reward_for_rate_us");
		percentMessage.setText(coinsCount+ " gold coins for free!");

		message.setText("rate us 5 stars and receive "+coinsCount+" gold coins for free!");


		videoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				GameUtils.rateUsPending=true;
				GameUtils.rateUsStartTime=System.currentTimeMillis();
				GameUtils.saveBoolean("is_rate_me_prompted",true);
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +context.getPackageName())));
				Bundle params= new Bundle();
				params.putString("action","clicked_yes");
				analytics.logEvent("rate_us",params);
				dialog.dismiss();
			}
		});
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle params= new Bundle();
				params.putString("action","clicked_no");
				analytics.logEvent("rate_us",params);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * is_referral_prompted is saved as soon as the message opens, whatever the player does next.
	 */
	private void showReferralDialog(Context context){
		GameUtils.showMessageDialog(context,"Get free gold coins!","Bring your friends!",
				"refer players to the game enter their referral key, and earn 5 gold coins for each referral!\n" +
				"To enter referral:switch to your company screen -> Extra tab -> \"enter a referral\" button\n" +
				"To show your referral code click on device options button -> \"My company details\"");
		GameUtils.saveBoolean("is_referral_prompted",true);
	}
	/**
	 * first_refill defaults to yes, so the first fill, or any fill while preferences are null,
	 * takes the free branch, which saves no and sets actions to 200. Later fills cost 25 gold
	 * coins and go ahead only when checkPurchase reports no error.
	 */
	private void showFillActionsDialog() {
		if (GameUtils.getPreferences() != null
				&& !GameUtils.getPreferences().getString("first_refill", "yes").equals("yes")) {
			new AlertDialog.Builder(getActivity()).setTitle("Fill actions")
					.setMessage("Fill actions bar for 25 gold coins?")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String error = GameUtils.checkPurchase(0L, 0, 25, false);
							if (error.isEmpty()) {
								GameUtils.spendGoldCoins(25);
								GameUtils.saveInt("actions", 200);
								GameUtils.showToast(getActivity(), GameUtils.getSuccessMessage(0), 0);
								// The icons are switched back here because refreshUi only hides
								// them at zero actions and never shows them again.
								passTimeIcon.setVisibility(View.VISIBLE);
								fillActionsIcon.setVisibility(View.GONE);
								actionsIcon.setVisibility(View.VISIBLE);
								refreshUi();
							} else {
								GameUtils.showToast(getActivity(), error, 0);
							}
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
		} else {
			// the first refill is free
			new AlertDialog.Builder(getActivity()).setTitle("Fill actions")
					.setMessage("Fill actions bar for FREE!")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							GameUtils.getPreferences().edit().putString("first_refill", "no").apply();
							GameUtils.saveInt("actions", 200);
							GameUtils.showToast(getActivity(), GameUtils.getSuccessMessage(0), 0);
							passTimeIcon.setVisibility(View.VISIBLE);
							fillActionsIcon.setVisibility(View.GONE);
							actionsIcon.setVisibility(View.VISIBLE);
							refreshUi();
						}
					}).show();
		}
	}
	/**
	 * Reads purchasedPremiumAsset for its header and icon, which is why onActivityCreated calls it
	 * before clearing that field.
	 */
	private void showPremiumAssetDialog(){
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.dialog_premium_asset_purchased);
		dialog.setTitle("Premium asset opened!");
		TextView header=(TextView) dialog.findViewById(R.id.header);
		ImageView icon=(ImageView) dialog.findViewById(R.id.asset_icon);
		Button closeButton=(Button) dialog.findViewById(R.id.OK);
		header.setText(GameUtils.purchasedPremiumAsset+" Premium asset opened!");
		icon.setImageResource(GameUtils.getPremiumAssetIcon(GameUtils.purchasedPremiumAsset));
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();


			}
		});
		dialog.show();
	}
	/**
	 * Only the buttons are set here and the texts stay as in the layout. Accepting saves
	 * is_free_offers_prom, sets freeOffersTabPending and selects navigation item 8; both buttons
	 * log free_offers.
	 */
	private void showFreeOffersDialog(Context context){
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_offer);
		Button closeButton = (Button) dialog.findViewById(R.id.close_button);
		Button videoButton = (Button) dialog
				.findViewById(R.id.video_button);

		TextView percentMessage = (TextView) dialog
				.findViewById(R.id.text1);
		TextView message = (TextView) dialog
				.findViewById(R.id.text);
		TextView title = (TextView) dialog
				.findViewById(R.id.dialog_title);


		videoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle params= new Bundle();
				params.putString("action","clicked_yes");
				analytics.logEvent("free_offers",params);
				GameUtils.saveBoolean("is_free_offers_prom",true);
				dialog.dismiss();
				MyApplication.freeOffersTabPending=true;
				getActivity().getActionBar().setSelectedNavigationItem(8);
			}
		});
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle params= new Bundle();
				params.putString("action","clicked_no");
				analytics.logEvent("free_offers",params);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * Yes selects navigation item 2 and saves is_alliance_dialog_prompted; Not now only logs and
	 * dismisses. Both log alliance_dialog.
	 */
	private void showAllianceDialog(Context context){
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_choice_two_buttons);
		Button notNowButton = (Button) dialog.findViewById(R.id.close_button);
		Button yesButton = (Button) dialog
				.findViewById(R.id.video_button);

		TextView percentMessage = (TextView) dialog
				.findViewById(R.id.text1);
		TextView message = (TextView) dialog
				.findViewById(R.id.text);
		TextView title = (TextView) dialog
				.findViewById(R.id.dialog_title);
		percentMessage.setText("Alliances");
		message.setText("Join an alliance now and share your goals and strategy with the group!!");
		title.setText("Join an alliance!");
		notNowButton.setText("Not now");
		yesButton.setText("Yes");

		yesButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().getActionBar().setSelectedNavigationItem(2);
				Bundle params= new Bundle();
				params.putString("action","clicked_yes");
				analytics.logEvent("alliance_dialog",params);
				GameUtils.saveBoolean("is_alliance_dialog_prompted",true);
				dialog.dismiss();
			}
		});
		notNowButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle params= new Bundle();
				params.putString("action","clicked_no");
				analytics.logEvent("alliance_dialog",params);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * coins_sp_off_d_s is saved before the dialog opens, so the onActivityCreated check stops it
	 * showing again even if it is closed. Accepting sets freeOffersTabPending and selects
	 * navigation item 8.
	 */
	private void showCoinsVideoDialog(Context context){
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_offer);
		Button closeButton = (Button) dialog.findViewById(R.id.close_button);
		Button videoButton = (Button) dialog
				.findViewById(R.id.video_button);

		TextView percentMessage = (TextView) dialog
				.findViewById(R.id.text1);
		TextView message = (TextView) dialog
				.findViewById(R.id.text);
		TextView title = (TextView) dialog
				.findViewById(R.id.dialog_title);
		percentMessage.setText("FREE COINS!");
		title.setText("COINS FOR VIDEOS");
		message.setText("NEW FREE OFFER - watch videos and " +
				"win gold coins check out now!");

		videoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle params= new Bundle();
				params.putString("action","clicked_yes");
				analytics.logEvent("coins_offer",params);
				dialog.dismiss();
				MyApplication.freeOffersTabPending=true;
				getActivity().getActionBar().setSelectedNavigationItem(8);
			}
		});
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle params= new Bundle();
				params.putString("action","clicked_no");
				analytics.logEvent("coins_offer",params);
				dialog.dismiss();

			}
		});
		GameUtils.getPreferences().edit().putBoolean("coins_sp_off_d_s",true).apply();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Reuses the premium asset layout with fixed sale text and icon; its button only dismisses.
	 */
	private void showGoldCoinsSaleDialog(){
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.dialog_premium_asset_purchased);
		dialog.setTitle("Gold Coins SALE!");
		TextView header=(TextView) dialog.findViewById(R.id.header);
		ImageView icon=(ImageView) dialog.findViewById(R.id.asset_icon);
		Button closeButton=(Button) dialog.findViewById(R.id.OK);
		header.setText("Get double coins for same price! one time only chance! (check the extra tab)");
		icon.setImageResource(R.drawable.infinitygoldcoinsbigger);
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();


			}
		});
		dialog.show();
	}

	/**
	 * Sets a one-shot RTC alarm 24 hours ahead that broadcasts to SendOnBoardMessage; RTC does not
	 * wake a sleeping device, so delivery then waits until it wakes. Scheduling again with an
	 * equal intent replaces the earlier alarm.
	 */
	public void scheduleOnBoardNotification(Context context){
		AlarmManager am =( AlarmManager ) context.getSystemService( Context.ALARM_SERVICE );
		Intent intent = new Intent (context,  SendOnBoardMessage.class);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);

		long currentTimeMillis = System.currentTimeMillis();

		// one day from now
		long nextUpdateTimeMillis = currentTimeMillis + 24*60*60*1000;
		// The scheduling time is stored in on_board_not when the alarm is set.
		GameUtils.getPreferences().edit().putLong("on_board_not",System.currentTimeMillis()).apply();
		am.set(AlarmManager.RTC, nextUpdateTimeMillis, pi);
	}

}
