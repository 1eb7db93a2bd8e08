/*
 * Drives HomeActivity under Robolectric as a returning player and checks the Extra tab's three
 * sub-tabs: the coin shop, the upgrades bought with gold and the free offers, along with billing
 * results, referrals, rewarded videos and the interstitial. setUp starts the test server, resets
 * the process-wide ads and start-up state, and seeds preferences with 30 gold and 50 actions.
 * openExtra then builds the activity, selects navigation item 8 and clicks a sub-tab, idling the
 * main looper after each step. row and text read list rows by title, and TestServer.await holds
 * assertions until the server has replied.
 */
package com.michael.next_business_tycoon_3;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.android.billingclient.api.e_2;
import com.android.billingclient.api.i;
import com.michael.next_business_tycoon_3.adapters.RewardListAdapter;
import com.michael.next_business_tycoon_3.classes.AdManager;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MyApplication;
import com.michael.next_business_tycoon_3.classes.Offer;
import com.michael.next_business_tycoon_3.listeners.RewardedVideoListener;
import com.michael.next_business_tycoon_3.screens.HomeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Extra tab (Get Coins, Upgrades, Free Offers), purchases and the ads, played from
 * HomeActivity as a returning player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class ExtraTabTest {
    // The Robolectric application; it is cast to MyApplication where the test plays the billing
    // callback, and it is queried for the activities the offers start.
    private Application app;
    // Kept so a test can pause and resume the same activity and look up its views; openExtra and
    // the interstitial test both set it.
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() throws Exception {
        // Started before anything reads server state; registerAnotherPlayer calls start() again
        // only to learn the port.
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // the ads and the home screen's one-time start are process-wide
        ReflectionHelpers.setStaticField(AdManager.class, "instance", null);
        ReflectionHelpers.setStaticField(HomeActivity.class, "initialized", false);
        // -1 means no tab is waiting to be restored, so setup lands on the default tab and not on
        // one that another test asked for.
        HomeActivity.pendingTab = -1;
        // The flag is static and outlives each test, so it is cleared before every run.
        MyApplication.purchasePending = false;
        // Built first so that getPreferences has something to write through for the edit below.
        new GameUtils(app);
        // A returning player: onboarding and first-run seeding are off, a company is chosen, and
        // the player has 30 gold and 50 actions, the numbers every assertion starts from (for
        // example 30 + 420 after the paid package).
        GameUtils.getPreferences().edit().putBoolean("onboard", false).putBoolean("is_first_time", false)
                .putBoolean("is_company_chosen", true).putInt("gold_coins", 30).putInt("actions", 50)
                .putInt("app_entrance_counter", 5).commit();
        // Built again so the static fields such as gold and actions are reloaded from the values
        // just committed.
        new GameUtils(app);
    }

    // Returns the started activity on Extra sub-tab tab (0 Get Coins, 1 Upgrades, 2 Free Offers);
    // navigation item 8 is the last of the nine tabs that HomeTest counts.
    private HomeActivity openExtra(int tab) {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        home.get().getActionBar().setSelectedNavigationItem(8);
        idle();
        tabs().getChildTabViewAt(tab).performClick();
        idle();
        return home.get();
    }

    private TabWidget tabs() {
        return home.get().findViewById(android.R.id.tabs);
    }

    // Runs the tasks due within one second of simulated time, which lets fragments attach and
    // lists bind before the next step.
    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    // the list's row of that title, as the list binds it when scrolled to
    private View row(int listId, String title) {
        ListView list = home.get().findViewById(listId);
        // Each position is bound afresh with no convertView, so rows off screen are found as well.
        for (int n = 0; n < list.getAdapter().getCount(); n++) {
            View row = list.getAdapter().getView(n, null, list);
            if (text(row, R.id.title).equals(title))
                return row;
        }
        // null means the list holds no such offer, which is how the tests show that an offer has
        // gone.
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theExtraTabHoldsTheShopTheUpgradesAndTheFreeOffers() {
        // Get Coins opens first, so its list is bound; each other list is read only after its
        // sub-tab has been clicked and the looper idled.
        openExtra(0);
        TabWidget tabs = tabs();
        String[] titles = {"Get Coins", "Upgrades", "Free Offers"};
        assertEquals(3, tabs.getTabCount());
        for (int n = 0; n < 3; n++)
            assertEquals(titles[n], text(tabs.getChildTabViewAt(n), android.R.id.title));
        assertEquals("$10", text(row(R.id.friends_list, "Chest of gold coins"), R.id.price));
        tabs.getChildTabViewAt(1).performClick();
        idle();
        assertEquals("25 Gold", text(row(R.id.lv_item_list, "+200 actions"), R.id.price));
        tabs.getChildTabViewAt(2).performClick();
        idle();
        assertEquals("JOIN GROUP", text(row(R.id.offersList, "Join Facebook group - get guides tips and special offers"), R.id.requestBTN));
    }

    @Test
    public void buyingAPackageChargesAndGrantsNothing() {
        // A click on the price alone brings no purchase result: gold stays at the seeded 30, ads
        // stay on and no toast appears, because the result arrives only through MyApplication.a,
        // as the next test plays it.
        openExtra(0);
        row(R.id.friends_list, "Chest of gold coins").findViewById(R.id.price).performClick();
        idle();
        assertEquals(30, GameUtils.getGoldCoins());
        assertTrue(GameUtils.showAds);
        assertFalse(MyApplication.purchasePending);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaidPackageGrantsItsGoldTurnsAdsOffAndSkipsTheInterstitial() {
        openExtra(0);
        // the test plays the billing service: the shop's ten dollar product comes back paid
        ((MyApplication) app).a(new e_2(0), Collections.singletonList(new i("ten_dollar_package", "token", "")));
        // The ten dollar package adds 420 gold to the seeded 30.
        assertEquals(30 + 420, GameUtils.getGoldCoins());
        assertFalse(GameUtils.showAds);
        assertTrue(GameUtils.getPreferences().getBoolean("payer", false));
        // The last interstitial is backdated so that the resume below could show one; an unchanged
        // timestamp afterwards proves the purchase made it skip the ad.
        long lastShown = lastInterstitialLongAgo();
        home.pause().resume();
        idle();
        assertFalse(MyApplication.purchasePending);
        assertEquals(lastShown, GameUtils.lastInterstitialDisplay);
    }

    // Registers a second company directly through the test server's HTTP endpoint and returns its
    // JSON reply, which carries compnay_id and referral_code.
    private static JSONObject registerAnotherPlayer() throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + TestServer.start().port()
                + "/RestSimulator?Operation=RegisterUser").openConnection();
        // With setDoOutput and a written body, HttpURLConnection sends a POST that carries the
        // form fields.
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write("company_name=Friend&country=Peru&money=1000&level=1".getBytes(StandardCharsets.UTF_8));
        }
        // Reading the input stream completes the request and blocks until the reply arrives.
        return new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    // Fills the form's two fields and submits them; openReferralForm must have set referralForm
    // first.
    private void submitReferral(String id, String code) {
        ((EditText) referralForm.findViewById(R.id.id_input)).setText(id);
        ((EditText) referralForm.findViewById(R.id.username_input)).setText(code);
        referralForm.findViewById(R.id.submit_id_button).performClick();
    }

    // Set by openReferralForm to the last shown dialog that holds the id field.
    private Dialog referralForm;

    private void openReferralForm() throws Exception {
        openExtra(0);
        // Waits until the server has assigned this company an id, because the self-referral case
        // below submits that id.
        TestServer.await(() -> GameUtils.companyId != 0);
        home.get().findViewById(R.id.refer_button).performClick();
        idle();
        // the form, with the referral help above it the first time
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.findViewById(R.id.id_input) != null)
                referralForm = dialog;
    }

    @Test
    public void referringAFriendGivesFiveGoldOnce() throws Exception {
        // A valid referral takes gold from 30 to 35; a second, identical submit is refused by the
        // server and gold stays at 35.
        JSONObject friend = registerAnotherPlayer();
        openReferralForm();
        submitReferral(String.valueOf(friend.getInt("compnay_id")), friend.getString("referral_code"));
        // The reward arrives asynchronously, so the test waits for 35 before it asserts.
        TestServer.await(() -> GameUtils.getGoldCoins() == 35);
        assertEquals(35, GameUtils.getGoldCoins());
        submitReferral(String.valueOf(friend.getInt("compnay_id")), friend.getString("referral_code"));
        TestServer.await(() -> ShadowToast.getTextOfLatestToast().contains("already"));
        assertEquals("Sorry, this company was already referred", ShadowToast.getTextOfLatestToast());
        assertEquals(35, GameUtils.getGoldCoins());
    }

    @Test
    public void aReferralWithWrongDetailsOrOneselfIsRefused() throws Exception {
        JSONObject friend = registerAnotherPlayer();
        openReferralForm();
        // Empty fields and one's own id and code are answered at once with no wait; only the wrong
        // code needs a server reply.
        submitReferral("", "");
        assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast());
        submitReferral(String.valueOf(GameUtils.companyId), GameUtils.referralCode);
        assertEquals("You cant refer yourself!", ShadowToast.getTextOfLatestToast());
        submitReferral(String.valueOf(friend.getInt("compnay_id")), "WRONG1");
        TestServer.await(() -> ShadowToast.getTextOfLatestToast().contains("incorrect"));
        assertEquals("Sorry, the details you entered are incorrect", ShadowToast.getTextOfLatestToast());
        // None of the three refusals changes the seeded 30 gold.
        assertEquals(30, GameUtils.getGoldCoins());
    }

    // Clicks an upgrade's price, checks that the confirmation names the 25 gold price, and accepts
    // it.
    private void buy(String upgrade) {
        row(R.id.lv_item_list, upgrade).findViewById(R.id.price).performClick();
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Buy " + upgrade + " for 25 gold coins?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void anUpgradeIsBoughtWithGoldAndRefusedWhenGoldIsShort() {
        // The +200 actions upgrade costs 25, so 30 gold becomes 5 and 50 actions become 250; the
        // second purchase needs 25 with only 5 left, so nothing changes.
        openExtra(1);
        buy("+200 actions");
        assertEquals(5, GameUtils.getGoldCoins());
        assertEquals(250, GameUtils.actions);
        buy("+200 actions");
        assertEquals("Not enough gold coins!", ShadowToast.getTextOfLatestToast());
        assertEquals(5, GameUtils.getGoldCoins());
        assertEquals(250, GameUtils.actions);
    }

    @Test
    public void aRewardedVideoAddsTenActionsUpToTheDailyCap() {
        // Nine of the daily ads are already seen, so one more video reaches the cap of 10.
        GameUtils.saveInt("number_of_ads_seen_daily", 9);
        openExtra(2);
        // a double chance video on the map left its own listener with the ads
        AdManager.getInstance().setRewardListener(new RewardedVideoListener() {
            // Throws if the reward reaches this stale listener, so the test fails unless the offer
            // sends its reward to itself.
            public void onAdReward() {
                throw new AssertionError("the reward went to the map");
            }

            public void onRewardedVideoAdClosed() {
            }
        });
        row(R.id.offersList, "Get 10 actions").findViewById(R.id.requestBTN).performClick();
        idle();
        // The video adds 10 actions to 50, and the daily count goes from 9 to 10.
        assertEquals(60, GameUtils.actions);
        assertEquals(10, GameUtils.adsSeenDaily);
        // max_rewarded_per_day is 10 in the remote config defaults
        assertNull(row(R.id.offersList, "Get 10 actions"));
    }

    @Test
    public void theCoinsOfferPaysOnItsLastVideoThenCoolsDown() {
        // 14 of the 15 videos the offer needs (5 coins at 3 videos each) are already watched, so
        // one is left.
        GameUtils.getPreferences().edit().putInt("sp_off_vid_wat", 14).commit();
        openExtra(2);
        // the remote config defaults: 5 coins, 3 videos a coin, 24 hours of cooldown
        View offer = row(R.id.offersList, "Watch 15 get 5 coins!");
        assertEquals("1 videos left", text(offer, R.id.countdown_timer));
        offer.findViewById(R.id.requestBTN).performClick();
        idle();
        // The last video pays the 5 coins: 30 + 5 = 35.
        assertEquals(35, GameUtils.getGoldCoins());
        offer = row(R.id.offersList, "Watch 15 get 5 coins!");
        assertFalse(offer.findViewById(R.id.requestBTN).isEnabled());
        // A 24 hour cooldown is 1440 minutes; the pattern accepts anything from 1400 to 1499 so
        // that rounding or elapsed seconds do not matter.
        assertTrue(text(offer, R.id.countdown_timer).matches("14[0-9][0-9] minutes left"));
    }

    @Test
    public void theGroupAndShareOffersOpenTheirPages() {
        openExtra(2);
        row(R.id.offersList, "Join Facebook group - get guides tips and special offers").findViewById(R.id.requestBTN).performClick();
        // getNextStartedActivity removes each intent it returns, so the second call yields the
        // share offer's intent and not the group's.
        Intent group = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, group.getAction());
        assertEquals("https://community.example/groups/tycoon/", group.getDataString());
        row(R.id.offersList, "Refer players to the game using referral code and get coins").findViewById(R.id.requestBTN).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertTrue(share.getDataString().startsWith("https://www.facebook.com/sharer/sharer.php?u="));
    }

    @Test
    public void aCoinsVideoOfferShowsItsValueInARowThatShowedAnotherOffer() {
        openExtra(2);
        ListView list = home.get().findViewById(R.id.offersList);
        // The last row of the real offers list has its description hidden. The row is then passed
        // as convertView to a new adapter that holds a coins video offer, which checks that a
        // reused row shows the description again.
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.reward_description).getVisibility());
        Offer coins = new Offer();
        coins.type = 1;
        coins.actionType = 1;
        coins.title = "Get 5 coins";
        coins.reward = 5;
        // The click callback does nothing, because only the binding is under test.
        row = new RewardListAdapter(home.get(), new ArrayList<>(Collections.singletonList(coins)), offer -> { })
                .getView(0, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.reward_description).getVisibility());
        assertEquals("COINS VALUE: 5", text(row, R.id.reward_description));
    }

    // the last interstitial was shown 100 s ago
    private static long lastInterstitialLongAgo() {
        // 100000 ms is 100 s, beyond the 90 s interval; the field is returned as it stands after
        // the save so that callers can compare against it.
        GameUtils.saveLong("last_interstatial_display", System.currentTimeMillis() - 100000);
        return GameUtils.lastInterstitialDisplay;
    }

    @Test
    public void theInterstitialShowsOnMyCompanyOnceTheRulesAllow() {
        GameUtils.getPreferences().edit().putInt("app_entrance_counter", 1).commit();
        // Built again so the committed entrance counter is read into the game state.
        new GameUtils(app);
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        // the interval (90 s) has passed, but this is only the second entrance of the three
        long lastShown = lastInterstitialLongAgo();
        home.pause().resume();
        idle();
        assertEquals(lastShown, GameUtils.lastInterstitialDisplay);
        // With the counter at 3 and the last display backdated, both rules pass, so this resume
        // shows the ad and moves the timestamp.
        GameUtils.saveInt("app_entrance_counter", 3);
        home.pause().resume();
        idle();
        assertNotEquals(lastShown, GameUtils.lastInterstitialDisplay);
        lastShown = GameUtils.lastInterstitialDisplay;
        // within the interval
        home.pause().resume();
        idle();
        // The timestamp was just set, so the 90 s interval blocks a second ad.
        assertEquals(lastShown, GameUtils.lastInterstitialDisplay);
    }
}
