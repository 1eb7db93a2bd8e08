/*
 * Robolectric tests drive the Alliances tab of HomeActivity through its own views and dialogs,
 * while every other company acts straight on the local test server with HTTP posts. setUp starts
 * the server and clears the alliance statics of GameUtils; reset runs again after each test, so no
 * cached alliance, wall or fetch time leaks into the next one. open() seeds the preferences of a
 * player, launches HomeActivity, waits for registration or server data, and selects the tab. Each
 * test then mixes clicks with server queries, checking that the screen and the server agree.
 * Replies arrive off the main thread, so checks that follow a click first wait on TestServer.await
 * with a condition.
 */
package com.michael.next_business_tycoon_3;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.michael.next_business_tycoon_3.classes.CompanyData;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MessageRecord;
import com.michael.next_business_tycoon_3.screens.AllianceTabsFragment;
import com.michael.next_business_tycoon_3.screens.AllinaceRankings;
import com.michael.next_business_tycoon_3.screens.HomeActivity;

import androidx.fragment.app.Fragment;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Alliances tab (J27): each player is started as the app starts (HomeActivity, tab 2 selected);
 * the other company of each job is another player, who talks to the server's stand-in by plain
 * HTTP.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class AlliancesTest {
    // Every company and alliance the tests create is in this country, so the alliance list a
    // player sees by country includes them.
    private static final String COUNTRY = "Peru";

    private Application app;
    // Replaced by each call of open(); the helpers that read views look them up in the latest
    // activity.
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Started first, because both open() and post() need the server's port.
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // Calling reset here as well means a test starts with clean statics even when an earlier
        // test class left some behind.
        reset();
    }

    /** Clears what a run of the app leaves in the statics, before and after each test. */
    @After
    public void reset() {
        GameUtils.alliance = null;
        GameUtils.allianceWallMessages = new ArrayList<>();
        GameUtils.alliancesByCountry = new ArrayList<>();
        // Zeroed timestamps clear any record of an earlier wall or alliance fetch.
        GameUtils.lastWallUpdate = 0;
        GameUtils.lastAllianceFetchTime = 0;
        // Set to -1 so a tab left pending by an earlier test doesn't carry over into this one.
        HomeActivity.pendingTab = -1;
    }

    /** Another player's request, as a plain HTTP post. */
    private static JSONObject post(String operation, Object... params) throws Exception {
        // The operation goes in the query string and the parameters go in the form body.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + TestServer.start().port()
                + "/RestSimulator?Operation=" + operation).openConnection();
        // Turning on output makes the request a POST that carries the body written below.
        c.setDoOutput(true);
        StringBuilder body = new StringBuilder();
        // params alternate between a name and a value, so ("a", 1, "b", 2) gives "a=1&b=2". Only
        // the values are URL-encoded. An odd count throws ArrayIndexOutOfBoundsException on the
        // last name.
        for (int i = 0; i < params.length; i += 2)
            body.append(i > 0 ? "&" : "").append(params[i]).append('=')
                    .append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
        // Closing the stream finishes the body before the response is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The "\A" delimiter makes the whole response one token, which is then parsed as a single
        // JSON object; an empty body makes next() throw.
        return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    private static int register(String name) throws Exception {
        // Registers a level 3 company in COUNTRY and returns the id field of the reply under the
        // key the server uses.
        return post("RegisterUser", "company_name", name, "country", COUNTRY, "net_worth", 50000, "level", 3)
                .getInt("compnay_id");
    }

    private static int createAlliance(int creator, String name) throws Exception {
        // Returns the new alliance's id; the creator name sent is fixed whatever the creator id
        // is.
        return post("createAlliance", "alliance_creator_id", creator, "alliance_creator_name", "Acme",
                "alliance_name", name, "alliance_slogan", "Together", "country", COUNTRY).getInt("new_alliance_id");
    }

    private static JSONObject join(int alliance, int company) throws Exception {
        // Returns the raw reply so a caller can read its status, as the full-alliance test does
        // when it loops until MAX_MEMBERS.
        return post("joinAlliance", "alliance_id", alliance, "alliance_joined_id", company);
    }

    /**
     * Starts the app as a player of the given level; with id 0 a new company that My Company
     * registers, otherwise a returning one whose server data has arrived. Selects the Alliances tab
     * and returns its view (the tab host from level 3).
     */
    private View open(String name, int id, int level) throws Exception {
        // GameUtils is built once so getPreferences works, then built again after the commit so
        // its statics are read from the values just stored.
        new GameUtils(app);
        SharedPreferences.Editor prefs = GameUtils.getPreferences().edit().putBoolean("onboard", false)
                .putBoolean("is_company_chosen", true).putBoolean("is_company_name_chosen", true)
                .putString("company_name", name).putString("player_country", COUNTRY).putInt("level", level);
        // A positive id makes the player a registered returning company. With id 0 the company
        // stays unregistered, so My Company registers it at start.
        if (id > 0)
            prefs.putInt("company_id", id).putBoolean("is_registered", true);
        // commit() writes synchronously, so the second GameUtils below sees these values.
        prefs.commit();
        new GameUtils(app);
        home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
        // A new company waits until GameUtils.registered. A returning one waits until
        // totalCompanies leaves -99, which this test takes to mean that the server data has
        // arrived.
        TestServer.await(() -> id == 0 ? GameUtils.registered : GameUtils.totalCompanies != -99);
        // Navigation item 2 is the Alliances tab; idling the looper lets its fragment be created
        // and laid out before it is searched for.
        home.getActionBar().setSelectedNavigationItem(2);
        ShadowLooper.idleMainLooper();
        // Returns the first AllianceTabsFragment's view, or null if none is attached. Below level
        // 3 that view is not a TabHost, as the first test checks.
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof AllianceTabsFragment)
                return f.getView();
        return null;
    }

    private void tab(View tabs, int index) {
        ((TabHost) tabs).setCurrentTab(index);
        // Idling runs whatever the newly shown tab posts on the main looper, such as its loading.
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    // ids and texts are matched by position in the latest dialog; fewer texts than ids throws.
    private static Dialog fill(int[] ids, String... texts) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < ids.length; i++)
            ((EditText) dialog.findViewById(ids[i])).setText(texts[i]);
        return dialog;
    }

    private void createThroughDialog() {
        home.findViewById(R.id.alliance_button).performClick();
        // Fills name, slogan and description, then submits.
        fill(new int[]{R.id.name_input, R.id.slogan_input, R.id.description_input}, "Traders", "Together", "We trade")
                .findViewById(R.id.submit_button).performClick();
    }

    // Compares each item's id in a linear scan; -1 means the alliance is not listed. The items
    // must be CompanyData.
    private static int row(ListAdapter adapter, int allianceId) {
        for (int i = 0; i < adapter.getCount(); i++)
            if (((CompanyData) adapter.getItem(i)).getId() == allianceId)
                return i;
        return -1;
    }

    private static void awaitToast(String text) throws Exception {
        // The assert after the wait makes a timeout report the toast that was actually shown.
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void belowLevelThreeTheTabShowsOnlyTheDisabledLayout() throws Exception {
        View tabs = open("Acme", 0, 2);
        assertFalse(tabs instanceof TabHost);
        assertNull(home.findViewById(R.id.alliance_button));
    }

    // Creating an alliance costs 5 actions and 10 gold coins; it is then renamed, invites a
    // registered company, and is left, which the server records as status FLD.
    @Test
    public void createUpdateInviteAndLeave() throws Exception {
        View tabs = open("Acme", 0, 3);
        // A level 3 company outside any alliance opens on tab 2, the search tab, while an owner
        // opens on tab 0 (ownerRemovesAMember).
        assertEquals(2, ((TabHost) tabs).getCurrentTab());
        // 12 gold coins leave 2 after the creation, which shows a price of 10; the refusal test
        // uses 9 to stay just below it.
        GameUtils.saveInt("gold_coins", 12);
        int actions = GameUtils.actions;
        tab(tabs, 0);
        createThroughDialog();
        TestServer.await(() -> GameUtils.alliance != null);
        int id = GameUtils.alliance.getId();
        assertEquals(actions - 5, GameUtils.actions);
        assertEquals(2, GameUtils.getGoldCoins());
        // The name is shown with the id appended, as "Traders #" followed by the id.
        assertEquals("Traders #" + id, text(R.id.alliance_name));
        // Reads the alliance back from the server to check that the country was sent with the
        // creation.
        assertEquals(COUNTRY, post("getAllianceDetails", "alliance_id", id).getString("country"));

        home.findViewById(R.id.update_alliance_button).performClick();
        fill(new int[]{R.id.name_input, R.id.slogan_input}, "Brokers", "Onward").findViewById(R.id.submit_button).performClick();
        TestServer.await(() -> text(R.id.alliance_name).startsWith("Brokers"));
        assertEquals("Brokers #" + id, text(R.id.alliance_name));
        assertEquals("Onward", text(R.id.alliance_description));
        JSONObject updated = post("getAllianceDetails", "alliance_id", id);
        assertEquals("Brokers", updated.getString("alliance_name"));
        assertEquals(COUNTRY, updated.getString("country"));

        // Another company registered directly on the server becomes the target of the invitation.
        int invited = register("Bolt");
        home.findViewById(R.id.join_alliance_button).performClick();
        fill(new int[]{R.id.company_id}, "" + invited).findViewById(R.id.submit_join_alliance_button).performClick();
        awaitToast("Invited successfully");
        // The invitation reaches the invited company as its first message, ending with the
        // alliance id.
        assertTrue(post("getUpdates", "company_id", invited).getJSONArray("messages").getJSONObject(0)
                .getString("message_text").endsWith("(alliance id " + id + ")"));

        // Inside an alliance the same button leaves it; dialog_button confirms, and the button
        // then reads CREATE ALLIANCE again.
        home.findViewById(R.id.alliance_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button).performClick();
        awaitToast("You successfully left the alliance");
        assertNull(GameUtils.alliance);
        assertEquals("CREATE ALLIANCE", text(R.id.alliance_button));
        assertEquals("FLD", post("getAllianceDetails", "alliance_id", id).getString("status"));
    }

    @Test
    public void anotherPlayerFindsTheAllianceByCountryAndIdAndJoins() throws Exception {
        int owner = register("Acme");
        int id = createAlliance(owner, "Traders");
        View tabs = open("Bolt", 0, 3);
        ListView list = home.findViewById(R.id.search_result_alliance_row);
        TestServer.await(() -> list.getAdapter() != null);
        // The row is found by id, because the country list can hold other alliances of the same
        // country.
        View found = list.getAdapter().getView(row(list.getAdapter(), id), null, list);
        assertEquals("Traders", ((TextView) found.findViewById(R.id.alliance_list_name)).getText().toString());
        assertEquals(COUNTRY, ((TextView) found.findViewById(R.id.alliance_list_tag)).getText().toString());

        ((EditText) home.findViewById(R.id.search_input)).setText("" + id);
        home.findViewById(R.id.search_alliance_btn).performClick();
        TestServer.await(() -> list.getAdapter().getCount() == 1);
        assertEquals(0, row(list.getAdapter(), id));
        list.getAdapter().getView(0, null, list).findViewById(R.id.join_button).performClick();
        awaitToast("Joined alliance successfully!");
        assertEquals(id, GameUtils.alliance.getId());
        // in an alliance, no other can be joined
        home.findViewById(R.id.search_alliance_btn).performClick();
        TestServer.await(() -> list.getAdapter().getCount() == 1);
        assertFalse(list.getAdapter().getView(0, null, list).findViewById(R.id.join_button).isEnabled());

        tab(tabs, 0);
        assertEquals("Traders #" + id, text(R.id.alliance_name));
        // The count is 2: the owner registered on the server plus the joining player.
        assertEquals("2", text(R.id.member_count));
        // only the owner updates
        assertEquals(View.GONE, home.findViewById(R.id.update_alliance_button).getVisibility());
    }

    @Test
    public void wallShowsTheOtherMembersPostsAndTakesOwn() throws Exception {
        int owner = register("Acme");
        int id = createAlliance(owner, "Traders");
        int member = register("Bolt");
        join(id, member);
        post("sendMessageToAlliance", "alliance_id", id, "message_sender_id", owner, "message_sender_name", "Acme",
                "message_text", "Welcome");
        // Opened as a returning member, so the wall can load right away without any registration.
        View tabs = open("Bolt", member, 3);
        tab(tabs, 1);
        ListView wall = home.findViewById(R.id.messageList);
        // The wall is ready once it holds the single post made by the owner.
        TestServer.await(() -> wall.getAdapter() != null && wall.getAdapter().getCount() == 1);
        assertEquals("Welcome", ((MessageRecord) wall.getAdapter().getItem(0)).messageText);

        ((EditText) home.findViewById(R.id.enterTextSign)).setText("Hello");
        home.findViewById(R.id.sendButton).performClick();
        awaitToast("Message sent successfully!");
        // The sent message comes first, so the newest post is at position 0.
        assertEquals("Hello", ((MessageRecord) wall.getAdapter().getItem(0)).messageText);
        assertEquals("", text(R.id.enterTextSign));
        assertEquals("Hello", post("getAllianceMessages", "alliance_id", id).getJSONArray("messages")
                .getJSONObject(0).getString("message_text"));

        // within the minute the wall is shown from what was fetched, without fetching again
        ArrayList<MessageRecord> fetched = GameUtils.allianceWallMessages;
        tab(tabs, 0);
        tab(tabs, 1);
        // Identity, not equality: the same list object proves that no new fetch replaced it.
        assertTrue(fetched == GameUtils.allianceWallMessages);
        assertEquals(2, ((ListView) home.findViewById(R.id.messageList)).getAdapter().getCount());
    }

    @Test
    public void ownerRemovesAMember() throws Exception {
        int owner = register("Acme");
        int id = createAlliance(owner, "Traders");
        join(id, register("Bolt"));
        View tabs = open("Acme", owner, 3);
        // An owner opens on the first tab, where the members list is shown at once.
        assertEquals(0, ((TabHost) tabs).getCurrentTab());
        ListView members = home.findViewById(R.id.members_list);
        assertEquals(2, members.getAdapter().getCount());
        // Row 0 is the owner, who has no remove button; row 1 is the member, who can be removed.
        assertEquals(View.GONE, members.getAdapter().getView(0, null, members).findViewById(R.id.remove_manage_item_button).getVisibility());
        members.getAdapter().getView(1, null, members).findViewById(R.id.remove_manage_item_button).performClick();
        // Confirms the removal in the alert dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("Bolt removed from alliance");
        assertEquals(1, members.getAdapter().getCount());
        assertEquals(1, post("getAllianceDetails", "alliance_id", id).getInt("members_num"));
    }

    @Test
    public void rankingsShowTheAlliancesWithTheirIdsAndTheOwnHighlighted() throws Exception {
        int owner = register("Acme");
        int id = createAlliance(owner, "Traders");
        int other = createAlliance(register("Bolt"), "Rivals");
        open("Acme", owner, 3);
        home.findViewById(R.id.alliance_rankings_button).performClick();
        // The rankings button starts AllinaceRankings, and the intent it started is used to build
        // that activity.
        AllinaceRankings rankings = Robolectric.buildActivity(AllinaceRankings.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ListView list = rankings.findViewById(R.id.rankings_list_view);
        TestServer.await(() -> list.getAdapter() != null);
        // The own alliance's name is drawn in this color and every other alliance's name is not.
        int green = app.getResources().getColor(R.color.health_green);
        View own = list.getAdapter().getView(row(list.getAdapter(), id), null, list);
        View rival = list.getAdapter().getView(row(list.getAdapter(), other), null, list);
        assertEquals("#" + id, ((TextView) own.findViewById(R.id.alliance_list_company_id)).getText().toString());
        assertEquals("#" + other, ((TextView) rival.findViewById(R.id.alliance_list_company_id)).getText().toString());
        assertEquals(green, ((TextView) own.findViewById(R.id.alliance_list_company_name)).getCurrentTextColor());
        assertTrue(green != ((TextView) rival.findViewById(R.id.alliance_list_company_name)).getCurrentTextColor());
    }

    @Test
    public void rankingsFailedToLoadAreFetchedAgainOnResume() throws Exception {
        int id = createAlliance(register("Acme"), "Traders");
        // While this server runs, the rankings request fails with status 500 and the screen shows
        // its error toast.
        HttpServer down = TestServer.answering(500, "down", new java.util.concurrent.ConcurrentHashMap<>());
        ActivityController<AllinaceRankings> rankings = Robolectric.buildActivity(AllinaceRankings.class).setup();
        awaitToast("Error fetching rankings, please try later");
        down.stop(0);
        TestServer.start();
        // Pausing and resuming makes the screen fetch the rankings again, now from the restarted
        // server.
        rankings.pause().resume();
        ListView list = rankings.get().findViewById(R.id.rankings_list_view);
        TestServer.await(() -> list.getAdapter() != null && row(list.getAdapter(), id) >= 0);
        assertTrue(row(list.getAdapter(), id) >= 0);
    }

    @Test
    public void refusedWithoutGoldForABadOrMissingIdAndByAFullAlliance() throws Exception {
        int full = createAlliance(register("Acme"), "Crowd");
        // Joins newly registered companies until the server answers MAX_MEMBERS, leaving the
        // alliance full.
        while (!join(full, register("Filler")).getString("status").equals("MAX_MEMBERS")) {
        }
        View tabs = open("Bolt", 0, 3);
        tab(tabs, 1);
        // Without an alliance the wall's send button is disabled.
        assertFalse(home.findViewById(R.id.sendButton).isEnabled());

        tab(tabs, 0);
        // 9 gold coins is below the 10 a creation costs; the refusal is checked without waiting,
        // and no actions are spent.
        GameUtils.saveInt("gold_coins", 9);
        int actions = GameUtils.actions;
        createThroughDialog();
        assertEquals("Not enough gold coins!", ShadowToast.getTextOfLatestToast());
        assertEquals(actions, GameUtils.actions);
        assertNull(GameUtils.alliance);

        tab(tabs, 2);
        EditText input = home.findViewById(R.id.search_input);
        // "12a" is not a number, so the search is refused at once with a toast and no wait.
        input.setText("12a");
        home.findViewById(R.id.search_alliance_btn).performClick();
        assertEquals("Please enter an id number", ShadowToast.getTextOfLatestToast());
        // An id that no alliance has brings the toast only after the server replies, so this one
        // is awaited.
        input.setText("99999");
        home.findViewById(R.id.search_alliance_btn).performClick();
        awaitToast("no alliance found");

        input.setText("" + full);
        home.findViewById(R.id.search_alliance_btn).performClick();
        ListView list = home.findViewById(R.id.search_result_alliance_row);
        TestServer.await(() -> list.getAdapter() != null && row(list.getAdapter(), full) == 0);
        // Joining the full alliance is refused, and the player stays outside any alliance.
        list.getAdapter().getView(0, null, list).findViewById(R.id.join_button).performClick();
        awaitToast("Alliance already at max members allowed");
        assertNull(GameUtils.alliance);
    }
}
