/*
 * Exercises the home screen's company naming and registration, its options menu, the persistence
 * of settings, the scheduled notifications and their tap rewards, and ChooseAction hosted on its
 * own. setUp loads GameUtils, starts the test server and marks a company as chosen; startHome
 * builds HomeActivity and drains the main looper. Steps that depend on the server are followed by
 * TestServer.await, and alarms and notifications are read back through Robolectric's shadow
 * managers. Several tests reset static GameUtils or MyApplication flags at the end, because those
 * flags outlive each test.
 */
package com.michael.next_business_tycoon_3;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;

import com.michael.next_business_tycoon_3.api.ServerApi;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MyApplication;
import com.michael.next_business_tycoon_3.screens.ChatRoom;
import com.michael.next_business_tycoon_3.screens.ChooseAction;
import com.michael.next_business_tycoon_3.screens.GoogleMaps;
import com.michael.next_business_tycoon_3.screens.HomeActivity;
import com.michael.next_business_tycoon_3.screens.MyCompanyFragment;
import com.michael.next_business_tycoon_3.screens.SendActionsFullNotification;
import com.michael.next_business_tycoon_3.screens.SendAttackNotification;
import com.michael.next_business_tycoon_3.screens.SendCoinsBoostNotification;
import com.michael.next_business_tycoon_3.screens.SendOnBoardMessage;
import com.michael.next_business_tycoon_3.screens.Settings;
import com.michael.next_business_tycoon_3.screens.SplashScreen;
import com.michael.next_business_tycoon_3.screens.TransportaionMain;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Naming and registering the company, the menu, the settings and the notifications (J3, J9-J11),
 * and ChooseAction started directly (J34).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {
    private Application app;
    /**
     * Set by startHome; menu clicks and view lookups go through it.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Loaded before the save below, which writes through GameUtils' preferences.
        new GameUtils(app);
        TestServer.start();
        GameUtils.saveBoolean("is_company_chosen", true);
        // -1 means no tab is waiting to be restored when HomeActivity resumes.
        HomeActivity.pendingTab = -1;
    }

    private HomeActivity startHome(Intent intent) {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        // Runs the tasks already posted, so dialogs and fragments exist before the assertions.
        ShadowLooper.idleMainLooper();
        home = controller.get();
        return home;
    }

    /**
     * Removes the next started intent and returns its class name; it throws if no activity was
     * started.
     */
    private String nextScreen() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Returns the scheduled alarm whose PendingIntent targets the receiver class, or null if there
     * is none.
     */
    private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName()))
                return alarm;
        return null;
    }

    /** The last notification posted, after the host delivers any broadcast sent. */
    private Notification lastPosted() {
        ShadowLooper.idleMainLooper();
        java.util.List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // null when nothing has been posted; title passes the null through.
        return posted.isEmpty() ? null : posted.get(posted.size() - 1);
    }

    private static String title(Notification notification) {
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    @Test
    public void namingTheCompanyOnDayThreeShowsItAndTheServerRegistersIt() throws Exception {
        // Not a first run, and the first entrance was three days ago (3 × 86400000 ms), the case
        // in which the naming dialog is shown.
        GameUtils.saveBoolean("is_first_time", false);
        GameUtils.saveLong("APP_FIRST_ENTRENCE_TIME", System.currentTimeMillis() - 3 * 86400000L);
        startHome(null);
        // Registration runs in the background; once it is done the company has an id and a
        // referral code, and its world rank shows as rank/total.
        TestServer.await(() -> GameUtils.registered);
        assertTrue(GameUtils.companyId > 0);
        assertFalse(GameUtils.referralCode.isEmpty());
        assertEquals(GameUtils.worldRank + "/" + GameUtils.totalCompanies,
                ((TextView) home.findViewById(R.id.world_ranking)).getText().toString());
        Dialog nameDialog = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.findViewById(R.id.welcome_message) != null)
                nameDialog = dialog;
        ((EditText) nameDialog.findViewById(R.id.input)).setText("Acme Holdings");
        // Start stores the name, marks it as chosen and shows it in the action bar's custom view.
        nameDialog.findViewById(R.id.start_button).performClick();
        assertEquals("Acme Holdings", GameUtils.companyName);
        assertTrue(GameUtils.companyNameChosen);
        assertEquals("Acme Holdings", ((TextView) home.getActionBar().getCustomView()
                .findViewById(R.id.company_name)).getText().toString());
    }

    @Test
    public void theMenuOpensItsScreensAndDialogs() {
        // Each menu item either starts a screen, read back with nextScreen, or opens a dialog,
        // read back with getLatestDialog.
        startHome(null);
        shadowOf(home).clickMenuItem(R.id.menu_settings);
        assertEquals(Settings.class.getName(), nextScreen());
        shadowOf(home).clickMenuItem(R.id.menu_chat_room);
        assertEquals(ChatRoom.class.getName(), nextScreen());
        shadowOf(home).clickMenuItem(R.id.menu_open_world_map);
        Intent map = shadowOf(app).getNextStartedActivity();
        assertEquals(1, map.getIntExtra("mode", 0));
        shadowOf(home).clickMenuItem(R.id.menu_details);
        assertEquals(String.valueOf(GameUtils.companyId),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.company_id)).getText().toString());
        shadowOf(home).clickMenuItem(R.id.menu_levels);
        assertEquals(GameUtils.getNextLevelRequirementsText(),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString());
        shadowOf(home).clickMenuItem(R.id.menu_enable_cloud_save);
        // The cloud-save item turns on headquarters choosing and opens the map; the flag is
        // static, so the test clears it afterwards.
        assertTrue(GameUtils.isChoosingHeadquarters);
        assertEquals(GoogleMaps.class.getName(), nextScreen());
        GameUtils.isChoosingHeadquarters = false;
    }

    @Test
    public void couponAndGoldRewardComeFromTheServerOnce() throws Exception {
        // Redeeming the coupon takes gold to 25; claiming the gold reward adds 5, making 30, and a
        // second claim must leave it at 30.
        startHome(null);
        TestServer.await(() -> GameUtils.registered);
        shadowOf(home).clickMenuItem(R.id.menu_rate);
        Dialog coupon = ShadowDialog.getLatestDialog();
        ((EditText) coupon.findViewById(R.id.enter_admin_code)).setText("TYCOON25");
        coupon.findViewById(R.id.done_coupon_redeem).performClick();
        TestServer.await(() -> GameUtils.getGoldCoins() == 25);
        assertEquals(25, GameUtils.getGoldCoins());
        shadowOf(home).clickMenuItem(R.id.menu_claim_gold_coins);
        TestServer.await(() -> GameUtils.getGoldCoins() == 30);
        shadowOf(home).clickMenuItem(R.id.menu_claim_gold_coins);
        // A condition that never holds lets time pass for any second reward to arrive before the
        // check.
        TestServer.await(() -> false);
        assertEquals(30, GameUtils.getGoldCoins());
    }

    @Test
    public void startingOverKeepsOnlyTheRegistrationAndOpensTheMap() throws Exception {
        startHome(null);
        TestServer.await(() -> GameUtils.registered);
        int companyId = GameUtils.companyId;
        // Money is set high so that the reset to 0 shows.
        GameUtils.saveLong("money", 99999);
        shadowOf(home).clickMenuItem(R.id.menu_start_over);
        // Confirms the start-over dialog.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The company id and registration survive; money, the chosen company and the onboarding
        // flag are reset, and the map opens so the player can choose again.
        assertEquals(companyId, GameUtils.companyId);
        assertTrue(GameUtils.registered);
        assertEquals(0, GameUtils.money);
        assertFalse(GameUtils.isCompanyChosen);
        assertFalse(GameUtils.getPreferences().getBoolean("onboard", true));
        assertEquals(GoogleMaps.class.getName(), nextScreen());
    }

    @Test
    public void theSoundSettingIsKeptAcrossLaunches() {
        // Sound starts on and the click turns it off; a new GameUtils then reloads preferences,
        // and a second Settings screen shows that the change was saved.
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        ToggleButton toggle = settings.findViewById(R.id.sound_toggle);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertFalse(GameUtils.soundEnabled);
        new GameUtils(app);
        assertFalse(Robolectric.buildActivity(Settings.class).setup().get()
                .<ToggleButton>findViewById(R.id.sound_toggle).isChecked());
    }

    @Test
    public void theFirstVisitSchedulesTheOnboardingNotificationWhoseTapRewardsOnce() {
        startHome(null);
        // After the first visit the next alarm fires more than 23 hours later and targets the
        // onboarding receiver.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + TimeUnit.HOURS.toMillis(23));
        assertEquals(SendOnBoardMessage.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Each of the four receivers posts a notification whose tap opens SplashScreen with its
        // own boolean extra set; extras[i] is matched to receivers[i] by position.
        BroadcastReceiver[] receivers = {new SendOnBoardMessage(), new SendAttackNotification(),
                new SendActionsFullNotification(), new SendCoinsBoostNotification()};
        String[] extras = {"onboard", "attackNot", "actionsNot", "re_engagement_day_3"};
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < receivers.length; i++) {
            receivers[i].onReceive(app, new Intent());
            Notification posted = shadowOf(manager).getAllNotifications().get(shadowOf(manager).size() - 1);
            Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
            assertEquals(SplashScreen.class.getName(), tap.getComponent().getClassName());
            assertTrue(tap.getBooleanExtra(extras[i], false));
        }

        int gold = GameUtils.getGoldCoins();
        // Landing with onboard set grants 5 gold; recreating the activity with the same intent
        // must not grant it again.
        ActivityController<HomeActivity> landing = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra("onboard", true)).setup();
        assertEquals(gold + 5, GameUtils.getGoldCoins());
        landing.recreate();
        assertEquals(gold + 5, GameUtils.getGoldCoins());
    }

    @Test
    public void anAttackByAnotherCompanyPostsTheAttackNotificationOnTheNextUpdate() throws Exception {
        startHome(null);
        TestServer.await(() -> GameUtils.registered);
        // A second company is registered and attacks this one through the server, using
        // ArmyScreensTest.post; fetchUpdates then polls, and the test waits for the attack
        // notification.
        int raider = new JSONObject(ArmyScreensTest.post("Operation=RegisterUser&company_name=Raider&country=X&money=1"
                + "&net_worth=1&level=1&latitude=1&longtitude=1")).getInt("compnay_id");
        ArmyScreensTest.post("Operation=ArmyAttack&company_id=" + raider + "&company_name=Raider&attacked_company_id="
                + GameUtils.companyId + "&attack_type=1&attack_strength=5&level=" + GameUtils.level);
        ServerApi.fetchUpdates();
        TestServer.await(() -> "You have been attacked!".equals(title(lastPosted())));
        assertEquals("You have been attacked!", title(lastPosted()));
    }

    @Test
    public void leavingWithActionsBelowTheMaximumPostsActionsFullWhenTheBarIsFull() throws Exception {
        GameUtils.saveBoolean("is_first_time", false);
        // Refilled just now with 150 actions: by the rule HomeTest checks, ten every half hour up
        // to 200, the bar needs (200 − 150) / 10 × 30 = 150 minutes.
        GameUtils.saveLong("last_actions_refill", System.currentTimeMillis());
        GameUtils.saveInt("actions", 150);
        // Pausing and stopping the activity is what schedules the actions-full alarm.
        Robolectric.buildActivity(HomeActivity.class).setup().pause().stop();
        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(SendActionsFullNotification.class);
        assertEquals(GameUtils.getPreferences().getLong("last_actions_refill", 0) + TimeUnit.MINUTES.toMillis(150),
                alarm.getTriggerAtMs());
        // Sending the PendingIntent delivers the broadcast; lastPosted idles the looper so the
        // receiver runs.
        alarm.operation.send();
        assertEquals("Your actions bar is full!", title(lastPosted()));
    }

    @Test
    public void aStartSetsTheCoinsBoostThreeDaysOnWhoseTapGivesFifteenGoldOnce() throws Exception {
        GameUtils.getPreferences().edit().putBoolean("onboard", false).putBoolean("is_first_time", false).commit();
        // SplashScreen schedules the coins boost alarm three days ahead; six seconds of idling let
        // it finish, and the screen it starts is cleared so that the later intent is the one read.
        Robolectric.buildActivity(SplashScreen.class).setup();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        shadowOf(app).clearNextStartedActivities();
        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(SendCoinsBoostNotification.class);
        // Up to a minute of difference is allowed, because the app reads the clock separately from
        // the test.
        assertEquals(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(3), alarm.getTriggerAtMs(), 60000);
        // The onboarding notification is posted first, so that the boost notification can be
        // checked for leaving its tap extras alone.
        new SendOnBoardMessage().onReceive(app, new Intent());
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        ShadowNotificationManager manager = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Notifications are looked up by the ids the receivers post them under.
        Notification posted = manager.getNotification(21);
        assertEquals("Get 15 free to boost your company!", title(posted));
        // the onboarding notification still shown keeps its own reward, and only that
        Intent onboardTap = shadowOf(manager.getNotification(1).contentIntent).getSavedIntent();
        assertTrue(onboardTap.getBooleanExtra("onboard", false));
        assertFalse(onboardTap.getBooleanExtra("re_engagement_day_3", false));
        // an attack notification posted later leaves the onboarding tap's reward alone
        new SendAttackNotification().onReceive(app, new Intent());
        assertTrue(shadowOf(manager.getNotification(1).contentIntent).getSavedIntent().getBooleanExtra("onboard", false));
        assertFalse(shadowOf(manager.getNotification(2).contentIntent).getSavedIntent().getBooleanExtra("onboard", false));

        int gold = GameUtils.getGoldCoins();
        // Tapping the boost notification opens SplashScreen with the saved intent, and
        // SplashScreen forwards to HomeActivity. The forwarded intent builds the landing activity,
        // which grants 15 gold once, even when recreated.
        Robolectric.buildActivity(SplashScreen.class, shadowOf(posted.contentIntent).getSavedIntent()).setup();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        ActivityController<HomeActivity> landing = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        assertEquals(gold + 15, GameUtils.getGoldCoins());
        landing.recreate();
        assertEquals(gold + 15, GameUtils.getGoldCoins());
    }

    @Test
    public void myCompanyMarkedVisibleBeforeItIsAddedKeepsTheArmyIntroForLater() {
        // Level 10 with an army intro pending; marking the fragment visible before it is attached
        // must leave the intro pending, and the static flag is cleared afterwards.
        GameUtils.saveInt("level", 10);
        MyApplication.armyIntroPending = true;
        new MyCompanyFragment().setUserVisibleHint(true);
        assertTrue(MyApplication.armyIntroPending);
        MyApplication.armyIntroPending = false;
    }

    @Test
    public void chooseActionStartedDirectlyShowsTheActionsAndItsTutorial() {
        // A bare FragmentActivity hosts ChooseAction with no HomeActivity around it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChooseAction chooseAction = new ChooseAction();
        // a pager marks its page visible before adding it, here after the actions changed
        GameUtils.refreshActionsGrid = true;
        chooseAction.setUserVisibleHint(true);
        // commitNow attaches the fragment synchronously, so the grid exists for the check.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chooseAction).commitNow();
        GridView grid = host.findViewById(R.id.actions_grid);
        assertEquals(8, grid.getAdapter().getCount());
        GameUtils.refreshActionsGrid = false;
        // One simulated second lets the tutorial dialog appear; its build button starts
        // TransportaionMain for a result.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowDialog.getLatestDialog().findViewById(R.id.build_BT).performClick();
        assertEquals(TransportaionMain.class.getName(),
                shadowOf(host).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
