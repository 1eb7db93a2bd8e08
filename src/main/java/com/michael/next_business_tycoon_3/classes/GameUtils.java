package com.michael.next_business_tycoon_3.classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.widget.TextView;
import android.widget.Toast;

import com.eclipsesource.json.JsonObject;
import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.api.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * The saved game state and the rules every screen shares. All state is static: the constructor
 * (SplashScreen, start over) and loadGameData() read it from the preferences, and each save*
 * writes the preference and reloads the fields, so a field read right after a save is current.
 */
public class GameUtils {

    public static final String LOG_TAG = "NBT";
    private static final String PREFS_NAME = "game_data";

    private static Context context;
    private static SharedPreferences preferences;
    private static MediaPlayer player;
    private static final Random random = new Random();

    /************** COMPANY **************/
    public static boolean isFirstTime;
    public static boolean isCompanyChosen;
    public static boolean isChoosingHeadquarters = false;
    public static boolean companyNameChosen;
    public static String companyName = "";
    public static int companyId;
    public static String referralCode = "";
    public static boolean registered;
    public static boolean registering = false;
    public static String country = "";
    public static double companyLatitude;
    public static double companyLongitude;
    public static int worldRank;
    public static int totalCompanies;
    public static int rankChange;
    public static int economyRank;
    public static int offensiveRank;

    /************** ECONOMY **************/
    public static long money;
    public static int actions;
    private static int goldCoins;
    public static int level;
    public static long prestigePoints;
    public static int attackPoints;
    public static long companyValue;
    public static int daysPlayed;
    public static long lastEntranceTime;
    public static int appEntranceCounter;

    /************** CONCESSIONS: OWNING ONE UNLOCKS ITS ASSET CATEGORY **************/
    public static boolean groundLinesUnlocked, leisureUnlocked, commerceUnlocked, airLinesUnlocked,
            seaLinesUnlocked, realEstateUnlocked, warIndustryUnlocked, spaceUnlocked, roboticsUnlocked,
            nuclearUnlocked, advancedWarUnlocked;

    /************** SETTINGS AND ONE-TIME FLAGS **************/
    public static boolean soundEnabled;
    public static boolean showAds;
    public static long lastInterstitialDisplay;
    public static boolean dailyBonusGiven;
    public static boolean rateMePrompted;
    public static boolean referralPrompted;
    public static boolean chatPrompted;
    public static boolean alliancePrompted;
    public static boolean freeOffersPrompted;
    public static boolean prestigeHelpShown;
    public static boolean passTimeDialogShown;
    public static boolean armyIntroShown;
    public static boolean coinsOfferPurchased;
    public static boolean levelTwoReached = false;
    // Debug switch: when set, the army is rebuilt from its defaults instead of loaded.
    public static boolean useDefaultArmy = false;

    /************** SESSION STATE **************/
    // The ticker text; ServerApi appends news to it and an empty text means "show the level line".
    public static String newsText = "";
    public static boolean hasNewMessage = false;
    public static boolean attacked = false;
    public static boolean rateUsPending = false;
    public static long rateUsStartTime;
    public static String purchasedPremiumAsset = "";
    public static String goldCoinsSale = "";

    /************** FROM THE SERVER **************/
    public static ArrayList<AttackTarget> relevantCompanies = new ArrayList<>();
    public static ArrayList<AttackTarget> sameLevelCompanies = new ArrayList<>();
    public static ArrayList<MessageRecord> messages = new ArrayList<>();
    public static ArrayList<NewsItem> news = new ArrayList<>();
    public static CompanyData alliance;
    public static ArrayList<MessageRecord> allianceWallMessages = new ArrayList<>();
    public static ArrayList<CompanyData> alliancesByCountry = new ArrayList<>();
    public static boolean pricesLoaded = false;
    public static double sharePrice;
    public static double shareLastChange;

    /************** OWNED COUNTS THE SERVER IS SENT (updateStatistics) **************/
    public static int taxi, bus, train, cargoAirplane, passengersPlane, cargoShip, passengersShip;
    public static int mall, clothesShop, supermarket, coffeeShop, pub, movieTheater, fastFood, danceClub,
            restaurant, livingBuilding, officeBuilding, tank, fighterPlane, espionageSatellite,
            communicationSatellite, defenceRobot, smartBombs, ballisticMissiles, industrialBots, kTZ9000,
            zTZ9600;
    public static int salt, iron, aluminum, copper, silver, gold, diamonds, gems, oil;
    public static int guardsTransportation, guardsBusiness, guardsResources, cameraTransportation,
            cameraBusiness, cameraResources;

    /************** ACTIONS **************/
    public static final int MAX_ACTIONS = 200;
    private static final int REFILL_ACTIONS = 10;
    private static final long REFILL_INTERVAL = 30 * 60 * 1000L;

    /**
     * The assets a company can own: name, pref group, concession category, price and the profit
     * each unit earns per turn of 5 actions.
     */
    private static final Object[][] ASSETS = {
            {"Taxi", "transportation", "Ground lines", 200, 5},
            {"Bus", "transportation", "Ground lines", 500, 12},
            {"Train", "transportation", "Ground lines", 800, 20},
            {"Passengers plane", "transportation", "Air lines", 2000000, 50000},
            {"Cargo plane", "transportation", "Air lines", 3000000, 75000},
            {"Passengers ship", "transportation", "Sea lines", 10000000, 250000},
            {"Cargo ship", "transportation", "Sea lines", 15000000, 375000},
            {"Coffee shop", "business", "Leisure", 2000, 40},
            {"Fast food", "business", "Commerce", 8000, 160},
            {"Clothes shop", "business", "Commerce", 12000, 240},
            {"Shoes store", "business", "Commerce", 15000, 300},
            {"Supermarket", "business", "Commerce", 40000, 800},
            {"Mall", "business", "Commerce", 500000, 10000},
            {"Pub", "business", "Leisure", 3000, 60},
            {"Restaurant", "business", "Leisure", 20000, 400},
            {"Dance club", "business", "Leisure", 50000, 1000},
            {"Movie theater", "business", "Leisure", 150000, 3000},
            {"Living building", "business", "Real Estate", 1000000, 20000},
            {"Office building", "business", "Real Estate", 3000000, 60000},
            {"Tank", "business", "War Industry", 5000000, 100000},
            {"Fighter plane", "business", "War Industry", 20000000, 400000},
            {"Communication Satellite", "business", "Space", 50000000, 1000000},
            {"Espionage Satellite", "business", "Space", 100000000, 2000000},
            {"Industrial Bots", "business", "Robotics", 200000000, 4000000},
            {"Defence Robot", "business", "Robotics", 500000000, 10000000},
            {"Smart bombs", "business", "Nuclear", 1000000000, 20000000},
            {"Ballistic missiles", "business", "Nuclear", 2000000000, 40000000},
            {"ZTZ9600", "business", "Advanced war", 1500000000, 30000000},
            {"KTZ9000", "business", "Advanced war", 2000000000, 40000000},
            {"Salt", "resources", "Natural resources", 25, 0},
            {"Iron", "resources", "Natural resources", 40, 0},
            {"Aluminum", "resources", "Natural resources", 55, 0},
            {"Copper", "resources", "Natural resources", 70, 0},
            {"Silver", "resources", "Natural resources", 100, 0},
            {"Oil", "resources", "Natural resources", 150, 0},
            {"Gold", "resources", "Natural resources", 200, 0},
            {"Diamonds", "resources", "Natural resources", 300, 0},
            {"Gems", "resources", "Natural resources", 500, 0},
    };

    /**
     * Next-level requirements, index = the level to reach: money, income per turn, offensive
     * points and company value.
     */
    private static final long[][] LEVEL_REQUIREMENTS = {
            {0, 0, 0, 0},
            {0, 0, 0, 0},
            {50000L, 1000L, 0, 20000L},
            {500000L, 10000L, 10, 200000L},
            {5000000L, 100000L, 30, 2000000L},
            {50000000L, 1000000L, 60, 20000000L},
            {500000000L, 10000000L, 100, 200000000L},
            {5000000000L, 100000000L, 150, 2000000000L},
            {50000000000L, 1000000000L, 200, 20000000000L},
            {500000000000L, 10000000000L, 300, 200000000000L},
            {5000000000000L, 100000000000L, 400, 2000000000000L},
    };
    public static final int MAX_LEVEL = 10;

    private static final String[] LEVEL_TITLES = {"", "STARTING ENTREPRENEUR", "SMALL BUSINESS OWNER",
            "BUSINESSMAN", "INDUSTRIALIST", "TYCOON", "MAGNATE", "MOGUL", "BILLIONAIRE",
            "GLOBAL EMPIRE", "WORLD LEADER"};

    private static final String[] LEVEL_FEATURES = {"", "",
            "Concessions, natural resources, investments, research and world banks",
            "Contracts, alliances and army attacks",
            "Start-ups in the world's countries",
            "The stock market",
            "Prestige points at the world's famous sites",
            "More powerful attacks and bigger deals", "", "", ""};

    /**
     * Loads the saved state; SplashScreen builds one on every launch, which counts the entrance.
     */
    public GameUtils(Context aContext) {
        context = aContext.getApplicationContext();
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        loadGameData();
        saveInt("app_entrance_counter", appEntranceCounter + 1);
    }

