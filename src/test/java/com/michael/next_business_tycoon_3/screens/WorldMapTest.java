/*
 * Plays through the world map screens as a player would, under Robolectric, with the shared local
 * game server behind them. fresh resets what static fields keep between tests: the AdManager and
 * ChatMessageManager singletons, GameUtils' lists and flags, Home's pending tab and the site's
 * rewarded count. A test sets up a player, opens GoogleMaps, and reaches a place by centring the
 * camera on its coordinates and tapping the map view. Dialogs are read back through dialog, and
 * started screens are built through follow. Other companies and their messages are created by
 * posting forms straight to the server.
 */
package com.michael.next_business_tycoon_3.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.google.android.gms.maps.*;
import com.google.android.gms.maps.model.LatLng;
import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.RealTabHost;
import com.michael.next_business_tycoon_3.TestServer;
import com.michael.next_business_tycoon_3.api.ApiClient;
import com.michael.next_business_tycoon_3.api.ServerApi;
import com.michael.next_business_tycoon_3.classes.AdManager;
import com.michael.next_business_tycoon_3.classes.ChatMessageManager;
import com.michael.next_business_tycoon_3.classes.CityLocation;
import com.michael.next_business_tycoon_3.classes.GameUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The world map and its places (issue 7): founding the company, browsing, sites, banks, the
 * casino, countries and messages.
 */
@RunWith(RobolectricTestRunner.class)
public class WorldMapTest {

