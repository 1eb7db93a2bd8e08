/*
 * Shows a chat room whose three pages sit in a swiping pager that is kept in step with action bar
 * tabs. Above them is a custom action bar with a title, a help button and a status line of recent
 * chat messages. onCreate builds the pager before setupActionBar, which fills the status line and
 * adds the tabs. While the activity is started, it is registered with the ChatMessageManager
 * singleton and fetching is on, and each onDone callback rebuilds the status line. onCreate also
 * shows at most one help dialog per creation: the welcome help first, then the tip once the
 * welcome is marked shown.
 */
package com.michael.next_business_tycoon_3.screens;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.adapters.ChatPagerAdapter;
import com.michael.next_business_tycoon_3.classes.ChatMessage;
import com.michael.next_business_tycoon_3.classes.ChatMessageManager;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.HelpTexts;
import com.michael.next_business_tycoon_3.classes.MyApplication;
import com.michael.next_business_tycoon_3.classes.SlidePageTransformer;
import com.michael.next_business_tycoon_3.listeners.DoneListener;

import java.util.List;

public class ChatRoom extends FragmentActivity implements
		ActionBar.TabListener,DoneListener {

	/**
	 * Holds the chat pages. Selecting a tab moves the pager, and selecting a page selects the tab
	 * at the same position.
	 */
	private ViewPager viewPager;
	private ChatPagerAdapter pagerAdapter;
	private ActionBar actionBar;
	private LayoutInflater inflater;
	private View actionBarView;
	/**
	 * Set to this activity in onCreate before setupActionBar runs. The help click handler and the
	 * page-change sound both depend on it.
	 */
	Context context;
	/**
	 * Status line inside the custom action bar view. showRecentMessages writes into it, and it
	 * stays null if the custom view has no such child.
	 */
	TextView chatInfoText;

	// Tab titles
	private String[] tabs = { "Getting started", "Tips and tricks","Misc"};

	/**
	 * Switches the action bar to tab navigation and swaps its title for the inflated custom view.
	 * It then adds one tab per tabs entry, with this activity as listener. The custom view lookups
	 * share one try block, so a failure there only logs a stack trace, but every later step in
	 * that block is skipped, including the first status text and the help button.
	 */
	@SuppressLint("NewApi")
	private void setupActionBar() {

		actionBar = getActionBar();
		// Tell the ActionBar we want to use Tabs.
		 actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		inflater = LayoutInflater.from(this);
		actionBarView = inflater.inflate(R.layout.action_bar_generic, null);
		try {
			getActionBar().setDisplayShowCustomEnabled(true);
			getActionBar().setHomeButtonEnabled(true);
			getActionBar().setDisplayShowTitleEnabled(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		actionBar.setCustomView(actionBarView, params);
		try {
			View view = getActionBar().getCustomView();
			ImageView icon = (ImageView) view.findViewById(R.id.icon);
			chatInfoText = (TextView)view.findViewById(R.id.status);
			icon.setVisibility(View.GONE);
			TextView text = (TextView) view.findViewById(R.id.title);
			text.setText("Chat room");
			// Selecting the status line lets it scroll if the layout gives it marquee ellipsizing.
			// The first text is then filled in from the messages already held.
			chatInfoText.setSelected(true);
			showRecentMessages();
			ImageView helpButton = (ImageView) view.findViewById(R.id.help);
			 helpButton.setOnClickListener(new View.OnClickListener() {

		            @Override
		            public void onClick(View arg0) {
		                GameUtils.showHelpDialog(context,"Chat room",
                                HelpTexts.chatHelp);

		            }
		        });
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Adding Tabs
		for (String tab_name : tabs) {

			// Tabs are added last, after onCreate has set up the pager, because adding the first
			// tab selects it and so calls onTabSelected, which moves viewPager.
			actionBar.addTab(actionBar.newTab().setText(tab_name)
					.setTabListener(this));

		}

	}

	/**
	 * Builds one line from the message list chosen by level: list 0 below level 5, list 1 from
	 * level 5 up. Each message becomes name, id in parentheses, colon and text, plus two spaces,
	 * so Acme with id 12 saying hi gives "Acme (12): hi  ". An empty list leaves the current text
	 * in place rather than blanking it.
	 */
	private void showRecentMessages() {

		String msgText = "";
		List<ChatMessage> viewMessages;

		if(GameUtils.level < 5) {
			viewMessages = 	ChatMessageManager.getInstance().getMessages(0);
		}else {
			viewMessages = 	ChatMessageManager.getInstance().getMessages(1);
		}

		for(ChatMessage message : viewMessages) {

			msgText+=message.companyName + " (" + message.companyId + ")" + ": " + message.messageText +"  ";

		}

		if(!msgText.isEmpty()) {
			chatInfoText.setText(msgText);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {

		finish();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.activity_chat_room);

		context = this;

		FirebaseAnalytics.getInstance(this);


		// Initilization
		viewPager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new ChatPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setPageTransformer(true, new SlidePageTransformer());
		setupActionBar();

		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {

						// A page change plays the slide sound, then selects the tab at the same
						// position, mirroring what onTabSelected does for the pager.
						GameUtils.playSound(context,"screen_slide");

						// on changing the page
						// make respected tab selected
						actionBar.setSelectedNavigationItem(position);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});

		// Only one dialog appears per creation: the welcome help while it isn't marked shown,
		// otherwise the tip while that isn't marked shown.
		if(!GameUtils.chatHelpShown) {
			GameUtils.showHelpDialog(context, "Welcome to Chat room", HelpTexts.chatHelp);
			GameUtils.saveBoolean("is_chat_help_shown", true);
		}else if(!GameUtils.chatTipShown) {
			GameUtils.showHelpDialog(context, "Chat room tip", HelpTexts.tipHelp);
			GameUtils.saveBoolean("is_chat_tip_shown", true);
		}

		// Recorded on every opening, whichever dialog, if any, was shown.
		GameUtils.saveBoolean("is_chat_prompted", true);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// on tab selected
		// show respected fragment view
		viewPager.setCurrentItem(tab.getPosition());

	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		MyApplication.setCurrentActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The listener is added on start and removed on stop, so onDone only updates the status
		// line while the activity is started. Fetching runs over the same span.
		ChatMessageManager.getInstance().addListener(this);
		ChatMessageManager.getInstance().startFetch();
	}
	@Override
	protected void onStop() {
		super.onStop();
		ChatMessageManager.getInstance().removeListener(this);
		ChatMessageManager.getInstance().stopFetch();

	}

	@Override
	public void onDone() {
		// Rebuilds the status line each time the message manager reports done.
		showRecentMessages();
	}
}
