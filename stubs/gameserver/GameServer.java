// Game server stand-in: not the game's server, a plain in-memory server on the JDK's HttpServer that
// answers every operation api/ServerApi sends to /RestSimulator, so the app and its tests run here.
// What the game's operator supplies (contracts, coupons, news, resource base prices, gold gifts) is read
// from gameserver.properties beside this file. Run alone: java -cp target/classes gameserver.GameServer [port [data file]]
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.TreeMap;

/**
 * Answers the game's operations from state held only in memory, so a restart loses it. handle
 * merges the query string and the request body into one map, where a body value replaces a query
 * value with the same key. It runs answer under the server's lock so the shared maps change one
 * operation at a time, and it writes the reply as JSON; an unknown Operation gives 404 and a
 * runtime exception gives 500. Numbers go through num, so a missing company_id reads as 0, which
 * no company has because ids start at 1. Prices and trends move only when read, catching up one
 * step for each elapsed period.
 */
public class GameServer {

    public static final String DATA_FILE = "stubs/gameserver/gameserver.properties";

    // unit keys getUserArmy answers (in the order ServerApi.fetchUserArmy reads them) and the
    // strength each unit adds to its company's defence
    static final String[] UNITS = {"SOLDIER", "SMALL_TANK", "MEDIUM_TANK", "HEAVY_TANK", "CYBER_WARRIOR",
            "LIGHT_ARTILLERY", "SPECIAL_FORCES", "HEAVY_ARTILLERY", "INTELLIGENCE_AIRCRAFT", "ANTI_AIRCRAFT",
            "AIRCRAFT", "GUNSHIP", "BATTLE_CRUISER", "ANTI_SHIP_SHORE_TURRET", "BALISTIC_MISSLE", "NAVY_SEAL",
            "MLRS", "AVENGER", "CONCEPT_TANK", "STEALTH_AIR"};
    static final int[] UNIT_STRENGTH = {1, 7, 9, 11, 2, 2, 2, 5, 1, 2, 4, 4, 5, 20, 1, 2, 8, 4, 15, 8};
    static final String[] RESOURCES = {"salt", "iron", "aluminum", "copper", "silver", "oil", "gold", "diamonds", "gems"};
    static final String[] CONCESSIONS = {"commerce", "leisure", "air_transportation", "sea_transportation",
            "real_estate", "war", "space_con", "robotics", "nuclear", "advanced_war"};

    static class Company {
        int id, level, offensiveLevel, seenAttacks, seenNews;
        String referralCode, name, country;
        long money, netWorth;
        double latitude, longitude;
        boolean giftClaimed;
        Map<String, Integer> army = new HashMap<>();
    }

    static class Alliance {
        int id, creatorId;
        String name, slogan, country;
        List<Integer> members = new ArrayList<>();
        List<Integer> invited = new ArrayList<>();
        List<Map<String, Object>> wall = new ArrayList<>(); // newest first
    }

    static class Contract {
        int id, rewardAmount, winners;
        String issuer, desc, unit;
        long end, minBid, marketValue;
        Map<Integer, Long> bids = new HashMap<>(); // company id -> bid
    }

    private final HttpServer http;
    private final Random random = new Random();
    private final Map<Integer, Company> companies = new LinkedHashMap<>();
    private final List<Map<String, Object>> messages = new ArrayList<>();
    private final List<Map<String, Object>> chats = new ArrayList<>();
    private final List<Map<String, Object>> attacks = new ArrayList<>();
    private final Map<Integer, Alliance> alliances = new LinkedHashMap<>();
    private final Map<Integer, Contract> contracts = new TreeMap<>();
    private final Map<String, Integer> coupons = new HashMap<>();
    private final Map<Integer, Map<String, Object>> news = new TreeMap<>();
    private final Map<String, Integer> usedCoupons = new HashMap<>(); // code -> company id sent (0 if none)
    private final Map<Integer, Integer> referrals = new HashMap<>(); // referred company -> referring company
    private final int[] basePrices = new int[RESOURCES.length];
    private final int[] prices = new int[RESOURCES.length];
    private final int[] trends = new int[CONCESSIONS.length];
    private final int giftGold, maxMembers, marketStep;
    private final long giftMoney, marketPeriod;
    private long lastMarketMove;
    private int nextCompanyId = 1, nextAllianceId = 1, nextChatId = 1;

