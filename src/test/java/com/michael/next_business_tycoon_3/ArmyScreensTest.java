/*
 * Robolectric tests cover the army tab, buying and selling units on MyArmyMain, attacks from the
 * attack screen and the army news they produce, and guard purchases on Security. player() seeds
 * the preferences and army of a returning player. home() and registeredOn() start screens and can
 * wait for registration. openStarted() builds the activity that a click started. Other companies
 * are created with plain POSTs that carry every parameter in the query string. Each test checks
 * the views and toasts on screen, along with the GameUtils statics, the ArmyManager counts and the
 * army the server holds.
 */
package com.michael.next_business_tycoon_3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.michael.next_business_tycoon_3.api.ApiClient;
import com.michael.next_business_tycoon_3.api.ServerApi;
import com.michael.next_business_tycoon_3.classes.ArmyManager;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MyApplication;
import com.michael.next_business_tycoon_3.classes.NewsManager;
import com.michael.next_business_tycoon_3.screens.ArmyFragment;
import com.michael.next_business_tycoon_3.screens.HomeActivity;
import com.michael.next_business_tycoon_3.screens.MyArmyMain;
import com.michael.next_business_tycoon_3.screens.Security;
import com.michael.next_business_tycoon_3.screens.attack;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The army tab, buying and selling units, attacks and their news, and the Security screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ArmyScreensTest {

    /**
     * Both statics are cleared so the army intro shows only where a test asks for it, and so the
     * attack test's wait for same-level companies is met only by a fresh fetch.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.start();
        MyApplication.armyTabIntroPending = false;
        GameUtils.sameLevelCompanies.clear();
    }

    // A returning player of the given level with money and actions; smallTanks are in the army.
    private static void player(int level, long money, int smallTanks) {
        // Built once so the preferences can be written, and built again so the statics pick up the
        // new values.
        new GameUtils(RuntimeEnvironment.getApplication());
        GameUtils.getPreferences().edit().putBoolean("onboard", false).putBoolean("is_first_time", false)
                .putBoolean("is_company_chosen", true).putBoolean("is_company_name_chosen", true)
                .putString("company_name", "Alpha").putLong("money", money).putInt("actions", 100)
                .putInt("level", level).commit();
        new GameUtils(RuntimeEnvironment.getApplication());
        // Unit index 2 is the small tank; the failed-attack test sees its count drop there. save()
        // stores the army with the rest of the player.
        ArmyManager.getInstance().setUnitCount(2, smallTanks);
        ArmyManager.getInstance().save();
    }

    // HomeActivity as the app starts it; My Company registers the company on the server.
    private static HomeActivity home(boolean register) throws Exception {
        // Waits for registration only when asked, since only some tests need the company on the
        // server.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        if (register)
            TestServer.await(() -> GameUtils.registered);
        return home;
    }

    private static <T extends Activity> T registeredOn(Class<T> screen) throws Exception {
        T activity = Robolectric.buildActivity(screen).setup().get();
        // Registers from the given screen instead of through My Company, then waits until it is
        // done.
        ServerApi.registerUser(activity);
        TestServer.await(() -> GameUtils.registered);
        return activity;
    }

    private static Activity openStarted() throws Exception {
        // Takes the last intent the application started and builds that activity by its class
        // name, passing the intent on.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
    }

    static String post(String query) throws Exception {
        // Every parameter rides in the query, so the POST has no body; the port comes from
        // ApiClient.PORT.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ApiClient.PORT
                + "/RestSimulator?" + query).openConnection();
        c.setRequestMethod("POST");
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    private static int serverArmy(int companyId, String unit) throws Exception {
        // Reads one unit's count, by its server name such as SOLDIER, from the army object the
        // server returns.
        return new JSONObject(post("Operation=getUserArmy&company_id=" + companyId)).getJSONObject("army").getInt(unit);
    }

    // Another player at level 3 with the given army, registered as that player's app would.
    private static int target(String army) throws Exception {
        // Registers a level 3 company, then gives it an army from query pairs such as
        // "SOLDIER=10".
        int id = new JSONObject(post("Operation=RegisterUser&company_name=Target&country=X&money=1&net_worth=1"
                + "&level=3&offensive_level=1&latitude=1&longtitude=1")).getInt("compnay_id");
        post("Operation=updateArmy&company_id=" + id + "&" + army);
        return id;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static View row(Activity screen, int listId, int position) {
        // Builds a fresh row view from the adapter, so clicks on it run the listeners the adapter
        // set.
        ListView list = screen.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    // Opens a unit's trade dialog, types the amount and presses buy or sell.
    private static void trade(Activity screen, int position, String amount, int button) {
        // The row image opens the trade dialog; CompanyTransferButton buys and SellButton sells.
        row(screen, R.id.unit_list, position).findViewById(R.id.transferImage).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.trade_dialog_asset_views).getVisibility()); // one Amount/BUY/SELL set
        ((EditText) dialog.findViewById(R.id.editTextText7)).setText(amount);
        dialog.findViewById(button).performClick();
    }

    // Opens an attack type's dialog on the attack screen.
    private static Dialog attackDialog(Activity screen, int position) {
        row(screen, R.id.company_list, position).findViewById(R.id.transferImage).performClick();
        return ShadowDialog.getLatestDialog();
    }

    // Types the target and attacks, then waits for the result dialog.
    private static AlertDialog attackAndWait(Dialog dialog, String target) throws Exception {
        ((EditText) dialog.findViewById(R.id.attackTargetId)).setText(target);
        dialog.findViewById(R.id.attackTwo).performClick();
        // Each check idles the main looper for 3 seconds, so a delayed result dialog can appear;
        // it ends once the latest dialog is an AlertDialog.
        TestServer.await(() -> {
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            return ShadowDialog.getLatestDialog() instanceof AlertDialog;
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void armyTabShowsLevelPointsTotalsAndTheIntroOnce() throws Exception {
        // 22 small tanks give the attack value of 154, 7 each, and the health of 22, 1 each.
        player(3, 100000, 22);
        GameUtils.saveInt("attack_points", 12);
        HomeActivity home = home(false);
        MyApplication.armyTabIntroPending = true;
        // Navigation item 6 is the army tab.
        home.getActionBar().setSelectedNavigationItem(6);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals("L2", text(home.getWindow().getDecorView(), R.id.armyCategory));
        assertEquals("12 Attack points", text(home.getWindow().getDecorView(), R.id.ArmyPowerLabel));
        assertEquals("Attack points: 30", text(home.getWindow().getDecorView(), R.id.nextLevelPointsLabel));
        assertEquals("154", text(home.getWindow().getDecorView(), R.id.attackValueText));
        assertEquals("22", text(home.getWindow().getDecorView(), R.id.healthValue));

        Dialog intro = ShadowDialog.getLatestDialog();
        assertEquals("new feature: ARMY", text(intro.getWindow().getDecorView(), R.id.headerText));
        intro.findViewById(R.id.okButton).performClick();
        // The intro's OK moves the player to tab 5, My Company.
        assertEquals(5, home.getActionBar().getSelectedNavigationIndex());
        assertTrue(GameUtils.getPreferences().getBoolean("is_army_help_shown", false));
        // Counting the dialogs shown proves that a second visit opens no new intro.
        int dialogs = ShadowDialog.getShownDialogs().size();
        home.getActionBar().setSelectedNavigationItem(6);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // an army fragment not attached shows the intro on the current activity, and its Proceed
        // still moves to My Company
        MyApplication.armyTabIntroPending = true;
        // This fragment is never attached, so the intro has to use the activity in front.
        new ArmyFragment().setUserVisibleHint(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        assertEquals(5, home.getActionBar().getSelectedNavigationIndex());
        home.getActionBar().setSelectedNavigationItem(6);

        home.findViewById(R.id.AttackArmyButton).performClick();
        assertTrue(openStarted() instanceof attack);
        // Starting an attack records tab 6 so the player can return to the army tab.
        assertEquals(6, HomeActivity.pendingTab);
    }

    @Test
    public void boughtSoldiersStayOwnedAndReachTheServer() throws Exception {
        player(3, 100000, 0);
        HomeActivity home = home(true);
        home.getActionBar().setSelectedNavigationItem(6);
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.buyArmyButton).performClick();
        Activity army = openStarted();
        // The dialog shown when the army screen opens has to be confirmed before units can be
        // traded.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        long income = GameUtils.getIncome();

        trade(army, 0, "2", R.id.CompanyTransferButton);

        assertEquals("Bought successfully", ShadowToast.getTextOfLatestToast());
        // 2 soldiers at 100 each, plus one income credited during the trade: 100000 - 200 +
        // income. Actions drop from 100 to 95, so a trade costs 5.
        assertEquals(100000 - 2 * 100 + income, GameUtils.money);
        assertEquals(95, GameUtils.actions);
        // the upkeep of the army is paid from the income
        assertEquals(income - 2 * 4, GameUtils.getIncome());
        int id = GameUtils.companyId;
        // The army reaches the server asynchronously, so its count is polled until it shows 2.
        TestServer.await(() -> serverArmy(id, "SOLDIER") == 2);
        assertEquals(2, serverArmy(id, "SOLDIER"));
        // Rebuilding GameUtils and the screen shows that the count is read back from storage.
        new GameUtils(RuntimeEnvironment.getApplication());
        Activity reopened = Robolectric.buildActivity(MyArmyMain.class).setup().get();
        assertEquals("2", text(row(reopened, R.id.unit_list, 0), R.id.count));
    }

    @Test
    public void anotherCompanyReadsBackTheArmyItBought() throws Exception {
        player(6, 100000, 0);
        Activity army = registeredOn(MyArmyMain.class);
        // List rows are not ArmyManager indices: the 3 bought at row 19 are counted at index 5,
        // and the 1 bought at row 18 at index 15.
        trade(army, 19, "3", R.id.CompanyTransferButton);
        trade(army, 18, "1", R.id.CompanyTransferButton);
        int id = GameUtils.companyId;
        TestServer.await(() -> serverArmy(id, "ANTI_SHIP_SHORE_TURRET") == 1);

        // a stored army that can't be read is fetched from the server
        GameUtils.getPreferences().edit().putString("army", "lost").commit();
        new GameUtils(RuntimeEnvironment.getApplication());
        TestServer.await(() -> ArmyManager.getInstance().getUnitCount(15) == 1);

        assertEquals(3, ArmyManager.getInstance().getUnitCount(5));
        assertEquals(1, ArmyManager.getInstance().getUnitCount(15));
        // Index 1, the soldier, stays 0 because none were bought.
        assertEquals(0, ArmyManager.getInstance().getUnitCount(1));
    }

    @Test
    public void unitTradesAreRefusedBeyondMoneyOwnedAndLevel() throws Exception {
        player(3, 1000, 0);
        Activity army = Robolectric.buildActivity(MyArmyMain.class).setup().get();

        // 20 soldiers would cost 2000, more than the 1000 owned, so the trade is refused and
        // nothing changes.
        trade(army, 0, "20", R.id.CompanyTransferButton);
        assertEquals("Not enough money!", ShadowToast.getTextOfLatestToast());
        assertEquals(1000, GameUtils.money);
        assertEquals(0, ArmyManager.getInstance().getUnitCount(1));

        trade(army, 0, "5", R.id.CompanyTransferButton);
        long money = GameUtils.money;
        long income = GameUtils.getIncome();
        // Only the 5 owned can be sold; asking for 6 is refused without any money moving.
        trade(army, 0, "6", R.id.SellButton);
        assertEquals("can sell up to 5", ShadowToast.getTextOfLatestToast());
        assertEquals(money, GameUtils.money);
        trade(army, 0, "2", R.id.SellButton);
        assertEquals("sold successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ArmyManager.getInstance().getUnitCount(1));
        // Selling 2 returns 100 each, and one more income is credited; two trades have cost 10
        // actions, leaving 90.
        assertEquals(money + 2 * 100 + income, GameUtils.money);
        assertEquals(90, GameUtils.actions);

        View mediumTank = row(army, R.id.unit_list, 3);
        // Row 3 needs level 4, so at level 3 it has no click listener; row 1 points to R&D
        // instead.
        assertEquals("Require level 4", text(mediumTank, R.id.buttonCaption));
        assertFalse(mediumTank.findViewById(R.id.transferImage).hasOnClickListeners());
        assertEquals("PREMIUM UNIT Research at R&D", text(row(army, R.id.unit_list, 1), R.id.buttonCaption));
    }

    @Test
    public void attackOnACompanyGivesPointsAndReachesItsArmyNews() throws Exception {
        // The target holds 10 soldiers against the player's 22 small tanks, and the attack
        // succeeds.
        int target = target("SOLDIER=10");
        player(3, 100000, 22);
        HomeActivity home = home(true);
        int me = GameUtils.companyId;
        home.getActionBar().setSelectedNavigationItem(6);
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.AttackArmyButton).performClick();
        Activity center = openStarted();
        ShadowDialog.getLatestDialog().findViewById(R.id.proceed).performClick();
        TestServer.await(() -> !GameUtils.sameLevelCompanies.isEmpty());

        Dialog dialog = attackDialog(center, 0);
        // The dialog shows the same 154 attack value as the army tab.
        assertEquals("154", text(dialog.getWindow().getDecorView(), R.id.remainingSeconds));
        dialog.findViewById(R.id.autoId).performClick();
        // autoId fills a same-level company as "id (name)"; a target typed in that form is
        // accepted too.
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.attackTargetId).matches("\\d+ \\(.*\\)"));
        AlertDialog result = attackAndWait(dialog, target + " (Target)");

        assertEquals("MAJOR SUCCESS", shadowOf(result).getTitle().toString());
        assertTrue(message(result).endsWith("SUCCESSFUL ATTACK POINTS: +3"));
        // A major success adds 3 attack points and costs 5 actions.
        assertEquals(3, GameUtils.attackPoints);
        assertEquals(95, GameUtils.actions);

        // the target's next update brings the attack into its army news
        GameUtils.saveInt("company_id", target);
        ServerApi.fetchUpdates();
        TestServer.await(() -> !NewsManager.getInstance().getNews().isEmpty());
        HomeActivity targetHome = home(false);
        targetHome.getActionBar().setSelectedNavigationItem(6);
        ShadowLooper.idleMainLooper();
        View news = row(targetHome, R.id.ArmyList, 0);
        assertEquals("Company " + me + " (Alpha) have performed Destroy transport attack on us!",
                text(news, R.id.item_description));
        // The news row's icon leads to an attack screen whose target field holds the attacker's id
        // and is locked.
        news.findViewById(R.id.row_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.attack_button).performClick();
        Activity attackBack = openStarted();
        EditText targetId = attackDialog(attackBack, 0).findViewById(R.id.attackTargetId);
        assertEquals(String.valueOf(me), targetId.getText().toString());
        assertFalse(targetId.isEnabled());
    }

    @Test
    public void failedAttackLosesAShareOfTheUnitsUsed() throws Exception {
        // A target with 100 heavy tanks makes the attack fail.
        int target = target("HEAVY_TANK=100");
        player(3, 100000, 22);
        Activity center = registeredOn(attack.class);

        AlertDialog result = attackAndWait(attackDialog(center, 0), String.valueOf(target));

        assertEquals("MAJOR FAILURE", shadowOf(result).getTitle().toString());
        assertTrue(message(result).contains("6 Small tank"));
        // The failure costs 6 of the 22 small tanks, leaving 16, adds no points and still costs 5
        // actions.
        assertEquals(16, ArmyManager.getInstance().getUnitCount(2));
        assertEquals(0, GameUtils.attackPoints);
        assertEquals(95, GameUtils.actions);
    }

    @Test
    public void attacksAreRefusedByLevelRequirementsOwnCompanyAndUnknownTarget() throws Exception {
        player(4, 100000, 22);
        Activity center = registeredOn(attack.class);

        // Row 8 needs level 5, so at level 4 it shows the requirement and can't be clicked.
        View airStrike = row(center, R.id.company_list, 8);
        assertEquals("Require level 5", text(airStrike, R.id.cost));
        assertFalse(airStrike.findViewById(R.id.transferImage).hasOnClickListeners());

        // bank hacking uses its own units, not the recon aircraft, and lacks them here
        Dialog hack = attackDialog(center, 4);
        assertEquals("Special forces,Cyber soldiers", text(hack.getWindow().getDecorView(), R.id.unitNames));
        assertFalse(hack.findViewById(R.id.attackTwo).isEnabled());

        Dialog own = attackDialog(center, 0);
        ((EditText) own.findViewById(R.id.attackTargetId)).setText(String.valueOf(GameUtils.companyId));
        // An attack on the player's own id is refused with a toast before any request, and the
        // dialog stays open.
        own.findViewById(R.id.attackTwo).performClick();
        assertEquals("I wont allow attack on our company!", ShadowToast.getTextOfLatestToast());
        assertTrue(own.isShowing());

        // An unknown target costs neither actions nor units.
        AlertDialog result = attackAndWait(attackDialog(center, 0), "999999");
        assertEquals("No such company", shadowOf(result).getTitle().toString());
        assertEquals(100, GameUtils.actions);
        assertEquals(22, ArmyManager.getInstance().getUnitCount(2));
    }

    @Test
    public void securityStartedDirectlyBuysGuards() throws Exception {
        player(3, 100000, 0);
        Activity security = Robolectric.buildActivity(Security.class).setup().get();
        // Started directly, Security opens with its own titled dialog.
        assertEquals("Security", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        long income = GameUtils.getIncome();

        row(security, R.id.LV, 2).findViewById(R.id.transferImage).performClick();
        AlertDialog buy = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(buy).getView()).setText("3");
        buy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(3, GameUtils.guardsBusiness);
        // 3 guards at 2000 each, plus one income credited: 100000 - 6000 + income.
        assertEquals(100000 - 3 * 2000 + income, GameUtils.money);
        Activity reopened = Robolectric.buildActivity(Security.class).setup().get();
        assertEquals("3", text(row(reopened, R.id.LV, 2), R.id.count));
    }
}
