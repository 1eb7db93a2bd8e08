package com.michael.next_business_tycoon_3.classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.widget.TextView;
import android.widget.Toast;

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
            restaurant, livingBuilding, officeBuilding, fighterPlane, espionageSatellite,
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
            {"Taxi", "transportation", "Ground lines", 1000, 25},
            {"Bus", "transportation", "Ground lines", 5000, 125},
            {"Train", "transportation", "Ground lines", 50000, 1250},
            {"Passengers plane", "transportation", "Air lines", 2000000, 50000},
            {"Cargo plane", "transportation", "Air lines", 3000000, 75000},
            {"Passengers ship", "transportation", "Sea lines", 10000000, 250000},
            {"Cargo ship", "transportation", "Sea lines", 15000000, 375000},
            {"Coffee shop", "business", "Commerce", 5000, 100},
            {"Fast food", "business", "Commerce", 8000, 160},
            {"Clothes shop", "business", "Commerce", 12000, 240},
            {"Shoes store", "business", "Commerce", 15000, 300},
            {"Supermarket", "business", "Commerce", 40000, 800},
            {"Mall", "business", "Commerce", 500000, 10000},
            {"Pub", "business", "Leisure", 6000, 120},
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

        // army

        // contracts

        // alliances

        // chat

        // rankings and stocks

        // shop and offers

        // home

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
     * Income per turn of 5 actions.
     */
    public static long getIncome() {
        long income = 0;
        for (Object[] asset : ASSETS)
            income += (long) (Integer) asset[4] * getOwnedAmount((String) asset[0]);
        return income;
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
     * The next level's requirements: startTime = money, endTime = income, total = offensive
     * points, count = company value (capped to int).
     */
    public static Window getLevelWindow() {
        long[] requirement = LEVEL_REQUIREMENTS[Math.min(level + 1, MAX_LEVEL)];
        Window window = new Window();
        window.startTime = requirement[0];
        window.endTime = requirement[1];
        window.total = (int) requirement[2];
        window.count = (int) Math.min(Integer.MAX_VALUE, requirement[3]);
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
        return "Money: $" + formatMoney(window.startTime)
                + "\nIncome: $" + formatMoney(window.endTime)
                + "\nOffensive points: " + window.total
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
     * resource prices and concession trends.
     */
    public static void syncData() {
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
    public static String buildAttackDetails(d.b.a.d_2 attack) {
        return "Attack strength: " + attack.q("attack_strength").j()
                + "\nOur defence strength: " + attack.q("defence_strength").j();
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
        int flag = getDrawable("flag_" + toKey(countryName == null ? "" : countryName));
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
     * Grants a bought gold package: the gold coins of the package of that rank.
     */
    public static void addPackage(Activity activity, int rank) {
        for (ItemInfo item : getPackages()) {
            if (item.rank == rank) {
                saveInt("gold_coins", goldCoins + item.value);
                showToast(activity, item.value + " gold coins added!", Toast.LENGTH_LONG);
            }
        }
    }

    private static List<ItemInfo> getPackages() {
        List<ItemInfo> packages = new ArrayList<>();
        packages.add(new ItemInfo("Handful of gold coins", 30, "30 gold coins", ItemInfo.valueZero));
        packages.add(new ItemInfo("Bag of gold coins", 180, "180 gold coins", ItemInfo.valueOne));
        packages.add(new ItemInfo("Chest of gold coins", 420, "420 gold coins", ItemInfo.valueThree));
        packages.add(new ItemInfo("Vault of gold coins", 2400, "2400 gold coins", ItemInfo.valueFour));
        packages.add(new ItemInfo("Mountain of gold coins", 5500, "5500 gold coins", ItemInfo.valueFive));
        return packages;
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
            {"Travelling company", "travlling_company", 0, 2, 50000L, 5000L,
                    "Organize tours to the world's famous sites"},
            {"Mining company", "mining_company", 1, 2, 100000L, 10000L,
                    "Search for oil, gold and diamonds at the world's mining sites"},
            {"Soccer team", "soccer_team", 2, 3, 500000L, 50000L,
                    "Play soccer matches at the world's stadiums"},
            {"Weapons laboratory", "weapons_laboratory", 3, 3, 1000000L, 100000L,
                    "Experiment army weapons at the world's test sites"},
            {"Film studio", "film_studio", 4, 4, 2000000L, 200000L,
                    "Produce movies at the world's film sites"},
            {"Racing team", "racing_team", 5, 4, 5000000L, 500000L,
                    "Race at the world's race tracks"},
            {"Art collection", "art_collection", 7, 6, 20000000L, 2000000L,
                    "Exhibit art at the world's museums and earn prestige points"},
            {"Space agency", "space_agency", 8, 6, 50000000L, 5000000L,
                    "Launch missions from the world's space centers and earn prestige points"},
    };

    // Research ids: 0 expert accountants (deal size), SUCCESS_RESEARCH + site type (success rate),
    // 33-35 strength, 36-40 the premium army units of UNIT_RESEARCHES.
    private static final int SUCCESS_RESEARCH = 10;
    private static final String[] SUCCESS_RESEARCH_TITLES = {"Travel agents", "Geologists", "Soccer coaches",
            "Weapon engineers", "Screenwriters", "Race engineers", "Art experts", "Astrophysicists"};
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

    /**
     * What the bank loans still owe.
     */
    public static long getTotalDebt() {
        long debt = 0;
        for (int slot : LOAN_SLOTS)
            debt += getLoan(slot).getStart();
        return debt;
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


    /************** ARMY AND ATTACKS **************/


    /************** CONTRACTS **************/


    /************** ALLIANCES **************/


    /************** CHAT **************/


    /************** RANKINGS AND STOCK MARKET **************/


    /************** SHOP, UPGRADES AND FREE OFFERS **************/


    /************** HOME, MY COMPANY AND FINANCE **************/

}