    /** The host's geocoder: every place is in the United States. */
    @Implements(Geocoder.class)
    public static class UsGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Returns one address whose country is United States for any coordinates, and ignores
            // maxResults, so the country saved after building headquarters is known in advance.
            Address address = new Address(Locale.ENGLISH);
            address.setCountryName("United States");
            return Collections.singletonList(address);
        }
    }

    /**
     * Clears the private static instance field, so that no singleton left by an earlier test is
     * reused.
     */
    private static void reset(Class<?> singleton) throws Exception {
        java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void fresh() throws Exception {
        // The server is started, or kept running, and ApiClient is pointed at it before anything
        // else, so every server call made during the test goes there.
        TestServer.start();
        new GameUtils(app());
        reset(AdManager.class);
        reset(ChatMessageManager.class);
        // These statics outlive a test, so each is set back to its starting value: lists emptied,
        // no headquarters being chosen, no pending Home tab and no rewarded views counted.
        GameUtils.relevantCompanies.clear();
        GameUtils.messages.clear();
        GameUtils.newsText = "";
        GameUtils.isChoosingHeadquarters = false;
        HomeActivity.pendingTab = -1;
        WorldSite.rewardedCount = 0;
    }

    /** A player who founded the company (HQ in the south Pacific, away from every site). */
    private static void player(int level, long money) {
        // Marks onboarding and the first-time flow as done and gives 200 actions and two owned
        // investments, so the screens see a player past the first run.
        GameUtils.getPreferences().edit().putBoolean("onboard", false).putBoolean("is_first_time", false)
                .putString("company_name", "Acme").putInt("level", level).putLong("money", money)
                .putInt("actions", 200).putBoolean("investments_mining_company", true)
                .putBoolean("investments_travlling_company", true).commit();
        GameUtils.saveDouble("company_latitude", -40);
        GameUtils.saveDouble("company_longtitude", -140);
        GameUtils.saveBoolean("is_company_chosen", true);
    }

    private static Activity follow() {
        // Takes the next started intent off the application's queue and fails with a message when
        // nothing was started.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no screen started", next);
        return start(next);
    }

    private static Activity start(Intent next) {
        try {
            // The activity class is looked up from the intent's component and built with that
            // intent, so the extras reach it; setup runs it through create, start and resume. A
            // missing class surfaces as an AssertionError, so callers need no throws clause.
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static GoogleMaps openMap() {
        // Every test opens the map with 1 as its mode extra.
        Intent map = new Intent(app(), GoogleMaps.class).putExtra("mode", 1);
        return Robolectric.buildActivity(GoogleMaps.class, map).setup().get();
    }

    private static void tap(View view, float x, float y) {
        // A down event and an up event at the same time and point make a tap. The looper is then
        // idled so that whatever the tap posts runs before the caller looks for a dialog.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Centres the map closely on a place (as a player zooms in) and taps it. */
    private static void tapPlace(Activity map, final double latitude, final double longitude) {
        MapFragment fragment = (MapFragment) map.getFragmentManager().findFragmentById(R.id.map);
        // The camera is centred on the place at zoom 12, so tapping the view's centre taps that
        // place.
        fragment.getMapAsync(googleMap -> googleMap.moveCamera(
                CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 12)));
        View view = fragment.getView();
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** Taps a site's marker and enters the site from its dialog. */
    private static Activity enterSite(Activity map, String site) {
        // Sites are found by name through GameUtils.getSiteLocation, so the tests carry no site
        // coordinates of their own.
        CityLocation place = GameUtils.getSiteLocation(site);
        tapPlace(map, place.latitude, place.longitude);
        // The tap opens the site's dialog, and its enter button starts the site screen that follow
        // then builds.
        dialog().findViewById(R.id.btnEnterDialogCity).performClick();
        return follow();
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static Dialog dialog() {
        // Returns the most recently shown dialog, which may still be one from an earlier step;
        // browseTheMap relies on this to show that a tap opened nothing.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Types the amount that the next invest press reads.
     */
    private static void amount(Activity site, String amount) {
        ((EditText) site.findViewById(R.id.investAmountInput)).setText(amount);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static long digits(String text) {
        // Drops every character that is not a digit before parsing, so "Winnings: 2,000$" gives
        // 2000. A minus sign is dropped as well, and a text with no digits makes parseLong throw.
        return Long.parseLong(text.replaceAll("[^0-9]", ""));
    }

    /** What another player's app sends to the game server. */
    private static String post(String operation, String form) throws Exception {
        // Sends the same request as ServerApiTest's post, but returns the answer as raw text so
        // the tests can search it or cut fields out with a regex.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + ApiClient.HOST + ":" + ApiClient.PORT
                + "/RestSimulator?Operation=" + operation).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static int registerRival(String name) throws Exception {
        // Every rival stands at latitude 10, longitude 10, in France, with a net worth of 7000;
        // browseTheMap's marker tap and details check rely on these values.
        String answer = post("RegisterUser", "company_name=" + name
                + "&country=FRANCE&level=1&latitude=10&longtitude=10&money=5000&net_worth=7000");
        // The regex keeps only the digits of the compnay_id field. For an answer such as
        // {"compnay_id":42,...} it leaves "42", which digits parses.
        return (int) digits(answer.replaceAll(".*\"compnay_id\":(\\d+).*", "$1"));
    }

    // J2: first run, the onboarding leads to the map; a tap and "build headquarters" found the company.
    @Test
    @Config(shadows = UsGeocoder.class)
    public void foundTheCompanyFromTheFirstRun() throws Exception {
        // The intent is the one a launcher sends, so with nothing saved the splash takes its
        // first-run route to the first slide.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(SplashScreen.class, launch).setup();
        Activity slide = follow();
        // Three presses of next_button lead from the first slide to the fourth, whose
        // next_button_2 opens the map.
        for (int i = 0; i < 3; i++) {
            slide.findViewById(R.id.next_button).performClick();
            slide = follow();
        }
        slide.findViewById(R.id.next_button_2).performClick();
        Activity map = follow();
        assertTrue(map instanceof GoogleMaps);
        // Idling lets the map post its intro dialog before the dialog is read.
        ShadowLooper.idleMainLooper();

        Dialog intro = dialog();
        assertTrue(text(intro, R.id.textViewAssistantPopup).contains("Tap on a location on the map"));
        intro.findViewById(R.id.btnOkPopup).performClick();

        // 64 px east of the centre the map opens on (New York, zoom 3)
        View view = map.getFragmentManager().findFragmentById(R.id.map).getView();
        // The tap is on the centre row, so the founded latitude must equal the opening centre's
        // latitude and only the longitude moves.
        tap(view, view.getWidth() / 2f + 64, view.getHeight() / 2f);
        // At zoom 3 the world is 256 × 2³ = 2048 dp wide, multiplied by the density to get pixels,
        // and spans 360 degrees. With density 1, one pixel is 360 / 2048 ≈ 0.176 degrees, so 64
        // pixels move the longitude about 11.25 degrees east.
        double degreesPerPixel = 360.0 / (256 * map.getResources().getDisplayMetrics().density * 8);
        Dialog build = dialog();
        // The tap only offers the build dialog; the company is founded by the dialog's perform
        // button.
        assertFalse(GameUtils.isCompanyChosen);
        build.findViewById(R.id.btnPerform).performClick();

        assertTrue(GameUtils.getPreferences().getBoolean("is_company_chosen", false));
        assertEquals(40.730610, GameUtils.companyLatitude, 1e-6);
        assertEquals(-73.935242 + 64 * degreesPerPixel, GameUtils.companyLongitude, 1e-6);
        assertTrue(map.isFinishing());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // The country is set later than the press, so the test waits for it; with UsGeocoder it
        // can only be United States.
        TestServer.await(() -> GameUtils.country.equals("United States"));
        assertEquals("United States", GameUtils.country);
    }

    // J20: markers and their switches, a company's details, pass time, the chat ticker, back to Home's tab.
    @Test
    @Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
    public void browseTheMap() throws Exception {
        player(1, 10000);
        // The rival is registered at 10, 10 and posts a chat line of type 0, which the map's
        // ticker shows later.
        int rival = registerRival("Rival");
        post("insertToChatMessages", "company_id=" + rival + "&company_name=Rival&chat_type=0&message_text=hello+all");
        // The controller is kept so that Home can be paused and stopped when the map opens, and
        // restarted once the map closes.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ServerApi.registerUser(home.get());
        TestServer.await(() -> GameUtils.registered);
        // My Company's sync fills the map's list, each company once however many syncs come
        for (int sync = 0; sync < 2; sync++) {
            // The rank is zeroed before each update, so the wait ends only after that update's
            // answer has written a rank.
            GameUtils.saveInt("ranking", 0);
            ServerApi.fetchUpdates();
            TestServer.await(() -> GameUtils.getPreferences().getInt("ranking", 0) != 0);
        }
        // After two updates the rival must appear exactly once, not once per update.
        assertEquals(1, GameUtils.relevantCompanies.stream().filter(c -> c.id == rival).count());

        shadowOf(home.get()).clickMenuItem(R.id.menu_open_world_map);
        // Home is paused and stopped by hand, as the system would do when the map covers it.
        home.pause().stop();
        Activity map = follow();
        TestServer.await(() -> text(map, R.id.textViewScreenTicker).contains("hello all"));
        // The ticker line gives the sender's name and id in front of the text.
        assertTrue(text(map, R.id.textViewScreenTicker).contains("Rival (" + rival + "): hello all"));

        // a rival's marker: details with Chat and Attack
        tapPlace(map, 10, 10);
        // The point 10, 10 is where registerRival places every rival, so the tap opens that
        // rival's details.
        Dialog details = dialog();
        assertEquals("FRANCE", text(details, R.id.dialog_username_country_text));
        assertEquals("Networth: $7,000", text(details, R.id.textView_networth));
        details.findViewById(R.id.btnChat).performClick();
        Intent chat = shadowOf(app()).getNextStartedActivity();
        assertEquals(Communication.class.getName(), chat.getComponent().getClassName());
        assertEquals(String.valueOf(rival), chat.getStringExtra("company_id_str"));
        // The marker is tapped again to get a fresh details dialog before Attack is pressed.
        tapPlace(map, 10, 10);
        dialog().findViewById(R.id.btnAttack).performClick();
        Intent attack = shadowOf(app()).getNextStartedActivity();
        assertEquals(attack.class.getName(), attack.getComponent().getClassName());
        assertEquals(String.valueOf(rival), attack.getStringExtra("company_id_str"));

        // hide the sites: a tap on one opens nothing; show them again and it does
        CityLocation site = GameUtils.getSiteLocation("Machu Picchu");
        // The latest dialog is remembered here; if the tap on the hidden site opens nothing,
        // dialog still returns this same object.
        Dialog before = dialog();
        map.findViewById(R.id.toggleShowWorldSitesButton).performClick();
        tapPlace(map, site.latitude, site.longitude);
        assertSame(before, dialog());
        map.findViewById(R.id.toggleShowWorldSitesButton).performClick();
        tapPlace(map, site.latitude, site.longitude);
        assertEquals("Machu Picchu", text(dialog(), R.id.textViewCityNameDialog));

        // pass time from the map
        long income = GameUtils.getIncome();
        // Passing time adds one round of income and costs 5 actions, taking 10000 money and 200
        // actions to 10000 plus income and 195 actions; both labels on the map follow.
        map.findViewById(R.id.imageViewActions).performClick();
        assertEquals(10000 + income, GameUtils.money);
        assertEquals(195, GameUtils.actions);
        assertEquals("$" + GameUtils.formatMoney(10000 + income), text(map, R.id.textViewMapMoney));
        assertEquals("195/200", text(map, R.id.actionsTextView));

        // finance: the map closes on Home's Finance tab
        map.findViewById(R.id.financeButton).performClick();
        assertTrue(map.isFinishing());
        // Home is brought back as it would be after the map finishes, and must then show the
        // Finance tab, index 1.
        home.restart().resume();
        assertEquals(1, home.get().getActionBar().getSelectedNavigationIndex());
    }

    /** Presses the site's invest button and lets the result video play to its end. */
    private static String invest(Activity site, int button) {
        // When the site accepts the investment its result video is shown. Robolectric plays no
        // video, so the completion listener is called by hand to reveal the result. A refused
        // investment leaves the video hidden and the result text unchanged.
        site.findViewById(button).performClick();
        VideoView video = site.findViewById(R.id.videoView);
        if (video.getVisibility() == View.VISIBLE)
            shadowOf(video).getOnCompletionListener().onCompletion(null);
        return text(site, R.id.resultText);
    }

    // J21: investing 1000 at a site wins or fails, and money changes by what the screen says, even
    // when another amount is typed while the result video plays.
    @Test
    public void investAtASite() {
        player(1, 100000);
        Activity site = enterSite(openMap(), "NBA games");
        // NBA games shows a 45% chance, and without payer set there is no street view button.
        assertEquals("45% chance", text(site, R.id.siteChance));
        assertEquals(View.GONE, site.findViewById(R.id.street_view_button).getVisibility());
        long income = GameUtils.getIncome();
        boolean won = false, failed = false;
        // At the shown 45% chance, the odds of missing one outcome in 30 tries are about 0.55³⁰,
        // roughly 2 in 100 million.
        for (int i = 0; i < 30 && !(won && failed); i++) {
            long money = GameUtils.money;
            int actions = GameUtils.actions;
            amount(site, "1000");
            site.findViewById(R.id.WorldSiteInvestButton).performClick();
            // 9000 is typed while the video plays, yet the outcome must still be settled on the
            // 1000 that was pressed.
            amount(site, "9000");
            shadowOf((VideoView) site.findViewById(R.id.videoView)).getOnCompletionListener().onCompletion(null);
            String result = text(site, R.id.resultText);
            if (result.startsWith("Winnings: ")) {
                won = true;
                // A win pays twice the stake: money moves by −1000 for the stake, +income for the
                // time the investment takes, and +2000 in winnings.
                assertEquals("Winnings: 2,000$", result);
                assertEquals(money - 1000 + income + 2000, GameUtils.money);
            } else {
                failed = true;
                assertEquals("Failure! You lost the money", result);
                assertEquals(money - 1000 + income, GameUtils.money);
            }
            // Every investment costs 5 actions, whether it wins or loses.
            assertEquals(actions - 5, GameUtils.actions);
            assertEquals(GameUtils.formatMoney(GameUtils.money), text(site, R.id.menuCash));
        }
        assertTrue(won && failed);
    }

    // J21: an investment the site refuses takes no money and no actions.
    @Test
    public void refusedInvestmentsChangeNothing() {
        player(6, 1000000);
        GameUtils.saveBoolean("investments_medical_research_center", true);
        Activity site = enterSite(openMap(), "Shouldice hospital");
        amount(site, "100000");
        // 100000 is below the site's minimum, so the result text stays empty and a toast names the
        // minimum.
        assertEquals("", invest(site, R.id.WorldSiteInvestButton));
        assertEquals("Minimum invest money for this site is 5,000,000$!", ShadowToast.getTextOfLatestToast());
        // 2,000,000 is both above the 1,000,000 held and below the minimum, and the toast that
        // appears names the money.
        amount(site, "2000000");
        invest(site, R.id.WorldSiteInvestButton);
        assertEquals("Not enouge money!", ShadowToast.getTextOfLatestToast());
        // With 4 actions, fewer than the 5 an investment takes, even 1000 is refused with the
        // turns toast, although it is also below the minimum.
        GameUtils.saveInt("actions", 4);
        amount(site, "1000");
        invest(site, R.id.WorldSiteInvestButton);
        assertEquals("Not enouge turns!", ShadowToast.getTextOfLatestToast());
        // None of the three refusals took money or actions or started the video.
        assertEquals(1000000, GameUtils.money);
        assertEquals(4, GameUtils.actions);
        assertEquals(View.GONE, site.findViewById(R.id.videoView).getVisibility());
    }

    // J21: a mine's win finds its product; a prestige site's win pays prestige points.
    @Test
    public void winsAtMinesAndPrestigeSites() {
        player(6, 1000000000L);
        // The levels and the research are written straight into the preferences, so loadGameData
        // reads them into GameUtils before any site is entered.
        GameUtils.getPreferences().edit().putInt("investments_mining_company_level", 5).putInt("research_level_0", 2)
                .putBoolean("investments_medical_research_center", true)
                .putInt("investments_medical_research_center_level", 5).commit();
        GameUtils.loadGameData();
        Activity mine = enterSite(openMap(), "Orinocco belt");
        assertEquals("Search for Oil", text(mine, R.id.WorldSiteInvestButton));
        amount(mine, "10000");
        String result = "";
        // Up to 40 tries at 10000 each, stopping at the first discovery; the owned oil is
        // therefore that single find of 130.
        for (int i = 0; i < 40 && !result.startsWith("Discovery"); i++)
            result = invest(mine, R.id.WorldSiteInvestButton);
        assertEquals("Discovery! You found 130 Oil!", result);
        assertEquals(130, GameUtils.getOwnedAmount("Oil"));

        // Actions are refilled, because 40 tries at 5 actions each can use all 200.
        GameUtils.saveInt("actions", 200);
        Activity hospital = enterSite(openMap(), "Shouldice hospital");
        // 5,000,000 is the hospital's minimum, as the refusal test shows.
        amount(hospital, "5000000");
        result = "";
        for (int i = 0; i < 40 && !result.startsWith("Research"); i++)
            result = invest(hospital, R.id.WorldSiteInvestButton);
        assertEquals("Research successful!!! 10 Prestige points won!", result);
        // The loop stops on the first research win, so exactly one payout of 10 points is counted.
        assertEquals(10, GameUtils.prestigePoints);
    }

    // J21: double chance runs the investment after a rewarded ad, up to the session's cap.
    @Test
    public void doubleChanceThroughARewardedAd() throws Exception {
        player(1, 100000);
        // The ad singleton that fresh cleared is created before the site opens.
        AdManager.getInstance();
        Activity site = enterSite(openMap(), "NBA games");
        amount(site, "1000");
        long income = GameUtils.getIncome();
        for (int ad = 1; ad <= 2; ad++) {
            // Idling lets the site update the double chance button before its visibility is read.
            ShadowLooper.idleMainLooper();
            assertEquals(View.VISIBLE, site.findViewById(R.id.double_chance_button).getVisibility());
            long money = GameUtils.money;
            String result = invest(site, R.id.double_chance_button);
            // A loss pays nothing; a win pays the digits of its text, so "Winnings: 2,000$" gives
            // 2000.
            long won = result.startsWith("Winnings: ") ? digits(result) : 0;
            assertEquals(money - 1000 + income + won, GameUtils.money);
            // The daily count of rewarded views rises by one per ad: 1 after the first, 2 after
            // the second.
            assertEquals(ad, GameUtils.getPreferences().getInt("double_chance_rwd_seen_daily", 0));
        }
        assertEquals(View.GONE, site.findViewById(R.id.double_chance_button).getVisibility());
    }

    // J21: a premium player may visit a site in street view, as often a day as remote config allows.
    @Test
    public void streetViewAtASite() {
        player(1, 100000);
        // Setting payer makes this player one who is offered the street view button.
        GameUtils.saveBoolean("payer", true);
        Activity site = enterSite(openMap(), "Machu Picchu");
        site.findViewById(R.id.street_view_button).performClick();
        Activity street = follow();
        assertTrue(street instanceof StreetViewActivity);
        // The street view screen receives the site's latitude as its lat extra.
        assertEquals(GameUtils.getSiteLocation("Machu Picchu").latitude, street.getIntent().getDoubleExtra("lat", 0), 0);
        assertEquals(1, GameUtils.getPreferences().getInt("daily_street_views", 0));
        // With the day's count raised to 3, a new visit shows no street view button.
        GameUtils.getPreferences().edit().putInt("daily_street_views", 3).commit();
        assertEquals(View.GONE, enterSite(openMap(), "Machu Picchu").findViewById(R.id.street_view_button).getVisibility());
    }

    // J22: a loan adds the borrowed sum once and is repaid with its interest over actions; a second
    // one at the same bank is refused.
    @Test
    public void oneLoanPerBank() {
        player(2, 100000);
        GoogleMaps map = openMap();
        Activity bank = enterSite(map, "JPMorgan Chase");
        // At level 2, JPMorgan Chase lends up to 10,000 at 4%.
        assertEquals("10,000", text(bank, R.id.maxPriceCost));
        assertEquals("4%", text(bank, R.id.bank_loan_percentLoan));
        bank.findViewById(R.id.loan_btn).performClick();
        Dialog loan = dialog();
        ((SeekBar) loan.findViewById(R.id.priceSeekBar)).setProgress(10000);
        // Borrowing the full 10,000 at 4% makes 10,400 to repay.
        assertEquals("10,400", text(loan, R.id.loan));
        loan.findViewById(R.id.buyBtn).performClick();
        assertEquals("Loan taken successfully", ShadowToast.getTextOfLatestToast());
        // Only the borrowed 10,000 is added, taking money from 100000 to 110000, and the loan
        // costs 10 actions, taking them from 200 to 190.
        assertEquals(110000, GameUtils.money);
        assertEquals(190, GameUtils.actions);
        assertEquals("loan taken", text(bank, R.id.loan_btn));
        assertFalse(bank.findViewById(R.id.loan_btn).isEnabled());

        // 5 actions repay 5 of the 60 shares
        long income = GameUtils.getIncome();
        // Each share is 10400 / 60 = 173 by integer division, so 5 shares take 865, while the time
        // passed also adds income.
        map.findViewById(R.id.imageViewActions).performClick();
        assertEquals(110000 + income - 5 * (10400 / 60), GameUtils.money);

        Activity again = enterSite(map, "JPMorgan Chase");
        assertFalse(again.findViewById(R.id.loan_btn).isEnabled());
        // The bank shows 10,400 − 865 = 9,535 still owed and still refuses a second loan.
        assertEquals(GameUtils.formatMoney(10400 - 5 * (10400 / 60)), text(again, R.id.bank_loan_loaned));
    }

    // J22: without the 10 actions a loan costs, nothing is lent.
    @Test
    public void noLoanWithoutActions() {
        player(2, 100000);
        // 9 actions is one fewer than the 10 a loan takes.
        GameUtils.saveInt("actions", 9);
        Activity bank = enterSite(openMap(), "HSBC bank");
        bank.findViewById(R.id.loan_btn).performClick();
        Dialog loan = dialog();
        ((SeekBar) loan.findViewById(R.id.priceSeekBar)).setProgress(6000);
        loan.findViewById(R.id.buyBtn).performClick();
        assertEquals("Not enough actions!", ShadowToast.getTextOfLatestToast());
        assertEquals(100000, GameUtils.money);
        // No loan record was started at all.
        assertEquals(0, GameUtils.getLoan(26).getStart());
        assertTrue(bank.findViewById(R.id.loan_btn).isEnabled());
    }

    /**
     * The Las Vegas site opens the roulette screen, which shows a dialog on entry that is answered
     * by the button with this raw resource id.
     */
    private static RouletteActivity enterCasino() {
        RouletteActivity casino = (RouletteActivity) enterSite(openMap(), "Las Vegas");
        dialog().findViewById(2131296441).performClick();
        return casino;
    }

    private static String spin(RouletteActivity casino) {
        // The spin's result appears only after time passes, so the looper is run 7 seconds ahead
        // before the result text is read.
        casino.findViewById(R.id.spin_wheel_but).performClick();
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        return text(casino, R.id.resultText);
    }

    // J23: a spin with a bet changes money by the result shown; cash out closes the casino.
    @Test
    public void spinTheRoulette() {
        player(1, 100000);
        RouletteActivity casino = enterCasino();
        assertEquals("TOTAL COINS: $100,000", text(casino, R.id.coins));
        assertEquals("250", text(casino, R.id.minBetBut));
        ((Spinner) casino.findViewById(R.id.color_spinner)).setSelection(1);
        ShadowLooper.idleMainLooper();
        // Colour index 1 is a bet on red at the 250 minimum, as the label confirms.
        assertEquals("BET on  RED for $250", text(casino, R.id.bet_amount));
        String result = spin(casino);
        // A win nets the amount after $ minus the 250 stake, and a loss nets −250; for example,
        // "27 RED WIN $550!" gives 550 − 250 = 300.
        long net = result.contains(" WIN $") ? digits(result.substring(result.indexOf('$'))) - 250 : -250;
        assertTrue(result.contains(" RED WIN $550!") || result.endsWith(" NO WIN"));
        assertEquals(100000 + net, GameUtils.money);
        assertEquals("TOTAL COINS: $" + GameUtils.formatMoney(100000 + net), text(casino, R.id.coins));
        // Pressing back offers a cash out, with the session's net earnings in its header.
        casino.onBackPressed();
        Dialog cashOut = dialog();
        assertEquals("Earnings: $" + GameUtils.formatMoney(net), text(cashOut, R.id.header));
        cashOut.findViewById(R.id.dialogButton).performClick();
        assertTrue(casino.isFinishing());
    }

    // J23: every pocket pays as on the wheel: a number bet on 25 and a red bet on 27 win.
    @Test
    public void roulettePocketsPayAsOnTheWheel() {
        player(1, 100000);
        RouletteActivity casino = enterCasino();
        final int[] stop = new int[1];
        // Every nextInt call returns the chosen stop angle whatever its bound, which fixes where
        // the wheel lands.
        casino.random = new Random() {
            @Override
            public int nextInt(int bound) {
                return stop[0];
            }
        };
        // the pointer reads the pocket at 360 minus the wheel's stop angle
        ((Spinner) casino.findViewById(R.id.number_spinner)).setSelection(26);
        ShadowLooper.idleMainLooper();
        // 360 − 332 = 28 degrees is the pocket of 25, which is red, so the number bet pays 10,000.
        stop[0] = 360 - 28;
        assertEquals("25 RED WIN $10,000!", spin(casino));
        ((Spinner) casino.findViewById(R.id.number_spinner)).setSelection(0);
        ((Spinner) casino.findViewById(R.id.color_spinner)).setSelection(1);
        ShadowLooper.idleMainLooper();
        // Index 0 clears the number bet and red is chosen; 360 − 351 = 9 degrees is the pocket of
        // 27.
        stop[0] = 360 - 9;
        assertEquals("27 RED WIN $550!", spin(casino));
        // Two stakes of 250, a 10,000 number win and a 550 red win give 100000 + 10000 − 250 + 550
        // − 250 = 110050.
        assertEquals(100000 + 10000 - 250 + 550 - 250, GameUtils.money);
    }

    // J23: once the losses have used up the coins, a further bet is refused and takes nothing.
    @Test
    public void noBetBeyondTheCoinsLeft() {
        player(1, 8000);
        RouletteActivity casino = enterCasino();
        // The wheel always lands on 27 red, so the bet on colour index 2 below loses every spin.
        casino.random = new Random() {
            @Override
            public int nextInt(int bound) {
                return 360 - 9; // 27 RED
            }
        };
        // 19 presses raise the bet from 250 to 400.
        for (int i = 0; i < 19; i++)
            casino.findViewById(R.id.minBetBut).performClick();
        assertEquals("400", text(casino, R.id.minBetBut));
        ((Spinner) casino.findViewById(R.id.color_spinner)).setSelection(2);
        ShadowLooper.idleMainLooper();
        // 20 losing spins of 400 use up exactly the 8000 held.
        for (int i = 0; i < 20; i++)
            assertTrue(spin(casino).endsWith(" NO WIN"));
        assertEquals(0, GameUtils.money);
        assertEquals("TOTAL COINS: $0", text(casino, R.id.coins));
        // A 21st spin is refused and takes nothing, leaving 0.
        spin(casino);
        assertEquals("Not enough coins!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, GameUtils.money);
    }

    /** Starts a tab's screen with the intent CountryMain gave the tab (the host's TabHost starts none). */
    private static Activity tab(CountryMain countryMain, String tag) {
        // The tab's spec is looked up by its tag through the TabHost's shadow, and its content
        // intent is built with start, so the extras CountryMain put on it arrive.
        return start(shadowOf(shadowOf(countryMain.getTabHost()).getSpecByTag(tag)).getContentAsIntent());
    }

    // J24: a country's start-ups: invest in one and sell part of the stake; its contracts tab.
    @Test
    public void startUpsOfACountry() {
        player(4, 100000);
        GameUtils.saveInt("transportaion_taxi", 100);
        GoogleMaps map = openMap();
        // Tapping Washington DC opens the USA's country dialog.
        tapPlace(map, CityLocation.washingtonDc.latitude, CityLocation.washingtonDc.longitude);
        Dialog country = dialog();
        assertEquals("USA", text(country, R.id.textView7));
        assertEquals("321,000,000", text(country, R.id.textView4));
        country.findViewById(R.id.btnEyeStartup).performClick();
        CountryMain countryMain = (CountryMain) follow();
        assertEquals("USA", text(countryMain, R.id.selected_country));
        // The start-ups tab shows a dialog on entry, answered by the same raw id as the casino's
        // dialog.
        Activity startUps = tab(countryMain, "First");
        dialog().findViewById(2131296441).performClick();
        // The list is found by raw id, and its first row is read straight from the adapter.
        ListView list = startUps.findViewById(2131296270);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Go Travel", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // With no stake yet, the row offers no sell button.
        assertEquals(View.GONE, row.findViewById(R.id.sell).getVisibility());

        long available = GameUtils.getAvailableStock();
        long stake = 0;
        // two buys of different amounts: their sum is invested and taken off the available stock
        for (int part : new int[] {4, 2}) {
            list.getAdapter().getView(0, null, list).findViewById(R.id.buy).performClick();
            Dialog buy = dialog();
            SeekBar bar = buy.findViewById(R.id.item_volume);
            // The bar's top is the least of three values: money left (100000 minus what is already
            // invested), revenue minus expenses, and stock still available. If money is the least,
            // the first buy takes 100000 / 4 = 25000 and the second 75000 / 2 = 37500, 62500 in
            // all.
            assertEquals(Math.min(Math.min(100000 - stake, GameUtils.getRevenue() - GameUtils.getExpenses()),
                    available - stake), bar.getMax());
            bar.setProgress(bar.getMax() / part);
            stake += bar.getMax() / part;
            buy.findViewById(R.id.buyBTN).performClick();
            assertEquals("Invested successfully", ShadowToast.getTextOfLatestToast());
        }
        // Money falls by the whole stake, and each buy costs 5 actions, taking them from 200 to
        // 190.
        assertEquals(100000 - stake, GameUtils.money);
        assertEquals(190, GameUtils.actions);
        assertEquals(stake, GameUtils.getPreferences().getLong("USA_go_travel_st_in", 0));
        assertEquals("$" + GameUtils.formatMoney(stake), text(startUps, 2131297065));
        // Whatever was invested is taken off the available stock.
        assertEquals(available - stake, GameUtils.getAvailableStock());

        // a buy the player backs out of leaves nothing for the sell pressed before its bar moves
        list.getAdapter().getView(0, null, list).findViewById(R.id.buy).performClick();
        Dialog buy = dialog();
        SeekBar bar = buy.findViewById(R.id.item_volume);
        bar.setProgress(bar.getMax());
        // Cancelling after moving the bar must not carry that amount into the next dialog.
        buy.cancel();
        row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.sell).performClick();
        Dialog sell = dialog();
        sell.findViewById(R.id.buyBTN).performClick();
        // The sell dialog opens with nothing selected, so its button only warns and the stake is
        // unchanged.
        assertEquals("Please select amount to invest", ShadowToast.getTextOfLatestToast());
        assertEquals(stake, GameUtils.getPreferences().getLong("USA_go_travel_st_in", 0));
        ((SeekBar) sell.findViewById(R.id.item_volume)).setProgress((int) (stake / 2));
        // Selling half leaves stake − stake / 2 with integer division; for a stake of 62500, 31250
        // is kept.
        sell.findViewById(R.id.buyBTN).performClick();
        assertEquals(stake - stake / 2, GameUtils.getPreferences().getLong("USA_go_travel_st_in", 0));
        assertEquals("$" + GameUtils.formatMoney(stake - stake / 2), text(startUps, 2131297065));
        // The sold part returns to the available stock and money is unchanged by the sale. Only
        // the successful sell costs 5 actions, taking them from 190 to 185; the warning above cost
        // none.
        assertEquals(available - stake + stake / 2, GameUtils.getAvailableStock());
        assertEquals(100000 - stake, GameUtils.money);
        assertEquals(185, GameUtils.actions);

        assertTrue(tab(countryMain, "Second") instanceof ContractsActivity);
    }

    // J24: start-ups open at level 4.
    @Test
    public void startUpsNeedLevelFour() {
        player(3, 100000);
        // CountryMain is built directly, with only the countryName extra.
        Intent intent = new Intent(app(), CountryMain.class).putExtra("countryName", "JAPAN");
        CountryMain countryMain = Robolectric.buildActivity(CountryMain.class, intent).setup().get();
        Activity startUps = tab(countryMain, "First");
        ListView list = startUps.findViewById(2131296270);
        View row = list.getAdapter().getView(0, null, list);
        // Below level 4 the buy button names the level required and is disabled.
        assertEquals("Require level 4", ((TextView) row.findViewById(R.id.buy)).getText().toString());
        assertFalse(row.findViewById(R.id.buy).isEnabled());
    }

    // J25: the inbox shows what another company sent; a message goes to a company id, never to oneself.
    @Test
    public void privateMessages() throws Exception {
        player(1, 10000);
        // The controller is kept so that the screen can be paused and resumed once messages have
        // arrived.
        ActivityController<Communication> screen = Robolectric.buildActivity(Communication.class,
                new Intent(app(), Communication.class)).setup();
        Communication communication = screen.get();
        ServerApi.registerUser(communication);
        TestServer.await(() -> GameUtils.registered);
        int rival = registerRival("Pen");
        // A message from Pen is addressed to this company's id through the query.
        post("InsertToMessagesTable&company_id=" + GameUtils.companyId, "company_name=Acme&sending_company_id="
                + rival + "&sending_company_name=Pen&message_text=hi+there&date_time=today");
        ServerApi.fetchUpdates();
        TestServer.await(() -> !GameUtils.messages.isEmpty());
        // Pausing and resuming makes the screen show the message that arrived while it was open.
        screen.pause().resume();
        ListView inbox = communication.findViewById(R.id.msg_list);
        View row = inbox.getAdapter().getView(0, null, inbox);
        // The sender appears as its name followed by #id.
        assertEquals("Pen (#" + rival + ")", ((TextView) row.findViewById(R.id.sender)).getText().toString());
        assertEquals("hi there", ((TextView) row.findViewById(R.id.message)).getText().toString());

        EditText to = communication.findViewById(R.id.m_company_find_id);
        ((EditText) communication.findViewById(R.id.m_message)).setText("hello Pen");
        to.setText(String.valueOf(GameUtils.companyId));
        communication.findViewById(R.id.m_send).performClick();
        assertEquals("Do you really need to send yourself a message?", ShadowToast.getTextOfLatestToast());
        to.setText(String.valueOf(rival));
        communication.findViewById(R.id.m_send).performClick();
        // The sent toast appears only after the server answers, so the test waits for it.
        TestServer.await(() -> "Message sent successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Message sent successfully", ShadowToast.getTextOfLatestToast());
        String rivalInbox = post("getUpdates", "company_id=" + rival + "&level=1&net_worth=7000");
        assertTrue(rivalInbox.contains("\"message_text\":\"hello Pen\""));
        // The server returns the sender's id under Sending_company_id, and the sender keeps no
        // copy of the message.
        assertTrue(rivalInbox.contains("\"Sending_company_id\":\"" + GameUtils.companyId + "\""));
        assertFalse(post("getUpdates", "company_id=" + GameUtils.companyId + "&level=1&net_worth=7000").contains("hello Pen"));
        // a second typed id gets the next message, not the first one's company
        int second = registerRival("Ink");
        ((EditText) communication.findViewById(R.id.m_message)).setText("hello Ink");
        to.setText(String.valueOf(second));
        communication.findViewById(R.id.m_send).performClick();
        String[] inkInbox = {""};
        // Each poll appends its answer to the one-element array, which the lambda may change where
        // it could not reassign a local string; the wait ends once any answer has held the
        // message.
        TestServer.await(() -> (inkInbox[0] += post("getUpdates", "company_id=" + second + "&level=1&net_worth=7000")).contains("hello Ink"));
        assertTrue(inkInbox[0].contains("hello Ink"));
        // Pen, the first recipient, must not get the message meant for Ink.
        assertFalse(post("getUpdates", "company_id=" + rival + "&level=1&net_worth=7000").contains("hello Ink"));
    }
}
