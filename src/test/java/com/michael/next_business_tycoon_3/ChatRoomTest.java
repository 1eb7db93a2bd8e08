/*
 * Robolectric tests that drive the chat room screens against the local TestServer, which is
 * started before each test. The player helper rewrites the prefs and drops the ChatMessageManager
 * singleton, so each scenario starts like a freshly launched app. Screens must be opened only
 * after that reset. The tests share static state through GameUtils, the rebuilt ChatMessageManager
 * and SharedPreferences, and they read the results through views, toasts and dialogs. Other
 * players' posts either come from an earlier player() run in the same test or are sent as raw HTTP
 * requests straight to the server.
 */
package com.michael.next_business_tycoon_3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.michael.next_business_tycoon_3.api.ApiClient;
import com.michael.next_business_tycoon_3.classes.ChatMessage;
import com.michael.next_business_tycoon_3.classes.ChatMessageManager;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MessageRecord;
import com.michael.next_business_tycoon_3.screens.ChatRoom;
import com.michael.next_business_tycoon_3.screens.Communication;
import com.michael.next_business_tycoon_3.screens.GoogleMaps;
import com.michael.next_business_tycoon_3.screens.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat room (J32) with the server's stand-in: rooms, posting, private replies, polling.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {
    /**
     * Robolectric's application, set in setUp; it serves as the context for every intent and for
     * GameUtils.
     */
    private Application app;

    /**
     * Starts the test server before each test, so a test can rely on it being reachable through
     * ApiClient.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The app as a returning player of the given company (id 0: not registered yet), started
     * afresh: its chat rooms hold what its own prefs hold.
     */
    private void player(String name, int id, int level) throws Exception {
        // GameUtils is built before the edit so that getPreferences works. It is built again after
        // the commit so its static fields are read back from the prefs just written.
        new GameUtils(app);
        // clear() also wipes any saved chat history and lastFetchedMessageId, so the only chat
        // state left is what this call writes. is_registered follows the id, so id 0 leaves
        // registration to Home.
        GameUtils.getPreferences().edit().clear().putBoolean("onboard", false)
                .putBoolean("is_company_chosen", true).putString("company_name", name)
                .putInt("level", level).putInt("company_id", id).putBoolean("is_registered", id != 0).commit();
        new GameUtils(app);
        // Dropping the singleton makes the next getInstance rebuild the manager from the prefs
        // just written.
        restartChat();
        // Empties the inbox so later assertions see only messages fetched after this point.
        GameUtils.messages.clear();
    }

    /** Home (My Company registers a new company), then the menu's chat room. */
    private ActivityController<ChatRoom> chatFromHome() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Waits for Home's registration to give the company a nonzero id before the chat room is
        // opened with it.
        TestServer.await(() -> GameUtils.companyId != 0);
        shadowOf(home.get()).clickMenuItem(R.id.menu_chat_room);
        // The menu click only records an intent; started() takes it, and the activity is built
        // from that same intent.
        ActivityController<ChatRoom> room = Robolectric.buildActivity(ChatRoom.class, started(ChatRoom.class)).setup();
        // Home is paused and stopped as if the chat room now covered it.
        home.pause().stop();
        return room;
    }

    /** A new process: the chat manager is built again from the prefs. */
    private static void restartChat() throws Exception {
        // Reflection resets the private static instance to null, because no public way to reset it
        // is used.
        Field instance = ChatMessageManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Another player's post, as a plain HTTP request. */
    private static void postAsAnotherPlayer(String text, int room) throws Exception {
        // Posts as a fixed foreign company (9999, "Other") straight to the server's insert
        // operation, bypassing the app. The room is sent as chat_type.
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + ApiClient.HOST + ":" + ApiClient.PORT
                + "/RestSimulator?Operation=insertToChatMessages").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("company_id=9999&company_name=Other&chat_type=" + room + "&message_text="
                + URLEncoder.encode(text, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        // Reading the response makes the request actually go out and waits until the server has
        // taken it.
        c.getInputStream().close();
    }

    /**
     * Drains the started intents in order and discards non-matching ones, so a later call cannot
     * see them; fails if none matches.
     */
    private Intent started(Class<?> screen) {
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; )
            if (next.getComponent().getClassName().equals(screen.getName()))
                return next;
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    /**
     * Linear search by message text; returns -1 when the text is absent.
     */
    private static int indexOf(List<ChatMessage> room, String text) {
        for (int i = 0; i < room.size(); i++)
            if (room.get(i).messageText.equals(text))
                return i;
        return -1;
    }

    @Test
    public void tipReachesTheOtherPlayersSameRoomAndTheReplyReachesTheInbox() throws Exception {
        // Id 0, so the Home screen registers a new company for this player.
        player("Chat Alpha", 0, 1);
        ActivityController<ChatRoom> room = chatFromHome();
        int alpha = GameUtils.companyId;
        // Navigation item 1 is the Tips and tricks room, which matches getMessages(1) below.
        // Idling the looper lets the tab switch take effect before the button is used.
        room.get().getActionBar().setSelectedNavigationItem(1);
        ShadowLooper.idleMainLooper();
        room.get().findViewById(R.id.btn_new_message).performClick();
        Dialog compose = ShadowDialog.getLatestDialog();
        // Adding the company id keeps the tip unique on a server that is shared across tests.
        String tip = "Buy oil early " + alpha;
        ((EditText) compose.findViewById(R.id.edt_input)).setText(tip);
        compose.findViewById(R.id.btn_send).performClick();
        TestServer.await(() -> "posted successfully, will appear shortly".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("posted successfully, will appear shortly", ShadowToast.getTextOfLatestToast());
        room.pause().stop().destroy();

        // the other player opens the chat room: its first poll brings the tip into Tips and tricks only
        player("Chat Beta", 0, 5);
        room = chatFromHome();
        int beta = GameUtils.companyId;
        // Waits for the first poll to bring the tip into room 1. The following idle lets the list
        // refresh on the main thread.
        TestServer.await(() -> indexOf(ChatMessageManager.getInstance().getMessages(1), tip) >= 0);
        ShadowLooper.idleMainLooper();
        assertEquals(-1, indexOf(ChatMessageManager.getInstance().getMessages(0), tip));
        assertEquals(-1, indexOf(ChatMessageManager.getInstance().getMessages(2), tip));
        ListView tips = room.get().findViewById(R.id.lv_message_list);
        ListAdapter rows = tips.getAdapter();
        int at = indexOf(ChatMessageManager.getInstance().getMessages(1), tip);
        // The newest message sits at the end of the list, so the tip is the last adapter row.
        assertEquals(rows.getCount() - 1, at);
        View row = rows.getView(at, null, tips);
        // Row senders read "Name (#id)", while the ticker and the reply title below drop the '#'.
        assertEquals("Chat Alpha (#" + alpha + ")", ((TextView) row.findViewById(R.id.sender)).getText().toString());
        assertEquals(tip, ((TextView) row.findViewById(R.id.message)).getText().toString());
        assertEquals(View.GONE, room.get().findViewById(R.id.tv_empty_text).getVisibility());
        // The ticker in the action bar's custom view reads "Name (id): text".
        assertTrue(((TextView) room.get().getActionBar().getCustomView().findViewById(R.id.status)).getText()
                .toString().contains("Chat Alpha (" + alpha + "): " + tip));

        // a tap on the tip writes to its sender privately
        row.findViewById(R.id.message_ll).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        assertEquals("Chat Alpha (" + alpha + ")", ((TextView) reply.findViewById(R.id.tv_dialog_title)).getText().toString());
        ((EditText) reply.findViewById(R.id.edt_input)).setText("Thanks from Beta");
        reply.findViewById(R.id.btn_send).performClick();
        TestServer.await(() -> "Message sent successfully".equals(ShadowToast.getTextOfLatestToast()));
        room.pause().stop().destroy();

        // back as the first player: My Company's update fills the inbox, Communication shows it
        player("Chat Alpha", alpha, 1);
        Robolectric.buildActivity(HomeActivity.class).setup();
        TestServer.await(() -> !GameUtils.messages.isEmpty());
        MessageRecord got = GameUtils.messages.get(0);
        assertEquals(alpha, got.companyId);
        assertEquals("Chat Alpha", got.companyName);
        // sendingCompanyId is held as a string, so the id is compared as text.
        assertEquals(String.valueOf(beta), got.sendingCompanyId);
        Activity inbox = Robolectric.buildActivity(Communication.class, new Intent(app, Communication.class)).setup().get();
        ListView list = inbox.findViewById(R.id.msg_list);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Chat Beta (#" + beta + ")", ((TextView) first.findViewById(R.id.sender)).getText().toString());
        assertEquals("Thanks from Beta", ((TextView) first.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void postsEmptyOrOver150CharactersAreRefused() throws Exception {
        player("Chat Gamma", 0, 1);
        ChatRoom room = Robolectric.buildActivity(ChatRoom.class, new Intent(app, ChatRoom.class)).setup().get();
        room.getActionBar().setSelectedNavigationItem(1);
        ShadowLooper.idleMainLooper();
        room.findViewById(R.id.btn_new_message).performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        // Send with an empty input: the toast must appear and the dialog must stay open.
        tips.findViewById(R.id.btn_send).performClick();
        assertEquals("please enter message", ShadowToast.getTextOfLatestToast());
        assertSame(tips, ShadowDialog.getLatestDialog()); // no "Posting message" progress: nothing sent
        assertTrue(tips.isShowing());

        // Room 2 uses a different layout. Its send button is found through the parent of its
        // empty-screen text.
        room.getActionBar().setSelectedNavigationItem(2);
        ShadowLooper.idleMainLooper();
        ((View) room.findViewById(R.id.empty_screen_text).getParent()).findViewById(R.id.send_button).performClick();
        Dialog misc = ShadowDialog.getLatestDialog();
        ((EditText) misc.findViewById(R.id.personal_message_input)).setText(new String(new char[151]).replace('\0', 'x'));
        misc.findViewById(R.id.ok_button).performClick();
        assertEquals("max text size is 150 characters, currently have 151", ShadowToast.getTextOfLatestToast());
        // The same dialog is still the latest one, so no progress dialog opened and nothing was
        // posted.
        assertSame(misc, ShadowDialog.getLatestDialog());
        assertTrue(misc.isShowing());
    }

    @Test
    public void anEmptyRoomKeepsItsTextWhenAPollBringsNothing() throws Exception {
        player("Chat Delta", 0, 1);
        GameUtils.getPreferences().edit().putInt("lastFetchedMessageId", 1000000).commit(); // has seen every message
        // A one-element array, so the listener lambda can set a flag that the test reads.
        final boolean[] polled = {false};
        // The listener is registered before the screen opens, so the screen's first poll is
        // caught.
        ChatMessageManager.getInstance().addListener(() -> polled[0] = true);
        ChatRoom room = Robolectric.buildActivity(ChatRoom.class, new Intent(app, ChatRoom.class)).setup().get();
        TestServer.await(() -> polled[0]);
        assertTrue(polled[0]);
        ShadowLooper.idleMainLooper();
        // After the empty poll the empty view and its text must stay visible rather than be
        // cleared.
        assertEquals(View.VISIBLE, room.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.VISIBLE, room.findViewById(R.id.tv_empty_text).getVisibility());
    }

    @Test
    public void aChatRoomOpenedFromTheMapKeepsPollingAndSoDoesTheMapAfterIt() throws Exception {
        player("Chat Epsilon", 0, 1);
        ActivityController<GoogleMaps> map = Robolectric.buildActivity(GoogleMaps.class, new Intent(app, GoogleMaps.class)).setup();
        // The map's chat area starts ChatRoom. The room is then built from that intent and the map
        // is stopped beneath it.
        map.get().findViewById(R.id.chatLayout).performClick();
        ActivityController<ChatRoom> room = Robolectric.buildActivity(ChatRoom.class, started(ChatRoom.class)).setup();
        map.pause().stop();
        postAsAnotherPlayer("seen in the room", 2);
        // Advances the looper by 120 s so the room's scheduled poll runs.
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        TestServer.await(() -> indexOf(ChatMessageManager.getInstance().getMessages(2), "seen in the room") >= 0);
        assertTrue(indexOf(ChatMessageManager.getInstance().getMessages(2), "seen in the room") >= 0);

        // The room is paused, the map resumes, and only then is the room destroyed, as when going
        // back. Polling must carry on from the map.
        room.pause();
        map.restart().start().resume();
        room.stop().destroy();
        postAsAnotherPlayer("seen on the map", 2);
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        TestServer.await(() -> indexOf(ChatMessageManager.getInstance().getMessages(2), "seen on the map") >= 0);
        assertTrue(indexOf(ChatMessageManager.getInstance().getMessages(2), "seen on the map") >= 0);
    }

    @Test
    public void eachRoomKeepsItsLast100AndTheTickerBelowLevel5ReadsGettingStarted() throws Exception {
        player("Chat Zeta", 0, 1);
        ArrayList<ChatMessage> batch = new ArrayList<>();
        // Ids 1 to 101 are tips for room 1, and id 102 is a single "welcome" for room 0, so room 1
        // receives 101 messages.
        for (int id = 1; id <= 102; id++) {
            ChatMessage m = new ChatMessage(id == 102 ? "welcome" : "tip " + id, 9999, "Other", id == 102 ? 0 : 1, "");
            m.id = 1000000 + id; // past every id the server has given
            batch.add(m);
        }
        // Feeds the batch straight to the manager, as a poll would.
        ChatMessageManager.getInstance().onMessagesReceived(batch);
        // Rebuilding the manager proves the rooms and the last id were saved to prefs.
        restartChat();
        List<ChatMessage> tips = ChatMessageManager.getInstance().getMessages(1);
        // 101 tips are trimmed to 100 by dropping the oldest. "tip 1" is gone, so the list runs
        // from "tip 2" to "tip 101".
        assertEquals(100, tips.size());
        assertEquals("tip 2", tips.get(0).messageText);
        assertEquals("tip 101", tips.get(99).messageText);
        assertEquals(1, ChatMessageManager.getInstance().getMessages(0).size());
        assertEquals(0, ChatMessageManager.getInstance().getMessages(2).size());
        // The saved last id is the highest one in the batch, 1000000 + 102.
        assertEquals(1000102, GameUtils.getPreferences().getInt("lastFetchedMessageId", 0));

        ChatRoom room = Robolectric.buildActivity(ChatRoom.class, new Intent(app, ChatRoom.class)).setup().get();
        // At level 1 the ticker shows the room 0 message as "Name (id): text" followed by two
        // spaces.
        assertEquals("Other (9999): welcome  ",
                ((TextView) room.getActionBar().getCustomView().findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void theFirstVisitShowsTheHelpTheSecondTheTipThenNeither() throws Exception {
        player("Chat Eta", 0, 1);
        // The expected dialog title per visit; null means no dialog is shown.
        String[] titles = {"Welcome to Chat room", "Chat room tip", null};
        for (String title : titles) {
            // Reset so the latest alert dialog can only come from this visit.
            ShadowAlertDialog.reset();
            ActivityController<ChatRoom> room = Robolectric.buildActivity(ChatRoom.class, new Intent(app, ChatRoom.class)).setup();
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(title, shown == null ? null : shadowOf(shown).getTitle().toString());
            room.pause().stop().destroy();
        }
        // After the visits the prompt flag has been saved as true.
        assertTrue(GameUtils.getPreferences().getBoolean("is_chat_prompted", false));
    }
}
