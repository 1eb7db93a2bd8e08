/*
 * Robolectric tests of the contracts tab, the contract screen, bids, rank checks and
 * end-of-contract results, with RealTabHost shadows in place for the tab host. company registers a
 * player through ServerApi; launch forces ContractManager to reload and waits for the contracts.
 * serverWith starts a GameServer on its own port and points ApiClient at it, replacing the
 * contract lines of the shipped data file. The rival's bids go to that server over HTTP, while the
 * player's own bids are also mirrored into the manager. Results are found by scanning every shown
 * dialog for the result layout's title view.
 */
package com.michael.next_business_tycoon_3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.michael.next_business_tycoon_3.api.ApiClient;
import com.michael.next_business_tycoon_3.api.ServerApi;
import com.michael.next_business_tycoon_3.classes.Contract;
import com.michael.next_business_tycoon_3.classes.ContractManager;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MyApplication;
import com.michael.next_business_tycoon_3.screens.ContractScreen;
import com.michael.next_business_tycoon_3.screens.ContractsFragment;
import com.michael.next_business_tycoon_3.screens.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Contracts (J28): the contracts tab, bids and rank checks, and the result once a contract ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class ContractsTest {

    /** A registered company at the given level with money and gold. */
    private static void company(int level, int gold) throws Exception {
        // Sets up a company that has passed onboarding and is past its first run, with 1,000,000
        // money and the given gold. It then registers and waits for the registered flag.
        new GameUtils(RuntimeEnvironment.getApplication());
        GameUtils.getPreferences().edit().putBoolean("onboard", false).commit();
        GameUtils.saveBoolean("is_company_chosen", true);
        GameUtils.saveBoolean("is_first_time", false);
        GameUtils.saveInt("level", level);
        GameUtils.saveLong("money", 1000000);
        GameUtils.saveInt("gold_coins", gold);
        ServerApi.registerUser(RuntimeEnvironment.getApplication());
        TestServer.await(() -> GameUtils.registered);
    }

    /** The app is started: from level 3 its launch loads the contracts. */
    private static void launch() throws Exception {
        // Clearing loaded forces the next GameUtils construction to fetch or restore the contracts
        // again.
        ContractManager.loaded = false;
        new GameUtils(RuntimeEnvironment.getApplication());
        // Below level 3 nothing is loaded, so the wait ends at once; otherwise it waits for a
        // non-empty contract list.
        TestServer.await(() -> GameUtils.level < 3 || !ContractManager.getInstance().getContracts().isEmpty());
    }

    private static void player(int level, int gold) throws Exception {
        company(level, gold);
        launch();
    }

    /** The game server's stand-in with these contracts instead of the shipped ones. */
    private static GameServer serverWith(String... contracts) throws Exception {
        List<String> data = new ArrayList<>();
        // Keeps every non-contract line of the shipped data and appends the given contracts as
        // contract.1, contract.2 and so on, so their ids start at 1.
        for (String line : Files.readAllLines(Paths.get(GameServer.DATA_FILE)))
            if (!line.startsWith("contract."))
                data.add(line);
        for (int i = 0; i < contracts.length; i++)
            data.add("contract." + (i + 1) + " = " + contracts[i]);
        File file = File.createTempFile("contracts", ".properties");
        file.deleteOnExit();
        Files.write(file.toPath(), data);
        // Port 0 lets the server pick a free port, which port() then reports.
        GameServer server = new GameServer(0, file.getPath());
        // ApiClient's static host and port are set first, and a new ApiClient is built after that
        // so it uses them.
        ApiClient.HOST = "127.0.0.1";
        ApiClient.PORT = String.valueOf(server.port());
        new ApiClient();
        return server;
    }

    /** A company bids as its app's ContractScreen does; the player's bid is recorded as its answer is. */
    private static void bids(GameServer server, int companyId, Contract contract, long bid) throws Exception {
        // Posts the bid with the same postBid operation the app uses; the body is read fully so
        // the call completes.
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/RestSimulator?Operation=postBid&contract_id="
                + contract.contractId + "&bid=" + bid + "&company_id=" + companyId).openStream()) {
            in.readAllBytes();
        }
        // Only the player's own bid is recorded locally; a rival's bid exists only on the server.
        if (companyId == GameUtils.companyId)
            ContractManager.getInstance().onBidPlaced(contract.contractId, bid, 1);
    }

    // Position of a contract in the manager's list, or -1 when absent.
    private static int indexOf(int contractId) {
        List<Contract> contracts = ContractManager.getInstance().getContracts();
        for (int i = 0; i < contracts.size(); i++)
            if (contracts.get(i).contractId == contractId)
                return i;
        return -1;
    }

    // Builds Home, selects the given tab, and idles so the tab's fragment is attached before it is
    // inspected.
    private static HomeActivity openTab(int tab) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.getActionBar().setSelectedNavigationItem(tab);
        ShadowLooper.idleMainLooper();
        return home;
    }

    private static ContractScreen openContract(int contractId) {
        Intent intent = new Intent(MyApplication.getAppContext(), ContractScreen.class);
        // ContractScreen takes the position in the manager's list under "cont_ind", not the
        // contract id.
        intent.putExtra("cont_ind", indexOf(contractId));
        return Robolectric.buildActivity(ContractScreen.class, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // Reads from the window's decor view so that any view in the activity can be reached.
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    // Types the bid and presses send, as the player would.
    private static void bid(ContractScreen screen, String bid) {
        ((EditText) screen.findViewById(R.id.bid_field)).setText(bid);
        screen.findViewById(R.id.m_send).performClick();
    }

    @Test
    public void contractsTabListsTheSavedContractsWithMovingCountdowns() throws Exception {
        TestServer.start();
        // The company registers before ApiClient is pointed at the server built next, so its
        // contracts come from that server.
        company(3, 5);
        // a contract of its own, so the suite's pace can't end it first
        GameServer server = serverWith("City transport office | Run the airport taxi line | 5 | Taxi | 1800000 | 3 | 20000 | 60000");
        launch();
        List<Contract> fetched = ContractManager.getInstance().getContracts();
        // the app is opened again: the contracts come back from what was saved
        ContractManager.loaded = false;
        new GameUtils(RuntimeEnvironment.getApplication());
        List<Contract> restored = ContractManager.getInstance().getContracts();
        // The restored list is a new object rebuilt from the saved prefs, but it has the same size
        // as the fetched one.
        assertNotSame(fetched, restored);
        assertEquals(fetched.size(), restored.size());
        // the level-up to 3 sends the player to the tab with the new-feature flag set
        MyApplication.contractsIntroPending = true;
        HomeActivity home = openTab(3);
        // the server's status answer restarts the restored contracts' countdowns
        TestServer.await(() -> restored.get(0).timer != null);
        // A short idle lets the tab and its intro dialog settle once the countdowns have
        // restarted.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        Dialog intro = ShadowDialog.getLatestDialog();
        assertEquals("new feature: CONTRACTS", text(intro.getWindow().getDecorView(), R.id.headerText));
        intro.findViewById(R.id.okButton).performClick();
        // Pressing OK reveals the dialog's content and clears the pending flag.
        assertEquals(View.VISIBLE, intro.findViewById(R.id.contentLayout).getVisibility());
        assertFalse(MyApplication.contractsIntroPending);

        ListView list = home.findViewById(R.id.list);
        assertEquals(View.VISIBLE, list.getVisibility());
        View row = list.getChildAt(0);
        assertEquals(restored.get(0).name, text(row, R.id.contract_name));
        assertEquals(restored.get(0).amount + " " + restored.get(0).type, text(row, R.id.contract_amount));
        String time = text(row, R.id.contract_time);
        // Countdowns read "N min, N sec", and 2 s of looper time must change the text.
        assertTrue(time, time.matches("\\d+ min, \\d+ sec"));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(time.equals(text(list.getChildAt(0), R.id.contract_time)));

        // A row click opens ContractScreen with its position in the list, 0 here.
        list.getChildAt(0).findViewById(R.id.row).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContractScreen.class.getName(), opened.getComponent().getClassName());
        assertEquals(0, opened.getIntExtra("cont_ind", -1));
        // Proceed moves Home to tab 6, the army tab.
        intro.findViewById(R.id.proceedButton).performClick();
        assertEquals(6, home.getActionBar().getSelectedNavigationIndex());

        // a contracts fragment not attached shows the intro on the current activity, and its
        // Proceed still moves to the army tab
        home.getActionBar().setSelectedNavigationItem(3);
        // A fragment that is not attached, so the dialog has to use the current activity.
        new ContractsFragment().showContractsDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.proceedButton).performClick();
        assertEquals(6, home.getActionBar().getSelectedNavigationIndex());
        server.stop();
    }

    @Test
    public void contractsRequireLevelThree() throws Exception {
        TestServer.start();
        // Level 2: launch does not wait for contracts, and the tab shows the level message in
        // place of the list.
        player(2, 5);
        HomeActivity home = openTab(3);
        assertEquals(View.GONE, home.findViewById(R.id.list).getVisibility());
        assertEquals("CONTRACTS REQUIRE LEVEL 3", text(home, R.id.levelMessageText));
    }

    @Test
    public void bidCostsOneGoldAndShowsThePlaceThenTwoRankChecks() throws Exception {
        TestServer.start();
        player(3, 5);
        // Contract 2 is one of the test server's own contracts.
        ContractScreen screen = openContract(2);
        Contract contract = ContractManager.getInstance().getContracts().get(indexOf(2));
        bid(screen, "60000");
        // Waits until the server's answer has recorded the bid on the contract.
        TestServer.await(() -> contract.bid > 0);

        String rank = text(screen, R.id.rank_value);
        assertEquals("you are currently on " + rank + " place!", ShadowToast.getTextOfLatestToast());
        // Gold drops from 5 to 4, while money is untouched because the bid is only paid when the
        // contract is won.
        assertEquals(4, GameUtils.getGoldCoins());
        assertEquals(1000000, GameUtils.money);
        assertEquals(60000, contract.bid);
        // The bid is also saved in the prefs' contracts JSON.
        assertTrue(GameUtils.getPreferences().getString("contracts", "").contains("\"bid\":60000"));

        Button rankButton = screen.findViewById(R.id.rankButton);
        rankButton.performClick();
        // Each rank check lowers the phase: 1 after the first, which shows one check left, and 0
        // after the second, which hides the button and is saved.
        TestServer.await(() -> contract.phase == 1);
        assertEquals("CHECK RANK - 1 LEFT", rankButton.getText().toString());
        rankButton.performClick();
        TestServer.await(() -> contract.phase == 0);
        assertEquals(View.GONE, rankButton.getVisibility());
        assertTrue(GameUtils.getPreferences().getString("contracts", "").contains("\"phase\":0"));
    }

    @Test
    public void refusedBidsCostNothing() throws Exception {
        TestServer.start();
        // No gold, so a bid that passes every other check is refused for gold last.
        player(3, 0);
        ContractScreen screen = openContract(2);
        // The refusals run in order: empty input, below the minimum, more than the money allows,
        // then no gold. Each one is checked with the toast it raises.
        String[][] refusals = {{"", "please enter bid"}, {"49999", "Min bid is $50,000"},
                {"1000000", "You dont have enough money for this bid"}, {"60000", "Not enough gold coins!"}};
        for (String[] refusal : refusals) {
            bid(screen, refusal[0]);
            assertEquals(refusal[1], ShadowToast.getTextOfLatestToast());
        }
        // No dialog was ever shown, so no refused bid reached the server.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, ContractManager.getInstance().getContracts().get(indexOf(2)).bid);
    }

    @Test
    public void bidOnAContractTheServerHasEndedIsRefused() throws Exception {
        TestServer.start();
        company(3, 5);
        GameServer server = serverWith("Port office | Salt run | 50 | Salt | 2000 | 1 | 1000 | 5000");
        long end = System.currentTimeMillis() + 2000;
        launch();
        // The wait outlasts the contract's 2000 ms run on the server, while the app still holds
        // the contract.
        TestServer.await(() -> System.currentTimeMillis() > end);
        // the app's countdown has not run out yet
        ContractScreen screen = openContract(1);
        bid(screen, "2000");
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The server's refusal costs no gold and leaves no bid.
        assertEquals("Sorry - contract is finished", ShadowToast.getTextOfLatestToast());
        assertEquals(5, GameUtils.getGoldCoins());
        assertEquals(0, ContractManager.getInstance().getContracts().get(0).bid);
        server.stop();
    }

    /** Contracts that end 4 s from now, on which the company and a rival have bid. */
    private static List<Contract> endingContracts(GameServer server, long[][] playerAndRivalBids) throws Exception {
        // Each pair holds the player's bid, then the rival's under company 9999. Both go to the
        // given server after the contracts are loaded.
        launch();
        List<Contract> contracts = ContractManager.getInstance().getContracts();
        for (int i = 0; i < playerAndRivalBids.length; i++) {
            bids(server, GameUtils.companyId, contracts.get(i), playerAndRivalBids[i][0]);
            bids(server, 9999, contracts.get(i), playerAndRivalBids[i][1]);
        }
        return contracts;
    }

    /** The contracts' result dialogs shown so far. */
    private static List<Dialog> results() {
        // Only a result dialog has the tvDialogTitle view, so other dialogs are skipped.
        List<Dialog> results = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.findViewById(R.id.tvDialogTitle) != null)
                results.add(dialog);
        return results;
    }

    @Test
    public void wonContractPaysTheBidAndAddsTheReward() throws Exception {
        TestServer.start();
        company(3, 5);
        // The salt owned before the contract, so the reward can be checked as a difference.
        long salt = GameUtils.getOwnedCount("Salt");
        GameServer server = serverWith("Port office | Salt run | 50 | Salt | 4000 | 1 | 1000 | 5000");
        long end = System.currentTimeMillis() + 4000;
        // The player bids 2000 against the rival's 1500, so the player ranks first.
        List<Contract> contracts = endingContracts(server, new long[][] {{2000, 1500}});
        // the player leaves the contract and comes back, then watches it run out; its result is
        // asked for 30 s later
        Intent intent = new Intent(MyApplication.getAppContext(), ContractScreen.class)
                .putExtra("cont_ind", indexOf(contracts.get(0).contractId));
        // Pausing and resuming the screen checks that its countdown survives leaving and coming
        // back.
        ContractScreen screen = Robolectric.buildActivity(ContractScreen.class, intent).setup().pause().resume().get();
        TestServer.await(() -> System.currentTimeMillis() > end);
        // Runs the looper past the countdown plus the 30 s after which the result is requested.
        ShadowLooper.idleMainLooper(contracts.get(0).timeLeft + 30000, TimeUnit.MILLISECONDS);
        assertEquals("Ended", text(screen, R.id.timerPlaceHolder));
        assertFalse(screen.findViewById(R.id.m_send).isEnabled());
        TestServer.await(() -> results().size() == 1);

        Dialog result = results().get(0);
        assertEquals("CONGRATULATIONS!", text(result.getWindow().getDecorView(), R.id.tvDialogTitle));
        assertEquals("FINAL RANKING: 1", text(result.getWindow().getDecorView(), R.id.tvRanking));
        result.findViewById(R.id.btnOk).performClick();
        // The winning bid of 2000 is paid only when OK is pressed, together with the contract's 50
        // Salt.
        assertEquals(1000000 - 2000, GameUtils.money);
        assertEquals(salt + 50, GameUtils.getOwnedCount("Salt"));
        assertEquals("contract rewarded!", ShadowToast.getTextOfLatestToast());
        assertTrue(GameUtils.getPreferences().getString("contracts", "").contains("\"resolved\":true"));
        server.stop();
    }

    @Test
    public void lostOrWithdrawnContractsChargeNothing() throws Exception {
        TestServer.start();
        company(3, 5);
        // Tanks owned before, so it can be shown that withdrawing adds none.
        long tanks = GameUtils.getOwnedCount("SMALL TANK");
        GameServer server = serverWith("Border office | Tank run | 2 | SMALL TANK | 4000 | 1 | 1000 | 5000",
                "Port office | Salt run | 50 | Salt | 4000 | 1 | 1000 | 5000");
        long end = System.currentTimeMillis() + 4000;
        // The tank contract is won at 2000 against 1500 and the salt contract lost at 2000 against
        // 2500.
        for (Contract contract : endingContracts(server, new long[][] {{2000, 1500}, {2000, 2500}}))
            contract.timer.cancel(); // the app is closed before they end
        TestServer.await(() -> System.currentTimeMillis() > end);
        // opened again: the saved contracts are found ended, and their results are asked for 30 s later
        launch();
        TestServer.await(() -> ContractManager.getInstance().getContracts().isEmpty());
        Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        TestServer.await(() -> results().size() == 2);

        assertEquals(2, results().size());
        for (Dialog result : results()) {
            View view = result.getWindow().getDecorView();
            if (text(view, R.id.tvContractTitle).equals("Tank run")) {
                assertEquals("CONGRATULATIONS!", text(view, R.id.tvDialogTitle));
                // Cancel on a won contract withdraws it, so neither money nor tanks change.
                result.findViewById(R.id.btnCancel).performClick();
                assertEquals("contract withdrawn!", ShadowToast.getTextOfLatestToast());
            } else {
                assertEquals("CONTRACT ENDED!", text(view, R.id.tvDialogTitle));
                assertEquals("FINAL RANKING: 2", text(view, R.id.tvRanking));
                // A lost contract offers only OK.
                assertEquals(View.GONE, result.findViewById(R.id.btnCancel).getVisibility());
                result.findViewById(R.id.btnOk).performClick();
            }
        }
        assertEquals(1000000, GameUtils.money);
        assertEquals(tanks, GameUtils.getOwnedCount("SMALL TANK"));
        // With both results answered, the saved contracts JSON holds an empty list.
        assertEquals("{\"contracts\":[]}", GameUtils.getPreferences().getString("contracts", ""));
        server.stop();
    }
}