    public GameServer(int port, String dataFile) throws IOException {
        Properties data = new Properties();
        try (Reader in = new FileReader(dataFile, StandardCharsets.UTF_8)) {
            data.load(in);
        }
        long start = System.currentTimeMillis();
        lastMarketMove = start;
        for (String key : data.stringPropertyNames()) {
            String value = data.getProperty(key).trim();
            if (key.startsWith("contract.")) {
                String[] f = value.split("\\s*\\|\\s*");
                Contract c = new Contract();
                c.id = Integer.parseInt(key.substring(9));
                c.issuer = f[0];
                c.desc = f[1];
                c.rewardAmount = Integer.parseInt(f[2]);
                c.unit = f[3];
                c.end = start + Long.parseLong(f[4]);
                c.winners = Integer.parseInt(f[5]);
                c.minBid = Long.parseLong(f[6]);
                c.marketValue = Long.parseLong(f[7]);
                contracts.put(c.id, c);
            } else if (key.startsWith("coupon.")) {
                coupons.put(key.substring(7), Integer.parseInt(value));
            } else if (key.startsWith("news.")) {
                String[] f = value.split("\\s*\\|\\s*");
                news.put(Integer.parseInt(key.substring(5)), obj("type", f[0], "title", f[1], "description", f[2],
                        "result", f[3], "effect", f[4], "date_time", f[5]));
            }
        }
        for (int i = 0; i < RESOURCES.length; i++) {
            basePrices[i] = prices[i] = Integer.parseInt(data.getProperty("price." + RESOURCES[i]).trim());
        }
        giftGold = Integer.parseInt(data.getProperty("gift.gold_coins", "0").trim());
        giftMoney = Long.parseLong(data.getProperty("gift.set_money", "0").trim());
        maxMembers = Integer.parseInt(data.getProperty("alliance.max_members", "50").trim());
        marketPeriod = Long.parseLong(data.getProperty("market.period_ms", "3600000").trim());
        marketStep = Integer.parseInt(data.getProperty("market.step_percent", "10").trim());

        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/RestSimulator", this::handle);
        http.start();
    }

    /** Starts on the given port (0 = a free one) with the data file at its place in the source tree. */
    public static GameServer start(int port) throws IOException {
        return new GameServer(port, DATA_FILE);
    }

