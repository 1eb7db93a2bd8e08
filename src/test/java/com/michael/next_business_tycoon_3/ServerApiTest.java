/*
 * Drives ServerApi's calls against a real local game server and checks what they leave in
 * GameUtils' static fields and saved preferences. Each test begins in setUp, which creates
 * GameUtils over the test application, makes sure the shared server runs with ApiClient pointed at
 * it, and builds an activity for the calls that take one. Other players are created by posting
 * forms straight to the server through post. TestServer.await then runs the main looper until the
 * app has handled an answer that arrives on another thread. Three tests point ApiClient at a
 * server of their own; the next setUp points it back, because TestServer.start sets the port every
 * time.
 */
package com.michael.next_business_tycoon_3;

import android.app.Activity;

import com.michael.next_business_tycoon_3.api.ApiClient;
import com.michael.next_business_tycoon_3.api.ServerApi;
import com.michael.next_business_tycoon_3.classes.AttackTarget;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MessageRecord;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

import android.app.ProgressDialog;
import org.robolectric.shadows.ShadowDialog;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * ServerApi against the game server's stand-in: registration, updates and company lists,
 * the operator's news, private messages, the player's name, prices and trends, and the error answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // GameUtils is created over the test application before any call, because the tests save
        // and read its preferences.
        new GameUtils(RuntimeEnvironment.getApplication());
        TestServer.start();
        // The ServerApi calls that take an activity are handed this one, with the my_company
        // layout set on it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.my_company);
    }

    /** Another player, as its own copy of the app would talk to the server. */
    private static JSONObject post(String operation, String form) throws Exception {
        // The operation is appended to the query, so a caller can add more query parameters after
        // it, as the message tests do with company_id. The form goes in the request body.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + ApiClient.HOST + ":"
                + ApiClient.PORT + "/RestSimulator?Operation=" + operation).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter matches only at the start of input, so next() returns the whole answer
        // as one token.
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }

    private void register() throws Exception {
        GameUtils.saveString("company_name", "First Corp");
        GameUtils.saveLong("money", 10000);
        ServerApi.registerUser(activity);
        // Blocks until GameUtils.registered turns true, so callers can use the company id and rank
        // that the registration answer filled in.
        TestServer.await(() -> GameUtils.registered);
    }

    @Test
    public void aFreshInstallRegistersAndSeesTheOtherCompanies() throws Exception {
        register();
        // A handled registration leaves a positive id, a non-empty referral code and a world rank
        // between 1 and the number of companies.
        assertTrue(GameUtils.companyId > 0);
        assertFalse(GameUtils.referralCode.isEmpty());
        assertTrue(GameUtils.worldRank >= 1 && GameUtils.worldRank <= GameUtils.totalCompanies);
        // The rival is registered by a direct post, as another install would do it; its id is read
        // from the answer's compnay_id field.
        int other = post("RegisterUser", "company_name=Rival+Inc&country=FRANCE&money=5000&net_worth=5000"
                + "&level=1&latitude=48&longtitude=2").getInt("compnay_id");

        ServerApi.fetchUpdates();
        // The rival, registered at level 1, must show up in both the relevant list and the
        // same-level list after a single update.
        TestServer.await(() -> contains(GameUtils.relevantCompanies, other));
        assertTrue(contains(GameUtils.sameLevelCompanies, other));
        // The list is cleared first, so the rival can only come back through
        // fetchRelevantCompanies and not from the update above.
        GameUtils.relevantCompanies.clear();
        ServerApi.fetchRelevantCompanies(activity);
        TestServer.await(() -> contains(GameUtils.relevantCompanies, other));
        AttackTarget rival = find(GameUtils.relevantCompanies, other);
        // The form's "Rival+Inc" arrives decoded, so the name contains a space.
        assertEquals("Rival Inc", rival.name);
        assertEquals("FRANCE", rival.country);
    }

    @Test
    public void aPrivateMessageFromAnotherCompanyArrivesInTheUpdates() throws Exception {
        register();
        int other = post("RegisterUser", "company_name=Sender+Ltd&country=ITALY&money=1&net_worth=1&level=1"
                + "&latitude=41&longtitude=12").getInt("compnay_id");
        // The recipient is named by company_id in the query; the sender's id and name go in the
        // form.
        post("InsertToMessagesTable&company_id=" + GameUtils.companyId, "company_name=First+Corp"
                + "&sending_company_id=" + other + "&sending_company_name=Sender+Ltd&message_text=Hello+there");
        // The flag is cleared first, so the wait ends only on a message delivered by this update.
        GameUtils.hasNewMessage = false;
        ServerApi.fetchUpdates();
        TestServer.await(() -> GameUtils.hasNewMessage);
        // The new message is expected at the end of the list.
        MessageRecord message = GameUtils.messages.get(GameUtils.messages.size() - 1);
        assertEquals("Sender Ltd", message.sendingCompanyName);
        assertEquals("Hello there", message.messageText);
        assertTrue(GameUtils.newsText.contains("Sender Ltd sent you a message"));
    }

    @Test
    public void eachNewsItemOfTheDataFileReachesTheUpdatesOnce() throws Exception {
        List<String> data = new ArrayList<>();
        // The server's data file is copied without its news lines, so the only news this server
        // can serve are the two lines added below.
        for (String line : Files.readAllLines(Paths.get(GameServer.DATA_FILE)))
            if (!line.startsWith("news."))
                data.add(line);
        data.add("news.1 = Economy | Oil climbs | Oil costs more | Higher oil | Sell oil | 2026/01/05, 09:00:00");
        data.add("news.2 = Government | Tax cut | Lower tax | Lower taxes | More income | 2026/01/12, 12:00:00");
        File file = File.createTempFile("news", ".properties");
        file.deleteOnExit();
        Files.write(file.toPath(), data);
        // Port 0 lets the system pick a free port. ApiClient is rebuilt after PORT changes, as
        // TestServer.start does, so the calls reach this server.
        GameServer server = new GameServer(0, file.getPath());
        ApiClient.PORT = String.valueOf(server.port());
        new ApiClient();
        register();
        // The local news list is emptied, so the count below includes only what this server sends.
        GameUtils.news.clear();
        ServerApi.fetchUpdates();
        TestServer.await(() -> GameUtils.getUpdates().size() == 2);
        GameUtils.newsText = "";
        ServerApi.fetchUpdates();
        // The second update is awaited through the ranking text it writes into the emptied
        // newsText. It has therefore finished before the count is checked again, and it must not
        // have added either item a second time.
        TestServer.await(() -> GameUtils.newsText.contains("world ranking"));
        // ApiClient is left on this stopped server's port until the next setUp sets it back.
        server.stop();
        assertEquals(2, GameUtils.getUpdates().size());
        // The items keep the data file's order, and each body is the second field of its line.
        assertEquals("Oil climbs", GameUtils.getUpdates().get(0).body);
        assertEquals("Tax cut", GameUtils.getUpdates().get(1).body);
    }

    @Test
    public void ourMessageAndNameReachTheOtherPlayer() throws Exception {
        register();
        JSONObject reply = post("RegisterUser", "company_name=Reader&country=SPAIN&money=1&net_worth=1&level=1"
                + "&latitude=40&longtitude=-3");
        int other = reply.getInt("compnay_id");
        // The record is addressed to the other company's id and carries this company's id and name
        // as the sender.
        ServerApi.sendPrivateMessage(activity, new MessageRecord(other, "Reader", String.valueOf(GameUtils.companyId),
                "First Corp", "Hi from First", false, "2026/12/16, 10:00:00"));
        ServerApi.updateCompanyName(activity, "Renamed Corp");
        // These calls leave nothing to poll, so the wait runs its whole bound: 600 rounds of 25
        // ms, about 15 seconds, before the other player's updates are read.
        TestServer.await(() -> false);
        String inbox = post("getUpdates", "company_id=" + other + "&level=1&net_worth=1").toString();
        assertTrue(inbox.contains("Hi from First"));
        assertTrue(inbox.contains("Renamed Corp"));
    }

    @Test
    public void resourcePricesAndConcessionTrendsAreSaved() throws Exception {
        // The flag is cleared first, so the wait ends only once this fetch has saved the prices.
        GameUtils.pricesLoaded = false;
        ServerApi.fetchResourcesPrices();
        TestServer.await(() -> GameUtils.pricesLoaded);
        // The int price is compared as a double with a delta of 12.5, so any salt price from 12.5
        // to 37.5 passes.
        assertEquals(25, GameUtils.getPreferences().getInt("resource_salt_price", 0), 12.5);
        assertTrue(GameUtils.getPreferences().contains("resource_gems_price_change"));
        ServerApi.fetchConcessionsTrends(activity);
        // The wait is on the last trend key, 9; trend 0 is then checked so that both ends of the
        // range are known to be written.
        TestServer.await(() -> GameUtils.getPreferences().contains("concession_trend_9"));
        assertTrue(GameUtils.getPreferences().contains("concession_trend_0"));
    }

    @Test
    public void anUnknownCompanyLeavesTheStateAsItWas() throws Exception {
        GameUtils.saveInt("company_id", 999999);
        GameUtils.saveInt("ranking", 7);
        ServerApi.fetchUpdates();
        // The id 999999 was never issued. With nothing to poll, the wait runs its full bound,
        // after which the saved rank of 7 must be unchanged.
        TestServer.await(() -> false);
        assertEquals(7, GameUtils.worldRank);
    }

    @Test
    public void theSyncSendsTheLocationAndTheTanksUnderTheirOwnKeys() throws Exception {
        register();
        // The latitude is stored as the raw bits of a double, and the form must carry it back as
        // 31.5.
        GameUtils.saveLong("company_latitude", Double.doubleToLongBits(31.5));
        GameUtils.saveInt(GameUtils.getAmountKey("Tank"), 3);
        Map<String, String> forms = new ConcurrentHashMap<>();
        // The map is concurrent because the answering server writes to it from its own thread.
        // Every operation gets a SUC answer, and its form is kept under its query string.
        TestServer.answering(200, "{\"status\":\"SUC\"}", forms);
        GameUtils.syncData();
        TestServer.await(() -> forms.containsKey("Operation=updateUserData"));
        // Wrapping the form in & on both sides makes each contains match a whole key=value pair,
        // including the first pair and the last.
        String form = "&" + forms.get("Operation=updateUserData") + "&";
        assertTrue(form, form.contains("&company_latitude=31.5&"));
        assertTrue(form, form.contains("&tank=3&"));
        // An item that was never bought is still sent, with a value of 0.
        assertTrue(form, form.contains("&office_building=0&"));
    }

    @Test
    public void anAnswerLackingItsFieldsStillClosesTheProgressDialog() throws Exception {
        // Every answer is an empty JSON object, so both calls below get an answer that lacks every
        // field.
        TestServer.answering(200, "{}", new ConcurrentHashMap<>());
        ServerApi.fetchUserData(activity, 5);
        // The latest dialog is captured right after each call, because each call shows its own
        // progress dialog.
        ProgressDialog userData = (ProgressDialog) ShadowDialog.getLatestDialog();
        ServerApi.fetchCountryData(activity, "FRANCE");
        ProgressDialog countryData = (ProgressDialog) ShadowDialog.getLatestDialog();
        TestServer.await(() -> !userData.isShowing() && !countryData.isShowing());
        assertFalse(userData.isShowing());
        assertFalse(countryData.isShowing());
    }

    /**
     * True when find locates a company with that id.
     */
    private static boolean contains(java.util.List<AttackTarget> companies, int id) {
        return find(companies, id) != null;
    }

    /**
     * Linear search by id: returns the first match, or null when no company has that id.
     */
    private static AttackTarget find(java.util.List<AttackTarget> companies, int id) {
        for (AttackTarget company : companies)
            if (company.id == id)
                return company;
        return null;
    }
}