    public static SharedPreferences getPreferences() {
        if (preferences == null) {
            context = MyApplication.getAppContext();
            preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public static void updateContext(Context aContext) {
        if (aContext != null)
            context = aContext.getApplicationContext();
    }

    /**
     * Reads every field from the preferences, refills the actions the time passed has earned, and
     * loads the attack news, the army, the attack list and (from level 3) the contracts.
     */
    public static void loadGameData() {
        loadFields();
        refreshActions(0);
        NewsManager.getInstance().load();
        ArmyManager.getInstance().load();
        AttackManager.init();
        ContractManager.getInstance().loadContracts();
    }

    private static void loadFields() {
        SharedPreferences p = getPreferences();
        isFirstTime = p.getBoolean("is_first_time", true);
        isCompanyChosen = p.getBoolean("is_company_chosen", false);
        companyNameChosen = p.getBoolean("is_company_name_chosen", false);
        companyName = p.getString("company_name", "");
        companyId = p.getInt("company_id", 0);
        referralCode = p.getString("referral_code", "");
        registered = p.getBoolean("is_registered", false);
        country = p.getString("player_country", "UNDEFINED");
        companyLatitude = Double.longBitsToDouble(p.getLong("company_latitude", 0));
        companyLongitude = Double.longBitsToDouble(p.getLong("company_longtitude", 0));
        worldRank = p.getInt("ranking", -99);
        totalCompanies = p.getInt("total_companies", -99);
        rankChange = p.getInt("ranking_change", -99);

        money = p.getLong("money", 0);
        actions = p.getInt("actions", 0);
        goldCoins = p.getInt("gold_coins", 0);
        level = p.getInt("level", 1);
        prestigePoints = p.getLong("prestige_points", 0);
        attackPoints = p.getInt("attack_points", 0);
        lastEntranceTime = p.getLong("last_app_entrance_time", System.currentTimeMillis());
        long firstEntrance = p.getLong("APP_FIRST_ENTRENCE_TIME", System.currentTimeMillis());
        daysPlayed = (int) timeDifference(System.currentTimeMillis(), firstEntrance, 3);
        appEntranceCounter = p.getInt("app_entrance_counter", 0);

        groundLinesUnlocked = p.getBoolean("is_have_ground_lines_concession", false);
        leisureUnlocked = p.getBoolean("is_have_lesure_concession", false);
        commerceUnlocked = p.getBoolean("is_have_commerce_concession", false);
        airLinesUnlocked = p.getBoolean("is_have_air_lines_concession", false);
        seaLinesUnlocked = p.getBoolean("is_have_sea_lines_concession", false);
        realEstateUnlocked = p.getBoolean("is_have_real_estate_concession", false);
        warIndustryUnlocked = p.getBoolean("is_have_war_industry_concession", false);
        spaceUnlocked = p.getBoolean("is_have_space_concession", false);
        roboticsUnlocked = p.getBoolean("is_have_robotics_concession", false);
        nuclearUnlocked = p.getBoolean("is_have_nuclear_concession", false);
        advancedWarUnlocked = p.getBoolean("is_have_advanced_war_concession", false);

        soundEnabled = p.getBoolean("is_play_sound", true);
        showAds = p.getBoolean("show_adds", true);
        lastInterstitialDisplay = p.getLong("last_interstatial_display", 0);
        dailyBonusGiven = p.getBoolean("is_daily_bounus_given_first_time", false);
        rateMePrompted = p.getBoolean("is_rate_me_prompted", false);
        referralPrompted = p.getBoolean("is_referral_prompted", false);
        chatPrompted = p.getBoolean("is_chat_prompted", false);
        alliancePrompted = p.getBoolean("is_alliance_dialog_prompted", false);
        freeOffersPrompted = p.getBoolean("is_free_offers_prom", false);
        prestigeHelpShown = p.getBoolean("is_prestige_main_screen_help_shown", false);
        passTimeDialogShown = p.getBoolean("is_pass_time_dialog_shown", false);
        armyIntroShown = p.getBoolean("is_army_intro_show", false);
        coinsOfferPurchased = p.getBoolean("coins_offer_purchased", false);
        // economy screens
        concessionHelpShown = p.getBoolean("is_concession_help_shown", false);
        isInvestmentsHelpShown = p.getBoolean("is_investments_help_shown", false);
        luxuryAirplaneUnlocked = p.getBoolean("is_bought_directories_airplane", false);
        ferriesShipUnlocked = p.getBoolean("is_bought_ferris_ship", false);
        submarineUnlocked = p.getBoolean("is_bought_submarine", false);
        spaceTravellingUnlocked = p.getBoolean("is_bought_space_travelling_shuttle", false);
        meleeRobotUnlocked = p.getBoolean("is_bought_melee_robot", false);
        superTankUnlocked = p.getBoolean("is_bought_super_tank", false);
        ownsType0 = ownsInvestment(0);
        ownsType1 = ownsInvestment(1);
        ownsType2 = ownsInvestment(2);
        ownsType3 = ownsInvestment(3);
        ownsType4 = ownsInvestment(4);
        ownsType5 = ownsInvestment(5);
        ownsType7 = ownsInvestment(7);
        ownsType8 = ownsInvestment(8);
        levelType0 = getInvestmentLevel(0);
        levelType1 = getInvestmentLevel(1);
        levelType2 = getInvestmentLevel(2);
        levelType3 = getInvestmentLevel(3);
        levelType4 = getInvestmentLevel(4);
        levelType5 = getInvestmentLevel(5);
        levelType7 = getInvestmentLevel(7);
        levelType8 = getInvestmentLevel(8);

        // world map and sites
        outOfActionsDialogShown = p.getBoolean("is_out_of_actions_dialog_shown", false);
        prestigeSiteHelpShown = p.getBoolean("is_prestige_site_help_shown", false);
        doubleChanceRewardsSeenToday = p.getInt("double_chance_rwd_seen_daily", 0);
        isPremium = p.getBoolean("payer", false);
        stockLimit = p.getLong("startups_available_stock", STARTUP_STOCK);

        // army
        armyLevel = getArmyLevel(attackPoints);

        // chat
        chatHelpShown = p.getBoolean("is_chat_help_shown", false);
        chatTipShown = p.getBoolean("is_chat_tip_shown", false);

        // rankings and stocks
        stockMarketEntered = p.getBoolean("is_stock_market_entered", false);
        issueStocksExplanationShown = p.getBoolean("is_issue_stocks_explenation_shown", false);
        ownedShares = p.getLong("shares_amount", 0);
        sharesAmountOutstanding = p.getLong("shares_amount_outstanding", 0);
        sharePrice = Double.longBitsToDouble(p.getLong("share_price", 0));
        sharePriceYesterday = Double.longBitsToDouble(p.getLong("share_price_yesterday", 0));
        sharePriceTwoDaysAgo = Double.longBitsToDouble(p.getLong("share_price_two_days_ago", 0));
        sharePriceThreeDaysAgo = Double.longBitsToDouble(p.getLong("share_price_three_days_ago", 0));
        shareLastChange = sharePriceYesterday > 0 ? sharePrice - sharePriceYesterday : 0;
        shareValue = Math.round(sharePrice);
        ownershipPercent = sharesAmountOutstanding > 0
                ? Math.round(ownedShares * 10000.0 / sharesAmountOutstanding) / 100.0 : 0;
        ownerName = companyName;
        stockName = companyName;

        // shop and offers
        adsSeenDaily = p.getInt("number_of_ads_seen_daily", 0);
        referralHelpShown = p.getBoolean("is_refferal_help_shown", false);

        // home
        bonusRate = Math.min(prestigePoints, 10000);

        updateStatistics();
    }

    public static void clearPreferences() {
        getPreferences().edit().clear().commit();
        loadFields();
    }

    public static void saveBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).commit();
        loadFields();
    }

    public static void saveInt(String key, int value) {
        getPreferences().edit().putInt(key, value).commit();
        loadFields();
    }

    public static void saveLong(String key, long value) {
        getPreferences().edit().putLong(key, value).commit();
        loadFields();
    }

    public static void saveString(String key, String value) {
        getPreferences().edit().putString(key, value).commit();
        loadFields();
    }

    /**
     * Doubles are kept as their long bits, since the preferences have no double type.
     */
    public static void saveDouble(String key, double value) {
        saveLong(key, Double.doubleToRawLongBits(value));
    }

    /************** MONEY, ACTIONS, GOLD **************/

    public static int getGoldCoins() {
        return goldCoins;
    }

    public static void addMoney(long amount) {
        saveLong("money", money + amount);
    }

    /**
     * "" when the company holds the money, actions and gold coins, else the message to show. A
     * deal (buying a quantity of something) must also fit the deal size the accountants allow.
     */
    public static String checkPurchase(long cost, int actionsCost, int goldCost, boolean deal) {
        if (cost > money)
            return "Not enough money!";
        if (actionsCost > actions)
            return "Not enough actions!";
        if (goldCost > goldCoins)
            return "Not enough gold coins!";
        if (deal && cost > getMaxDealSize())
            return "Max deal size exceeded! Current max deal is: " + formatMoney(getMaxDealSize())
                    + "\nUpgrade your accountants level for bigger deals";
        return "";
    }

    /**
     * checkPurchase for a number of units, which must also fit the capacity left (-1: the
     * asset's own capacity).
     */
    public static String checkPurchase(long cost, int actionsCost, int goldCost, boolean deal,
                                       int amount, String name, int owned, int capacity) {
        String error = checkPurchase(cost, actionsCost, goldCost, deal);
        if (!error.isEmpty())
            return error;
        long maxCapacity = capacity >= 0 ? capacity : getMaxCapacity(name);
        if ((long) owned + amount > maxCapacity)
            return "Max capacity for " + name + " is " + formatNumber(maxCapacity);
        return "";
    }

    /**
     * An amount typed for a trade: more than 2,000,000,000 is refused.
     */
    public static boolean exceedsMaxAmount(String amount) {
        return amount.length() > 10 || Long.parseLong(amount) > 2000000000L;
    }

    public static boolean exceedsIntLimit(long amount) {
        return amount > Integer.MAX_VALUE;
    }

    public static String checkActions(int actionsCost) {
        return checkPurchase(0, actionsCost, 0, false);
    }

    /**
     * Takes what checkPurchase allowed. Each action spent also repays a share of the bank loans.
     */
    public static void spendResources(long cost, int actionsCost, int goldCost) {
        repayLoans(actionsCost);
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putLong("money", getPreferences().getLong("money", 0) - cost);
        editor.putInt("actions", actions - actionsCost);
        editor.putInt("gold_coins", goldCoins - goldCost);
        if (actions >= MAX_ACTIONS && actions - actionsCost < MAX_ACTIONS)
            editor.putLong("last_actions_refill", System.currentTimeMillis());
        editor.commit();
        loadFields();
    }

    public static void spendGoldCoins(int amount) {
        spendResources(0, 0, amount);
    }

    /**
     * 10 actions for every 30 minutes since the last refill, up to 200; toleranceMillis counts a
     * period that is about to end.
     */
    public static void refreshActions(long toleranceMillis) {
        long now = System.currentTimeMillis();
        long lastRefill = getPreferences().getLong("last_actions_refill", now);
        if (actions >= MAX_ACTIONS) {
            getPreferences().edit().putLong("last_actions_refill", now).commit();
            return;
        }
        long periods = (now + toleranceMillis - lastRefill) / REFILL_INTERVAL;
        if (periods > 0) {
            int refilled = (int) Math.min(MAX_ACTIONS, actions + periods * REFILL_ACTIONS);
            getPreferences().edit().putInt("actions", refilled)
                    .putLong("last_actions_refill", lastRefill + periods * REFILL_INTERVAL).commit();
            actions = refilled;
        } else if (!getPreferences().contains("last_actions_refill")) {
            getPreferences().edit().putLong("last_actions_refill", now).commit();
        }
    }

    /**
     * Milliseconds until the next 10 actions, 0 when the bar is full.
     */
    public static long getTimeUntilActionsRefill() {
        if (actions >= MAX_ACTIONS)
            return 0;
        long lastRefill = getPreferences().getLong("last_actions_refill", System.currentTimeMillis());
        return Math.max(0, lastRefill + REFILL_INTERVAL - System.currentTimeMillis());
    }

    /**
     * The time the refills bring the actions up to 200, counted from the last refill.
     */
    public static long getActionsFullTime() {
        long lastRefill = getPreferences().getLong("last_actions_refill", System.currentTimeMillis());
        return lastRefill + (MAX_ACTIONS - actions + REFILL_ACTIONS - 1) / REFILL_ACTIONS * REFILL_INTERVAL;
    }