    /** The port it listens on. */
    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
                args.length > 1 ? args[1] : DATA_FILE);
        System.out.println("game server stand-in listening on http://127.0.0.1:" + server.port() + "/RestSimulator");
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), p);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        int code = 200;
        Map<String, Object> reply;
        try {
            synchronized (this) {
                reply = answer(p.getOrDefault("Operation", ""), p);
            }
            if (reply == null) {
                code = 404;
                reply = obj("status", "unknown operation");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            reply = obj("status", "error");
        }
        byte[] body = write(new StringBuilder(), reply).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> answer(String op, Map<String, String> p) {
        long now = System.currentTimeMillis();
        Company me = companies.get((int) num(p, "company_id"));
        switch (op) {
            case "RegisterUser": {
                Company c = new Company();
                c.id = nextCompanyId++;
                c.referralCode = newReferralCode();
                c.name = str(p, "company_name");
                c.country = str(p, "country");
                c.money = num(p, "money");
                c.netWorth = num(p, "net_worth");
                c.level = (int) num(p, "level");
                c.offensiveLevel = (int) num(p, "offensive_level");
                c.latitude = dbl(p, "latitude");
                c.longitude = dbl(p, "longtitude");
                c.seenAttacks = attacks.size();
                companies.put(c.id, c);
                return obj("ranking", rank(c), "total_companies", companies.size(), "compnay_id", c.id,
                        "referral_code", c.referralCode);
            }
            case "updateUserData":
                if (me == null) {
                    return obj("status", "FLD");
                }
                me.name = str(p, "company_name");
                me.country = str(p, "country");
                me.money = num(p, "money");
                me.netWorth = num(p, "net_worth");
                me.level = (int) num(p, "level");
                me.latitude = dbl(p, "latitude");
                me.longitude = dbl(p, "longtitude");
                return obj("status", "SUC");
            case "UpdateUserName":
                if (me == null) {
                    return obj("result", "failed");
                }
                me.name = str(p, "company_name");
                return obj("result", "success");
            case "getUpdates": {
                if (me == null) {
                    return obj("status", "FLD");
                }
                me.level = (int) num(p, "level");
                me.netWorth = num(p, "net_worth");
                List<Object> unread = new ArrayList<>();
                for (Map<String, Object> m : messages) {
                    if (m.get("company_id").equals(me.id) && m.get("is_read").equals(false)) {
                        unread.add(new LinkedHashMap<>(m));
                        m.put("is_read", true);
                    }
                }
                Alliance alliance = allianceOf(me.id);
                List<Object> onUs = new ArrayList<>();
                for (int i = me.seenAttacks; i < attacks.size(); i++) {
                    Map<String, Object> a = attacks.get(i);
                    Object target = a.get("attacked_company_id");
                    if (!a.get("attacking_company_id").equals(me.id)
                            && (target.equals(me.id) || alliance != null && alliance.members.contains(target))) {
                        onUs.add(a);
                    }
                }
                me.seenAttacks = attacks.size();
                List<Map<String, Object>> newNews = new ArrayList<>(news.values()).subList(me.seenNews, news.size());
                me.seenNews = news.size();
                Map<String, Object> reply = obj("ranking", rank(me), "total_companies", companies.size(),
                        "companies", companyRows(me.id, -1), "messages", unread, "attacks", onUs,
                        "news", newNews, "is_in_alliance", alliance != null ? "yes" : "no");
                if (alliance != null) {
                    reply.put("alliance", allianceRow(alliance));
                    reply.put("alliance_members", obj("members", memberRows(alliance)));
                }
                return reply;
            }
            case "getUserData":
                if (me == null) {
                    return obj("result", "failed");
                }
                return obj("result", "success", "company_name", me.name, "country", me.country,
                        "world_rank", rank(me), "level", me.level, "offensive_level", me.offensiveLevel,
                        "net_worth", me.netWorth);
            case "getCountryData": {
                String country = str(p, "country");
                List<Object> top = new ArrayList<>();
                int count = 0;
                for (Company c : byNetWorth()) {
                    if (c.country.equalsIgnoreCase(country) && count++ < 10) {
                        top.add(obj("name", c.name, "company_id", c.id, "net_worth", c.netWorth, "Rank", rank(c)));
                    }
                }
                return obj("number_of_companies", count, "companies", top);
            }
            case "getRelevantCompanies":
                return obj("status", "SUC", "companies", companyRows((int) num(p, "company_id"), -1));
            case "getSameLevelCompanies": {
                int level = (int) num(p, "level");
                if (me != null) {
                    me.level = level;
                }
                return obj("status", "SUC", "companies", companyRows((int) num(p, "company_id"), level));
            }
            case "InsertToMessagesTable": {
                if (me == null) {
                    return obj("result", "failed");
                }
                messages.add(obj("company_id", me.id, "company_name", str(p, "company_name"),
                        "Sending_company_id", str(p, "sending_company_id"),
                        "Sending_company_name", str(p, "sending_company_name"),
                        "message_text", str(p, "message_text"), "is_read", false,
                        "date_time", p.getOrDefault("date_time", date(now))));
                return obj("result", "success");
            }
            case "insertToChatMessages":
                chats.add(obj("message_text", str(p, "message_text"), "company_id", (int) num(p, "company_id"),
                        "company_name", str(p, "company_name"), "chat_type", (int) num(p, "chat_type"),
                        "date_time", date(now), "id", nextChatId++));
                return obj("result", "success");
            case "fetcChatMessages": {
                long after = num(p, "chat_message_id");
                List<Object> newer = new ArrayList<>();
                for (Map<String, Object> m : chats) {
                    if ((Integer) m.get("id") > after) {
                        newer.add(m);
                    }
                }
                return obj("messages", newer);
            }
            case "updateArmy":
                if (me == null) {
                    return obj("status", "FLD");
                }
                for (Map.Entry<String, String> e : p.entrySet()) {
                    if (!e.getKey().equals("Operation") && !e.getKey().equals("company_id")) {
                        me.army.put(e.getKey(), (int) num(p, e.getKey()));
                    }
                }
                return obj("status", "SUC");
            case "getUserArmy": {
                if (me == null) {
                    return obj("result", "failed");
                }
                Map<String, Object> army = new LinkedHashMap<>();
                for (String unit : UNITS) {
                    army.put(unit, me.army.getOrDefault(unit, 0));
                }
                return obj("result", "suc", "army", army);
            }
            case "ArmyAttack": {
                Company target = companies.get((int) num(p, "attacked_company_id"));
                if (target == null) {
                    return obj("result", 5);
                }
                int level = (int) num(p, "level");
                if (target.level != level && target.level != level + 1) {
                    return obj("result", 6);
                }
                long attack = num(p, "attack_strength");
                long defence = strength(target);
                // 3/2/1 major/medium/minor success, 0/7 minor/major failure
                int result = attack >= 2 * defence ? 3 : 2 * attack >= 3 * defence ? 2 : attack >= defence ? 1
                        : 2 * attack >= defence ? 0 : 7;
                attacks.add(obj("attack_type", (int) num(p, "attack_type"),
                        "attacking_company_id", (int) num(p, "company_id"),
                        "attacking_company_name", str(p, "company_name"),
                        "attacked_company_id", target.id, "attacked_company_name", target.name,
                        "attack_result", result, "attack_strength", attack, "defence_strength", defence,
                        "date_time", p.getOrDefault("date_time", date(now))));
                Map<String, Object> reply = obj("result", result, "attack_strength", attack, "defence_strength", defence);
                if (result == 0 || result == 7) {
                    reply.put("cas_per", result == 0 ? 10 : 30);
                }
                return reply;
            }
            case "getRunningContracts": {
                long after = num(p, "contract_id");
                List<Object> running = new ArrayList<>();
                for (Contract c : contracts.values()) {
                    if (c.id > after && now < c.end) {
                        running.add(obj("id", c.id, "issuer", c.issuer, "desc", c.desc,
                                "reward_amount", c.rewardAmount, "reward_unit_name", c.unit,
                                "time_to_end", c.end - now, "winners_amount", c.winners, "status", 0,
                                "min_bid", c.minBid, "market_value", c.marketValue));
                    }
                }
                return obj("contracts", running);
            }
            case "getContractsStatus": {
                List<Object> status = new ArrayList<>();
                for (String id : str(p, "contract_ids").split(",")) {
                    Contract c = id.trim().matches("\\d+") ? contracts.get(Integer.parseInt(id.trim())) : null;
                    if (c != null) {
                        status.add(obj("id", c.id, "time_to_end", Math.max(0, c.end - now), "status", now < c.end ? 0 : 1));
                    }
                }
                return obj("contracts", status);
            }
            case "getBidRanking": {
                Contract c = contracts.get((int) num(p, "contract_id"));
                if (c == null) {
                    return obj("result", "FLD", "status", "contract dont exist");
                }
                int rank = bidRank(c, num(p, "bid"), -1);
                if (now >= c.end) {
                    return obj("result", "SUC", "status", "contract finised", "rank", rank);
                }
                return obj("result", "SUC", "status", "contract not finised", "rank", rank, "time_to_end", c.end - now);
            }
            case "postBid": {
                Contract c = contracts.get((int) num(p, "contract_id"));
                if (c == null) {
                    return obj("result", "FLD", "status", "contract dont exist");
                }
                if (now >= c.end) {
                    return obj("result", "FLD", "status", "contract finised");
                }
                int companyId = (int) num(p, "company_id");
                long bid = num(p, "bid");
                c.bids.put(companyId, bid);
                return obj("result", "success", "rank", bidRank(c, bid, companyId));
            }
            case "createAlliance": {
                Company creator = companies.get((int) num(p, "alliance_creator_id"));
                if (creator == null) {
                    return obj("status", "FLD");
                }
                if (allianceOf(creator.id) != null) {
                    return obj("status", "FLD_ALREADY_IN_ALLIANCE");
                }
                Alliance a = new Alliance();
                a.id = nextAllianceId++;
                a.creatorId = creator.id;
                a.name = str(p, "alliance_name");
                a.slogan = str(p, "alliance_slogan");
                a.country = str(p, "country");
                a.members.add(creator.id);
                alliances.put(a.id, a);
                return obj("status", "SUC", "new_alliance_id", String.valueOf(a.id));
            }
            case "updateAlliance": {
                Alliance a = alliance(p);
                if (a == null) {
                    return obj("status", "FLD");
                }
                a.name = str(p, "alliance_name");
                a.slogan = str(p, "alliance_slogan");
                a.country = str(p, "alliance_country");
                return obj("status", "SUC");
            }
            case "getAllianceDetails": {
                Alliance a = alliance(p);
                if (a == null) {
                    return obj("status", "FLD");
                }
                return obj("alliance_id", String.valueOf(a.id), "alliance_name", a.name, "slogan", a.slogan,
                        "country", a.country, "members_num", a.members.size(), "score", score(a),
                        "ranking", String.valueOf(allianceRank(a)));
            }
            case "getAlliancesRankings":
            case "getAlliancesByCountry": {
                String country = p.get("alliance_country");
                List<Alliance> sorted = new ArrayList<>(alliances.values());
                sorted.sort((x, y) -> Long.compare(score(y), score(x)));
                List<Object> rows = new ArrayList<>();
                for (Alliance a : sorted) {
                    if (country == null || a.country.equalsIgnoreCase(country)) {
                        rows.add(allianceRow(a));
                    }
                }
                return obj("alliances", rows);
            }
            case "joinAlliance": {
                Alliance a = alliance(p);
                Company c = companies.get((int) num(p, "alliance_joined_id"));
                if (a == null || c == null) {
                    return obj("status", "FLD");
                }
                if (allianceOf(c.id) != null) {
                    return obj("status", "FLD_ALREADY_IN_ALLIANCE");
                }
                if (a.members.size() >= maxMembers) {
                    return obj("status", "MAX_MEMBERS");
                }
                a.members.add(c.id);
                a.invited.remove((Integer) c.id);
                return obj("status", "SUC", "alliance", allianceRow(a), "alliance_members", obj("members", memberRows(a)));
            }
            case "leaveAlliance": {
                Alliance a = alliance(p);
                if (a == null || !a.members.remove((Integer) (int) num(p, "company_id"))) {
                    return obj("status", "FLD");
                }
                if (a.members.isEmpty()) {
                    alliances.remove(a.id);
                }
                return obj("status", "SUC");
            }
            case "InviteToAlliance": {
                Alliance a = alliance(p);
                Company invited = companies.get((int) num(p, "invited_user_id"));
                if (a == null || invited == null) {
                    return obj("status", "FLD");
                }
                // the invitation reaches the invited company as a private message in its next getUpdates
                if (!a.invited.contains(invited.id)) {
                    a.invited.add(invited.id);
                    messages.add(obj("company_id", invited.id, "company_name", invited.name,
                            "Sending_company_id", str(p, "inviting_user_id"),
                            "Sending_company_name", str(p, "inviting_user_name"),
                            "message_text", "You are invited to join the alliance " + a.name + " (alliance id " + a.id + ")",
                            "is_read", false, "date_time", date(now)));
                }
                return obj("status", "SUC");
            }
            case "sendMessageToAlliance": {
                Alliance a = alliance(p);
                if (a == null) {
                    return obj("status", "FLD");
                }
                a.wall.add(0, obj("sender_id", str(p, "message_sender_id"), "sender_name", str(p, "message_sender_name"),
                        "message_text", str(p, "message_text"), "date_time", date(now)));
                return obj("status", "SUC");
            }
            case "getAllianceMessages": {
                Alliance a = alliance(p);
                return obj("messages", a == null ? new ArrayList<>() : a.wall);
            }
            case "CheckGoldCoinsGift":
                if (me == null || me.giftClaimed) {
                    return obj("set_money", 0L, "gold_coins", 0);
                }
                me.giftClaimed = true;
                return obj("set_money", giftMoney, "gold_coins", giftGold);
            case "CheckCoupon": {
                String code = str(p, "coupon_code").trim();
                if (!coupons.containsKey(code)) {
                    return obj("status", "invalid");
                }
                if (usedCoupons.containsKey(code)) {
                    return obj("status", "used");
                }
                usedCoupons.put(code, (int) num(p, "company_id"));
                return obj("status", "SUC", "gift", String.valueOf(coupons.get(code)));
            }
            case "InsertRefferal": {
                Company referring = companies.get((int) num(p, "refferingCompanyID"));
                if (me != null && referrals.containsKey(me.id)) {
                    return obj("result", "already_reffered");
                }
                if (me == null || referring == null || referring == me
                        || !referring.referralCode.equalsIgnoreCase(str(p, "referral_code").trim())) {
                    return obj("result", "faliure_validation");
                }
                referrals.put(me.id, referring.id);
                return obj("result", "success");
            }
            case "GetResourcesPrices": {
                moveMarket(now);
                Map<String, Object> reply = new LinkedHashMap<>();
                for (int i = 0; i < RESOURCES.length; i++) {
                    reply.put(RESOURCES[i], prices[i]);
                }
                return reply;
            }
            case "getConcessionsTrends": {
                moveMarket(now);
                Map<String, Object> reply = new LinkedHashMap<>();
                for (int i = 0; i < CONCESSIONS.length; i++) {
                    reply.put(CONCESSIONS[i], trends[i]);
                }
                return reply;
            }
            default:
                return null;
        }
    }

    // every market period each price moves up to step% of its base (kept within half to double the
    // base) and each concession trend is the step taken by that concession, in percent
    private void moveMarket(long now) {
        while (marketPeriod > 0 && now - lastMarketMove >= marketPeriod) {
            lastMarketMove += marketPeriod;
            for (int i = 0; i < prices.length; i++) {
                int moved = prices[i] + basePrices[i] * (random.nextInt(2 * marketStep + 1) - marketStep) / 100;
                prices[i] = Math.max(basePrices[i] / 2, Math.min(basePrices[i] * 2, moved));
            }
            for (int i = 0; i < trends.length; i++) {
                trends[i] = random.nextInt(2 * marketStep + 1) - marketStep;
            }
        }
    }

    private String newReferralCode() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                code.append(letters.charAt(random.nextInt(letters.length())));
            }
            boolean taken = false;
            for (Company c : companies.values()) {
                taken |= c.referralCode.equals(code.toString());
            }
            if (!taken) {
                return code.toString();
            }
        }
    }

    private int rank(Company c) {
        int rank = 1;
        for (Company other : companies.values()) {
            if (other.netWorth > c.netWorth) {
                rank++;
            }
        }
        return rank;
    }

    private List<Company> byNetWorth() {
        List<Company> sorted = new ArrayList<>(companies.values());
        sorted.sort((x, y) -> Long.compare(y.netWorth, x.netWorth));
        return sorted;
    }

    // the other companies, richest first; with level >= 0 only those of that level or one above
    private List<Object> companyRows(int exceptId, int level) {
        List<Object> rows = new ArrayList<>();
        for (Company c : byNetWorth()) {
            if (c.id != exceptId && (level < 0 || c.level == level || c.level == level + 1)) {
                rows.add(obj("Name", c.name, "id", c.id, "latitude", Math.round(c.latitude),
                        "longtitude", Math.round(c.longitude), "ranking", rank(c), "level", c.level,
                        "net_worth", c.netWorth, "country", c.country));
            }
        }
        return rows;
    }

    private long strength(Company c) {
        long strength = 0;
        for (Map.Entry<String, Integer> unit : c.army.entrySet()) {
            int weight = 1;
            for (int i = 0; i < UNITS.length; i++) {
                if (UNITS[i].equals(unit.getKey())) {
                    weight = UNIT_STRENGTH[i];
                }
            }
            strength += (long) weight * Math.max(0, unit.getValue());
        }
        return strength;
    }

    // 1 + the number of other bids above this one
    private int bidRank(Contract c, long bid, int companyId) {
        int rank = 1;
        for (Map.Entry<Integer, Long> other : c.bids.entrySet()) {
            if (other.getKey() != companyId && other.getValue() > bid) {
                rank++;
            }
        }
        return rank;
    }

    private Alliance alliance(Map<String, String> p) {
        return alliances.get((int) num(p, "alliance_id"));
    }

    private Alliance allianceOf(int companyId) {
        for (Alliance a : alliances.values()) {
            if (a.members.contains(companyId)) {
                return a;
            }
        }
        return null;
    }

    // the members' net worth in thousands, kept within an int (the app reads it as one)
    private long score(Alliance a) {
        long score = 0;
        for (int id : a.members) {
            score += companies.get(id).netWorth / 1000;
        }
        return Math.min(score, Integer.MAX_VALUE);
    }

    private int allianceRank(Alliance a) {
        int rank = 1;
        for (Alliance other : alliances.values()) {
            if (score(other) > score(a)) {
                rank++;
            }
        }
        return rank;
    }

    private Map<String, Object> allianceRow(Alliance a) {
        return obj("alliance_id", a.id, "creator_id", a.creatorId, "alliance_name", a.name, "slogan", a.slogan,
                "country", a.country, "score", score(a), "ranking", allianceRank(a), "members_num", a.members.size());
    }

    private List<Object> memberRows(Alliance a) {
        List<Object> rows = new ArrayList<>();
        for (int id : a.members) {
            Company c = companies.get(id);
            rows.add(obj("company_name", c.name, "company_id", c.id, "world_rank", rank(c), "country", c.country));
        }
        return rows;
    }

    private static String date(long millis) {
        return new SimpleDateFormat("yyyy/MM/dd, HH:mm:ss").format(new Date(millis));
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static String str(Map<String, String> p, String key) {
        return p.getOrDefault(key, "");
    }

    // whole numbers; a missing or malformed value counts as 0
    private static long num(Map<String, String> p, String key) {
        try {
            return (long) Double.parseDouble(str(p, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double dbl(Map<String, String> p, String key) {
        try {
            return Double.parseDouble(str(p, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    // JSON by hand: integers stay integers, strings are quoted and escaped, booleans are true/false
    private static StringBuilder write(StringBuilder out, Object value) {
        if (value instanceof Map) {
            out.append('{');
            String comma = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                write(out.append(comma), e.getKey().toString()).append(':');
                write(out, e.getValue());
                comma = ",";
            }
            return out.append('}');
        }
        if (value instanceof List) {
            out.append('[');
            String comma = "";
            for (Object item : (List<?>) value) {
                write(out.append(comma), item);
                comma = ",";
            }
            return out.append(']');
        }
        if (value instanceof String) {
            out.append('"');
            for (char ch : ((String) value).toCharArray()) {
                if (ch == '"' || ch == '\\') {
                    out.append('\\').append(ch);
                } else if (ch < 0x20) {
                    out.append(String.format("\\u%04x", (int) ch));
                } else {
                    out.append(ch);
                }
            }
            return out.append('"');
        }
        return out.append(value); // Integer, Long, Boolean
    }
}
