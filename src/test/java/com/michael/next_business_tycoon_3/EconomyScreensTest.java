/*
 * Robolectric tests that drive the economy screens through their real views and then check the
 * game state that GameUtils exposes as static fields, getters and saved preferences. setUp must
 * run before each test: it starts TestServer, creates GameUtils on the Robolectric application and
 * resets the static HomeActivity.pendingTab. The helpers build a screen (open), click a view
 * inside an adapter row and take the dialog it showed (tap), then type an amount and press a
 * button in that dialog (trade). Each test asserts toasts, view states, started intents, money,
 * actions and owned counts after those clicks.
 */
package com.michael.next_business_tycoon_3;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.michael.next_business_tycoon_3.api.ServerApi;
import com.michael.next_business_tycoon_3.classes.ArmyManager;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.screens.BusinessMain;
import com.michael.next_business_tycoon_3.screens.Consessions;
import com.michael.next_business_tycoon_3.screens.GoogleMaps;
import com.michael.next_business_tycoon_3.screens.HomeActivity;
import com.michael.next_business_tycoon_3.screens.Investments;
import com.michael.next_business_tycoon_3.screens.NaturalResourcesMarket;
import com.michael.next_business_tycoon_3.screens.ResearchMain;
import com.michael.next_business_tycoon_3.screens.ResourcesMain;
import com.michael.next_business_tycoon_3.screens.SerachResources;
import com.michael.next_business_tycoon_3.screens.TransportaionMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The economy screens of the Actions tab (business, transportation, concessions, natural
 * resources, investments, research) and the resource screens nothing opens, used as a player
 * uses them: open the screen, tap a row, type an amount, press buy or sell.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class EconomyScreensTest {
    // The Robolectric application, set in setUp; tests use it to build intents and, through
    // shadowOf(app), to read which activities the screens started.
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // The instance is not kept, and later calls use GameUtils statically, so it is created
        // only for what its constructor does with the application.
        app = RuntimeEnvironment.getApplication();
        new GameUtils(app);
        // pendingTab is static and two tests expect it to become 1 or 4, so resetting it keeps one
        // test's value from leaking into the next.
        HomeActivity.pendingTab = -1;
    }

    // Seeds the player's wallet under the money, actions and gold_coins keys, e.g. give(10000,
    // 200, 0) before a 3 × 2000 buy leaves 4000 money.
    private static void give(long money, int actions, int gold) {
        GameUtils.saveLong("money", money);
        GameUtils.saveInt("actions", actions);
        GameUtils.saveInt("gold_coins", gold);
    }

    private <T extends Activity> T open(Class<T> screen) {
        // setup() takes the activity through create, start and resume; the explicit Intent gives
        // the screen a non-null getIntent().
        T activity = Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
        // Runs the tasks the screen posted to the main looper during setup, so their effects exist
        // before the test reads views or dialogs.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Taps a view of a list row as the player would, and returns the dialog it opened. */
    private static Dialog tap(ListView list, int position, int view) {
        // getView with a null convertView inflates a fresh row for that position, as the ListView
        // would, so the click runs the row's own listener. getLatestDialog returns the last dialog
        // created, which may be an older one if the click opened nothing.
        list.getAdapter().getView(position, null, list).findViewById(view).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(View parent, int id) {
        // The cast holds for TextView subclasses too, so buttons and inputs can be read this way.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    // setText replaces any earlier amount, so repeated trade calls on one dialog retry it with a
    // new value.
    private static void trade(Dialog dialog, int input, String amount, int button) {
        ((EditText) dialog.findViewById(input)).setText(amount);
        dialog.findViewById(button).performClick();
    }

    @Test
    public void businessBuyCostsPriceAndActionsAndShowsTheTaxRows() {
        give(10000, 200, 0);
        // The leisure concession unlocks row 0 (Coffee shop); without it the row would be locked
        // like the commerce row below.
        GameUtils.saveBoolean("is_have_lesure_concession", true);
        BusinessMain screen = open(BusinessMain.class);
        ListView list = screen.findViewById(R.id.assets_list);
        Dialog dialog = tap(list, 0, R.id.item_list_top_button);
        assertEquals("TRADE Coffee shop", text(dialog.getWindow().getDecorView(), R.id.title));
        // trade_dialog also holds the army's unit views, which the asset dialog hides
        assertEquals(View.GONE, dialog.findViewById(R.id.trade_dialog_unit_views).getVisibility());
        trade(dialog, R.id.trade_dialog_amount, "3", R.id.trade_dialog_buy);
        // 3 shops at 2000 each: 10000 - 6000 = 4000.
        assertEquals(10000 - 3 * 2000, GameUtils.money);
        // 200 - 195: this buy of three units costs 5 actions.
        assertEquals(195, GameUtils.actions);

        // A freshly opened screen rebuilds its rows, so the quantity shows what the trade saved.
        screen = open(BusinessMain.class);
        list = screen.findViewById(R.id.assets_list);
        assertEquals("3", text(list.getAdapter().getView(0, null, list), R.id.item_list_quantity));
        // 3 coffee shops earn 120 a turn; the leisure row taxes 15% of it, and that is the tax
        // the income and the money use
        screen.findViewById(R.id.incomeButton).performClick();
        View income = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("15%", text(income, R.id.tax2));
        assertEquals("$18", text(income, R.id.tax2Value));
        assertEquals(18, GameUtils.taxAmount);
        // 120 - 18 = 102.
        assertEquals("+$102", text(income, R.id.yourIncome));
        assertEquals("$102", text(screen.getWindow().getDecorView(), R.id.balance));
    }

    @Test
    public void refusedTradesChangeNothing() {
        give(10000, 200, 0);
        GameUtils.saveBoolean("is_have_lesure_concession", true);
        // Two pubs owned; row 6 is the Pub row, as the owned-amount check at the end of this block
        // confirms.
        GameUtils.saveInt("business_pub", 2);
        ListView list = open(BusinessMain.class).findViewById(R.id.assets_list);
        // an over-sell pays nothing and takes no actions
        Dialog dialog = tap(list, 6, R.id.item_list_top_button);
        trade(dialog, R.id.trade_dialog_amount, "3", R.id.trade_dialog_sell);
        assertEquals("can sell up to 2", ShadowToast.getTextOfLatestToast());
        assertEquals(10000, GameUtils.money);
        trade(dialog, R.id.trade_dialog_amount, "4", R.id.trade_dialog_buy);
        // Four pubs cost more than the 10000 held.
        assertEquals("Not enough money!", ShadowToast.getTextOfLatestToast());
        GameUtils.saveLong("money", 1000000);
        // With money no longer the limit, 34 units is over the maximum deal size.
        trade(dialog, R.id.trade_dialog_amount, "34", R.id.trade_dialog_buy);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Max deal size exceeded!"));
        GameUtils.saveInt("actions", 4);
        // 4 actions is below the 5 a buy took in the previous test.
        trade(dialog, R.id.trade_dialog_amount, "1", R.id.trade_dialog_buy);
        assertEquals("Not enough actions!", ShadowToast.getTextOfLatestToast());
        // Every refusal leaves the dialog open and money, actions and owned pubs as they were.
        assertTrue(dialog.isShowing());
        assertEquals(1000000, GameUtils.money);
        assertEquals(4, GameUtils.actions);
        assertEquals(2, GameUtils.getOwnedAmount("Pub"));

        // a category without its concession is locked: no price, and a tap opens nothing
        View fastFood = list.getAdapter().getView(1, null, list);
        assertEquals("Require COMMERCE concession!", text(fastFood, R.id.item_list_category_tv));
        // Dismissing first makes the check below meaningful: if the locked tap opened nothing, the
        // latest dialog is this dismissed one.
        dialog.dismiss();
        fastFood.findViewById(R.id.item_list_top_button).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the resource market refuses an over-sell the same way
        GameUtils.saveInt("resources_salt", 5);
        // Row 0 of the market is Salt; its arrow opens the trade dialog.
        dialog = tap(open(NaturalResourcesMarket.class).findViewById(R.id.unit_list), 0, R.id.row_arrow);
        trade(dialog, R.id.amount_input, "6", R.id.trade_sell);
        assertEquals("can sell up to 5", ShadowToast.getTextOfLatestToast());
        assertEquals(5, GameUtils.getOwnedAmount("Salt"));
        assertEquals(1000000, GameUtils.money);
    }

    @Test
    public void firstRunTutorialGivesTenFreeTrainsAndMovesToFinance() {
        // Clearing onboard and marking a company as chosen puts HomeActivity on the first-run path
        // this test walks through.
        GameUtils.getPreferences().edit().putBoolean("onboard", false).commit();
        GameUtils.saveBoolean("is_company_chosen", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class))
                .setup().get();
        // Advancing the clock by one second runs delayed tasks, such as the tutorial dialog read
        // below.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(10000, GameUtils.money);
        // Navigation item 4 is the tab holding the actions grid, the same index the next test
        // selects.
        home.getActionBar().setSelectedNavigationItem(4);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TransportaionMain.class.getName(), started.getComponent().getClassName());

        TransportaionMain screen = Robolectric.buildActivity(TransportaionMain.class, started).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.notice_button).performClick();
        Dialog gift = ShadowDialog.getLatestDialog();
        assertEquals("10 FREE TRAINS", text(gift.getWindow().getDecorView(), R.id.trade_dialog_amount));
        // Income is captured before the trains are added; the expected money is 10000 plus this
        // earlier income.
        long income = GameUtils.getIncome();
        gift.findViewById(R.id.trade_dialog_buy).performClick();
        assertFalse(gift.isShowing());
        assertEquals(10, GameUtils.getOwnedAmount("Train"));
        assertEquals(10000 + income, GameUtils.money);

        // the balance breakdown: 10 taxis and 10 trains earn 250 a turn, ground lines pay 5%
        screen.findViewById(R.id.info_button).performClick();
        View breakdown = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("+$250", text(breakdown, R.id.daily_profit_text));
        // 5% of 250 is 12.5; the screen shows a net of 238.
        assertEquals("$238", text(breakdown, R.id.net_text));

        // The next tutorial notice is posted with a delay, so the clock is advanced before it is
        // clicked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowDialog.getLatestDialog().findViewById(R.id.notice_button).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Robolectric does not hand a finished activity's result back to its caller by itself, so
        // the result is delivered to home explicitly.
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals(1, home.getActionBar().getSelectedNavigationIndex());
        // Receiving the result moves home to tab 1 and records 1 in pendingTab.
        assertEquals(1, HomeActivity.pendingTab);
    }

    @Test
    public void actionsGridLocksLevelTwoScreens() {
        // Besides onboard, this test also clears first_t_buy before HomeActivity starts.
        GameUtils.getPreferences().edit().putBoolean("onboard", false).putBoolean("first_t_buy", false).commit();
        GameUtils.saveBoolean("is_company_chosen", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class))
                .setup().get();
        home.getActionBar().setSelectedNavigationItem(4);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        GridView grid = home.findViewById(R.id.actionsGrid);
        // Emptying the queue makes the assertNull below cover only the clicks on locked cells.
        shadowOf(app).clearNextStartedActivities();
        // Cells 2, 3, 4 and 6 are locked at the default level: disabled, and clicking them starts
        // nothing.
        for (int cell : new int[]{2, 3, 4, 6}) {
            View button = grid.getAdapter().getView(cell, null, grid).findViewById(R.id.main_menu_button);
            assertFalse(button.isEnabled());
            button.performClick();
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        // a locked cell that the grid reuses for an open one, as on scrolling, shows it open
        View reused = grid.getAdapter().getView(5, grid.getAdapter().getView(2, null, grid), grid);
        assertTrue(reused.findViewById(R.id.main_menu_button).isEnabled());
        assertEquals(View.GONE, reused.findViewById(R.id.main_menu_lock).getVisibility());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.main_menu_button).performClick();
        assertEquals(BusinessMain.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // investments above the company's level say why and can't be bought
        GameUtils.saveInt("level", 2);
        Dialog dialog = tap(open(Investments.class).findViewById(R.id.unit_list), 0, R.id.inv_more);
        TextView upgrade = dialog.findViewById(R.id.upgrade_button);
        assertEquals("Require level 3", upgrade.getText().toString());
        assertFalse(upgrade.isEnabled());
    }

    @Test
    public void concessionBoughtUnlocksItsCategoryAndSoldLocksIt() {
        give(30000, 200, 0);
        Consessions screen = open(Consessions.class);
        // The screen opens with a help dialog, which is closed before the list is used.
        ShadowDialog.getLatestDialog().findViewById(R.id.close_button).performClick();
        ListView list = screen.findViewById(R.id.consession_list);
        tap(list, 1, R.id.buy_sell_picture).findViewById(R.id.btn_exchange_buy).performClick();
        // Buying concession row 1 costs 20000 (30000 - 20000) and 10 actions.
        assertEquals(10000, GameUtils.money);
        assertEquals(190, GameUtils.actions);
        assertEquals("Own", text(list.getAdapter().getView(1, null, list), R.id.own_display));
        ListView businesses = open(BusinessMain.class).findViewById(R.id.assets_list);
        // The commerce row that was locked in the refusal test now shows its price.
        assertEquals("$8,000", text(businesses.getAdapter().getView(1, null, businesses), R.id.item_list_price_tv));

        tap(list, 1, R.id.buy_sell_picture).findViewById(R.id.btn_exchange_sell).performClick();
        // Selling refunds 10000, half of the 20000 price, and sets commerceUnlocked back to false.
        assertEquals(20000, GameUtils.money);
        assertFalse(GameUtils.commerceUnlocked);
        // the dialog shows what BUY charges, Space too
        assertEquals("50,000,000$", text(tap(list, 7, R.id.buy_sell_picture).getWindow().getDecorView(), R.id.bs_currency));
    }

    @Test
    public void resourcesTradeAtTheServerPrices() throws Exception {
        give(10000, 200, 0);
        ListView list = open(NaturalResourcesMarket.class).findViewById(R.id.unit_list);
        View salt = list.getAdapter().getView(0, null, list);
        // Before any fetch, Salt shows the default $25 with no change.
        assertEquals("$25", text(salt, R.id.row_price));
        assertEquals("0%", text(salt, R.id.row_percent));

        // Clearing the flag makes the wait below end only when this fetch has stored new prices.
        GameUtils.pricesLoaded = false;
        ServerApi.fetchResourcesPrices();
        TestServer.await(() -> GameUtils.pricesLoaded);
        // The fetched price is read from the saved preferences so the screen can be checked
        // against it.
        int price = GameUtils.getPreferences().getInt("resource_salt_price", 0);
        NaturalResourcesMarket screen = open(NaturalResourcesMarket.class);
        // the two-page help: Proceed turns to the second page, Close ends it for good
        Dialog help = ShadowDialog.getLatestDialog();
        help.findViewById(R.id.confirm_button).performClick();
        assertEquals(View.VISIBLE, help.findViewById(R.id.layout_demand).getVisibility());
        help.findViewById(R.id.confirm_button_2).performClick();
        // The help flag is stored as the string "true", not as a boolean.
        assertEquals("true", GameUtils.getPreferences().getString("res_dem_sho", ""));
        list = screen.findViewById(R.id.unit_list);
        salt = list.getAdapter().getView(0, null, list);
        assertEquals("$" + price, text(salt, R.id.row_price));
        assertEquals(GameUtils.getPreferences().getInt("resource_salt_price_change", 0) + "%",
                text(salt, R.id.row_percent));

        trade(tap(list, 0, R.id.row_arrow), R.id.amount_input, "10", R.id.trade_buy);
        // A buy of 10 at the fetched price p leaves 10000 - 10p.
        assertEquals(10000 - 10 * price, GameUtils.money);
        assertEquals(10, GameUtils.getOwnedAmount("Salt"));
        assertEquals("10 ($" + GameUtils.formatMoney(10 * price) + ")",
                text(list.getAdapter().getView(0, null, list), R.id.row_owned));
        trade(tap(list, 0, R.id.row_arrow), R.id.amount_input, "4", R.id.trade_sell);
        // Selling 4 returns 4p, so the net spend is 6p; two trades at 5 actions each leave 190.
        assertEquals(10000 - 6 * price, GameUtils.money);
        assertEquals(190, GameUtils.actions);
    }

    @Test
    public void investmentUpgradesToLevelFiveAndItsMapIconOpensTheMap() {
        give(1000000, 200, 0);
        GameUtils.saveInt("level", 2);
        Investments screen = open(Investments.class);
        ListView list = screen.findViewById(R.id.unit_list);
        // Row 2 is upgraded five times, each click from a freshly opened dialog.
        for (int level = 1; level <= 5; level++)
            tap(list, 2, R.id.inv_more).findViewById(R.id.upgrade_button).performClick();
        assertEquals(1000000 - 5 * 50000, GameUtils.money);
        // Five upgrades at 50000 and 5 actions each: 1000000 - 250000, and 200 - 25 = 175.
        assertEquals(175, GameUtils.actions);
        assertEquals(5, GameUtils.levelType2);
        assertEquals("Max", text(list.getAdapter().getView(2, null, list), R.id.inv_level));
        Dialog dialog = tap(list, 2, R.id.inv_more);
        assertFalse(dialog.findViewById(R.id.upgrade_button).isEnabled());
        // At level 5 this investment's success rate is 30.
        assertEquals(30, GameUtils.getSuccessRate(2, false));

        dialog.findViewById(R.id.map_icon).performClick();
        Intent map = shadowOf(app).getNextStartedActivity();
        assertEquals(GoogleMaps.class.getName(), map.getComponent().getClassName());
        assertEquals(0, map.getIntExtra("mode", -1));
        // The map icon opens GoogleMaps in mode 0 and sets pendingTab to 4, the Actions tab index,
        // for when home is shown again.
        assertEquals(4, HomeActivity.pendingTab);
    }

    @Test
    public void researchRaisesDealSizeSuccessStrengthAndUnlocksUnits() {
        give(100000, 200, 100);
        GameUtils.saveInt("level", 2);
        ListView list = open(ResearchMain.class).findViewById(R.id.unit_list);
        // The geologists' rate is read before research, so the check below compares against the
        // game's own base value.
        int geologistsRate = GameUtils.getSuccessRate(1, false);
        // Five research rows are bought, each through its own dialog.
        for (int row : new int[]{0, 2, 9, 11, 12})
            tap(list, row, R.id.row_arrow).findViewById(R.id.research_buy).performClick();
        assertEquals(1000000, GameUtils.getMaxDealSize());
        assertEquals(geologistsRate + 5, GameUtils.getSuccessRate(1, false));
        assertEquals(1, ArmyManager.getInstance().groundUpgradeLevel);
        ArmyManager.getInstance().setUnitCount(2, 20); // small tanks: defence 7 each
        // 20 tanks × 7 = 140 defence, and 5% of 140 adds 7, giving 147.
        assertEquals(140 + 7, ArmyManager.getInstance().getTotalPower().second); // defence systems +5%
        assertTrue(GameUtils.isResearchBought(36));
        assertEquals("bought!", text(list.getAdapter().getView(12, null, list), R.id.item_type_text));
        // Two of the five purchases cost money (20000 and 50000) and three cost gold (10, 10 and
        // 50); all five take 5 actions each, leaving 175.
        assertEquals(100000 - 20000 - 50000, GameUtils.money);
        assertEquals(100 - 10 - 10 - 50, GameUtils.getGoldCoins());
        assertEquals(175, GameUtils.actions);
    }

    @Test
    public void resourceScreensNothingOpensWorkWhenStarted() {
        GameUtils.saveInt("resources_salt", 10);
        ResourcesMain owned = open(ResourcesMain.class);
        ListView list = owned.findViewById(R.id.owned_list);
        View salt = list.getAdapter().getView(0, null, list);
        assertEquals("Current stock: 10", text(salt, R.id.row_stock));
        // 10 units at the default Salt price of 25 gives $250.
        assertEquals("$250", text(salt, R.id.row_value));
        owned.findViewById(R.id.market_button).performClick();
        assertEquals(NaturalResourcesMarket.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        SerachResources search = open(SerachResources.class);
        assertTrue(((Spinner) search.findViewById(R.id.spinner_resource_tv)).getCount() > 0);
        search.findViewById(R.id.search_btn).performClick();
        // Pressing search plays the video whose URI ends with the raw resource id.
        assertTrue(shadowOf((VideoView) search.findViewById(R.id.VideoView)).getVideoURIString().endsWith("/" + R.raw.serchvid));
    }
}