    /**
     * One turn: 5 actions for the income of what the company owns. Returns the money gained.
     */
    public static Long passTime(Context aContext) {
        long income = getIncome();
        spendResources(0, 5, 0);
        addMoney(income);
        return income;
    }

    /************** BANK LOANS **************/

    private static final int[] LOAN_SLOTS = {24, 25, 26, 27, 28};

    /**
     * A bank's loan: start = the amount still owed, end = the actions left to repay it.
     */
    public static Metrics getLoan(int slot) {
        Metrics loan = new Metrics();
        loan.setStart(getPreferences().getLong("loan_owed_" + slot, 0));
        loan.setEnd(getPreferences().getInt("loan_actions_" + slot, 0));
        return loan;
    }

    public static void addLoan(int slot, long total, int actionsCount) {
        getPreferences().edit().putLong("loan_owed_" + slot, total)
                .putInt("loan_actions_" + slot, actionsCount).commit();
    }

    /**
     * Each action spent repays an even share of every loan; the last one pays what is left.
     */
    private static void repayLoans(int actionsSpent) {
        for (int slot : LOAN_SLOTS) {
            Metrics loan = getLoan(slot);
            if (actionsSpent <= 0 || loan.start <= 0 || loan.end <= 0)
                continue;
            int repaidActions = (int) Math.min(actionsSpent, loan.end);
            long payment = repaidActions == loan.end ? loan.start : loan.start / loan.end * repaidActions;
            addLoan(slot, loan.start - payment, (int) loan.end - repaidActions);
            getPreferences().edit().putLong("money", getPreferences().getLong("money", 0) - payment).commit();
        }
    }

    /************** ASSETS AND INCOME **************/

    public static String toKey(String name) {
        return name.trim().toLowerCase(Locale.US).replace(' ', '_');
    }

    /**
     * The pref key of an owned amount; the transportation group is stored as "transportaion".
     */
    public static String getAmountKey(String name, String group) {
        return (group.equals("transportation") ? "transportaion" : group) + "_" + toKey(name);
    }

    private static Object[] findAsset(String name) {
        for (Object[] asset : ASSETS)
            if (asset[0].equals(name))
                return asset;
        return null;
    }

    /**
     * The pref key of a catalog asset's owned amount.
     */
    public static String getAmountKey(String name) {
        Object[] asset = findAsset(name);
        return getAmountKey(name, asset == null ? "business" : (String) asset[1]);
    }

    /**
     * What the company owns of an asset or an army unit, by name, as a long so sums don't wrap.
     */
    public static long getOwnedCount(String name) {
        if (findAsset(name) != null)
            return getOwnedAmount(name);
        for (ArmyUnit unit : ArmyManager.getInstance().units)
            if (unit.name.equals(name))
                return unit.count;
        return 0;
    }

    public static int getOwnedAmount(String name) {
        Object[] asset = findAsset(name);
        return asset == null ? 0 : getPreferences().getInt(getAmountKey(name, (String) asset[1]), 0);
    }

    /**
     * Cheap assets can be owned by the million, the dearest by the ten.
     */
    public static long getMaxCapacity(String name) {
        Object[] asset = findAsset(name);
        return asset == null ? 0 : Math.max(10, 1000000000L / (Integer) asset[3]);
    }

    /**
     * Income per turn of 5 actions: the assets' revenue less the tax and the army's upkeep.
     */
    public static long getIncome() {
        return getRevenue() - taxAmount - getCost();
    }

    /**
     * What the owned assets earn in one turn, before tax.
     */
    public static long getRevenue() {
        long revenue = 0;
        for (Object[] asset : ASSETS)
            revenue += (long) (Integer) asset[4] * getOwnedAmount((String) asset[0]);
        return revenue;
    }

    /**
     * The army's upkeep for one turn.
     */
    public static long getCost() {
        return ArmyManager.getInstance().units == null ? 0 : ArmyManager.getInstance().getTotalCost();
    }

    public static long getMaxDealSize() {
        long dealSize = 100000L;
        for (int i = getPreferences().getInt("research_level_0", 0); i > 0; i--)
            dealSize *= 10;
        return dealSize;
    }

    /**
     * Company value is what the owned assets would sell for; net worth adds the money.
     */
    public static void updateStatistics() {
        long value = 0;
        for (Object[] asset : ASSETS)
            value += (long) (Integer) asset[3] * getOwnedAmount((String) asset[0]);
        companyValue = value;
        economyRank = level;
        taxAmount = getBalanceDeduction() + weighTransport(false) / 100;
        taxi = getOwnedAmount("Taxi");
        bus = getOwnedAmount("Bus");
        train = getOwnedAmount("Train");
        cargoAirplane = getOwnedAmount("Cargo plane");
        passengersPlane = getOwnedAmount("Passengers plane");
        cargoShip = getOwnedAmount("Cargo ship");
        passengersShip = getOwnedAmount("Passengers ship");
        mall = getOwnedAmount("Mall");
        clothesShop = getOwnedAmount("Clothes shop");
        supermarket = getOwnedAmount("Supermarket");
        coffeeShop = getOwnedAmount("Coffee shop");
        pub = getOwnedAmount("Pub");
        movieTheater = getOwnedAmount("Movie theater");
        fastFood = getOwnedAmount("Fast food");
        danceClub = getOwnedAmount("Dance club");
        restaurant = getOwnedAmount("Restaurant");
        livingBuilding = getOwnedAmount("Living building");
        officeBuilding = getOwnedAmount("Office building");
        tank = getOwnedAmount("Tank");
        fighterPlane = getOwnedAmount("Fighter plane");
        espionageSatellite = getOwnedAmount("Espionage Satellite");
        communicationSatellite = getOwnedAmount("Communication Satellite");
        defenceRobot = getOwnedAmount("Defence Robot");
        smartBombs = getOwnedAmount("Smart bombs");
        ballisticMissiles = getOwnedAmount("Ballistic missiles");
        industrialBots = getOwnedAmount("Industrial Bots");
        kTZ9000 = getOwnedAmount("KTZ9000");
        zTZ9600 = getOwnedAmount("ZTZ9600");
        salt = getOwnedAmount("Salt");
        iron = getOwnedAmount("Iron");
        aluminum = getOwnedAmount("Aluminum");
        copper = getOwnedAmount("Copper");
        silver = getOwnedAmount("Silver");
        gold = getOwnedAmount("Gold");
        diamonds = getOwnedAmount("Diamonds");
        gems = getOwnedAmount("Gems");
        oil = getOwnedAmount("Oil");
        SharedPreferences p = getPreferences();
        guardsTransportation = p.getInt("guards_transportation", 0);
        guardsBusiness = p.getInt("guards_business", 0);
        guardsResources = p.getInt("guards_resources", 0);
        cameraTransportation = p.getInt("camera_transportation", 0);
        cameraBusiness = p.getInt("camera_business", 0);
        cameraResources = p.getInt("camera_resources", 0);
    }

    public static long getNetWorth() {
        return money + companyValue;
    }

    public static long getOffensivePoints() {
        return attackPoints;
    }

    /************** LEVELS **************/

    /**
     * The next level's requirements, the company value capped to int.
     */
    public static Window getLevelWindow() {
        long[] requirement = LEVEL_REQUIREMENTS[Math.min(level + 1, MAX_LEVEL)];
        Window window = new Window();
        window.money = requirement[0];
        window.income = requirement[1];
        window.offensivePoints = (int) requirement[2];
        window.companyValue = (int) Math.min(Integer.MAX_VALUE, requirement[3]);
        return window;
    }

    /**
     * Raises the level by one, and saves it, when the next level's requirements are met.
     */
    public static int calculateLevel() {
        if (level < MAX_LEVEL) {
            long[] requirement = LEVEL_REQUIREMENTS[level + 1];
            if (money >= requirement[0] && getIncome() >= requirement[1]
                    && getOffensivePoints() >= requirement[2] && companyValue >= requirement[3])
                saveInt("level", level + 1);
        }
        return level;
    }

    public static int getLevelReward(int aLevel) {
        return 5 * aLevel;
    }

    public static String getLevelTitle() {
        return LEVEL_TITLES[Math.min(level, MAX_LEVEL)];
    }

    public static int getLevelIcon(int aLevel) {
        return getDrawable("level_icon_" + Math.max(1, Math.min(aLevel, MAX_LEVEL)));
    }

    public static String getLevelUpHeader() {
        return "Congratulations! You have reached level " + level + "!";
    }

    /**
     * The features the current level opened (what the level-up dialogs announce).
     */
    public static String getNextLevelFeatures() {
        return LEVEL_FEATURES[Math.min(level, MAX_LEVEL)];
    }

    public static String getNextLevelRequirementsText() {
        if (level >= MAX_LEVEL)
            return "You have reached the top level!";
        Window window = getLevelWindow();
        return "Money: $" + formatMoney(window.money)
                + "\nIncome: $" + formatMoney(window.income)
                + "\nOffensive points: " + window.offensivePoints
                + "\nCompany value: $" + formatMoney(LEVEL_REQUIREMENTS[level + 1][3]);
    }

    /**
     * The requirements next to what the company has now.
     */
    public static String getNextLevelRequirementsSummary() {
        if (level >= MAX_LEVEL)
            return getNextLevelRequirementsText();
        long[] requirement = LEVEL_REQUIREMENTS[level + 1];
        return "Money: $" + formatMoney(money) + " / $" + formatMoney(requirement[0])
                + "\nIncome: $" + formatMoney(getIncome()) + " / $" + formatMoney(requirement[1])
                + "\nOffensive points: " + getOffensivePoints() + " / " + requirement[2]
                + "\nCompany value: $" + formatMoney(companyValue) + " / $" + formatMoney(requirement[3]);
    }

    /************** SERVER **************/

