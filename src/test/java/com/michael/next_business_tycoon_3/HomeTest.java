/*
 * Checks HomeActivity's tabs and the game rules behind them for new and returning players:
 * first-run seeding, passing time, levelling up, refilling actions, the daily bonus, finance and
 * the actions grid. setUp loads GameUtils, starts the test server and marks a company as chosen.
 * returningPlayer writes preferences that turn off first-run seeding before startHome builds the
 * activity. Some rules in GameUtils are checked directly through loadGameData after preferences
 * are backdated. Tabs are switched through the action bar, and the main looper is idled so that
 * the pager and fragments update.
 */
package com.michael.next_business_tycoon_3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.screens.HomeActivity;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * HomeActivity and its tabs as a returning player sees them: the dashboard, passing time and
 * refilling actions, levels, the daily bonus and alerts, finance and the actions grid (J4-J8,
 * J12, J13), and the core rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class HomeTest {
    // Set by startHome and read by text and selectTab.
    private Activity home;

    @Before
    public void setUp() throws Exception {
        new GameUtils(RuntimeEnvironment.getApplication());
        TestServer.start();
        GameUtils.saveBoolean("is_company_chosen", true);
        HomeActivity.pendingTab = -1;
    }

    private Activity startHome() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowLooper.idleMainLooper();
        home = controller.get();
        return home;
    }

    // Reads a TextView of the current activity by id.
    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** A player who founded the company on an earlier day (no first-run seeding). */
    private void returningPlayer(long money, int actions) {
        // is_first_time false skips the seeding of $10,000, 400 actions and 10 taxis that the
        // first-visit test checks.
        GameUtils.saveBoolean("is_first_time", false);
        GameUtils.saveLong("money", money);
        GameUtils.saveInt("actions", actions);
        // The last entrance is now, so there is no daily bonus unless a test backdates it; the
        // first entrance is a day (86400000 ms) earlier.
        GameUtils.saveLong("last_app_entrance_time", System.currentTimeMillis());
        GameUtils.saveLong("APP_FIRST_ENTRENCE_TIME", System.currentTimeMillis() - 86400000L);
    }

    private void selectTab(int tab) {
        home.getActionBar().setSelectedNavigationItem(tab);
        // 100 ms of simulated time lets the pager switch and the tab's fragment refresh.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void firstVisitSeedsTheCompanyAndShowsItsDashboard() {
        startHome();
        // A fresh player lands on tab 5, the tab that back returns to, with 10000 money, 10 taxis
        // and 400 actions.
        assertEquals(5, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(10000, GameUtils.money);
        assertEquals(10, GameUtils.getOwnedAmount("Taxi"));
        assertEquals("$10,000", text(R.id.money));
        assertEquals(400, GameUtils.actions);
        assertTrue(text(R.id.actions_text).startsWith("400/"));
        assertEquals("LEVEL 1", text(R.id.level_text));
        assertEquals("$" + GameUtils.formatMoney(GameUtils.getIncome()), text(R.id.income));
    }

    @Test
    public void passingTimeEarnsTheIncomeForFiveActions() {
        startHome();
        long income = GameUtils.getIncome();
        // Passing time costs 5 actions (400 to 395) and adds one income; with only 4 actions it
        // shows a toast and changes nothing.
        home.findViewById(R.id.pass_time).performClick();
        assertEquals(10000 + income, GameUtils.money);
        assertEquals(395, GameUtils.actions);
        GameUtils.saveInt("actions", 4);
        home.findViewById(R.id.pass_time).performClick();
        assertEquals("Not enough actions", ShadowToast.getTextOfLatestToast());
        assertEquals(10000 + income, GameUtils.money);
        assertEquals(4, GameUtils.actions);
    }

    @Test
    public void meetingTheRequirementsRaisesTheLevelOnceWithItsReward() {
        startHome();
        // One business mall and 60000 money meet level 2's requirements; the next pass time raises
        // the level and pays getLevelReward(2) in gold, once only.
        GameUtils.saveInt("business_mall", 1);
        GameUtils.saveLong("money", 60000);
        home.findViewById(R.id.pass_time).performClick();
        assertEquals(2, GameUtils.level);
        assertEquals(2, GameUtils.getPreferences().getInt("level", 0));
        assertEquals(GameUtils.getLevelReward(2), GameUtils.getGoldCoins());
        home.findViewById(R.id.pass_time).performClick();
        assertEquals(2, GameUtils.level);
        assertEquals(GameUtils.getLevelReward(2), GameUtils.getGoldCoins());
    }

    @Test
    public void levelTwoUnlocksTheActionsGridWithoutReopening() {
        startHome();
        // Tab 4 holds the actions grid; at level 1 the third button (index 2) has no click
        // listener.
        home.getActionBar().setSelectedNavigationItem(4);
        ShadowLooper.idleMainLooper();
        GridView grid = home.findViewById(R.id.actionsGrid);
        assertEquals(8, grid.getAdapter().getCount());
        assertTrue(!grid.getAdapter().getView(2, null, grid).findViewById(R.id.main_menu_button).hasOnClickListeners());
        GameUtils.saveInt("level", 2);
        // After level 2 is saved and announced, switching to tab 5 and back rebinds the grid, and
        // the same button gains its listener without the activity restarting.
        GameUtils.onLevelTwoReached();
        home.getActionBar().setSelectedNavigationItem(5);
        home.getActionBar().setSelectedNavigationItem(4);
        ShadowLooper.idleMainLooper();
        assertTrue(grid.getAdapter().getView(2, null, grid).findViewById(R.id.main_menu_button).hasOnClickListeners());
    }

    @Test
    public void levelTwoReachedAwayFromTheActionsTabOpensItUnlocked() {
        HomeActivity.pendingTab = 1; // back from a screen that asked for Finance
        startHome();
        GameUtils.saveInt("level", 2);
        GameUtils.onLevelTwoReached();
        selectTab(4);
        GridView grid = home.findViewById(R.id.actionsGrid);
        assertTrue(grid.getAdapter().getView(2, null, grid).findViewById(R.id.main_menu_button).hasOnClickListeners());
        // Cleared because the static flag outlives this test.
        GameUtils.refreshActionsGrid = false;
    }

    @Test
    public void everyTabOpensAndBackGoesToMyCompanyThenAsksToQuit() {
        startHome();
        ViewPager pager = home.findViewById(R.id.pager);
        // Nine tabs, each reached by index. The help icon on the last one (8) titles its dialog
        // Extra; back from another tab returns to tab 5, and back on tab 5 asks to quit.
        assertEquals(9, home.getActionBar().getTabCount());
        for (int tab = 0; tab < 9; tab++) {
            selectTab(tab);
            assertEquals(tab, pager.getCurrentItem());
        }
        home.getActionBar().getCustomView().findViewById(R.id.help_icon).performClick();
        assertEquals("Extra", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(5, pager.getCurrentItem());
        home.onBackPressed();
        assertEquals("Quit? are you sure?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void aScreenThatSetsTheTabIsReturnedToIt() {
        startHome();
        HomeActivity.pendingTab = 1;
        ((HomeActivity) home).onResume();
        // The pending tab is applied on resume and reset to -1, so it is used only once.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(-1, HomeActivity.pendingTab);
    }

    @Test
    public void refillingActionsIsFreeOnceThenCostsGold() {
        returningPlayer(10000, 0);
        startHome();
        View fill = home.findViewById(R.id.fill_actionss);
        assertEquals(View.VISIBLE, fill.getVisibility());
        fill.performClick();
        ShadowAlertDialog.getLatestAlertDialog().cancel(); // closed with back: still free
        fill.performClick();
        assertEquals("Fill actions bar for FREE!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The free fill gives 200 actions. After it, a refill costs 25 gold, and with 0 gold it is
        // refused, leaving both actions and gold at 0.
        assertEquals(200, GameUtils.actions);
        GameUtils.saveInt("actions", 0);
        fill.performClick();
        AlertDialog paid = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Fill actions bar for 25 gold coins?", shadowOf(paid).getMessage());
        paid.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Not enough gold coins!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, GameUtils.actions);
        assertEquals(0, GameUtils.getGoldCoins());
    }

    @Test
    public void actionsRefillTenEveryHalfHourUpToTwoHundred() {
        returningPlayer(10000, 100);
        // The last refill was 65 minutes ago: two 30 minute steps add 20 (100 to 120), and the 5
        // extra minutes count toward the next step, leaving about 25 minutes, more than the 20
        // asserted.
        GameUtils.getPreferences().edit().putLong("last_actions_refill", System.currentTimeMillis() - 65 * 60000L).commit();
        GameUtils.loadGameData();
        assertEquals(120, GameUtils.actions);
        assertTrue(GameUtils.getTimeUntilActionsRefill() > 20 * 60000L);
        // Ten hours would add 200, but the bar stops at 200, and at the cap no refill is waiting.
        GameUtils.getPreferences().edit().putLong("last_actions_refill", System.currentTimeMillis() - 10 * 3600000L).commit();
        GameUtils.loadGameData();
        assertEquals(200, GameUtils.actions);
        assertEquals(0, GameUtils.getTimeUntilActionsRefill());
    }

    @Test
    public void aDayAwayGivesTheDailyBonusAndAlertsComeUp() {
        returningPlayer(10000, 100);
        // 21 hours since the last entrance earns the daily bonus of 1 gold, and the pending
        // new-message flag is cleared as its alert is shown.
        GameUtils.saveLong("last_app_entrance_time", System.currentTimeMillis() - 21 * 3600000L);
        GameUtils.hasNewMessage = true;
        startHome();
        assertEquals(1, GameUtils.getGoldCoins());
        assertFalse(GameUtils.hasNewMessage);
        boolean alerted = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            alerted |= dialog instanceof AlertDialog
                    && "New messages!".equals(shadowOf((AlertDialog) dialog).getTitle());
        assertTrue(alerted);
    }

    @Test
    public void financeShowsTheSheetAndTheBonusRowAboveLevelFive() {
        returningPlayer(10000, 100);
        startHome();
        selectTab(1);
        assertEquals("$10,000", text(R.id.CashAmount));
        assertEquals("$" + GameUtils.formatMoney(GameUtils.getIncome()), text(R.id.incomeText));
        assertEquals(View.GONE, home.findViewById(R.id.bonusLayout).getVisibility());
        // Level 6 with 100 prestige points shows the bonus row; switching away and back refreshes
        // Finance. The asserted bonus is 0.01 × (income + 10000), truncated to a long.
        GameUtils.saveInt("level", 6);
        GameUtils.saveLong("prestige_points", 100);
        selectTab(5);
        selectTab(1);
        assertEquals(View.VISIBLE, home.findViewById(R.id.bonusLayout).getVisibility());
        assertEquals("$" + GameUtils.formatMoney((long) (0.01 * (GameUtils.getIncome() + 10000))), text(R.id.bonusValue));
    }

    @Test
    public void actionsGridOpensItsScreensAndTheFirstRunTutorial() {
        returningPlayer(10000, 100);
        startHome();
        selectTab(4);
        // On the first opening of the grid a tutorial appears after a second; its OK button starts
        // TransportaionMain for a result, and the first grid button starts BusinessMain.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Dialog tutorial = ShadowDialog.getLatestDialog();
        assertNotNull(tutorial.findViewById(R.id.tuttitle));
        tutorial.findViewById(R.id.okBtn).performClick();
        assertEquals(com.michael.next_business_tycoon_3.screens.TransportaionMain.class.getName(),
                shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
        GridView grid = home.findViewById(R.id.actionsGrid);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.main_menu_button).performClick();
        assertEquals(com.michael.next_business_tycoon_3.screens.BusinessMain.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void comingBackFromRatingGivesTheRewardOnlyAfterTime() {
        returningPlayer(10000, 100);
        startHome();
        // Coming back 1 s after leaving to rate is refused with a toast and no gold; the flag is
        // set again, and after 5 s the player gets 5 gold and the flag is cleared.
        GameUtils.rateUsPending = true;
        GameUtils.rateUsStartTime = System.currentTimeMillis() - 1000;
        ((HomeActivity) home).onResume();
        assertEquals("Rate not committed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, GameUtils.getGoldCoins());
        GameUtils.rateUsPending = true;
        GameUtils.rateUsStartTime = System.currentTimeMillis() - 5000;
        ((HomeActivity) home).onResume();
        assertEquals(5, GameUtils.getGoldCoins());
        assertFalse(GameUtils.rateUsPending);
    }
}
