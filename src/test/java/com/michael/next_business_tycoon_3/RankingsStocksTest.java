/*
 * Robolectric tests that drive HomeActivity and BuySellStock through rankings, market research and
 * share trades, then check views, toasts, dialogs and GameUtils static fields. Each test first
 * seeds SharedPreferences with startHome or inMarket, because GameUtils takes its static state
 * from preferences when it is constructed. Other players' companies are posted straight to the
 * server over HTTP by register, so that its replies include them. Background work is awaited with
 * TestServer.await, and the main looper is flushed after tab changes so that posted fragment work
 * runs before the views are read.
 */
package com.michael.next_business_tycoon_3;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.jjoe64.graphview.LineGraphView;
import com.michael.next_business_tycoon_3.api.ApiClient;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MyApplication;
import com.michael.next_business_tycoon_3.screens.BuySellStock;
import com.michael.next_business_tycoon_3.screens.HomeActivity;
import com.michael.next_business_tycoon_3.screens.StockMarketFragment;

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

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rankings (the world ranking table and market research) and the stock market (enter, issue,
 * buy back and sell the company's shares), run from HomeActivity's tabs against the server's
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class RankingsStocksTest {

    private final Application app = RuntimeEnvironment.getApplication();
    // Suffixing company and country names with this value (an "R" and the nanoTime remainder below
    // 1,000,000) makes names registered by one test unlikely to match those of another on the same
    // server.
    private final String tag = "R" + System.nanoTime() % 1000000;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    // GameUtils keeps static fields that outlive a test in the same JVM, so the lists and flags
    // are reset here before any activity reads them.
    @Before
    public void setUp() throws Exception {
        TestServer.start();
        new GameUtils(app);
        GameUtils.rankingList.clear();
        GameUtils.relevantCompanies.clear();
        // Resetting loadLevel to 0 lets the ranking test wait for it to reach 2 freshly rather
        // than see a value left by an earlier test.
        GameUtils.loadLevel = 0;
        HomeActivity.pendingTab = -1;
        MyApplication.stockMarketIntroPending = false;
    }

    /** A returning player with a founded company, on HomeActivity (My Company registers it). */
    private void startHome(int level, long money, int actions, int gold) throws Exception {
        // commit() writes synchronously, so the GameUtils constructed on the next line reads these
        // values and the activity starts with them.
        GameUtils.getPreferences().edit().putBoolean("onboard", false).putBoolean("is_company_chosen", true)
                .putBoolean("is_first_time", false).putString("company_name", "Acme" + tag)
                .putString("player_country", "France").putInt("level", level).putLong("money", money)
                .putInt("actions", actions).putInt("gold_coins", gold).commit();
        new GameUtils(app);
        // setup() takes the activity through create, start and resume before its views are
        // inspected.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        // Registration finishes on a background call, so this blocks until GameUtils.registered
        // turns true; later assertions on companyId depend on it.
        TestServer.await(() -> GameUtils.registered);
    }

    private void selectTab(int tab) {
        // Tab switches post fragment transactions, and idling the main looper runs them so that
        // the tab's views exist when the caller looks them up.
        home.getActionBar().setSelectedNavigationItem(tab);
        ShadowLooper.idleMainLooper();
    }

    /** Another player registering a company on the server. Returns its id. */
    private static int register(String name, String country, long netWorth) throws Exception {
        // setDoOutput(true) turns the request into a POST, and the form body below carries the
        // company fields the server stores.
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + ApiClient.HOST + ":" + ApiClient.PORT
                + "/RestSimulator?Operation=RegisterUser").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("company_name=" + name + "&country=" + country + "&money=0&net_worth=" + netWorth
                    + "&level=2&offensive_level=1").getBytes(StandardCharsets.UTF_8));
        }
        String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The regex keeps only the digits after the reply's "compnay_id" key, spelled as the
        // server sends it. If the key is absent, replaceAll leaves the reply whole and parseInt
        // throws, which fails the test.
        return Integer.parseInt(reply.replaceAll(".*\"compnay_id\":(\\d+).*", "$1"));
    }

    /** A company already in the market: its shares and today's price. */
    private static void inMarket(long owned, long outstanding, double price) {
        // SharedPreferences has no double type, so the price is stored as its raw long bits.
        // Writing the same bits for all four days gives a flat graph, and an update time of now
        // stops the daily move on load. Only preferences are written here, so GameUtils must be
        // constructed afterwards.
        long bits = Double.doubleToRawLongBits(price);
        GameUtils.getPreferences().edit().putBoolean("is_stock_market_entered", true)
                .putLong("shares_amount", owned).putLong("shares_amount_outstanding", outstanding)
                .putLong("share_price", bits).putLong("share_price_yesterday", bits)
                .putLong("share_price_two_days_ago", bits).putLong("share_price_three_days_ago", bits)
                .putLong("share_price_update_time", System.currentTimeMillis()).commit();
    }

    /** Opens BuySellStock as the Stocks tab's Buy (type 0) or Sell (type 1) button does, and trades. */
    private BuySellStock trade(int type, String amount) {
        // A fresh activity is built for each trade. The returned screen lets callers look at it,
        // though most only read the toast it leaves.
        Intent intent = new Intent(app, BuySellStock.class).putExtra("type", type);
        BuySellStock screen = Robolectric.buildActivity(BuySellStock.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.sell_buy_amount_input)).setText(amount);
        screen.findViewById(R.id.actionButton).performClick();
        return screen;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // The fragment is matched by its simple class name; get() throws NoSuchElementException if the
    // Stocks tab was never attached.
    private View stocksPage() {
        return home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getClass().getSimpleName().equals("StockMarketFragment")).findFirst().get().getView();
    }

    // J26a: the ranking table lists the server's companies in rank order, the player's row highlighted
    @Test
    public void rankingTableListsCompaniesInRankOrder() throws Exception {
        // Net worths of 900,000,000,000 and 1 bracket the player's 5,000,000, so the player must
        // rank between these two companies.
        register("Big" + tag, "Spain", 900000000000L);
        register("Small" + tag, "Italy", 1);
        startHome(2, 5000000, 100, 0);
        selectTab(0);
        // loadLevel reaches 2 once the ranking list has been loaded into GameUtils.rankingList.
        TestServer.await(() -> GameUtils.loadLevel == 2);
        ListView list = home.findViewById(R.id.ranking_list);
        // A ListView creates row children only when laid out, and the height of 100000 lets it
        // create one for every entry; without it getChildCount would be 0.
        list.measure(0, 0);
        list.layout(0, 0, 480, 100000);
        int big = -1, own = -1, small = -1, lastRank = Integer.MIN_VALUE;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            int rank = Integer.parseInt(text(row, R.id.rank));
            // Ranks must not decrease down the list; ties are allowed.
            assertTrue(rank >= lastRank);
            lastRank = rank;
            String name = text(row, R.id.player_name);
            TextView nameView = row.findViewById(R.id.player_name);
            // The highlight colour appears exactly on the player's own row: the name matches if
            // and only if the colour matches.
            assertEquals(name.equals("Acme" + tag), nameView.getCurrentTextColor() == app.getColor(R.color.applogoblue));
            if (name.equals("Big" + tag))
                big = i;
            if (name.equals("Acme" + tag)) {
                own = i;
                assertEquals("#" + GameUtils.companyId, text(row, R.id.id));
                // The player's value of 5,000,000 is shown in short form as "$5M".
                assertEquals("$5M", text(row, R.id.value));
            }
            if (name.equals("Small" + tag))
                small = i;
        }
        // Every entry in GameUtils.rankingList produced exactly one row.
        assertEquals(GameUtils.rankingList.size(), list.getChildCount());
        assertTrue(big >= 0 && big < own && own < small);
    }

    // J26b: market research looks up a company by id and a country, answered by broadcast
    @Test
    public void researchLooksUpCompanyAndCountry() throws Exception {
        // A country name unique to this test makes the count of companies there exactly the two
        // registered below.
        String country = "Land" + tag;
        int id = register("Found" + tag, country, 7500000);
        register("Other" + tag, country, 8000000);
        startHome(2, 5000000, 100, 0);
        selectTab(0);
        TabHost tabs = home.findViewById(android.R.id.tabhost);
        // Tab 1 of the inner TabHost holds the research panel.
        tabs.setCurrentTab(1);
        ShadowLooper.idleMainLooper();
        ((EditText) home.findViewById(R.id.id_input)).setText(String.valueOf(id));
        home.findViewById(R.id.search_button).performClick();
        // The result arrives by broadcast after the server replies, so the test waits until the
        // panel's company name is filled.
        TestServer.await(() -> text(tabs, R.id.company_name).length() > 0);
        assertEquals("Found" + tag, text(tabs, R.id.company_name));
        assertEquals(country, text(tabs, R.id.country_name));
        // A net worth of 7,500,000 is shown in full with digit grouping, unlike the ranking
        // table's short form.
        assertEquals("$7,500,000", text(tabs, R.id.worth_view));
        // The action bar custom view also has a company_name view, and it must still show the
        // player's own name, not the one found.
        assertEquals("Acme" + tag, ((TextView) home.getActionBar().getCustomView().findViewById(R.id.company_name)).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ((RadioButton) home.findViewById(R.id.country_radio)).setChecked(true);
        ((EditText) home.findViewById(R.id.id_input)).setText(country);
        home.findViewById(R.id.search_button).performClick();
        TestServer.await(() -> text(tabs, R.id.companies_count).length() > 0);
        assertEquals("2", text(tabs, R.id.companies_count));
        String top = text(tabs, R.id.top_companies);
        // "Other" (8,000,000) must come before "Found" (7,500,000), so companies are listed by
        // worth, highest first, each as "name (#id)". The list text is the failure message.
        assertTrue(top, top.indexOf("Other" + tag) < top.indexOf("Found" + tag) && top.contains("Found" + tag + " (#" + id + ")"));
    }

    // J30a: an eligible player enters the market (10 gold), sees the graph, and issues shares
    @Test
    public void enterMarketAndIssueShares() throws Exception {
        // Level 5, 40,000,000 money and 25 gold meet the market requirements with enough gold for
        // the 10-coin entry.
        startHome(5, 40000000, 100, 25);
        selectTab(7);
        View page = stocksPage();
        assertEquals("ELIGIBLE FOR STOCK MARKET!!", text(page, R.id.text));
        page.findViewById(R.id.enterButton).performClick();
        assertTrue(GameUtils.stockMarketEntered);
        // Entering costs 10 gold: 25 − 10 = 15.
        assertEquals(15, GameUtils.getGoldCoins());
        // The intro dialog is picked out as the shown dialog that contains a shareButton.
        Dialog first = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.shareButton) != null).findFirst().get();
        assertEquals("Acme" + tag, text(first.getWindow().getDecorView(), R.id.ownerText));
        first.findViewById(R.id.enterButton).performClick();
        assertFalse(first.isShowing());
        // Closing the intro leads to an alert titled "STOCK MARKET".
        assertEquals("STOCK MARKET", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // A new entrant starts at a price of 40 with 1,000,000 shares, all owned, so ownership is
        // 100.0%.
        assertEquals("40$", text(page, R.id.priceText));
        assertEquals("1,000,000", text(page, R.id.stocksAmountText));
        assertEquals("1,000,000", text(page, R.id.outstandingAmountStocksText));
        assertEquals("100.0%", text(page, R.id.ownershipText));

        // the price graph: one LineGraphView, drawn as a line through the four days
        LinearLayout graph = page.findViewById(R.id.detailsLayout);
        assertEquals(1, graph.getChildCount());
        LineGraphView view = (LineGraphView) graph.getChildAt(0);
        // The width is fixed at 300 exactly, while a spec of 0 is UNSPECIFIED mode, so the graph
        // picks its own height.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), 0);
        view.layout(0, 0, 300, view.getMeasuredHeight());
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, view.getMeasuredHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // Four days joined by a line give three segments, and the first is drawn in rgb(0, 119,
        // 204).
        assertEquals(3, shadowOf(canvas).getLinePaintHistoryCount());
        assertEquals(Color.rgb(0, 119, 204), shadowOf(canvas).getDrawnLine(0).paint.getColor());

        page.findViewById(R.id.issueButton).performClick();
        Dialog issue = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.issue_confirm_button) != null).findFirst().get();
        issue.findViewById(R.id.issue_confirm_button).performClick();
        // An issue adds between 500,000 and 1,500,000 shares to the 1,000,000 outstanding.
        assertTrue(GameUtils.sharesAmountOutstanding >= 1500000 && GameUtils.sharesAmountOutstanding <= 2500000);
        // The shares credited to the player by the issue are owned shares above the starting
        // 1,000,000; the result dialog shows this number.
        long perHour = GameUtils.ownedShares - 1000000;
        assertTrue(perHour > 0);
        assertEquals(1, GameUtils.getStockIssueLevel());
        // An issue costs 5 actions (100 → 95) and 10 gold (15 → 5), and raises the issue level
        // from 0 to 1.
        assertEquals(95, GameUtils.actions);
        assertEquals(5, GameUtils.getGoldCoins());
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals(GameUtils.formatMoney(perHour), text(result.getWindow().getDecorView(), R.id.sharesText));
        assertEquals(GameUtils.formatMoney(GameUtils.ownedShares), text(page, R.id.stocksAmountText));
        assertEquals(GameUtils.formatMoney(GameUtils.sharesAmountOutstanding), text(page, R.id.outstandingAmountStocksText));
        assertEquals(GameUtils.ownershipPercent + "%", text(page, R.id.ownershipText));
        // After the issue the graph is replaced in place, not added beside the old one.
        assertEquals(1, graph.getChildCount());
    }

    // J30b: buying back N shares costs price x N x 1.1 and 5 actions, as the total and fee shown
    // while typing say; selling pays price x N x 0.9; the owned shares are saved and the Stocks tab
    // shows them
    @Test
    public void buyBackAndSellShares() throws Exception {
        // The player owns 1,080,000 of 2,000,000 shares at 40.25.
        inMarket(1080000, 2000000, 40.25);
        startHome(5, 40000000, 100, 0);
        selectTab(7);
        stocksPage().findViewById(R.id.buyButton).performClick();
        // The Buy button only starts an intent; it is captured here and its activity is built by
        // hand.
        Intent buy = shadowOf(app).getNextStartedActivity();
        // Pausing HomeActivity lets the later resume refresh the Stocks tab from GameUtils.
        controller.pause();
        BuySellStock screen = Robolectric.buildActivity(BuySellStock.class, buy).setup().get();
        ((EditText) screen.findViewById(R.id.sell_buy_amount_input)).setText("100");
        // Typing 100 gives 40.25 × 100 = 4,025, shown short as "4K$", and a 10% fee of 402.5.
        assertEquals("4K$", text(screen.getWindow().getDecorView(), R.id.totalText));
        assertEquals("402.5$", text(screen.getWindow().getDecorView(), R.id.feeText));
        screen.findViewById(R.id.actionButton).performClick();
        assertEquals("Bought successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // The charge is 4,025 × 1.1 = 4,427.5, truncated to 4,427, leaving 39,995,573.
        assertEquals(40000000 - (long) (40.25 * 100 * 1.1), GameUtils.money);
        assertEquals(95, GameUtils.actions);
        // Constructing GameUtils again reloads from preferences, so this proves the new share
        // count was saved, not only held in memory.
        new GameUtils(app);
        assertEquals(1080100, GameUtils.ownedShares);
        controller.resume();
        ShadowLooper.idleMainLooper();
        assertEquals("1,080,100", text(stocksPage(), R.id.stocksAmountText));

        stocksPage().findViewById(R.id.sellButton).performClick();
        Intent sell = shadowOf(app).getNextStartedActivity();
        // The Sell button starts BuySellStock with type 1.
        assertEquals(1, sell.getIntExtra("type", 0));
        long money = GameUtils.money;
        screen = Robolectric.buildActivity(BuySellStock.class, sell).setup().get();
        ((EditText) screen.findViewById(R.id.sell_buy_amount_input)).setText("80");
        screen.findViewById(R.id.actionButton).performClick();
        // Selling 80 pays 40.25 × 80 × 0.9 = 2,898.
        assertEquals(money + (long) (40.25 * 80 * 0.9), GameUtils.money);
        // 1,080,100 − 80 = 1,080,020 owned shares are written to preferences.
        assertEquals(1080020, GameUtils.getPreferences().getLong("shares_amount", 0));
    }

    // a buy beyond the shares outstanding, or one the fee makes unaffordable, and an over-sell are
    // refused and change nothing; the maximum shown can be bought, fee included
    @Test
    public void tradesRefusedAndMaximum() throws Exception {
        inMarket(1080000, 2000000, 40.25);
        // 50,000,000 money keeps the first refusal down to the share limit alone, not to cost.
        GameUtils.getPreferences().edit().putInt("research_level_0", 3).putLong("money", 50000000)
                .putInt("actions", 100).commit();
        new GameUtils(app);
        // Only 2,000,000 − 1,080,000 = 920,000 shares are left outstanding, so 920,001 is refused
        // by the share limit.
        trade(0, "920001");
        assertEquals("Current max shares amount is 2000000", ShadowToast.getTextOfLatestToast());
        GameUtils.saveLong("money", 30000000);
        // 700,000 × 40.25 × 1.1 = 30,992,500, more than the 30,000,000 now held, so the fee makes
        // this buy unaffordable.
        trade(0, "700000");
        assertEquals("Not enough money!", ShadowToast.getTextOfLatestToast());
        // One more share than the 1,080,000 owned is refused.
        trade(1, "1080001");
        assertEquals("can sell up to 1080000", ShadowToast.getTextOfLatestToast());
        // None of the three refused trades changed money, actions or owned shares.
        assertEquals(30000000, GameUtils.money);
        assertEquals(100, GameUtils.actions);
        assertEquals(1080000, GameUtils.ownedShares);

        Intent intent = new Intent(app, BuySellStock.class).putExtra("type", 0);
        // The maximum is read from a fresh buy screen, then traded on another one.
        String max = text(Robolectric.buildActivity(BuySellStock.class, intent).setup().get().getWindow().getDecorView(),
                R.id.maxAmountText);
        trade(0, max);
        assertEquals("Bought successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1080000 + Long.parseLong(max), GameUtils.ownedShares);
        // Money stays non-negative after buying the maximum, so the maximum already allows for the
        // 10% fee.
        assertTrue(GameUtils.money >= 0);
    }

    // below the requirements the tab lists them; an eligible player without 10 gold can't enter
    @Test
    public void marketRequirementsAndEntryFee() throws Exception {
        // 29,999,999 money is one short of the 30,000,000 that makes the player eligible below,
        // and 9 gold is one short of the entry fee.
        startHome(5, 29999999, 100, 9);
        selectTab(7);
        View page = stocksPage();
        assertTrue(text(page, R.id.text).startsWith("STOCK MARKET REQUIREMENTS:"));
        assertEquals(View.GONE, page.findViewById(R.id.enterButton).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.mainLayout).getVisibility());

        GameUtils.saveLong("money", 30000000);
        // Pausing and resuming makes the tab check eligibility again against the new money.
        controller.pause().resume();
        assertEquals("ELIGIBLE FOR STOCK MARKET!!", text(page, R.id.text));
        page.findViewById(R.id.enterButton).performClick();
        // Entry without 10 gold is refused and leaves the flag and the 9 coins unchanged.
        assertEquals("Not enough gold coins!", ShadowToast.getTextOfLatestToast());
        assertFalse(GameUtils.stockMarketEntered);
        assertEquals(9, GameUtils.getGoldCoins());

        // the level-5 prompt from a stocks fragment not attached: its Proceed moves to My Company
        new StockMarketFragment().showSocialDialog("Stock Market", "");
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        assertEquals(5, home.getActionBar().getSelectedNavigationIndex());
    }

    // an issue without 5 actions is refused and changes nothing; at issue level 10 the button locks
    @Test
    public void issueRefusedAndCapped() throws Exception {
        // 4 actions is one short of the 5 an issue needs; 50 gold rules out gold as the cause of
        // refusal.
        inMarket(1000000, 1000000, 40);
        startHome(5, 40000000, 4, 50);
        selectTab(7);
        View page = stocksPage();
        page.findViewById(R.id.issueButton).performClick();
        Dialog issue = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.issue_confirm_button) != null).findFirst().get();
        issue.findViewById(R.id.issue_confirm_button).performClick();
        assertEquals("Not enough actions!", ShadowToast.getTextOfLatestToast());
        // The refused issue left outstanding and owned shares, issue level and gold unchanged.
        assertEquals(1000000, GameUtils.sharesAmountOutstanding);
        assertEquals(1000000, GameUtils.ownedShares);
        assertEquals(0, GameUtils.getStockIssueLevel());
        assertEquals(50, GameUtils.getGoldCoins());

        // Issue level 10 is the cap; after a resume the issue button is disabled and reads "Max!".
        GameUtils.saveInt("stock_market_issue_level", 10);
        controller.pause().resume();
        Button button = page.findViewById(R.id.issueButton);
        assertFalse(button.isEnabled());
        assertEquals("Max!", button.getText().toString());
    }

    // research: empty or oversized ids are refused before asking; an unknown id (the server
    // answers "failed") leaves the panel blank and closes the progress dialog
    @Test
    public void researchRefusesBadIds() throws Exception {
        startHome(2, 5000000, 100, 0);
        selectTab(0);
        TabHost tabs = home.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(1);
        ShadowLooper.idleMainLooper();
        EditText input = home.findViewById(R.id.id_input);
        // This count is the baseline for showing that the rejected searches open no dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        home.findViewById(R.id.search_button).performClick();
        assertEquals("Please enter search details", ShadowToast.getTextOfLatestToast());
        // An 11-digit id exceeds the 10-digit limit and is refused before any request is made.
        input.setText("99999999999");
        home.findViewById(R.id.search_button).performClick();
        assertEquals("company id must be a valid number and no more then 10 digits", ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // This 9-digit id passes the check, so a request goes out and a ProgressDialog shows.
        input.setText("987654321");
        home.findViewById(R.id.search_button).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof android.app.ProgressDialog);
        // The server answers "failed" for this id; the dialog must close and the panel stay blank.
        TestServer.await(() -> !progress.isShowing());
        assertFalse(progress.isShowing());
        assertEquals("", text(tabs, R.id.company_name));
    }

    // once a day the price moves as much as net worth and income grew; the graph's days shift by
    // the days passed, a day the game was not opened keeping the price it had
    @Test
    public void sharePriceMovesDaily() throws Exception {
        startHome(5, 40000000, 100, 0);
        // Current performance is net worth plus income. Storing half of it as the last performance
        // means performance has doubled.
        long performance = GameUtils.getNetWorth() + GameUtils.getIncome();
        inMarket(1000000, 1000000, 40);
        GameUtils.getPreferences().edit().putLong("share_price_yesterday", Double.doubleToRawLongBits(35))
                .putLong("share_price_three_days_ago", Double.doubleToRawLongBits(30))
                .putLong("share_price_performance", performance / 2).commit();
        // The last update was two days and one second ago, so two days have passed.
        GameUtils.saveLong("share_price_update_time", System.currentTimeMillis() - 2 * 86400000L - 1000);
        selectTab(7);
        // Performance doubled, so the price of 40 doubles to 80.
        assertEquals("80$", text(stocksPage(), R.id.priceText));
        // Before: today 40, yesterday 35, two days ago 40, three days ago 30. A shift of two days
        // moves yesterday's 35 to three days ago and today's 40 to two days ago. The unopened day
        // keeps 40 as yesterday.
        assertEquals(40, GameUtils.sharePriceYesterday, 0);
        assertEquals(40, GameUtils.sharePriceTwoDaysAgo, 0);
        assertEquals(35, GameUtils.sharePriceThreeDaysAgo, 0);
    }
}