    /**
     * My Company calls this on every resume: pushes the company to the server and pulls the news,
     * resource prices and concession trends (once the company is registered).
     */
    public static void syncData() {
        if (!registered)
            return;
        try {
            ServerApi.updateUserData(context);
            ServerApi.fetchUpdates();
            ServerApi.fetchResourcesPrices();
            ServerApi.fetchConcessionsTrends(context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static List<NewsItem> getUpdates() {
        return news;
    }

    /**
     * The trend (percent) of each concession type, in the order the server sends them.
     */
    public static void applyConcessionTrends(int... trends) {
        SharedPreferences.Editor editor = getPreferences().edit();
        for (int i = 0; i < trends.length; i++)
            editor.putInt("concession_trend_" + i, trends[i]);
        editor.commit();
    }

    /************** ATTACKS **************/

    public static String getAttackName(int type) {
        for (UnitGroup attack : AttackManager.getInstance().attacks)
            if (attack.type == type)
                return attack.name;
        return "Attack";
    }

    /**
     * The strengths an attack on us met, for the attack news.
     */
    public static String buildAttackDetails(JsonObject attack) {
        return "Attack strength: " + attack.get("attack_strength").asLong()
                + "\nOur defence strength: " + attack.get("defence_strength").asLong();
    }

    public static String buildAttackResultText(JSONObject result, int type) {
        return "Our attack strength: " + result.optLong("attack_strength")
                + "\nEnemy defence strength: " + result.optLong("defence_strength");
    }

    public static void showAttackResultDialog(String title, String text, String header, boolean success, int points) {
        Activity activity = MyApplication.getCurrentActivity();
        if (activity == null)
            return;
        String message = header.isEmpty() ? text : header + "\n" + text;
        if (success)
            message = message + "\n\nSUCCESSFUL ATTACK POINTS: +" + points;
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton("OK", null).show();
    }

    /**
     * Counts the attack toward the attack interstitial.
     */
    public static void onAttackCompleted() {
        AdManager.getInstance().maybeShowInterstitial(AdManager.attackPlacement);
    }

    /************** FORMAT AND TIME **************/

    public static String formatMoney(long amount) {
        return NumberFormat.getNumberInstance(Locale.US).format(amount);
    }

    public static String formatNumber(long number) {
        return formatMoney(number);
    }

    /**
     * Short form of big amounts: 1,500,000 shows as 1.5M; amounts under 1000 show whole, with up
     * to two decimals.
     */
    public static String formatAmount(double amount) {
        if (Math.abs(amount) < 1000)
            return new java.text.DecimalFormat("0.##").format(amount);
        return Formatter.formatNumber((long) amount);
    }

    /**
     * unit: 0 seconds, 1 minutes, 2 hours, 3 days.
     */
    public static long timeDifference(long now, long then, int unit) {
        long[] unitMillis = {1000L, 60000L, 3600000L, 86400000L};
        return (now - then) / unitMillis[unit];
    }

    public static int randomInt(int from, int to) {
        return from + random.nextInt(to - from + 1);
    }

    /************** UI **************/

    /**
     * duration: Toast.LENGTH_SHORT / LENGTH_LONG, or milliseconds (over 2000 shows long).
     */
    public static void showToast(Context aContext, String text, int duration) {
        if (aContext == null)
            return;
        int length = duration == Toast.LENGTH_LONG || duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        Toast.makeText(aContext, text, length).show();
    }

    public static void showHelpDialog(Context aContext, String title, String text) {
        new AlertDialog.Builder(aContext).setTitle(title).setMessage(text)
                .setPositiveButton("OK", null).show();
    }

    public static void showMessageDialog(Context aContext, String title, String header, String text) {
        showHelpDialog(aContext, title, header + "\n\n" + text);
    }

    /**
     * Shows the money and gold coins in a screen's custom title, where it has those views.
     */
    public static void updateHeader(Context aContext) {
        if (!(aContext instanceof Activity))
            return;
        TextView moneyView = ((Activity) aContext).findViewById(R.id.header_money);
        TextView goldView = ((Activity) aContext).findViewById(R.id.header_gold);
        if (moneyView != null)
            moneyView.setText("$" + formatMoney(money));
        if (goldView != null)
            goldView.setText(String.valueOf(goldCoins));
    }

    /**
     * The flag of a country by its name (drawable flag_<name>), or the plain flag when there is none.
     */
    public static int getCountryFlag(String countryName) {
        // the map names the country "USA", the company's country list "United States": one flag, flag_usa
        int flag = getDrawable("flag_" + toKey(countryName == null ? "" : countryName.equals("United States") ? "USA" : countryName));
        return flag != 0 ? flag : R.drawable.flag_undefined;
    }

    private static int getDrawable(String name) {
        return getPreferencesContext().getResources().getIdentifier(name, "drawable",
                getPreferencesContext().getPackageName());
    }

    private static Context getPreferencesContext() {
        getPreferences();
        return context;
    }

    /**
     * Plays res/raw/<name> when sound is on; the clip before it stops.
     */
    public static void playSound(Context aContext, String name) {
        if (!soundEnabled || aContext == null)
            return;
        int sound = aContext.getResources().getIdentifier(name, "raw", aContext.getPackageName());
        if (sound == 0)
            return;
        stopMusic(aContext);
        player = MediaPlayer.create(aContext, sound);
        if (player != null)
            player.start();
    }

    public static void stopMusic(Context aContext) {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public static void refreshSettings(Context aContext) {
        loadFields();
    }

    /************** PURCHASES **************/

    /**
     * Grants a bought gold package: the gold coins of the package of that rank in friendList.
     */
    public static void addPackage(Activity activity, int rank) {
        loadFriends();
        for (ItemInfo item : friendList) {
            if (item.rank == rank) {
                int gold = getPackageGold(rank);
                saveInt("gold_coins", goldCoins + gold);
                showToast(activity, gold + " gold coins added!", Toast.LENGTH_LONG);
            }
        }
    }

    /************** ECONOMY SCREENS: BUSINESS, TRANSPORTATION, CONCESSIONS, RESOURCES, INVESTMENTS, RESEARCH **************/

    // Premium assets, bought one by one in the shop.
    public static boolean luxuryAirplaneUnlocked, ferriesShipUnlocked, submarineUnlocked,
            spaceTravellingUnlocked, meleeRobotUnlocked, superTankUnlocked;
    public static boolean concessionHelpShown;
    public static boolean isInvestmentsHelpShown;
    // Owned flag and level (1 to 5) of the investment of each site type; type 6 needs none.
    public static boolean ownsType0, ownsType1, ownsType2, ownsType3, ownsType4, ownsType5, ownsType7,
            ownsType8;
    public static int levelType0, levelType1, levelType2, levelType3, levelType4, levelType5, levelType7,
            levelType8;
    // The research screen's price mode: 6 shows the money prices as $100,000,000,000. Nothing sets it.
    public static int gameMode = 0;
    // Built by updateBusinesses() and loadTransportation(); null until then.
    public static TaxRates taxRates;
    public static CompanyStats companyStats;

    private static ArrayList<BusinessAsset> businessList = new ArrayList<>();
    private static ArrayList<BusinessAsset> transportationItems = new ArrayList<>();
    private static ArrayList<Notice> concessions = new ArrayList<>();
    private static ArrayList<ResourceItem> naturalResources = new ArrayList<>();
    private static ArrayList<Investment> investments = new ArrayList<>();
    private static ArrayList<Campaign> researches = new ArrayList<>();

    /**
     * Concession title, its pref key and price; owning one opens the asset category of the same
     * index in CONCESSION_CATEGORIES.
     */
    private static final Object[][] CONCESSIONS = {
            {"Ground Transport", "is_have_ground_lines_concession", 10000},
            {"Commerce", "is_have_commerce_concession", 20000},
            {"Leisure", "is_have_lesure_concession", 20000},
            {"Air Lines", "is_have_air_lines_concession", 1000000},
            {"Sea Lines", "is_have_sea_lines_concession", 5000000},
            {"Real Estate", "is_have_real_estate_concession", 500000},
            {"War Industry", "is_have_war_industry_concession", 10000000},
            {"Space", "is_have_space_concession", 50000000},
            {"Robotics", "is_have_robotics_concession", 100000000},
            {"Nuclear", "is_have_nuclear_concession", 500000000},
            {"Advanced war", "is_have_advanced_war_concession", 1000000000},
    };
    private static final String[] CONCESSION_CATEGORIES = {"Ground lines", "Commerce", "Leisure", "Air lines",
            "Sea lines", "Real Estate", "War Industry", "Space", "Robotics", "Nuclear", "Advanced war"};

    // The categories in the order the server sends their trends (concession_trend_<index>).
    private static final String[] TREND_CATEGORIES = {"Commerce", "Leisure", "Air lines", "Sea lines",
            "Real Estate", "War Industry", "Space", "Robotics", "Nuclear", "Advanced war"};

    // The business categories of the income view's eight tax rows, and their tax rates (percent).
    private static final String[] BUSINESS_CATEGORIES = {"Commerce", "Leisure", "Real Estate", "War Industry",
            "Space", "Robotics", "Nuclear", "Advanced war"};
    private static final int[] BUSINESS_TAXES = {15, 15, 20, 25, 25, 30, 35, 35};
    // Trains run on ground lines, which pay the lowest tax.
    private static final String[] TRANSPORT_CATEGORIES = {"Ground lines", "Air lines", "Sea lines"};
    private static final int[] TRANSPORT_TAXES = {5, 10, 10};

    /**
     * Investment name, pref key (investments_<key>, level investments_<key>_level), site type,
     * company level it needs, cost and profit, description.
     */
    private static final Object[][] INVESTMENTS = {
            {"Soccer team", "soccer_team", 0, 3, 500000L, 50000L,
                    "Play soccer matches at the world's stadiums"},
            {"Mining company", "mining_company", 1, 2, 100000L, 10000L,
                    "Search for oil, gold and diamonds at the world's mining sites"},
            {"Travelling company", "travlling_company", 2, 2, 50000L, 5000L,
                    "Organize tours to the world's famous sites"},
            {"Weapons factory", "weapons_factory", 3, 3, 1000000L, 100000L,
                    "Experiment army weapons at the world's test sites"},
            {"Film studio", "film_studio", 4, 4, 2000000L, 200000L,
                    "Produce movies at the world's film sites"},
            {"Technology company", "technology_company", 5, 4, 5000000L, 500000L,
                    "Develop new products at the world's technology centers"},
            {"Space agency", "space_agency", 7, 6, 50000000L, 5000000L,
                    "Launch missions from the world's space centers and earn prestige points"},
            {"Medical research center", "medical_research_center", 8, 6, 20000000L, 2000000L,
                    "Fund medical research at the world's hospitals and earn prestige points"},
    };

    // Research ids: 0 expert accountants (deal size), SUCCESS_RESEARCH + site type (success rate),
    // 33-35 strength, 36-40 the premium army units of UNIT_RESEARCHES.
    private static final int SUCCESS_RESEARCH = 10;
    private static final String[] SUCCESS_RESEARCH_TITLES = {"Soccer coaches", "Geologists", "Travel agents",
            "Weapon engineers", "Screenwriters", "Product engineers", "Astrophysicists", "Medical researchers"};
    private static final String[] STRENGTH_RESEARCH_TITLES = {"Ground forces training", "Air force training",
            "Defence systems"};
    private static final int[] UNIT_RESEARCHES = {16, 19, 17, 18, 20};
    private static final int[] UNIT_RESEARCH_COINS = {50, 80, 80, 60, 120};

    private static int indexOf(String[] array, String value) {
        for (int i = 0; i < array.length; i++)
            if (array[i].equals(value))
                return i;
        return -1;
    }

    public static long minOf(long first, long second, long third) {
        return Math.min(first, Math.min(second, third));
    }

    /**
     * The server trend (percent) of an asset category; ground lines and resources have none.
     */
    private static int getCategoryTrend(String category) {
        int index = indexOf(TREND_CATEGORIES, category);
        return index < 0 ? 0 : getPreferences().getInt("concession_trend_" + index, 0);
    }

    /**
     * Income per turn of the owned assets of one category.
     */
    private static long getCategoryIncome(String category) {
        long income = 0;
        for (Object[] asset : ASSETS)
            if (asset[2].equals(category))
                income += (long) (Integer) asset[4] * getOwnedAmount((String) asset[0]);
        return income;
    }

    private static long getCategoriesIncome(String[] categories) {
        long income = 0;
        for (String category : categories)
            income += getCategoryIncome(category);
        return income;
    }

    private static ArrayList<BusinessAsset> buildAssetList(String group) {
        ArrayList<BusinessAsset> list = new ArrayList<>();
        for (Object[] asset : ASSETS)
            if (asset[1].equals(group))
                list.add(new BusinessAsset((String) asset[0], (String) asset[2], (Integer) asset[3],
                        getOwnedAmount((String) asset[0]), (Integer) asset[4], getCategoryTrend((String) asset[2])));
        return list;
    }

    public static int getAssetImage(String name) {
        return getDrawable("asset_" + toKey(name));
    }

    // Business

    public static void updateBusinesses() {
        businessList = buildAssetList("business");
        taxRates = new TaxRates(BUSINESS_TAXES);
    }

    public static ArrayList<BusinessAsset> getBusinessList() {
        return businessList;
    }

    /**
     * The tax of a business category (index of the income view's rows) on its income per turn.
     */
    public static long getTaxAmount(int index) {
        return getCategoryIncome(BUSINESS_CATEGORIES[index]) * BUSINESS_TAXES[index] / 100;
    }

    /**
     * Income per turn of the businesses, before tax.
     */
    public static long getGrossBalance() {
        return getCategoriesIncome(BUSINESS_CATEGORIES);
    }

    public static long getBalanceDeduction() {
        long taxes = 0;
        for (int i = 0; i < BUSINESS_CATEGORIES.length; i++)
            taxes += getTaxAmount(i);
        return taxes;
    }

    // Transportation

    /**
     * Builds the transportation list and its breakdown: the trend change and the tax in percent
     * of the daily profit.
     */
    public static void loadTransportation() {
        transportationItems = buildAssetList("transportation");
        long profit = getDailyProfit();
        companyStats = new CompanyStats(profit == 0 ? 0 : (int) (weighTransport(true) / profit),
                profit == 0 ? 0 : (int) (weighTransport(false) / profit));
    }

    public static ArrayList<BusinessAsset> getTransportationItems() {
        return transportationItems;
    }

    /**
     * Income per turn of the transportation assets.
     */
    public static long getDailyProfit() {
        return getCategoriesIncome(TRANSPORT_CATEGORIES);
    }

    /**
     * The transportation income weighed by each category's server trend, or by its tax rate
     * (percent times money).
     */
    private static long weighTransport(boolean trends) {
        long sum = 0;
        for (int i = 0; i < TRANSPORT_CATEGORIES.length; i++)
            sum += getCategoryIncome(TRANSPORT_CATEGORIES[i])
                    * (trends ? getCategoryTrend(TRANSPORT_CATEGORIES[i]) : TRANSPORT_TAXES[i]);
        return sum;
    }

    /**
     * 0: what the server trends add to (or take from) the daily profit; 1: the net, the daily
     * profit with that change and less the tax.
     */
    public static long getTransportValue(int type) {
        long change = weighTransport(true) / 100;
        return type == 0 ? change : getDailyProfit() + change - weighTransport(false) / 100;
    }

    /**
     * What the owned transportation assets of the list loadTransportation() built are worth.
     */
    public static long getTotalAssets() {
        long value = 0;
        for (BusinessAsset asset : transportationItems)
            value += asset.totalValue;
        return value;
    }

    // Concessions

    public static void refreshConcessions() {
        concessions = new ArrayList<>();
        for (int i = 0; i < CONCESSIONS.length; i++)
            concessions.add(new Notice((String) CONCESSIONS[i][0], (Integer) CONCESSIONS[i][2],
                    CONCESSION_CATEGORIES[i], getCategoryTrend(CONCESSION_CATEGORIES[i]), 0));
    }

    public static List<Notice> getConcessions() {
        return concessions;
    }

    public static int getConcessionIndex(String title) {
        for (int i = 0; i < CONCESSIONS.length; i++)
            if (CONCESSIONS[i][0].equals(title))
                return i;
        return -1;
    }

    /**
     * Owning a concession sets the flag that opens its asset category.
     */
    public static void setConcessionOwned(int index, boolean owned) {
        if (index >= 0)
            saveBoolean((String) CONCESSIONS[index][1], owned);
    }

    public static int getBusinessIcon(String title) {
        return getDrawable("concession_" + toKey(title));
    }

    // Natural resources

    /**
     * The resources with their unit price (min) and % change (max): the server's prices
     * (GetResourcesPrices) once it has sent them, else the catalog price and no change.
     */
    public static void initNaturalResources() {
        naturalResources = new ArrayList<>();
        for (Object[] asset : ASSETS)
            if (asset[1].equals("resources")) {
                String key = "resource_" + toKey((String) asset[0]);
                naturalResources.add(new ResourceItem((String) asset[0],
                        getPreferences().getInt(key + "_price", (Integer) asset[3]),
                        getPreferences().getInt(key + "_price_change", 0), (Integer) asset[3], (String) asset[2]));
            }
    }

    public static ArrayList<ResourceItem> getNaturalResources() {
        return naturalResources;
    }

    // Investments

    /**
     * The row of INVESTMENTS of a site type, -1 when the type needs no investment.
     */
    public static int getInvestmentSlot(int type) {
        for (int i = 0; i < INVESTMENTS.length; i++)
            if ((Integer) INVESTMENTS[i][2] == type)
                return i;
        return -1;
    }

    private static boolean ownsInvestment(int type) {
        return getPreferences().getBoolean("investments_" + INVESTMENTS[getInvestmentSlot(type)][1], false);
    }

    /**
     * An owned investment is at least level 1 (the starting ones are saved as owned only).
     */
    private static int getInvestmentLevel(int type) {
        int slot = getInvestmentSlot(type);
        if (slot < 0)
            return 0;
        return getPreferences().getInt("investments_" + INVESTMENTS[slot][1] + "_level", ownsInvestment(type) ? 1 : 0);
    }

    public static void setInvestmentOwned(int slot, boolean owned) {
        saveBoolean("investments_" + INVESTMENTS[slot][1], owned);
    }

    public static void setInvestmentLevel(int slot, int investmentLevel) {
        saveInt("investments_" + INVESTMENTS[slot][1] + "_level", investmentLevel);
    }

    public static void initInvestments() {
        investments = new ArrayList<>();
        for (Object[] investment : INVESTMENTS)
            investments.add(new Investment((String) investment[0], (String) investment[6], (Integer) investment[2],
                    getInvestmentLevel((Integer) investment[2]), (Long) investment[4], (Long) investment[5]));
    }

    public static List<Investment> getInvestments() {
        return investments;
    }

    public static int getIconResource(int type) {
        int slot = getInvestmentSlot(type);
        return slot < 0 ? 0 : getDrawable("investment_" + INVESTMENTS[slot][1]);
    }

    /**
     * "" when the company may buy or upgrade the investment of a type, else why not.
     */
    public static String getBlockReason(int type) {
        int requiredLevel = (Integer) INVESTMENTS[getInvestmentSlot(type)][3];
        return level < requiredLevel ? "Require level " + requiredLevel : "";
    }

    /**
     * The success rate (percent) at the world sites of a type: 5% plus 5% for each level of its
     * investment (next: the level after the current one, at most 5) and of its research.
     */
    public static int getSuccessRate(int type, boolean next) {
        if (type == FREE_BET_SITE)
            return FREE_BET_CHANCE;
        if (getInvestmentSlot(type) < 0)
            return getDefaultChance();
        int investmentLevel = getInvestmentLevel(type) + (next ? 1 : 0);
        return 5 + 5 * Math.min(investmentLevel, 5) + 5 * getResearchLevel(SUCCESS_RESEARCH + type);
    }

    // Research

    public static String getResearchLevelKey(int id) {
        return "research_level_" + id;
    }

    public static String getResearchBoughtKey(int id) {
        return "research_bought_" + id;
    }

    public static int getResearchLevel(int id) {
        return getPreferences().getInt(getResearchLevelKey(id), 0);
    }

    public static boolean isResearchBought(int id) {
        return getPreferences().getBoolean(getResearchBoughtKey(id), false);
    }

    /**
     * The deal size the next level of expert accountants allows.
     */
    public static long getNextDealSize() {
        return getMaxDealSize() * 10;
    }

    /**
     * The researches: title, id = price in money, description, duration = price in gold coins,
     * cost = the level reached, imageUrl = the row's subtitle, rewardLevel = research id,
     * unlocked = bought, count 0 one-time or 1 levelled. Prices rise with the level.
     */
    public static void initResearches() {
        researches = new ArrayList<>();
        int accountants = getResearchLevel(0);
        researches.add(new Campaign("Expert accountants", 20000 * (int) Math.pow(10, Math.min(accountants, 5)),
                "Expert accountants let your company make bigger deals", 0, accountants, "Bigger deals", 0, false, 1));
        for (int i = 0; i < INVESTMENTS.length; i++) {
            Object[] investment = INVESTMENTS[i];
            int type = (Integer) investment[2];
            int researchLevel = getResearchLevel(SUCCESS_RESEARCH + type);
            researches.add(new Campaign(SUCCESS_RESEARCH_TITLES[i],
                    (int) ((Long) investment[4] / 2 * (researchLevel + 1)),
                    "Raise the success rate at the sites of your " + ((String) investment[0]).toLowerCase(Locale.US),
                    0, researchLevel, "+5% success rate", SUCCESS_RESEARCH + type, false, 1));
        }
        for (int i = 0; i < STRENGTH_RESEARCH_TITLES.length; i++) {
            int researchLevel = getResearchLevel(33 + i);
            researches.add(new Campaign(STRENGTH_RESEARCH_TITLES[i], 0, "Train your army to fight harder",
                    10 * (researchLevel + 1), researchLevel, "+5% strength", 33 + i, false, 1));
        }
        for (int i = 0; i < UNIT_RESEARCHES.length; i++) {
            ArmyUnit unit = findUnit(UNIT_RESEARCHES[i]);
            researches.add(new Campaign(unit == null ? "" : unit.name, 0, "Adds this unit to your army shop",
                    UNIT_RESEARCH_COINS[i], 0, "Premium army unit", 36 + i, isResearchBought(36 + i), 0));
        }
    }

    public static List<Campaign> getResearches() {
        return researches;
    }

    private static ArmyUnit findUnit(int id) {
        if (ArmyManager.getInstance().units != null)
            for (ArmyUnit unit : ArmyManager.getInstance().units)
                if (unit.id == id)
                    return unit;
        return null;
    }

    public static int getResearchImage(int id) {
        if (id == 0)
            return getDrawable("research_accountants");
        if (id >= 33 && id <= 35)
            return getDrawable("research_strength");
        if (id >= 36 && id <= 40) {
            ArmyUnit unit = findUnit(UNIT_RESEARCHES[id - 36]);
            return unit == null ? 0 : unit.image;
        }
        return getIconResource(id - SUCCESS_RESEARCH);
    }


    /************** WORLD MAP, SITES, BANK, CASINO, COUNTRIES, START-UPS, MESSAGES **************/

    public static boolean outOfActionsDialogShown;
    public static boolean prestigeSiteHelpShown;
    public static int doubleChanceRewardsSeenToday;
    // A player who paid for a package: no rewarded-ad offers, street view at the sites.
    public static boolean isPremium;
    // The start-up stock still on offer, which bounds an investment in a start-up.
    public static long stockLimit;
    private static final long STARTUP_STOCK = 5000000L;

    private static final int FREE_BET_SITE = 6;
    private static final int BANK_SITE = 9;
    private static final int DEFAULT_SITE = 99;
    private static final int FREE_BET_CHANCE = 45;
    private static final int DEFAULT_CHANCE = 20;
    // The rank of a country marker; a site's rank is its type.
    private static final int COUNTRY_RANK = 100;

    /**
     * The world sites: name, country, latitude, longitude, type, required level, winnings factor
     * (1: a discovery of the product), product, units of product found per $1000 (type 1) or the
     * minimum investment (types 7 and 8), image and description.
     */
    private static final Object[][] SITES = {
            {"Las Vegas", "USA", 36.114647, -115.172813, 6, 1, 2, "", 0L, R.drawable.site_casino,
                    "Bet your money on the roulette tables of the Las Vegas strip"},
            {"se macau casino", "CHINA", 22.198745, 113.543873, 6, 1, 2, "", 0L, R.drawable.site_casino,
                    "Bet your money on the roulette tables of Macau"},
            {"NBA games", "USA", 40.750504, -73.993439, 6, 1, 2, "", 0L, R.drawable.site_bet,
                    "Bet on the NBA games at Madison Square Garden and double your money"},
            {"Eden gardens", "INDIA", 22.564608, 88.343265, 6, 1, 2, "", 0L, R.drawable.site_bet,
                    "Bet on the cricket matches of Eden gardens and double your money"},
            {"Orinocco belt", "VENEZUELA", 8.000000, -64.000000, 1, 1, 1, "Oil", 13L, R.drawable.site_mine,
                    "Search for oil in the largest oil field in the world"},
            {"Kimberley mine", "SOUTH AFRICA", -28.738300, 24.758300, 1, 2, 1, "Diamonds", 6L, R.drawable.site_mine,
                    "Dig for diamonds in the big hole of Kimberley"},
            {"Super pit", "AUSTRALIA", -30.778000, 121.505000, 1, 3, 1, "Gold", 10L, R.drawable.site_mine,
                    "Mine for gold in the super pit of Kalgoorlie"},
            {"Chuquicamata mine", "CHILE", -22.290600, -68.900600, 1, 2, 1, "Copper", 28L, R.drawable.site_mine,
                    "Mine for copper in the Atacama desert"},
            {"Machu Picchu", "PERU", -13.163100, -72.545000, 2, 1, 2, "", 0L, R.drawable.site_travel,
                    "Organize tours to the lost city of the Incas"},
            {"Great wall of China", "CHINA", 40.431900, 116.570400, 2, 2, 2, "", 0L, R.drawable.site_travel,
                    "Organize tours along the great wall"},
            {"Pyramids of Giza", "EGYPT", 29.979200, 31.134200, 2, 3, 2, "", 0L, R.drawable.site_travel,
                    "Organize tours to the pyramids"},
            {"Camp Nou", "SPAIN", 41.380900, 2.122800, 0, 2, 3, "", 0L, R.drawable.site_soccer,
                    "Play a soccer match with your team at Camp Nou"},
            {"Maracana stadium", "BRAZIL", -22.912200, -43.230200, 0, 3, 3, "", 0L, R.drawable.site_soccer,
                    "Play a soccer match with your team at the Maracana"},
            {"Wembley stadium", "UNITED KINGDOM", 51.556000, -0.279600, 0, 4, 3, "", 0L, R.drawable.site_soccer,
                    "Play a soccer match with your team at Wembley"},
            {"Nevada test site", "USA", 37.116400, -116.045300, 3, 3, 4, "", 0L, R.drawable.site_weapons,
                    "Experiment new army weapons in the Nevada desert"},
            {"White Sands missile range", "USA", 32.380300, -106.479900, 3, 4, 4, "", 0L, R.drawable.site_weapons,
                    "Test missiles at the largest military test range"},
            {"Hollywood", "USA", 34.092800, -118.328700, 4, 4, 3, "", 0L, R.drawable.site_film,
                    "Produce a blockbuster movie in Hollywood"},
            {"Mumbai film city", "INDIA", 19.159000, 72.882800, 4, 4, 3, "", 0L, R.drawable.site_film,
                    "Produce a movie in the studios of Bollywood"},
            {"Silicon valley", "USA", 37.387500, -122.057500, 5, 5, 4, "", 0L, R.drawable.site_tech,
                    "Develop a new technology product in Silicon valley"},
            {"Shenzhen", "CHINA", 22.543100, 114.057900, 5, 5, 4, "", 0L, R.drawable.site_tech,
                    "Develop a new electronic device in Shenzhen"},
            {"Kennedy space center", "USA", 28.572900, -80.649000, 7, 6, 1, "", 10000000L, R.drawable.site_space,
                    "Launch a space mission and win prestige points"},
            {"Shouldice hospital", "CANADA", 43.809000, -79.417000, 8, 6, 1, "", 5000000L, R.drawable.site_hospital,
                    "Fund medical research and win prestige points"},
            {"Industrial and Commercial Bank of China", "CHINA", 39.913900, 116.361700, 9, 2, 1, "", 0L,
                    R.drawable.site_bank, "Loan money and make investments"},
            {"JPMorgan Chase", "USA", 40.755700, -73.975500, 9, 2, 1, "", 0L, R.drawable.site_bank,
                    "Loan money and make investments"},
            {"HSBC bank", "UNITED KINGDOM", 51.505000, -0.019000, 9, 2, 1, "", 0L, R.drawable.site_bank,
                    "Loan money and make investments"},
            {"BNP Paribas bank", "FRANCE", 48.870800, 2.332000, 9, 2, 1, "", 0L, R.drawable.site_bank,
                    "Loan money and make investments"},
            {"Mitsubishi UFJ Financial Group", "JAPAN", 35.684000, 139.764000, 9, 2, 1, "", 0L, R.drawable.site_bank,
                    "Loan money and make investments"},
    };

    /**
     * The countries with start-ups, in the order of the map's country data, at their CityLocation
     * points.
     */
    private static final String[] COUNTRIES = {"USA", "ARGENTINA", "AUSTRALIA", "BRAZIL", "CHINA", "CANADA",
            "FRANCE", "GERMANY", "INDIA", "INDONESIA", "ITALY", "JAPAN", "KOREA", "MEXICO", "RUSSIA",
            "SAUDI ARABIA", "SOUTH AFRICA", "TURKEY", "UNITED KINGDOM"};
    private static final com.google.android.gms.maps.model.LatLng[] COUNTRY_POINTS = {CityLocation.washingtonDc,
            CityLocation.buenosAires, CityLocation.canberra, CityLocation.brasilia, CityLocation.beijing,
            CityLocation.ottawa, CityLocation.franceCenter, CityLocation.berlin, CityLocation.newDelhi,
            CityLocation.jakarta, CityLocation.rome, CityLocation.tokyo, CityLocation.seoul, CityLocation.mexicoCity,
            CityLocation.moscow, CityLocation.riyadh, CityLocation.southAfrica, CityLocation.istanbul,
            CityLocation.unitedKingdom};

    private static List<CityLocation> sites;

    /**
     * The map's markers: the sites up to the next level, titled "<name> (Site)", then the
     * countries, titled "<COUNTRY>cou".
     */
    public static void loadSites() {
        List<CityLocation> locations = new ArrayList<>();
        for (Object[] site : SITES)
            if ((Integer) site[5] <= level + 1)
                locations.add(toLocation(site, site[0] + " (Site)"));
        for (int i = 0; i < COUNTRIES.length; i++)
            locations.add(new CityLocation(COUNTRY_POINTS[i].latitude, COUNTRY_POINTS[i].longitude,
                    COUNTRIES[i] + "cou", COUNTRY_RANK, 1, MAX_LEVEL, 0, true, COUNTRIES[i], 0));
        sites = locations;
    }

    public static List<CityLocation> getSites() {
        return sites;
    }

    private static CityLocation toLocation(Object[] site, String title) {
        return new CityLocation((Double) site[2], (Double) site[3], title, (Integer) site[4], (Integer) site[5],
                MAX_LEVEL, 0, false, (String) site[1], 0);
    }

    private static Object[] findSite(String name) {
        for (Object[] site : SITES)
            if (site[0].equals(name))
                return site;
        return null;
    }

    /**
     * A loaded marker's location by its title, or null.
     */
    public static CityLocation findCountry(String title) {
        if (sites != null)
            for (CityLocation location : sites)
                if (location.name.equals(title))
                    return location;
        return null;
    }

    public static CityLocation getSiteLocation(String name) {
        Object[] site = findSite(name);
        return site == null ? null : toLocation(site, name);
    }

    public static int getSiteMarkerIcon(int rank) {
        if (rank == COUNTRY_RANK)
            return R.drawable.marker_country;
        if (rank == BANK_SITE)
            return R.drawable.marker_bank;
        if (rank == FREE_BET_SITE)
            return R.drawable.marker_bet;
        if (rank == 7 || rank == 8)
            return R.drawable.marker_prestige;
        return R.drawable.marker_site;
    }

    /**
     * What a company marker's details dialog parses: "!!<country> level@@<level> Rank##<rank>
     * net_$$<net worth>".
     */
    public static String buildCompanySnippet(int companyLevel, int rank, String companyCountry, long netWorth) {
        return "!!" + companyCountry + " level@@" + companyLevel + " Rank##" + rank + " net_$$" + netWorth;
    }

    /**
     * 0 soccer, 1 mining (a product), 2 travel, 3 weapons, 4 films, 5 technology, 6 free bets, 7
     * and 8 prestige, 9 bank; 99 for a name that is no site.
     */
    public static int getSiteType(String name) {
        Object[] site = findSite(name);
        return site == null ? DEFAULT_SITE : (Integer) site[4];
    }

    public static int getSiteRequiredLevel(String name) {
        Object[] site = findSite(name);
        return site == null ? 1 : (Integer) site[5];
    }

    public static int getSiteImageResource(String name) {
        Object[] site = findSite(name);
        return site == null ? R.drawable.marker_site : (Integer) site[9];
    }

    public static String getSiteDescription(String name) {
        Object[] site = findSite(name);
        return site == null ? "" : (String) site[10];
    }

    public static String getSiteProductName(String name) {
        Object[] site = findSite(name);
        return site == null ? "" : (String) site[7];
    }

    public static int getSiteFactor(String name) {
        Object[] site = findSite(name);
        return site == null ? 2 : (Integer) site[6];
    }

    public static long getMinInvest(String name) {
        Object[] site = findSite(name);
        return site == null ? 0 : (Long) site[8];
    }

    public static String getInvestButtonText(String name) {
        switch (getSiteType(name)) {
            case 0:
                return "Play match";
            case 1:
                return "Search for " + getSiteProductName(name);
            case 2:
                return "Organize tour";
            case 3:
                return "Test weapons";
            case 4:
                return "Produce movie";
            case 5:
                return "Develop product";
            case FREE_BET_SITE:
                return "Place bet";
            case 7:
                return "Launch mission";
            case 8:
                return "Fund research";
            default:
                return "Invest";
        }
    }

    public static int getDefaultChance() {
        return DEFAULT_CHANCE;
    }

    public static boolean hasRequirement(int type) {
        return getInvestmentSlot(type) < 0 || getInvestmentLevel(type) > 0;
    }

    public static String getRequirementName(int type) {
        return getInvestmentSlot(type) < 0 ? "" : (String) INVESTMENTS[getInvestmentSlot(type)][0];
    }

    public static boolean isWarehouseFull(String name) {
        String product = getSiteProductName(name);
        return !product.isEmpty() && getOwnedAmount(product) >= getMaxCapacity(product);
    }

    /**
     * A win pays the amount invested times the site's factor.
     */
    public static long calculateWinnings(long amount, int factor, String name) {
        return amount * factor;
    }

    /**
     * The minimum investment wins 10 prestige points, more in proportion.
     */
    public static long calculatePrestigePoints(long amount, String name) {
        long minimum = getMinInvest(name);
        return minimum <= 0 ? 0 : amount * 10 / minimum;
    }

    /**
     * A win at a product site finds units of its product, as many as the warehouse holds; they are
     * added to what the company owns.
     */
    public static String getDiscoveryResult(String name, long amount) {
        String product = getSiteProductName(name);
        int owned = getOwnedAmount(product);
        long found = Math.min(amount * (Long) findSite(name)[8] / 1000, getMaxCapacity(product) - owned);
        saveInt(getAmountKey(product), (int) (owned + found));
        return "Discovery! You found " + formatMoney(found) + " " + product + "!";
    }

    /**
     * From level 6 each prestige point adds a hundredth of a percent of the income and money to a
     * turn.
     */
    public static long getTotalBonus() {
        if (level <= 5)
            return 0;
        return (long) (bonusRate / 10000d * ((double) getIncome() + money));
    }

    /**
     * The start-ups of a country: name, the amount invested in it (pref
     * <country>_<name>_st_in), valuation, icon, field and stage, and the country.
     */
    public static ArrayList<ChatMessage2> getStartUps(String countryName) {
        Object[][] startUps = {
                {"Go Travel", "Internet", com.michael.next_business_tycoon_3.screens.StartUpActivity.iconGlobe,
                        1000000L, com.michael.next_business_tycoon_3.screens.StartUpActivity.stageOne},
                {"Smart Homes", "Real estate tech",
                        com.michael.next_business_tycoon_3.screens.StartUpActivity.iconBuilding,
                        2000000L, com.michael.next_business_tycoon_3.screens.StartUpActivity.stageTwo},
                {"Health Pulse", "Health", com.michael.next_business_tycoon_3.screens.StartUpActivity.iconStar,
                        3000000L, com.michael.next_business_tycoon_3.screens.StartUpActivity.stageTwo},
                {"Coin Pay", "Fintech", com.michael.next_business_tycoon_3.screens.StartUpActivity.iconCoins,
                        5000000L, com.michael.next_business_tycoon_3.screens.StartUpActivity.stageThree},
                {"Market Vision", "Hi-Tech", com.michael.next_business_tycoon_3.screens.StartUpActivity.iconChart,
                        8000000L, com.michael.next_business_tycoon_3.screens.StartUpActivity.stageFour},
                {"Cyber Shield", "Cyber", com.michael.next_business_tycoon_3.screens.StartUpActivity.iconFlag,
                        12000000L, com.michael.next_business_tycoon_3.screens.StartUpActivity.stageFive},
                {"Volt Motors", "Automotive", com.michael.next_business_tycoon_3.screens.StartUpActivity.iconCar,
                        20000000L, com.michael.next_business_tycoon_3.screens.StartUpActivity.stageSix},
        };
        ArrayList<ChatMessage2> list = new ArrayList<>();
        for (Object[] startUp : startUps) {
            String name = (String) startUp[0];
            long invested = getPreferences().getLong(countryName + "_" + toKey(name) + "_st_in", 0);
            list.add(new ChatMessage2(name, 0, invested, (Long) startUp[3], (Integer) startUp[2],
                    startUp[1] + ", stage " + startUp[4], countryName, (Integer) startUp[4]));
        }
        return list;
    }

    public static long getAvailableStock() {
        return stockLimit;
    }

    public static void setAvailableStock(long stock) {
        saveLong("startups_available_stock", stock);
    }

    /**
     * Another company on the map to write to, as "<id> (<name>)".
     */
    public static String findCompany() {
        List<AttackTarget> others = new ArrayList<>();
        for (AttackTarget company : relevantCompanies)
            if (company.id != companyId)
                others.add(company);
        if (others.isEmpty())
            return "no company found";
        AttackTarget company = others.get(random.nextInt(others.size()));
        return company.id + " (" + company.name + ")";
    }


    /************** ARMY AND ATTACKS **************/

    // The army level the attack points have reached.
    public static int armyLevel;

    /**
     * Attack points each army level needs, index = the level.
     */
    private static final int[] ARMY_LEVEL_POINTS = {0, 0, 10, 30, 60, 100, 150, 250, 400, 600, 1000};

    /**
     * The image of each army unit, index = the unit id.
     */
    private static final int[] UNIT_IMAGES = {0, R.drawable.soldier, R.drawable.minitank, R.drawable.mediumtank,
            R.drawable.heavytank, R.drawable.missile, R.drawable.artillerygun, R.drawable.heavyartillery,
            R.drawable.specialforce, R.drawable.antiairplane, R.drawable.airplane, R.drawable.gunhip,
            R.drawable.cybersoldier, R.drawable.intelairplane, R.drawable.bystroyenie, R.drawable.antiship,
            R.drawable.navyseal, R.drawable.multiplerocketartillery, R.drawable.averngerantiair,
            R.drawable.superheavytank, R.drawable.stealthairplane};

    /**
     * Guards and cameras of the three sectors: pref key, name, sector, price, image.
     */
    private static final Object[][] SECURITY = {
            {"guards_transportation", "GUARDS", "TRANSPORTATION", 2000, R.drawable.security_guards},
            {"camera_transportation", "CAMERAS", "TRANSPORTATION", 5000, R.drawable.security_camera},
            {"guards_business", "GUARDS", "BUSINESS", 2000, R.drawable.security_guards},
            {"camera_business", "CAMERAS", "BUSINESS", 5000, R.drawable.security_camera},
            {"guards_resources", "GUARDS", "RESOURCES", 2000, R.drawable.security_guards},
            {"camera_resources", "CAMERAS", "RESOURCES", 5000, R.drawable.security_camera},
    };
    private static final int SECURITY_CAPACITY = 10000;
    private static ArrayList<ArmyUnit> securityUnits = new ArrayList<>();

    /**
     * Attack points an army level needs; 99999 when there is no such level.
     */
    public static int getAttackPointsForLevel(int aLevel) {
        if (aLevel >= ARMY_LEVEL_POINTS.length)
            return 99999;
        return ARMY_LEVEL_POINTS[Math.max(1, aLevel)];
    }

    private static int getArmyLevel(int points) {
        int reached = 1;
        while (reached + 1 < ARMY_LEVEL_POINTS.length && points >= ARMY_LEVEL_POINTS[reached + 1])
            reached++;
        return reached;
    }

    /**
     * The insignia of the current army level, or of the next one.
     */
    public static int getArmyIconRes(boolean next) {
        return getDrawable("army_level_" + Math.min(armyLevel + (next ? 1 : 0), ARMY_LEVEL_POINTS.length - 1));
    }

    public static int getUnitImage(int id) {
        return UNIT_IMAGES[id];
    }

    /**
     * A company the player may attack (same level or one above), as "id (name)"; "" when none is
     * known yet.
     */
    public static String getRandomCompanyId() {
        if (sameLevelCompanies.isEmpty())
            return "";
        AttackTarget target = sameLevelCompanies.get(random.nextInt(sameLevelCompanies.size()));
        return target.id + " (" + target.name + ")";
    }

    /**
     * The picture of a news item by its title (drawable news_<title>), else the plain news picture.
     */
    public static int getImageResourceId(String title) {
        int image = getDrawable("news_" + toKey(title == null ? "" : title));
        return image != 0 ? image : R.drawable.news_default;
    }

    /**
     * Builds the security units from the owned counts; a unit's id is its row in SECURITY.
     */
    public static void loadSecurity() {
        securityUnits = new ArrayList<>();
        for (int i = 0; i < SECURITY.length; i++)
            securityUnits.add(new ArmyUnit(i, (String) SECURITY[i][1], (String) SECURITY[i][2], new Stats(), 1,
                    (Integer) SECURITY[i][4], getPreferences().getInt((String) SECURITY[i][0], 0),
                    (Integer) SECURITY[i][3], SECURITY_CAPACITY, 1, 0, true, false));
    }

    public static ArrayList<ArmyUnit> getSecurityUnits() {
        return securityUnits;
    }

    /**
     * Saves a security unit's owned count.
     */
    public static void saveSecurity(ArmyUnit unit) {
        saveInt((String) SECURITY[unit.id][0], unit.count);
    }


    /************** ALLIANCES **************/
    // When the alliances of the player's country were last fetched and the alliance wall last
    // refreshed (ms): each is fetched again only after a minute.
    public static long lastAllianceFetchTime = 0;
    public static long lastWallUpdate = 0;
    // The details of the player's alliance; cleared with it when the player leaves.
    public static CompanyData allianceDetails;
    public static String defaultAllianceDescription = "Companies that grow stronger together";
    private static final int[] ALLIANCE_LOGOS = {R.drawable.alliance_logo_1, R.drawable.alliance_logo_2,
            R.drawable.alliance_logo_3, R.drawable.alliance_logo_4};

    /**
     * The drawable of an alliance's logo number (CompanyData.getLogo()).
     */
    public static int getAllianceLogo(int logo) {
        return ALLIANCE_LOGOS[logo % ALLIANCE_LOGOS.length];
    }


    /************** CHAT **************/
    public static boolean chatHelpShown;
    public static boolean chatTipShown;


    /************** RANKINGS AND STOCK MARKET **************/

    // The ranking table: ServerApi.fetchRelevantCompanies fills it with relevantCompanies and the
    // player's own company, in rank order.
    public static ArrayList<AttackTarget> rankingList = new ArrayList<>();
    // 0: not asked yet, 1: asked, 2: the ranking arrived.
    public static int loadLevel = 0;

    private static final int STOCK_MARKET_LEVEL = 5;
    private static final long STOCK_MARKET_NET_WORTH = 30000000L;
    private static final long INITIAL_SHARES = 1000000L;

    public static boolean stockMarketEligible;
    public static boolean stockMarketEntered;
    public static boolean issueStocksExplanationShown;
    // The player's own shares, and all the shares issued.
    public static long ownedShares;
    public static long sharesAmountOutstanding;
    // Share prices of the three days before today (today's is sharePrice).
    public static double sharePriceYesterday, sharePriceTwoDaysAgo, sharePriceThreeDaysAgo;
    // One share in whole dollars, what the revenue lines multiply.
    public static long shareValue;
    public static double ownershipPercent;
    public static String ownerName = "";
    public static String stockName = "";

    public static double getSharePrice() {
        return sharePrice;
    }

    public static int getStockIssueLevel() {
        return getPreferences().getInt("stock_market_issue_level", 0);
    }

    /**
     * Entering issues the first million shares, all the owner's, at the company's net worth.
     */
    public static void enterStockMarket() {
        double price = Math.max(0.01, Math.round(getNetWorth() * 100.0 / INITIAL_SHARES) / 100.0);
        long priceBits = Double.doubleToRawLongBits(price);
        getPreferences().edit().putBoolean("is_stock_market_entered", true)
                .putLong("shares_amount", INITIAL_SHARES)
                .putLong("shares_amount_outstanding", INITIAL_SHARES)
                .putLong("share_price", priceBits)
                .putLong("share_price_yesterday", priceBits)
                .putLong("share_price_two_days_ago", priceBits)
                .putLong("share_price_three_days_ago", priceBits)
                .putLong("share_price_performance", getNetWorth() + getIncome())
                .putLong("share_price_update_time", System.currentTimeMillis()).commit();
        loadFields();
    }

    /**
     * Checks the stock market requirements and, once a day, moves the share price as much as the
     * company (net worth and income per turn) grew or shrank since the last move. Days the game
     * was not opened keep the price they had.
     */
    public static void updateStockPrices() {
        stockMarketEligible = level >= STOCK_MARKET_LEVEL && getNetWorth() >= STOCK_MARKET_NET_WORTH;
        if (!stockMarketEntered)
            return;
        long now = System.currentTimeMillis();
        long days = timeDifference(now, getPreferences().getLong("share_price_update_time", now), 3);
        if (days < 1)
            return;
        double[] prices = {sharePrice, sharePriceYesterday, sharePriceTwoDaysAgo, sharePriceThreeDaysAgo};
        for (long day = 0; day < Math.min(days, prices.length); day++)
            System.arraycopy(prices, 0, prices, 1, prices.length - 1);
        long performance = getNetWorth() + getIncome();
        long lastPerformance = getPreferences().getLong("share_price_performance", performance);
        if (lastPerformance > 0 && performance > 0)
            prices[0] = Math.max(0.01, Math.round(prices[0] * performance * 100.0 / lastPerformance) / 100.0);
        getPreferences().edit().putLong("share_price", Double.doubleToRawLongBits(prices[0]))
                .putLong("share_price_yesterday", Double.doubleToRawLongBits(prices[1]))
                .putLong("share_price_two_days_ago", Double.doubleToRawLongBits(prices[2]))
                .putLong("share_price_three_days_ago", Double.doubleToRawLongBits(prices[3]))
                .putLong("share_price_performance", performance)
                .putLong("share_price_update_time", now).commit();
        loadFields();
    }

    /**
     * formatMoney for a price: grouped digits and up to two decimals.
     */
    public static String formatMoney(double amount) {
        return new java.text.DecimalFormat("#,##0.##", java.text.DecimalFormatSymbols.getInstance(Locale.US))
                .format(amount);
    }


    /************** SHOP, UPGRADES AND FREE OFFERS **************/

    // The gold coin packages sold for real money (Get Coins): value is the price in dollars. The
    // rank picks the store product (ShopAdapter), which MyApplication grants back by that rank.
    public static List<ItemInfo> friendList = new ArrayList<>();
    // The upgrades bought with gold coins (Upgrades): value is the price in gold coins.
    public static List<GoldItem> goldList = new ArrayList<>();
    // Rewarded videos watched today for actions (Free Offers); MyCompanyFragment resets it daily.
    public static int adsSeenDaily;
    public static boolean referralHelpShown;

    public static void loadFriends() {
        friendList = new ArrayList<>();
        friendList.add(new ItemInfo("Handful of gold coins", 1, getPackageGold(ItemInfo.valueZero) + " gold coins", ItemInfo.valueZero));
        friendList.add(new ItemInfo("Bag of gold coins", 5, getPackageGold(ItemInfo.valueOne) + " gold coins", ItemInfo.valueOne));
        friendList.add(new ItemInfo("Chest of gold coins", 10, getPackageGold(ItemInfo.valueThree) + " gold coins", ItemInfo.valueThree));
        friendList.add(new ItemInfo("Vault of gold coins", 50, getPackageGold(ItemInfo.valueFour) + " gold coins", ItemInfo.valueFour));
        friendList.add(new ItemInfo("Mountain of gold coins", 100, getPackageGold(ItemInfo.valueFive) + " gold coins", ItemInfo.valueFive));
    }

    private static int getPackageGold(int rank) {
        switch (rank) {
            case 0: return 30;
            case 1: return 180;
            case 3: return 420;
            case 4: return 2400;
            case 5: return 5500;
            default: return 0;
        }
    }

    public static int getShopIcon(int rank) {
        switch (rank) {
            case 1: return R.drawable.package_five_dollars;
            case 3: return R.drawable.package_ten_dollars;
            case 4: return R.drawable.package_fifty_dollars;
            case 5: return R.drawable.package_hundred_dollars;
            default: return R.drawable.package_one_dollar;
        }
    }

    /**
     * The upgrades by rank (GoldAdapter applies them); ads off is offered while ads are shown.
     */
    public static void refreshGoldList() {
        goldList = new ArrayList<>();
        goldList.add(new GoldItem(getUpgradeName(0), 25, "200 more actions to play now", 0));
        goldList.add(new GoldItem(getUpgradeName(1), 15, "Half a million dollars for your company", 1));
        goldList.add(new GoldItem(getUpgradeName(2), 40, "A million and a half dollars for your company", 2));
        goldList.add(new GoldItem(getUpgradeName(3), 75, "Three million dollars for your company", 3));
        goldList.add(new GoldItem(getUpgradeName(5), 220, "Ten million dollars for your company", 5));
        if (showAds)
            goldList.add(new GoldItem(getUpgradeName(4), 100, "No more ads between the screens", 4));
    }

    public static String getUpgradeName(int rank) {
        switch (rank) {
            case 0: return "+200 actions";
            case 1: return "+$500,000";
            case 2: return "+$1,500,000";
            case 3: return "+$3,000,000";
            case 4: return "Ads off";
            case 5: return "+$10,000,000";
            default: return "";
        }
    }

    public static String getUpgradeId(int rank) {
        switch (rank) {
            case 0: return "actions_200";
            case 1: return "money_500k";
            case 2: return "money_1500k";
            case 3: return "money_3m";
            case 4: return "ads_off";
            case 5: return "money_10m";
            default: return String.valueOf(rank);
        }
    }

    /**
     * Adds delta to a saved number (e.g. the actions).
     */
    public static void addStat(String key, int delta) {
        saveInt(key, getPreferences().getInt(key, 0) + delta);
    }


    /************** HOME, MY COMPANY AND FINANCE **************/

    // Set when level 2 opens the locked cells of the actions grid; the grid rebuilds and clears it.
    public static boolean refreshActionsGrid = false;
    // The tax of one turn's revenue.
    public static long taxAmount;
    // Turns of 5 actions the refill gives in a day (10 actions every 30 minutes).
    private static final int TURNS_PER_DAY = 96;

    public static void onLevelTwoReached() {
        refreshActionsGrid = true;
    }

    public static int getCompanyIcon(boolean nextLevel) {
        return getLevelIcon(nextLevel ? level + 1 : level);
    }

    public static String getSuccessMessage(int type) {
        return "Actions bar refilled!";
    }

    /**
     * Shows the money one turn earned, after the given delay.
     */
    public static void showPassTimeResult(final Context aContext, final Long moneyGained, int delayMillis) {
        new android.os.Handler().postDelayed(new Runnable() {
            public void run() {
                showToast(aContext, "+$" + formatMoney(moneyGained), Toast.LENGTH_SHORT);
            }
        }, delayMillis);
    }

    /**
     * The country the lookup saved in the background since the state was loaded.
     */
    public static void updateCountry() {
        country = getPreferences().getString("player_country", "UNDEFINED");
    }

    public static int getPremiumAssetIcon(String assetName) {
        return getDrawable("premium_" + toKey(assetName));
    }

    /************** FINANCE: flows are per turn of 5 actions **************/

    public static long getExpenses() {
        return taxAmount + getCost() + getLoanPayment();
    }

    /**
     * What 5 actions repay of the bank loans.
     */
    private static long getLoanPayment() {
        long payment = 0;
        for (int slot : LOAN_SLOTS) {
            Metrics loan = getLoan(slot);
            if (loan.start > 0 && loan.end > 0)
                payment += loan.start / loan.end * Math.min(5, loan.end);
        }
        return payment;
    }

    public static long getNetProfit() {
        return getIncome() - getLoanPayment();
    }

    public static long getDailyIncome() {
        return getIncome() * TURNS_PER_DAY;
    }

    public static long getDebt() {
        long debt = 0;
        for (int slot : LOAN_SLOTS)
            debt += Math.max(0, getLoan(slot).start);
        return debt;
    }

    public static long getLoanBalance() {
        return -getDebt();
    }

    /**
     * The money left free once the loans are repaid.
     */
    public static long getReserve() {
        return money - getDebt();
    }

    public static long getAssets() {
        return money + companyValue;
    }

    public static long getBalance() {
        return getAssets() - getDebt();
    }

    /**
     * Above level 5 prestige earns a bonus: a point is a hundredth of a percent of income and cash.
     */
    public static long bonusRate;

}
