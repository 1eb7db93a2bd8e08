/*
 * Sends the game's requests to its backend and applies the replies to local game state. Each
 * static method fills a loopj RequestParams, calls ApiClient.send with an "?Operation=" query, and
 * handles the reply in an anonymous JsonHttpResponseHandler. Replies are applied in a few ways:
 * writing GameUtils statics and saved values, feeding singletons such as NewsManager, ArmyManager
 * and ChatMessageManager, sending local broadcasts that screens listen for, or calling a listener
 * passed in by the caller. Many calls open a non-cancelable ProgressDialog before sending, and
 * their success, exception and failure paths each dismiss it. Most requests read
 * GameUtils.companyId, level or alliance, so those must be loaded before the calls are made.
 */
package com.michael.next_business_tycoon_3.api;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.adapters.LeaderboardAdapter;
import com.michael.next_business_tycoon_3.classes.AllianceMessage;
import com.michael.next_business_tycoon_3.classes.ArmyManager;
import com.michael.next_business_tycoon_3.classes.AttackManager;
import com.michael.next_business_tycoon_3.classes.UnitGroup;
import com.michael.next_business_tycoon_3.classes.AttackRequest;
import com.michael.next_business_tycoon_3.classes.AttackTarget;
import com.michael.next_business_tycoon_3.classes.ChatMessage;
import com.michael.next_business_tycoon_3.classes.ChatMessageManager;
import com.michael.next_business_tycoon_3.classes.CompanyData;
import com.michael.next_business_tycoon_3.classes.Contract;
import com.michael.next_business_tycoon_3.classes.Formatter;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MessageRecord;
import com.michael.next_business_tycoon_3.classes.MyApplication;
import com.michael.next_business_tycoon_3.classes.NewsItem;
import com.michael.next_business_tycoon_3.classes.NewsManager;
import com.michael.next_business_tycoon_3.classes.Perk;
import com.michael.next_business_tycoon_3.listeners.DataLoadListener;
import com.michael.next_business_tycoon_3.listeners.GameEventListener;
import com.michael.next_business_tycoon_3.listeners.ListLoadListener;
import com.michael.next_business_tycoon_3.listeners.RefreshListener;
import com.michael.next_business_tycoon_3.screens.SendAttackNotification;


import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; every method is static and keeps its per-request data in final locals
 * captured by the anonymous handler, so two overlapping calls of the same method do not share a
 * dialog or listener, though they do write the same GameUtils fields.
 */
public class ServerApi {

    /**
     * Registers the player's company using values already held in GameUtils, then saves the
     * server-assigned id, ranking and referral code. The context must be an Activity, because the
     * success path casts it to find the on-screen ranking view.
     */
    public static void registerUser(final Context context) throws JSONException {
        // Net worth is computed once, before the request is built, so the server receives a
        // snapshot taken at registration time.
        long netWorth = GameUtils.getNetWorth();

        RequestParams params = new RequestParams();
        params.add("email", "deprecated");
        params.add("company_name", GameUtils.companyName);
        params.add("country", GameUtils.country);
        params.add("money", String.valueOf(GameUtils.money));
        params.add("net_worth", String.valueOf(netWorth));
        // A new company is always registered at level 1 for the overall, economy and offensive
        // levels, whatever GameUtils holds locally.
        params.add("level", String.valueOf(1));
        params.add("economy_level", String.valueOf(1));
        params.add("offensive_level", String.valueOf(1));
        params.add("date_time", Formatter.formatDate(System.currentTimeMillis(), "date time"));
        params.add("latitude", String.valueOf(GameUtils.companyLatitude));
        // The key is spelled "longtitude", matching the key the companies list in fetchUpdates
        // reads back, so the two must be changed together.
        params.add("longtitude", String.valueOf(GameUtils.companyLongitude));

        ApiClient.send("?Operation=RegisterUser", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Copies the reply into a fresh JSONObject; getInt and getString throw
                    // JSONException on a missing key, which sends control to the catch below
                    // before any value is saved.
                    JSONObject jsonRootObject = new JSONObject(response.toString());

                    int ranking = jsonRootObject.getInt("ranking");
                    int total_companies = jsonRootObject.getInt("total_companies");
                    // The reply key is read as "compnay_id" but saved under "company_id"; later
                    // requests read GameUtils.companyId, so the saved key is the one the rest of
                    // the game depends on.
                    int compnay_id = jsonRootObject.getInt("compnay_id");
                    String referral_code = jsonRootObject.getString("referral_code");

                    GameUtils.saveString("referral_code", referral_code);
                    GameUtils.saveInt("ranking", ranking);
                    GameUtils.saveInt("total_companies", total_companies);
                    GameUtils.saveInt("company_id", compnay_id);
                    // Marked registered only after the ids are saved, so a failed parse leaves the
                    // flag unset and registration can be tried again.
                    GameUtils.saveBoolean("is_registered", true);

                    // GameUtils.registering is cleared on this success path, in the catch, and in
                    // onFailure, so no finished request leaves it set.
                    GameUtils.registering = false;

                    // update user ranking info
                    TextView worldRanking = ((Activity) context).findViewById(R.id.world_ranking);
                    worldRanking.setText(GameUtils.worldRank + "/" + GameUtils.totalCompanies);
                } catch (Exception e) {
                    e.printStackTrace();
                    GameUtils.registering = false;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                System.out.println("statusCode: " + statusCode);
                System.out.println("responseString: " + responseString);
                GameUtils.registering = false;
            }
        });
    }

    /**
     * Periodic sync: posts the company id, level and current net worth, and in one reply receives
     * rankings, the candidate company lists, private messages, attacks on the player, news items
     * and alliance membership. Each section is applied in that order.
     */
    public static void fetchUpdates() throws JSONException {
        RequestParams params = new RequestParams();
        params.add("company_id", String.valueOf(GameUtils.companyId));
        params.add("level", String.valueOf(GameUtils.level));
        params.add("net_worth", String.valueOf(GameUtils.getNetWorth()));

        ApiClient.send("?Operation=getUpdates", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // The org.json reply is reparsed with minimal-json, whose get returns null for
                    // a missing key; the following asInt or asArray then throws, and the catch
                    // stops every later section while the earlier sections stay applied.
                    JsonObject jsonRootObject = JsonObject.readFrom(response.toString());

                    // update ranking info
                    int newRanking = jsonRootObject.get("ranking").asInt();
                    // Ranking change is old rank minus new rank, so a move from 50 to 45 saves +5
                    // and a drop from 45 to 50 saves -5. It must be computed before the new rank
                    // is saved.
                    int rankingChange = GameUtils.worldRank - newRanking;
                    int totalCompanies = jsonRootObject.get("total_companies").asInt();
                    GameUtils.saveInt("ranking", newRanking);
                    GameUtils.saveInt("ranking_change", rankingChange);
                    GameUtils.saveInt("total_companies", totalCompanies);
                    // newsText is one string built by appending tab-separated entries; every
                    // section below that adds news follows the same tab-prefix rule.
                    GameUtils.newsText = GameUtils.newsText + "\t" + "your current world ranking is " + newRanking;


                    // update relevantCompanies List (each sync brings every company again)
                    GameUtils.relevantCompanies.clear();
                    GameUtils.sameLevelCompanies.clear();
                    JsonArray companies = jsonRootObject.get("companies").asArray();
                    Iterator<JsonValue> iter = companies.iterator();
                    AttackTarget relevantCompany;
                    while (iter.hasNext()) {

                        JsonObject currentCompany = iter.next().asObject();
                        // Each company is added to relevantCompanies, and the same object is also
                        // tested for sameLevelCompanies, so both lists share AttackTarget
                        // instances.
                        GameUtils.relevantCompanies.add(
                                relevantCompany = new AttackTarget(
                                        currentCompany.get("Name").asString(),
                                        currentCompany.get("id").asInt(),
                                        currentCompany.get("latitude").asLong(),
                                        currentCompany.get("longtitude").asLong(),
                                        currentCompany.get("ranking").asInt(),
                                        currentCompany.get("level").asInt(),
                                        currentCompany.get("net_worth").asLong(),
                                        currentCompany.get("country").asString()
                                )
                        );

                        // Keeps companies at the player's level or exactly one above: with
                        // GameUtils.level 3, levels 3 and 4 are kept and levels 2 and 5 are
                        // dropped.
                        if (currentCompany.get("level").asInt() == GameUtils.level || GameUtils.level + 1 == currentCompany.get("level").asInt()) {
                            GameUtils.sameLevelCompanies.add(relevantCompany);
                        }
                    }

                    // update messages
                    JsonArray messagesJson = jsonRootObject.get("messages").asArray();
                    JsonObject currentMessage;
                    MessageRecord currentMessageFull;
                    iter = messagesJson.iterator();
                    while (iter.hasNext()) {
                        currentMessage = iter.next().asObject();

                        // Sending_company_id is read as a string, while company_id is read as an
                        // int; the MessageRecord constructor takes them in those two types.
                        currentMessageFull = new MessageRecord(
                                currentMessage.get("company_id").asInt(),
                                currentMessage.get("company_name").asString(),
                                currentMessage.get("Sending_company_id").asString(),
                                currentMessage.get("Sending_company_name").asString(),
                                currentMessage.get("message_text").asString(),
                                currentMessage.get("is_read").asBoolean(),
                                currentMessage.get("date_time").asString());

                        // Each message in the reply is appended to GameUtils.messages; nothing in
                        // this method clears that list first.
                        GameUtils.messages.add(currentMessageFull);
                        // Only unread messages add a news ticker line and raise hasNewMessage;
                        // read messages are stored silently.
                        if (!currentMessage.get("is_read").asBoolean()) {
                            GameUtils.newsText = GameUtils.newsText + "\t" + currentMessage.get("Sending_company_name").asString() + " sent you a message - check the communication center for details";
                            GameUtils.hasNewMessage = true;
                        }
                    }

                    // update attacks
                    JsonArray attacks = jsonRootObject.get("attacks").asArray();
                    // Each entry in "attacks" becomes one NewsItem, one ticker line and one
                    // notification broadcast, so three attacks in a reply produce three
                    // notifications.
                    for (JsonValue attackJSON : attacks) {
                        String attackDetails = GameUtils.buildAttackDetails(attackJSON.asObject());
                        JsonObject currentAttack = attackJSON.asObject();
                        String title = GameUtils.getAttackName(currentAttack.get("attack_type").asInt()) + " have been performed on us!";
                        // The description always names the attacker by id and adds the name in
                        // parentheses only when it is non-empty: id 42 with an empty name gives
                        // "Company 42 have performed ..." with no brackets.
                        String description = "Company " + currentAttack.get("attacking_company_id").asInt() + " ";
                        if (!attackJSON.asObject().get("attacking_company_name").asString().isEmpty()) {
                            description = description + "(" + attackJSON.asObject().get("attacking_company_name").asString() + ") ";
                        }
                        description = description + "have performed " + GameUtils.getAttackName(attackJSON.asObject().get("attack_type").asInt()) + " attack on us!";
                        // attack_result is an int code that AttackManager turns into display text;
                        // the same lookup is used for the player's own attacks in
                        // showAttackResult.
                        String effect = AttackManager.getResultText(currentAttack.get("attack_result").asInt());
                        String dateTime = currentAttack.get("date_time").asString();

                        // add the attack to attacks list
                        NewsItem currentAttackFull = new NewsItem("Attack news",
                                title,
                                description,
                                effect,
                                attackDetails,
                                dateTime);
                        // Attack reports are handed to the NewsManager singleton, with 0 as the
                        // second argument, instead of going to GameUtils.news like the plain news
                        // items below.
                        NewsManager.getInstance().addNews(currentAttackFull, 0);

                        // show the attack in country news article
                        GameUtils.attacked = true;
                        GameUtils.newsText = GameUtils.newsText + "\tYou have been attacked! check out the \"foreign screen for more details!";
                        // Sends an explicit broadcast to the SendAttackNotification receiver class
                        // through the application context, so it does not depend on which Activity
                        // is showing.
                        MyApplication.getAppContext().sendBroadcast(new Intent(MyApplication.getAppContext(), SendAttackNotification.class));
                    }
                    // The news list is saved once after the loop, not per attack.
                    // GameUtils.attacked is not reset in this method, so a true value left from an
                    // earlier sync also triggers the save.
                    if (GameUtils.attacked) {
                        NewsManager.getInstance().save();
                    }

                    // update the news list
                    JsonArray newsItems = jsonRootObject.get("news").asArray();
                    iter = newsItems.iterator();
                    while (iter.hasNext()) {
                        JsonObject newsItem = iter.next().asObject();
                        // Plain news entries are appended to GameUtils.news in reply order; unlike
                        // the company lists, this list is not cleared here.
                        NewsItem news = new NewsItem(
                                newsItem.get("type").asString(),
                                newsItem.get("title").asString(),
                                newsItem.get("description").asString(),
                                newsItem.get("result").asString(),
                                newsItem.get("effect").asString(),
                                newsItem.get("date_time").asString());
                        GameUtils.news.add(news);
                    }

                    // set alliance
                    String isInAlliances = jsonRootObject.get("is_in_alliance").asString();
                    if (isInAlliances.equals("yes")) {
                        JsonObject allianceJSON = jsonRootObject.get("alliance").asObject();
                        // Members come nested as alliance_members.members; each member becomes a
                        // Perk built from name, id, world rank and country.
                        JsonObject perksContainer = jsonRootObject.get("alliance_members").asObject();
                        JsonArray perks = perksContainer.get("members").asArray();
                        Iterator<JsonValue> iter2 = perks.iterator();

                        ArrayList<Perk> perksList = new ArrayList<>();

                        JsonObject currentPerkAllianceJSON;
                        while (iter2.hasNext()) {
                            currentPerkAllianceJSON = iter2.next().asObject();
                            perksList.add(
                                    new Perk(currentPerkAllianceJSON.get("company_name").asString(),
                                            currentPerkAllianceJSON.get("company_id").asInt(),
                                            currentPerkAllianceJSON.get("world_rank").asInt(),
                                            currentPerkAllianceJSON.get("country").asString()
                                    )
                            );
                        }
                        // The alliance's member count is taken from the number of parsed members,
                        // not from a separate field in the reply.
                        CompanyData alliance = new CompanyData(allianceJSON.get("alliance_id").asInt(),
                                allianceJSON.get("creator_id").asInt(),
                                "",
                                allianceJSON.get("alliance_name").asString(),
                                allianceJSON.get("slogan").asString(),
                                allianceJSON.get("country").asString(),
                                perksList,
                                allianceJSON.get("score").asLong(),
                                allianceJSON.get("ranking").asInt(),
                                "",
                                perksList.size()
                        );
                        GameUtils.alliance = alliance;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                System.out.println("statusCode: " + statusCode);
                System.out.println("responseString: " + responseString);
            }

            // An array reply or a plain string reply is passed to the base handler and updates
            // nothing here; only the JSONObject overload applies the sync.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
            }
        });
    }

    /**
     * Looks up one company by id for the market research screen and hands the result over as a
     * local broadcast instead of returning it.
     */
    public static void fetchUserData(final Context context, int companyId) throws JSONException {
        // The dialog is shown with cancelable false, so the user cannot close it; each callback
        // below must dismiss it or it stays on screen.
        final ProgressDialog pg = ProgressDialog.show(context, "Fetching data!", "Please Wait..", true, false);
        RequestParams params = new RequestParams();
        params.put("company_id", String.valueOf(companyId));

        ApiClient.send("?Operation=getUserData", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    boolean res = false;

                    // The reply counts as usable unless it carries result "failed": a missing
                    // result key gives null and counts as success, "failed" counts as failure, and
                    // any other value counts as success.
                    if (response.optString("result", null) != null) {
                        String result = response.optString("result", null);
                        if (result.equals("failed")) {
                            res = false;
                        } else {
                            res = true;
                        }
                    } else {
                        res = true;
                    }

                    if (res) {
                        String companyName = response.getString("company_name");
                        String country = response.getString("country");
                        int worldRank = response.getInt("world_rank");
                        int level = response.getInt("level");
                        int offensiveLevel = response.getInt("offensive_level");
                        long netWorth = response.getLong("net_worth");

                        // Uses the same "UpdateMarketResearch" action as fetchCountryData;
                        // receivers tell the two apart by the "type" extra, "company" here and
                        // "country" there.
                        Intent localIntent = new Intent("UpdateMarketResearch");
                        localIntent.putExtra("type", "company");
                        localIntent.putExtra("country", country);
                        localIntent.putExtra("company_name", companyName);
                        localIntent.putExtra("world_rank", worldRank);
                        localIntent.putExtra("level", level);
                        localIntent.putExtra("offensive_level", offensiveLevel);
                        localIntent.putExtra("net_worth", netWorth);

                        // The broadcast goes through LocalBroadcastManager, so only receivers
                        // registered in this app with that action get it.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
                    }

                    pg.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    pg.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                pg.dismiss();
                System.out.println(response.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                System.out.println("statusCode: " + statusCode);
                System.out.println("responseString: " + responseString);
                pg.dismiss();
            }
        });
    }

    /**
     * Fetches country statistics and its top companies for the market research screen, sending the
     * result as a local broadcast.
     */
    public static void fetchCountryData(final Context context, final String country) throws JSONException {
        final ProgressDialog pg = ProgressDialog.show(context, "Fetching data!", "Please Wait..", true, false);
        RequestParams params = new RequestParams();
        params.put("country", country);

        ApiClient.send("?Operation=getCountryData", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    Iterator<JsonValue> topCompaniesIterator = JsonObject.readFrom(response.toString()).get("companies").asArray().iterator();

                    // credentialCounter numbers the lines from 1. A company named N with id 12,
                    // net worth 5000 and rank 3 becomes "1. N (#12) Net worth: 5000 Rank: 3"
                    // followed by a blank line.
                    int credentialCounter = 1;
                    // The text starts with two newlines, so the list sits below whatever the
                    // screen shows before it; with no companies the broadcast still carries those
                    // two newlines.
                    String topCompaniesText = "\n\n";
                    while (topCompaniesIterator.hasNext()) {
                        JsonObject company = topCompaniesIterator.next().asObject();
                        topCompaniesText = topCompaniesText + credentialCounter + ". "
                                + company.get("name").asString() + " (#" + company.get("company_id").asInt() + ")"
                                + " Net worth: " + company.get("net_worth").asLong()
                                + " Rank: " + company.get("Rank").asInt() + "\n\n";
                        credentialCounter++;
                    }

                    Intent localIntent = new Intent("UpdateMarketResearch");
                    localIntent.putExtra("type", "country");
                    // getInt throws if number_of_companies is missing, which skips the broadcast;
                    // the catch still dismisses the dialog.
                    localIntent.putExtra("number_of_companies", response.getInt("number_of_companies"));
                    localIntent.putExtra("top_companies", topCompaniesText);
                    localIntent.putExtra("country", country);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);


                    pg.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    pg.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                pg.dismiss();
                System.out.println(response.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                System.out.println("statusCode: " + statusCode);
                System.out.println("responseString: " + responseString);
                pg.dismiss();
            }
        });
    }

    /**
     * Reloads the candidate company lists and rebuilds the leaderboard, sorted by rank, with the
     * player's own company added if the server did not list it.
     */
    public static void fetchRelevantCompanies(final Context context) throws JSONException {
        RequestParams params = new RequestParams();
        params.put("company_id", String.valueOf(GameUtils.companyId));
        // loadLevel is set to 1 before the request and to 2 only after the ranking list is rebuilt
        // and sorted; a failure or a non-"SUC" status leaves it at 1.
        GameUtils.loadLevel = 1;

        ApiClient.send("?Operation=getRelevantCompanies", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JsonObject jsonRootObject = JsonObject.readFrom(response.toString());

                    // The status is read from the org.json object while the companies are read
                    // from the minimal-json copy; both come from the same reply.
                    String result = response.getString("status");

                    if (result.equals("SUC")) {

                        GameUtils.relevantCompanies.clear();
                        GameUtils.sameLevelCompanies.clear();
                        // rankingList is cleared together with the other two lists so that the
                        // rebuilt table never mixes entries from an older reply.
                        GameUtils.rankingList.clear();
                        boolean ownCompanyListed = false;

                        JsonArray relevantCompaniesBeforeParsing = jsonRootObject.get("companies").asArray();

                        for (JsonValue companyJSON : relevantCompaniesBeforeParsing) {
                            JsonObject currentCompany = companyJSON.asObject();
                            AttackTarget relevantCompany = new AttackTarget(
                                    currentCompany.get("Name").asString(),
                                    currentCompany.get("id").asInt(),
                                    currentCompany.get("latitude").asLong(),
                                    currentCompany.get("longtitude").asLong(),
                                    currentCompany.get("ranking").asInt(),
                                    currentCompany.get("level").asInt(),
                                    currentCompany.get("net_worth").asLong(),
                                    currentCompany.get("country").asString()
                            );
                            GameUtils.relevantCompanies.add(relevantCompany);
                            if (currentCompany.get("level").asInt() == GameUtils.level || currentCompany.get("level").asInt() == (GameUtils.level + 1)) {
                                // same level companies
                                GameUtils.sameLevelCompanies.add(relevantCompany);
                            }
                            // Tracks whether the server's list already contains the player's
                            // company, so the ranking table gets exactly one row for it.
                            if (relevantCompany.id == GameUtils.companyId) {
                                ownCompanyListed = true;
                            }
                        }

                        // the ranking table shows the player's own company among the others
                        GameUtils.rankingList.addAll(GameUtils.relevantCompanies);
                        // When the player is missing, a row is built from local GameUtils values,
                        // so its rank and net worth reflect this device rather than the server.
                        if (!ownCompanyListed) {
                            GameUtils.rankingList.add(new AttackTarget(GameUtils.companyName, GameUtils.companyId,
                                    GameUtils.companyLatitude, GameUtils.companyLongitude, GameUtils.worldRank,
                                    GameUtils.level, GameUtils.getNetWorth(), GameUtils.country));
                        }
                        // Sorts ascending by rank, so rank 1 comes first; Integer.compare avoids
                        // the overflow that subtracting two ranks could cause.
                        Collections.sort(GameUtils.rankingList, new Comparator<AttackTarget>() {
                            @Override
                            public int compare(AttackTarget first, AttackTarget second) {
                                return Integer.compare(first.rank, second.rank);
                            }
                        });
                        GameUtils.loadLevel = 2;

                        // update the ranking table if it is on screen
                        ListView rankingView = ((Activity) context).findViewById(R.id.ranking_list);
                        if (rankingView != null) {
                            rankingView.setAdapter(new LeaderboardAdapter(context, GameUtils.rankingList));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                System.out.println("statusCode: " + statusCode);
                System.out.println("responseString: " + responseString);
            }
        });
    }

    /**
     * Refreshes the two candidate company lists only; unlike fetchRelevantCompanies it leaves
     * rankingList and loadLevel unchanged.
     */
    public static void fetchSameLevelCompanies(final Context context) throws JSONException {
        RequestParams params = new RequestParams();
        params.put("company_id", String.valueOf(GameUtils.companyId));
        params.put("level", String.valueOf(GameUtils.level));

        ApiClient.send("?Operation=getSameLevelCompanies", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JsonObject jsonRootObject = JsonObject.readFrom(response.toString());

                    String result = response.getString("status");

                    if (result.equals("SUC")) {
                        // Both lists are cleared and refilled only when they exist; if either is
                        // null the reply is ignored.
                        if (GameUtils.relevantCompanies != null && GameUtils.sameLevelCompanies != null) {
                            GameUtils.relevantCompanies.clear();
                            GameUtils.sameLevelCompanies.clear();
                            JsonArray relevantCompaniesBeforeParsing = jsonRootObject.get("companies").asArray();
                            for (JsonValue companyJSON : relevantCompaniesBeforeParsing) {
                                JsonObject currentCompany = companyJSON.asObject();
                                AttackTarget relevantCompany = new AttackTarget(
                                        currentCompany.get("Name").asString(),
                                        currentCompany.get("id").asInt(),
                                        currentCompany.get("latitude").asLong(),
                                        currentCompany.get("longtitude").asLong(),
                                        currentCompany.get("ranking").asInt(),
                                        currentCompany.get("level").asInt(),
                                        currentCompany.get("net_worth").asLong(),
                                        currentCompany.get("country").asString()
                                );
                                GameUtils.relevantCompanies.add(relevantCompany);
                                // Same filter as in fetchUpdates: level equal to the player's or
                                // exactly one higher, so level 3 keeps levels 3 and 4.
                                if (currentCompany.get("level").asInt() == GameUtils.level || currentCompany.get("level").asInt() == (GameUtils.level + 1)) {
                                    // same level companies
                                    GameUtils.sameLevelCompanies.add(relevantCompany);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                System.out.println("statusCode: " + statusCode);
                System.out.println("responseString: " + responseString);
            }
        });
    }

    /**
     * Loads the running contracts for the given contract id and passes the parsed list to the
     * listener's onRunningContractsReceived.
     */
    public static void fetchRunningContracts(final int contractId, final DataLoadListener dataLoadListener) throws JSONException {
        RequestParams params = new RequestParams();
        params.put("contract_id", String.valueOf(contractId));

        ApiClient.send("?Operation=getRunningContracts", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JsonArray contractsDetails = JsonObject.readFrom(response.toString()).get("contracts").asArray();

                    int id;
                    String issuer;
                    String desc;
                    int reward_amount;
                    int reward_unit;
                    int contract_won_status;
                    long time_to_end;
                    int winersAmount;
                    int status;
                    long min_market_bid;
                    long market_value;
                    JsonObject currentContractJSON;

                    ArrayList<Contract> contracts = new ArrayList<>();

                    for (JsonValue contractJSON : contractsDetails) {
                        currentContractJSON = contractJSON.asObject();
                        id = currentContractJSON.get("id").asInt();
                        issuer = currentContractJSON.get("issuer").asString();
                        desc = currentContractJSON.get("desc").asString();
                        reward_amount = currentContractJSON.get("reward_amount").asInt();
                        // reward_unit and contract_won_status are set to 1 for every contract
                        // rather than read from the reply; only the unit's display name comes from
                        // reward_unit_name.
                        reward_unit = 1;
                        contract_won_status = 1;
                        time_to_end = currentContractJSON.get("time_to_end").asLong();
                        winersAmount = currentContractJSON.get("winners_amount").asInt();
                        status = currentContractJSON.get("status").asInt();
                        min_market_bid = currentContractJSON.get("min_bid").asLong();
                        market_value = currentContractJSON.get("market_value").asLong();

                        Contract aContract = new Contract(id, issuer, desc, reward_amount,
                                currentContractJSON.get("reward_unit_name").asString(), reward_unit, contract_won_status, time_to_end,
                                winersAmount, false, status, min_market_bid, 0, market_value);

                        contracts.add(aContract);
                    }

                    // The listener is called once with the whole list, possibly empty; if parsing
                    // throws, it is not called at all, unlike fetchContractsStatus.
                    dataLoadListener.onRunningContractsReceived(contracts);

                } catch (Exception e) {
                    Log.d(GameUtils.LOG_TAG, "getRunningCotracts error " + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d(GameUtils.LOG_TAG, "getRunningCotracts onFailure ");
            }
        });
    }

    /**
     * Checks the stored bid's rank for a contract without showing a dialog. It writes the result
     * into the Contract object and reports to the listener only when the contract has ended.
     */
    public static void fetchBidRanking(final GameEventListener contractsListener, final Contract contract) throws JSONException {
        RequestParams params = new RequestParams();
        params.put("contract_id", String.valueOf(contract.contractId));
        params.put("bid", String.valueOf(contract.bid));

        ApiClient.send("?Operation=getBidRanking", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Nothing happens unless result is "SUC"; the status strings compared below
                    // must match the server's exact spelling.
                    if (response.getString("result").equals("SUC")) {
                        if (response.getString("status").equals("contract finised")) {
                            int rank = response.getInt("rank");
                            contract.ranking = rank;

                            // The bid counts as winning when its rank is within the reward level:
                            // with rewardLevel 3, rank 2 reports true and rank 4 reports false.
                            if (rank <= contract.rewardLevel) {
                                contractsListener.onFlagChanged(true);
                            } else {
                                contractsListener.onFlagChanged(false);
                            }
                        } else if (response.getString("status").equals("contract not finised")) {
                            // For a running contract the remaining time is refreshed and the
                            // countdown restarted only if time_to_end is present; without it the
                            // contract keeps its current timer.
                            if (response.has("time_to_end")) {
                                contract.timeLeft = response.getLong("time_to_end");
                                contract.startTimer();
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d(GameUtils.LOG_TAG, "checkIfContractWon error " + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d(GameUtils.LOG_TAG, "checkIfContractWon onFailure ");
            }
        });
    }

    /**
     * Same getBidRanking request as fetchBidRanking but with a blocking dialog. The listener's
     * onLevelChanged gets the rank on success, or a negative code.
     */
    public static void fetchCurrentBidPosition(final GameEventListener contractsListener, final Contract contract) throws JSONException {
        RequestParams params = new RequestParams();
        params.put("contract_id", String.valueOf(contract.contractId));
        params.put("bid", String.valueOf(contract.bid));
        // The dialog is attached to MyApplication.getCurrentActivity(), so a current activity must
        // be set when this is called.
        final ProgressDialog pg = ProgressDialog.show(MyApplication.getCurrentActivity(), "Checking current position", "Please Wait..", true, false);

        ApiClient.send("?Operation=getBidRanking", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getString("result").equals("SUC")) {
                        int rank = response.getInt("rank");
                        contractsListener.onLevelChanged(rank);
                    } else {
                        if (response.getString("result").equals("FLD")) {
                            // Negative codes sent to the listener: -1 when the contract does not
                            // exist, -2 when it has finished, and -3 on a parse error or network
                            // failure. Any other failed status sends nothing.
                            if (response.get("status").equals("contract dont exist")) {
                                contractsListener.onLevelChanged(-1);
                            }
                            if (response.get("status").equals("contract finised")) {
                                contractsListener.onLevelChanged(-2);
                            }
                        }
                    }
                    pg.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    contractsListener.onLevelChanged(-3);
                    pg.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d(GameUtils.LOG_TAG, "checkIfContractWon onFailure ");
                contractsListener.onLevelChanged(-3);
                pg.dismiss();
            }
        });
    }

    /**
     * Sends a batch of contract ids as one string and returns partial Contract objects holding
     * only id, remaining time and status.
     */
    public static void fetchContractsStatus(String idsArray, final DataLoadListener dataLoadListener) throws JSONException {
        RequestParams params = new RequestParams();
        params.put("contract_ids", String.valueOf(idsArray));

        ApiClient.send("?Operation=getContractsStatus", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JsonArray contractsDetails = JsonObject.readFrom(response.toString()).get("contracts").asArray();

                    int id;
                    long time_to_end;
                    int contract_won_status;
                    int status;
                    JsonObject currentContractJSON;

                    ArrayList<Contract> contracts = new ArrayList<>();

                    for (JsonValue contractJSON : contractsDetails) {
                        currentContractJSON = contractJSON.asObject();
                        id = currentContractJSON.get("id").asInt();
                        time_to_end = currentContractJSON.get("time_to_end").asLong();
                        contract_won_status = 1;
                        status = currentContractJSON.get("status").asInt();

                        // Fields not in the status reply are filled with empty strings, zeros and
                        // false, so these objects must only be used to read id, time_to_end and
                        // status.
                        Contract aContract = new Contract(id, "", "", 0,
                                "", 1, contract_won_status, time_to_end,
                                0, false, status, 0L, 0, 0L);

                        contracts.add(aContract);
                    }

                    dataLoadListener.onContractsDataReceived(contracts);

                } catch (Exception e) {
                    Log.d(GameUtils.LOG_TAG, "getContractsStatus error " + e.getMessage());
                    e.printStackTrace();
                    // The listener receives null both on a parse error and on network failure, so
                    // callers must handle a null list.
                    dataLoadListener.onContractsDataReceived(null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d(GameUtils.LOG_TAG, "getContractsStatus onFailure ");
                dataLoadListener.onContractsDataReceived(null);
            }
        });
    }

    /**
     * Posts a new bid for the player's company. The listener's onProgressChanged receives the
     * resulting rank, or a negative code, together with the bid and contract id.
     */
    public static void postBid(final GameEventListener contractsListener, final Contract contract, final long bid) throws JSONException {
        RequestParams params = new RequestParams();
        params.put("contract_id", String.valueOf(contract.contractId));
        params.put("bid", String.valueOf(bid));
        params.put("company_id", String.valueOf(GameUtils.companyId));
        final ProgressDialog pg = ProgressDialog.show(MyApplication.getCurrentActivity(), "Posting bid", "Please Wait..", true, false);

        ApiClient.send("?Operation=postBid", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // This operation's success value is "success", while the getBidRanking calls
                    // use "SUC"; each check must match its own operation.
                    if (response.getString("result").equals("success")) {
                        int rank = response.getInt("rank");
                        contractsListener.onProgressChanged(rank, bid, contract.contractId);
                    } else {
                        if (response.getString("result").equals("FLD")) {
                            // Codes passed to onProgressChanged: -1 contract does not exist, -2
                            // contract finished, -3 parse error or network failure. A failed reply
                            // with another status calls nothing but still closes the dialog.
                            if (response.get("status").equals("contract dont exist")) {
                                contractsListener.onProgressChanged(-1, bid, contract.contractId);
                            }
                            if (response.get("status").equals("contract finised")) {
                                contractsListener.onProgressChanged(-2, bid, contract.contractId);
                            }
                        }
                    }
                    pg.dismiss();
                } catch (Exception e) {
                    Log.d(GameUtils.LOG_TAG, "checkIfContractWon error " + e.getMessage());
                    e.printStackTrace();
                    contractsListener.onProgressChanged(-3, bid, contract.contractId);
                    pg.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d(GameUtils.LOG_TAG, "checkIfContractWon onFailure ");
                contractsListener.onProgressChanged(-3, bid, contract.contractId);
                // Only the network failure path adds a toast; a parse error reports -3 to the
                // listener without one.
                GameUtils.showToast(MyApplication.getCurrentActivity(), "error occured please check your network connection", 0);
                pg.dismiss();
            }
        });
    }

    /**
     * Posts a chat message. It does not add the message locally, so it appears only once a later
     * fetchChatMessages brings it back from the server.
     */
    public static void postNewChat(ChatMessage message) throws JSONException {
        final ProgressDialog pg = ProgressDialog.show(MyApplication.getCurrentActivity(), "Posting message", "Please Wait..", true, false);
        RequestParams params = new RequestParams();

        params.put("company_id", String.valueOf(message.companyId));
        params.put("company_name", message.companyName);
        params.put("message_text", message.messageText);
        params.put("chat_type", String.valueOf(message.chatType));

        ApiClient.send("?Operation=insertToChatMessages", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A result other than "success" shows no toast; the dialog is dismissed after
                    // the try block so that every success-callback path closes it.
                    if (response.getString("result").equals("success")) {
                        GameUtils.showToast(MyApplication.getCurrentActivity(), "posted successfully, will appear shortly", 0);
                    }
                } catch (Exception e) {
                    Log.d(GameUtils.LOG_TAG, "postNewChat error " + e.getMessage());
                    e.printStackTrace();
                    GameUtils.showToast(MyApplication.getCurrentActivity(), "post failed please try later", 0);
                }
                pg.dismiss();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d(GameUtils.LOG_TAG, "postNewChat onFailure ");
                GameUtils.showToast(MyApplication.getCurrentActivity(), "post failed please try later", 0);
                pg.dismiss();
            }
        });
    }

    /**
     * Requests chat messages by the given message id, and hands the parsed batch to
     * ChatMessageManager in a single onMessagesReceived call.
     */
    public static void fetchChatMessages(int messageId) throws JSONException {
        RequestParams params = new RequestParams();
        params.put("chat_message_id", String.valueOf(messageId));

        ApiClient.send("?Operation=fetcChatMessages", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JsonArray messagesDetails = JsonObject.readFrom(response.toString()).get("messages").asArray();

                    int companyId;
                    String companyName;
                    String messageText;
                    int chatType;
                    JsonObject currentMessage;
                    String dateTime;

                    ArrayList<ChatMessage> speculatingChatMessages = new ArrayList<>();

                    for (JsonValue messageJSON : messagesDetails) {
                        currentMessage = messageJSON.asObject();
                        messageText = currentMessage.get("message_text").asString();
                        companyId = currentMessage.get("company_id").asInt();
                        companyName = currentMessage.get("company_name").asString();
                        chatType = currentMessage.get("chat_type").asInt();
                        dateTime = currentMessage.get("date_time").asString();

                        ChatMessage msg = new ChatMessage(messageText, companyId, companyName, chatType, dateTime);
                        // The message id is not a constructor argument, so it is set right after
                        // construction; ChatMessageManager receives messages carrying their server
                        // ids.
                        msg.id = currentMessage.get("id").asInt();
                        speculatingChatMessages.add(msg);
                    }

                    ChatMessageManager.getInstance().onMessagesReceived(speculatingChatMessages);

                } catch (Exception e) {
                    Log.d(GameUtils.LOG_TAG, "getChatMessagesByType error " + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d(GameUtils.LOG_TAG, "getChatMessagesByType onFailure ");
            }
        });
    }

    /**
     * Loads the alliance wall, appends each message to GameUtils.allianceWallMessages, and
     * broadcasts "updateAllianceWall" for the screen to redraw.
     */
    public static void fetchAllianceMessages(final Context context, String allianceId) throws JSONException {
        RequestParams params = new RequestParams();
        params.put("alliance_id", String.valueOf(allianceId));

        ApiClient.send("?Operation=getAllianceMessages", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JsonArray messages = JsonObject.readFrom(response.toString()).get("messages").asArray();
                    Iterator<JsonValue> iter = messages.iterator();
                    MessageRecord m;

                    while (iter.hasNext()) {
                        JsonObject currentMessageJSON = iter.next().asObject();

                        // sender_id arrives as a string and is parsed with Integer.valueOf. A
                        // non-numeric value throws, which ends the loop; messages added before it
                        // stay in the list and no broadcast is sent.
                        int senderId = Integer.valueOf(currentMessageJSON.get("sender_id").asString());

                        // The sender fills both the recipient and sender fields; wall posts are
                        // stored unread (false) since the reply carries no read flag.
                        m = new MessageRecord(
                                senderId, // company id
                                currentMessageJSON.get("sender_name").asString(),
                                currentMessageJSON.get("sender_id").asString(),  // message sender id
                                currentMessageJSON.get("sender_name").asString(), // message sender name
                                currentMessageJSON.get("message_text").asString(), // message text
                                false, // is read
                                currentMessageJSON.get("date_time").asString()); // date time

                        GameUtils.allianceWallMessages.add(m);
                    }

                    // The test is on the whole stored list, not on this reply, so once the wall
                    // holds any message every later call adds the ticker line and broadcasts
                    // again.
                    if (GameUtils.allianceWallMessages != null && GameUtils.allianceWallMessages.size() > 0) {
                        GameUtils.newsText += "\t" + "You have new messages on your alliance wall!";

                        // send a broadcast to update the ui
                        Intent localIntent = new Intent("updateAllianceWall");
                        localIntent.putExtra("type", "updateAllianceWall");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                System.out.println("statusCode: " + statusCode);
                System.out.println("responseString: " + responseString);
            }
        });
    }

    /**
     * Loads the alliance leaderboard without parameters and passes the list to
     * listLoadListener.onListLoaded, or null on error or failure.
     */
    public static void fetchAlliancesRankings(final ListLoadListener listLoadListener) throws JSONException {
        final ProgressDialog pg = ProgressDialog.show(MyApplication.getCurrentActivity(), "fetching rankings", "Please Wait..", true, false);

        ApiClient.send("?Operation=getAlliancesRankings", null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The dialog is closed before parsing, so it is already gone when the catch
                // reports null to the listener.
                pg.dismiss();

                try {
                    JsonObject jsonRootObject = JsonObject.readFrom(response.toString());
                    JsonArray alliances = jsonRootObject.get("alliances").asArray();
                    JsonObject currentAlliance;
                    Iterator<JsonValue> iter = alliances.iterator();
                    ArrayList<CompanyData> allianceRankingsData = new ArrayList<>();

                    CompanyData cd;
                    while (iter.hasNext()) {
                        currentAlliance = iter.next().asObject();
                        cd = new CompanyData(currentAlliance.get("alliance_id").asInt(),
                                0,
                                "",
                                currentAlliance.get("alliance_name").asString(),
                                currentAlliance.get("alliance_name").asString(),
                                currentAlliance.get("country").asString(),
                                null,
                                currentAlliance.get("score").asInt(),
                                currentAlliance.get("ranking").asInt(),
                                "",
                                currentAlliance.get("members_num").asInt()
                        );
                        allianceRankingsData.add(cd);
                    }

                    listLoadListener.onListLoaded(allianceRankingsData);
                } catch (Exception e) {
                    e.printStackTrace();
                    listLoadListener.onListLoaded(null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                pg.dismiss();
                super.onFailure(statusCode, headers, responseString, throwable);
                System.out.println("statusCode: " + statusCode);
                System.out.println("responseString: " + responseString);
                listLoadListener.onListLoaded(null);
            }
        });
    }

    /**
     * Pushes the player's unit counts to the server; ArmyManager.writeUnits receives the same
     * params object before sending, so what it adds goes in this request.
     */
    public static void updateArmy(final Context context) throws JSONException {
        RequestParams params = new RequestParams();
        params.put("company_id", String.valueOf(GameUtils.companyId));

        ArmyManager am = ArmyManager.getInstance();
        am.writeUnits(params);

        ApiClient.send("?Operation=updateArmy", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    response.getString("status").equals("SUC");
                } catch (Exception e) {
                    Log.d(GameUtils.LOG_TAG, "updateArmy error " + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d(GameUtils.LOG_TAG, "updateArmy onFailure ");
            }
        });
    }

    public static void fetchUserArmy() throws JSONException {
        RequestParams params = new RequestParams();
        params.put("company_id", String.valueOf(GameUtils.companyId));

        ApiClient.send("?Operation=getUserArmy", params, new JsonHttpResponseHandler() {

            // Copies the server's unit counts into ArmyManager, one fixed unit index per JSON key,
            // for example SOLDIER to 1 and STEALTH_AIR to 20. A null army object leaves the counts
            // untouched.
            private void fillArmyData(JsonObject army) {
                if (army != null) {
                    ArmyManager am = ArmyManager.getInstance();
                    // army.get returns null for a missing key, and asInt then throws; the catch in
                    // onSuccess ends the copy, so keys after the missing one keep their old counts
                    // and save is skipped.
                    am.setUnitCount(1, army.get("SOLDIER").asInt());
                    am.setUnitCount(2, army.get("SMALL_TANK").asInt());
                    am.setUnitCount(3, army.get("MEDIUM_TANK").asInt());
                    am.setUnitCount(4, army.get("HEAVY_TANK").asInt());
                    am.setUnitCount(12, army.get("CYBER_WARRIOR").asInt());

                    am.setUnitCount(6, army.get("LIGHT_ARTILLERY").asInt());
                    am.setUnitCount(8, army.get("SPECIAL_FORCES").asInt());
                    am.setUnitCount(7, army.get("HEAVY_ARTILLERY").asInt());
                    am.setUnitCount(13, army.get("INTELLIGENCE_AIRCRAFT").asInt());
                    am.setUnitCount(9, army.get("ANTI_AIRCRAFT").asInt());
                    am.setUnitCount(10, army.get("AIRCRAFT").asInt());
                    am.setUnitCount(11, army.get("GUNSHIP").asInt());

                    am.setUnitCount(14, army.get("BATTLE_CRUISER").asInt());
                    am.setUnitCount(15, army.get("ANTI_SHIP_SHORE_TURRET").asInt());

                    am.setUnitCount(5, army.get("BALISTIC_MISSLE").asInt());

                    am.setUnitCount(16, army.get("NAVY_SEAL").asInt());
                    am.setUnitCount(17, army.get("MLRS").asInt());
                    am.setUnitCount(18, army.get("AVENGER").asInt());

                    am.setUnitCount(19, army.get("CONCEPT_TANK").asInt());
                    am.setUnitCount(20, army.get("STEALTH_AIR").asInt());
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // This operation reports success as lowercase "suc"; any other result leaves
                    // the local army unchanged.
                    if (response.getString("result").equals("suc")) {
                        fillArmyData(JsonObject.readFrom(response.toString()).get("army").asObject());

                        // Counts are saved only after all keys were copied, so a partial copy
                        // stays in memory without being saved.
                        ArmyManager.getInstance().save();
                    }
                } catch (Exception e) {
                    Log.d(GameUtils.LOG_TAG, "getContractsStatus error " + e.getMessage());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /**
     * Runs an attack: it shows an image dialog, posts the attack, and leaves the result handling
     * to showAttackResult, which also charges the selected option's costs.
     */
    public static void performAttack(Context context, final AttackRequest request, String imageUrl, final UnitGroup option) {
        RequestParams params = new RequestParams();
        final Dialog dialog = new Dialog(context);
        // The title bar is removed before setContentView, since Dialog.requestWindowFeature must
        // be called before content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(2131492938);
        // Glide loads imageUrl through the application context, so image loading is tied to the
        // app's lifetime rather than to this dialog.
        Glide.with(MyApplication.getAppContext()).load(imageUrl).into((ImageView) dialog.findViewById(2131296402));
        dialog.show();
        // The send time is captured so the reply handler can keep the dialog up for a minimum
        // period.
        final long startTime = System.currentTimeMillis();
        params.put("company_id", String.valueOf(GameUtils.companyId));
        params.put("company_name", String.valueOf(GameUtils.companyName));
        params.put("attacked_company_id", String.valueOf(request.targetCompanyId));
        params.put("attacked_company_name", request.targetCompanyName);
        params.put("attack_type", String.valueOf(request.attackType));
        params.put("attack_strength", String.valueOf(request.attackStrength));
        params.put("level", String.valueOf(GameUtils.level));
        params.put("date_time", Formatter.formatDate(System.currentTimeMillis(), "date time"));

        ApiClient.send("?Operation=ArmyAttack", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // keep the attack dialog on screen for at least two seconds
                if (System.currentTimeMillis() <= startTime + 2000L) {
                    ServerApi.showAttackResult(startTime + 2000L - System.currentTimeMillis(), request, option, response, dialog);
                } else {
                    ServerApi.showAttackResult(10L, request, option, response, dialog);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dialog.dismiss();
                super.onFailure(statusCode, headers, responseString, throwable);
                System.out.println("statusCode: " + statusCode);
                System.out.println("responseString: " + responseString);
                // On network failure the dialog is closed and an error result dialog is shown with
                // cost 0; no resources are spent on this path.
                GameUtils.showAttackResultDialog("Error occured please try again later", "", "", false, 0);
            }
        });
    }

    /**
     * Waits for the given delay, then closes the attack dialog and applies the result: errors, a
     * success branch, or a failure branch. The result code comes from the reply's "result" field.
     */
    private static void showAttackResult(long delay, final AttackRequest request, final UnitGroup option, final JSONObject response, final Dialog dialog) {
        // new Handler() binds to the Looper of the thread running the reply callback, so that
        // thread must have one; the runnable then runs on that same thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    dialog.dismiss();
                    JSONObject result = new JSONObject(response.toString());
                    int resultCode = result.getInt("result");
                    // Code 5 (no such company) and code 6 (level mismatch) only show a message and
                    // charge nothing; code 0 or 7 goes to the failure branch, and any other code
                    // counts as a hit.
                    if (resultCode == 5) {
                        GameUtils.showAttackResultDialog("No such company", "There is no company with specified company id!", "", false, 0);
                    } else if (resultCode == 6) {
                        GameUtils.showAttackResultDialog("Different level company",
                                "You can only attack companies which are the same or one level higher than you!", "",
                                false, 0);
                    } else if (resultCode != 0 && resultCode != 7) {
                        // With option.count 5 the player gains one income, with 10 gains two
                        // (income 300 gives 600), and with any other count gains nothing. The same
                        // rule repeats in the failure branch.
                        if (option.count == 5) {
                            GameUtils.addMoney(GameUtils.getIncome());
                        } else if (option.count == 10) {
                            GameUtils.addMoney(GameUtils.getIncome() * 2L);
                        }
                        GameUtils.spendResources(0L, option.count, option.tier);
                        // Only a hit adds option.cost to attack_points, and only a hit passes the
                        // cost to the result dialog; a failed attack records no attack points.
                        GameUtils.saveInt("attack_points", GameUtils.attackPoints + option.cost);
                        String resultText = GameUtils.buildAttackResultText(result, request.attackType);
                        // Attack types 6, 7, 8 and 9 get the "ATTACK RESULT:" header; every other
                        // type gets "DESTROYED UNITS:".
                        String header = request.attackType != 6 && request.attackType != 8 && request.attackType != 9 && request.attackType != 7 ? "DESTROYED UNITS:" : "ATTACK RESULT:";
                        GameUtils.showAttackResultDialog(AttackManager.getResultText(resultCode), resultText, header, true, option.cost);
                        GameUtils.onAttackCompleted();
                    } else {
                        if (option.count == 5) {
                            GameUtils.addMoney(GameUtils.getIncome());
                        } else if (option.count == 10) {
                            GameUtils.addMoney(GameUtils.getIncome() * 2L);
                        }
                        GameUtils.spendResources(0L, option.count, option.tier);
                        // When the reply has cas_per, that percentage of units is removed through
                        // ArmyManager.applyCasualties and the lost units are listed;
                        // AttackManager.init runs after the units change.
                        if (result.has("cas_per")) {
                            int casualtiesPercent = result.getInt("cas_per");
                            String lostUnits = ArmyManager.getInstance().applyCasualties(request.attackType, casualtiesPercent);
                            AttackManager.init();
                            GameUtils.showAttackResultDialog(AttackManager.getResultText(resultCode), lostUnits, "UNITS LOST", false, 0);
                        } else {
                            GameUtils.showAttackResultDialog("Faliure!", GameUtils.getAttackName(request.attackType) + " Failed!", "", false, 0);
                        }
                    }
                } catch (Exception e) {
                    dialog.dismiss();
                    e.printStackTrace();
                    // An exception here shows a generic error and still passes option.cost, unlike
                    // the failure path in performAttack, which passes 0.
                    GameUtils.showAttackResultDialog("Error occured please try again later", "", "", false, option.cost);
                }
            }
        }, delay);
    }

    /**
     * Sends a new company name and reports the outcome only by toast; GameUtils.companyName is not
     * modified in this method.
     */
    public static void updateCompanyName(final Context context, String companyName) throws JSONException {
        final ProgressDialog pg = ProgressDialog.show(context, "Updating name", "Please Wait..", true, false);
        RequestParams params = new RequestParams();
        params.put("company_id", String.valueOf(GameUtils.companyId));
        params.put("company_name", companyName);

        ApiClient.send("?Operation=UpdateUserName", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JsonObject jsonRootObject = JsonObject.readFrom(response.toString());

                    // A missing result key makes get return null and asString throw, which lands
                    // in the catch and shows the error toast.
                    String result = jsonRootObject.get("result").asString();
                    if (result.equals("success")) {
                        GameUtils.showToast(context, "Company name updated successfully", 1);
                    } else {
                        GameUtils.showToast(context, "Updating failed please try again later", 1);
                    }

                    pg.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    pg.dismiss();
                    GameUtils.showToast(context, "Error occurred please try again later", 1);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                System.out.println("statusCode: " + statusCode);
                System.out.println("responseString: " + responseString);
                pg.dismiss();
            }
        });
    }

    /**
     * Asks the server for pending gold coins and a money override for this company, applies both,
     * and broadcasts "UpdateGoldCoins" to refresh the display.
     */
    public static void claimGoldCoinsReward(final Context context) throws JSONException {
        final ProgressDialog pg = ProgressDialog.show(context, "Checking for gold coins reward", "Please Wait..", true, false);

        RequestParams params = new RequestParams();
        params.put("company_id", String.valueOf(GameUtils.companyId));
        ApiClient.send("?Operation=CheckGoldCoinsGift", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                pg.dismiss();
                try {
                    long setMoney = response.getLong("set_money");
                    int goldCoins = response.getInt("gold_coins");

                    String toastMsg = "";

                    // Coins are added to the saved total: 10 held and 5 granted saves 15. Zero or
                    // a negative number adds nothing.
                    if (goldCoins > 0) {
                        // add the gold coins
                        GameUtils.saveInt("gold_coins", GameUtils.getGoldCoins() + goldCoins);
                        toastMsg = "You have received " + goldCoins + " Gold coins!";
                    }

                    // A positive set_money replaces the saved money rather than adding to it; zero
                    // means no override.
                    if (setMoney > 0) {
                        GameUtils.saveLong("money", setMoney);
                        toastMsg += " Money reset to " + setMoney;
                    }

                    // The update broadcast is sent whether or not anything changed, so listeners
                    // just re-read the saved values.
                    Intent intent = new Intent("UpdateGoldCoins");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                    // toastMsg stays empty only when neither a coin grant nor a money reset
                    // applied, which shows the "No gold coins reward found" toast.
                    if (!toastMsg.equals("")) {
                        GameUtils.showToast(context, toastMsg, 0);
                    } else {
                        GameUtils.showToast(context, "No gold coins reward found", 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                pg.dismiss();
                super.onFailure(statusCode, headers, responseString, throwable);
                System.out.println("statusCode: " + statusCode);
                System.out.println("responseString: " + responseString);
                GameUtils.showToast(context, "Error occured please try again later", 0);
            }
        });
    }

    /**
     * Lists alliances of the player's country, replacing GameUtils.alliancesByCountry, then
     * broadcasts "getReleventAlliances".
     */
    public static void getAlliancesByCountry(final Context context) throws JSONException {
        RequestParams params = new RequestParams();
        params.put("alliance_country", GameUtils.country);
        ApiClient.send("?Operation=getAlliancesByCountry", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A new list is assigned before parsing, so a parse error leaves an empty or
                    // partly filled list and no broadcast is sent.
                    GameUtils.alliancesByCountry = new ArrayList<>();
                    JsonArray alliances = JsonObject.readFrom(response.toString()).get("alliances").asArray();
                    JsonObject al;
                    for (JsonValue alJSON : alliances) {
                        al = alJSON.asObject();
                        // Country results set rank to 0, creator to 0 and members to null; only
                        // id, name, country, score and member count are filled.
                        GameUtils.alliancesByCountry.add(new CompanyData(al.get("alliance_id").asInt(),
                                0,
                                "",
                                al.get("alliance_name").asString(),
                                al.get("alliance_name").asString(),
                                al.get("country").asString(),
                                null,
                                al.get("score").asInt(),
                                0,
                                "",
                                al.get("members_num").asInt()
                        ));
                    }
                    Intent intent = new Intent("getReleventAlliances");
                    intent.putExtra("type", "getReleventAlliances");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                System.out.println("statusCode: " + statusCode);
                System.out.println("responseString: " + responseString);
            }
        });
    }

    /**
     * Creates an alliance with the player as creator. On "SUC" it builds the local alliance with
     * the player as its only member and broadcasts "AfterCreateAlliance".
     */
    public static void createAlliance(final Context context, final String name, final String slogan, final String country) throws JSONException {
        final ProgressDialog pg = ProgressDialog.show(context, "Creating alliance...", "Please Wait..", true, false);

        RequestParams params = new RequestParams();
        params.put("alliance_creator_id", String.valueOf(GameUtils.companyId));
        params.put("alliance_creator_name", String.valueOf(GameUtils.companyName));
        params.put("alliance_name", name);
        params.put("alliance_slogan", slogan);
        params.put("country", country);

        ApiClient.send("?Operation=createAlliance", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                pg.dismiss();

                // This spendResources call comes before the status check, so it runs on every JSON
                // object reply.
                GameUtils.spendResources(0L, 5, 10);
                try {
                    if (response.getString("status").equals("SUC")) {
                        ArrayList<Perk> perksList = new ArrayList<>();
                        perksList.add(new Perk(GameUtils.companyName, GameUtils.companyId, GameUtils.worldRank, GameUtils.country));

                        // new_alliance_id comes as a string and is parsed; a non-numeric value
                        // throws, so no alliance is set and no broadcast is sent.
                        CompanyData alliance = new CompanyData(Integer.valueOf(response.getString("new_alliance_id")),
                                GameUtils.companyId,
                                GameUtils.companyName,
                                name,
                                slogan,
                                country,
                                perksList,
                                0L,
                                0,
                                "",
                                1
                        );
                        GameUtils.alliance = alliance;

                        // send a broadcast to update the ui
                        Intent localIntent = new Intent("AfterCreateAlliance");
                        localIntent.putExtra("type", "AfterCreateAlliance");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
                    } else if (response.getString("status").equals("FLD_ALREADY_IN_ALLIANCE")) {
                        GameUtils.showToast(context, "Already in alliance cant create new one", 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                pg.dismiss();
                super.onFailure(statusCode, headers, responseString, throwable);
                System.out.println("statusCode: " + statusCode);
                System.out.println("responseString: " + responseString);
                GameUtils.showToast(context, "Error occured please try again later", 0);
            }
        });
    }

    /**
     * Posts a message to an alliance wall. On "SUC" it puts a local copy at the top of the wall
     * and broadcasts "updateAfterOwnMessage".
     */
    public static void sendAllianceMessage(final Context context, final AllianceMessage message, int allianceId) throws JSONException {
        final ProgressDialog pg = ProgressDialog.show(context, "Sending message...", "Please Wait..", true, false);

        RequestParams params = new RequestParams();
        params.put("alliance_id", String.valueOf(allianceId));
        params.put("message_sender_id", String.valueOf(message.senderId));
        params.put("message_sender_name", message.getSenderName());
        params.put("message_text", message.getMessageText());

        ApiClient.send("?Operation=sendMessageToAlliance", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                pg.dismiss();
                try {
                    if (response.getString("status").equals("SUC")) {
                        GameUtils.showToast(context, "Message sent successfully!", 0);

                        // send a broadcast to update the ui
                        Intent localIntent = new Intent("updateAfterOwnMessage");
                        localIntent.putExtra("type", "updateAfterOwnMessage");
                        MessageRecord m = new MessageRecord(
                                GameUtils.companyId, // own company id
                                GameUtils.companyName, // own company name
                                String.valueOf(GameUtils.companyId), // message sender id
                                GameUtils.companyName, // message sender name
                                message.getMessageText(), // message text
                                false, // is read
                                Formatter.formatDate(System.currentTimeMillis(), "date_time")); // date time

                        // Inserted at index 0 so the player's own message shows first without
                        // waiting for the next fetchAllianceMessages.
                        GameUtils.allianceWallMessages.add(0, m);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
                    }
                } catch (Exception e) {
                    GameUtils.showToast(context, "Error occured please try later", 0);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                pg.dismiss();
                super.onFailure(statusCode, headers, responseString, throwable);
                System.out.println("statusCode: " + statusCode);
                System.out.println("responseString: " + responseString);

                GameUtils.showToast(context, "Error occured please try again later", 0);
            }
        });
    }

    /**
     * Looks up one alliance by id. A found alliance is broadcast as "searchResults"; otherwise a
     * toast is shown.
     */
    public static void searchAlliance(final Context context, String allianceId) throws JSONException {
        final ProgressDialog pg = ProgressDialog.show(context, "Searching", "Please Wait..", true, false);

        RequestParams params = new RequestParams();
        params.put("alliance_id", allianceId);

        ApiClient.send("?Operation=getAllianceDetails", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                pg.dismiss();
                try {
                    // A reply without a status key counts as found; any reply that carries a
                    // status means not found.
                    if (!response.has("status")) {
                        Intent localIntent = new Intent("searchResults");
                        localIntent.putExtra("alliance_name", response.getString("alliance_name"));
                        localIntent.putExtra("slogan", response.getString("slogan"));
                        localIntent.putExtra("country", response.getString("country"));
                        localIntent.putExtra("alliance_id", response.getString("alliance_id"));
                        localIntent.putExtra("members_num", response.getInt("members_num"));
                        localIntent.putExtra("score", response.getInt("score"));
                        // members_num and score are read as ints, while alliance_id and ranking
                        // are passed on as strings; receivers must read the extras with the
                        // matching types.
                        localIntent.putExtra("ranking", response.getString("ranking"));
                        localIntent.putExtra("type", "searchResults");
                        localIntent.putExtra("is_exist", "yes");

                        // send a broadcast to update the ui
                        LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
                    } else {
                        GameUtils.showToast(context, "no alliance found", 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                pg.dismiss();
                super.onFailure(statusCode, headers, responseString, throwable);
                System.out.println("statusCode: " + statusCode);
                System.out.println("responseString: " + responseString);

                GameUtils.showToast(context, "Error occured please try again later", 0);
            }
        });
    }

    /**
     * Removes the player from the current alliance; GameUtils.alliance must be non-null before the
     * call, because its id is read while building the request.
     */
    public static void leaveAlliance(final Context context) throws JSONException {
        final ProgressDialog pg = ProgressDialog.show(context, "Leaving the alliance...", "Please Wait..", true, false);

        RequestParams params = new RequestParams();
        params.put("alliance_id", String.valueOf(GameUtils.alliance.getId()));
        params.put("company_id", String.valueOf(GameUtils.companyId));

        ApiClient.send("?Operation=leaveAlliance", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                pg.dismiss();
                try {
                    // Only a toast reports success; GameUtils.alliance is not cleared in this
                    // method.
                    if (response.getString("status").equals("SUC")) {
                        GameUtils.showToast(context, "You successfully left the alliance", 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                pg.dismiss();
                super.onFailure(statusCode, headers, responseString, throwable);
                System.out.println("statusCode: " + statusCode);
                System.out.println("responseString: " + responseString);

                GameUtils.showToast(context, "Error occured please try again later", 0);
            }
        });
    }

    /**
     * Sends new name, slogan and country for the player's alliance, using the id from
     * GameUtils.alliance, and copies them into the local object only on "SUC".
     */
    public static void updateAlliance(final Context context, int allianceId, final String name, final String slogan, final String country) throws JSONException {
        final ProgressDialog pg = ProgressDialog.show(context, "Updating alliance...", "Please Wait..", true, false);

        RequestParams params = new RequestParams();
        params.put("alliance_id", String.valueOf(GameUtils.alliance.getId()));
        params.put("alliance_name", name);
        params.put("alliance_slogan", slogan);
        params.put("alliance_country", country);

        ApiClient.send("?Operation=updateAlliance", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                pg.dismiss();
                try {
                    if (response.getString("status").equals("SUC")) {
                        // The local alliance is updated before the broadcast, so receivers of
                        // "AfterUpdateAlliance" read the new values.
                        GameUtils.alliance.setCountry(country);
                        GameUtils.alliance.setName(name);
                        GameUtils.alliance.setSlogan(slogan);

                        // send a broadcast to update the ui
                        Intent localIntent = new Intent("AfterUpdateAlliance");
                        localIntent.putExtra("type", "AfterUpdateAlliance");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
                    } else if (response.getString("status").equals("FLD")) {
                        GameUtils.showToast(context, "Update alliance failed, please try later", 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                pg.dismiss();
                super.onFailure(statusCode, headers, responseString, throwable);
                System.out.println("statusCode: " + statusCode);
                System.out.println("responseString: " + responseString);

                GameUtils.showToast(context, "Error occured please try again later", 0);
            }
        });
    }


    /**
     * Joins the given alliance. Three statuses are handled: MAX_MEMBERS and SUC each broadcast
     * "afterAllianceJoin" with a status extra, and FLD_ALREADY_IN_ALLIANCE only shows a toast.
     */
    public static void joinAlliance(final Context context, int allianceId) throws JSONException {
        final ProgressDialog pg = ProgressDialog.show(context, "Joining alliance", "Please Wait..", true, false);

        RequestParams params = new RequestParams();
        params.put("alliance_id", String.valueOf(allianceId));
        params.put("alliance_joined_id", String.valueOf(GameUtils.companyId));

        ApiClient.send("?Operation=joinAlliance", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                pg.dismiss();
                try {
                    JsonObject jsonRootObject = JsonObject.readFrom(response.toString());

                    if (jsonRootObject.get("status").asString().equals("MAX_MEMBERS")) {
                        // send a broadcast to update the ui
                        Intent localIntent = new Intent("afterAllianceJoin");
                        localIntent.putExtra("type", "afterAllianceJoin");
                        localIntent.putExtra("status", "MAX_MEMBERS");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
                    } else if (jsonRootObject.get("status").asString().equals("SUC")) {
                        JsonObject allianceJSON = jsonRootObject.get("alliance").asObject();
                        JsonObject perksContainer = jsonRootObject.get("alliance_members").asObject();
                        JsonArray perks = perksContainer.get("members").asArray();
                        Iterator<JsonValue> iter = perks.iterator();

                        ArrayList<Perk> perksList = new ArrayList<>();

                        JsonObject currentPerkAllianceJSON;
                        while (iter.hasNext()) {
                            currentPerkAllianceJSON = iter.next().asObject();
                            perksList.add(
                                    new Perk(currentPerkAllianceJSON.get("company_name").asString(),
                                            currentPerkAllianceJSON.get("company_id").asInt(),
                                            currentPerkAllianceJSON.get("world_rank").asInt(),
                                            currentPerkAllianceJSON.get("country").asString()
                                    )
                            );
                        }
                        // The joined alliance gets creator id 0 instead of the server's
                        // creator_id, and its member count is the number of members parsed.
                        CompanyData alliance = new CompanyData(allianceJSON.get("alliance_id").asInt(),
                                0,
                                "",
                                allianceJSON.get("alliance_name").asString(),
                                allianceJSON.get("slogan").asString(),
                                allianceJSON.get("country").asString(),
                                perksList,
                                allianceJSON.get("score").asLong(),
                                allianceJSON.get("ranking").asInt(),
                                "",
                                perksList.size()
                        );
                        GameUtils.alliance = alliance;
                        GameUtils.showToast(context, "Joined alliance successfully!", 1);

                        // send a broadcast to update the ui
                        Intent localIntent = new Intent("afterAllianceJoin");
                        localIntent.putExtra("type", "afterAllianceJoin");
                        localIntent.putExtra("status", "SUC");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
                    } else if (jsonRootObject.get("status").asString().equals("FLD_ALREADY_IN_ALLIANCE")) {
                        GameUtils.showToast(context, "Already in alliance cant join new one", 1);
                    }
                } catch (Exception e) {
                    GameUtils.showToast(context, "Error occured please try later", 0);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                pg.dismiss();
                super.onFailure(statusCode, headers, responseString, throwable);
                System.out.println("statusCode: " + statusCode);
                System.out.println("responseString: " + responseString);

                GameUtils.showToast(context, "Error occured please try again later", 0);
            }
        });
    }

    /**
     * Removes another member through the same leaveAlliance operation used for leaving, sending
     * that member's company id instead of the player's.
     */
    public static void removeAllianceMember(int companyId, final String name, final int memberIndex, final RefreshListener refreshListener) throws JSONException {
        final ProgressDialog pg = ProgressDialog.show(MyApplication.getCurrentActivity(), "Removing " + name + " from alliance", "Please Wait..", true, false);

        RequestParams params = new RequestParams();
        params.put("alliance_id", String.valueOf(GameUtils.alliance.getId()));
        params.put("company_id", String.valueOf(companyId));

        ApiClient.send("?Operation=leaveAlliance", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                pg.dismiss();
                try {
                    if (response.getString("status").equals("SUC")) {
                        // List.remove(int) removes by position, so memberIndex must still match
                        // that member's place in the alliance's list when the reply arrives; a
                        // stale index removes a different member or throws.
                        GameUtils.alliance.getPerks().remove(memberIndex);
                        // The refresh listener is optional; with null only the toast reports the
                        // removal.
                        if (refreshListener != null) {
                            refreshListener.refresh();
                        }
                        GameUtils.showToast(MyApplication.getCurrentActivity(), name + " removed from alliance", 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                pg.dismiss();
                super.onFailure(statusCode, headers, responseString, throwable);
                System.out.println("statusCode: " + statusCode);
                System.out.println("responseString: " + responseString);

                GameUtils.showToast(MyApplication.getCurrentActivity(), "Error occured please try again later", 0);
            }
        });
    }

    /**
     * Redeems a coupon code; on "SUC" the gift, parsed from a string, is added to the saved gold
     * coins. The statuses "used" and "invalid" each get their own toast.
     */
    public static void redeemCoupon(final Context context, final String couponCode) throws JSONException {
        RequestParams params = new RequestParams();
        params.put("coupon_code", couponCode);

        ApiClient.send("?Operation=CheckCoupon", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getString("status").equals("SUC")) {
                        // A non-numeric gift throws, so no coins are added and no toast is shown;
                        // the catch only logs.
                        int goldCoins = Integer.valueOf(response.getString("gift"));

                        // add the gold coins
                        GameUtils.saveInt("gold_coins", GameUtils.getGoldCoins() + goldCoins);
                        GameUtils.showToast(context, "Congratulations! " + goldCoins + " added to your account!\nNotice, It will take few seconds to update", 1);
                    } else if (response.getString("status").equals("used")) {
                        GameUtils.showToast(context, "Sorry this code has already been used", 1);
                    } else if (response.getString("status").equals("invalid")) {
                        GameUtils.showToast(context, "The code you entered is invalid, please try again", 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                System.out.println("statusCode: " + statusCode);
                System.out.println("responseString: " + responseString);
            }
        });
    }

    /**
     * Loads current resource prices, saves each one, and saves each price's difference from a
     * fixed base price as a change value.
     */
    public static void fetchResourcesPrices() throws JSONException {
        ApiClient.send("?Operation=GetResourcesPrices", null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // pricesLoaded is set as soon as a JSON object arrives, before any price is
                    // read, so it stays true even if a later field is missing.
                    GameUtils.pricesLoaded = true;
                    System.out.println(response.toString());
                    JSONObject jsonResponse = new JSONObject(response.toString());
                    final int priceSalt = jsonResponse.getInt("salt");
                    final int priceIron = jsonResponse.getInt("iron");
                    final int priceAluminum = jsonResponse.getInt("aluminum");
                    final int priceCopper = jsonResponse.getInt("copper");
                    final int priceSilver = jsonResponse.getInt("silver");
                    final int priceOil = jsonResponse.getInt("oil");
                    final int priceGold = jsonResponse.getInt("gold");
                    final int priceDiamonds = jsonResponse.getInt("diamonds");
                    final int priceGems = jsonResponse.getInt("gems");

                    GameUtils.saveInt("resource_salt_price", priceSalt);
                    GameUtils.saveInt("resource_iron_price", priceIron);
                    GameUtils.saveInt("resource_aluminum_price", priceAluminum);
                    GameUtils.saveInt("resource_copper_price", priceCopper);
                    GameUtils.saveInt("resource_silver_price", priceSilver);
                    GameUtils.saveInt("resource_oil_price", priceOil);
                    GameUtils.saveInt("resource_gold_price", priceGold);
                    GameUtils.saveInt("resource_diamonds_price", priceDiamonds);
                    GameUtils.saveInt("resource_gems_price", priceGems);

                    int change;
                    // Each change is the price's distance from its fixed base, passed with that
                    // base to Formatter.percentOf: salt at 30 passes 30 - 25 = 5 and 25, and a
                    // price below its base passes a negative first argument.
                    change = Formatter.percentOf(priceSalt - 25, 25);
                    int saltPriceChange = change;

                    change = Formatter.percentOf(priceIron - 40, 40);
                    int ironPriceChange = change;

                    change = Formatter.percentOf(priceAluminum - 55, 55);
                    int aluminumPriceChange = change;

                    change = Formatter.percentOf(priceCopper - 70, 70);
                    int copperPriceChange = change;

                    change = Formatter.percentOf(priceSilver - 100, 100);
                    int silverPriceChange = change;

                    change = Formatter.percentOf(priceOil - 150, 150);
                    int oilPriceChange = change;

                    change = Formatter.percentOf(priceGold - 200, 200);
                    int goldPriceChange = change;

                    change = Formatter.percentOf(priceDiamonds - 300, 300);
                    int diamondsPriceChange = change;

                    change = Formatter.percentOf(priceGems - 500, 500);
                    int gemsPriceChange = change;

                    GameUtils.saveInt("resource_salt_price_change", saltPriceChange);
                    GameUtils.saveInt("resource_iron_price_change", ironPriceChange);
                    GameUtils.saveInt("resource_aluminum_price_change", aluminumPriceChange);
                    GameUtils.saveInt("resource_copper_price_change", copperPriceChange);
                    GameUtils.saveInt("resource_silver_price_change", silverPriceChange);
                    GameUtils.saveInt("resource_oil_price_change", oilPriceChange);
                    GameUtils.saveInt("resource_gold_price_change", goldPriceChange);
                    GameUtils.saveInt("resource_diamonds_price_change", diamondsPriceChange);
                    GameUtils.saveInt("resource_gems_price_change", gemsPriceChange);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                System.out.println(response.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                System.out.println("statusCode: " + statusCode);
                System.out.println("responseString: " + responseString);
            }
        });
    }

    /**
     * Loads the ten concession trend values, adds them to the news ticker in one line, and passes
     * them to GameUtils.applyConcessionTrends in a fixed order.
     */
    public static void fetchConcessionsTrends(final Context context) throws JSONException {
        ApiClient.send("?Operation=getConcessionsTrends", null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JsonObject jsonRootObject = JsonObject.readFrom(response.toString());

                    final int commerce = jsonRootObject.get("commerce").asInt();
                    final int leisure = jsonRootObject.get("leisure").asInt();
                    final int airTransportation = jsonRootObject.get("air_transportation").asInt();
                    final int seaTransportation = jsonRootObject.get("sea_transportation").asInt();
                    final int realEstate = jsonRootObject.get("real_estate").asInt();
                    final int warIdustry = jsonRootObject.get("war").asInt();
                    final int spaceCon = jsonRootObject.get("space_con").asInt();
                    final int robotics = jsonRootObject.get("robotics").asInt();
                    final int nuclear = jsonRootObject.get("nuclear").asInt();
                    final int advancedWar = jsonRootObject.get("advanced_war").asInt();

                    // The display labels are fixed strings and differ from the JSON keys, for
                    // example "war" is shown as "war industry" and "space_con" as "Space".
                    GameUtils.newsText = GameUtils.newsText + "\t" + "Concessions trends: "
                            + "commerce" + " (" + commerce + ")" + " "
                            + "leisure" + " (" + leisure + ")" + " "
                            + "air transport" + " (" + airTransportation + ")" + " "
                            + "sea transport" + " (" + seaTransportation + ")" + " "
                            + "real estate" + " (" + realEstate + ")" + " "
                            + "war industry" + " (" + warIdustry + ")" + " "
                            + "Space" + " (" + spaceCon + ")" + " "
                            + "robotics" + " (" + robotics + ")" + " "
                            + "nuclear" + " (" + nuclear + ")" + " "
                            + "advanced war" + " (" + advancedWar + ")";


                    // The arguments must stay in this order; applyConcessionTrends receives them
                    // positionally, and all of them are ints.
                    GameUtils.applyConcessionTrends(commerce, leisure, airTransportation, seaTransportation, realEstate, warIdustry,
                            spaceCon, robotics, nuclear, advancedWar);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                System.out.println("statusCode: " + statusCode);
                System.out.println("responseString: " + responseString);
            }
        });
    }

    /**
     * Sends an alliance invitation to the given user id on behalf of the player;
     * GameUtils.alliance must be non-null, as its id and name go in the request.
     */
    public static void inviteToAlliance(final Context context, String invitedUserId) throws JSONException {
        final ProgressDialog pg = ProgressDialog.show(context, "Inviting friend...", "Please Wait..", true, false);

        RequestParams params = new RequestParams();
        params.put("alliance_id", String.valueOf(GameUtils.alliance.getId()));
        params.put("alliance_name", GameUtils.alliance.getName());
        params.put("inviting_user_id", String.valueOf(GameUtils.companyId));
        params.put("inviting_user_name", String.valueOf(GameUtils.companyName));
        params.put("invited_user_id", String.valueOf(invitedUserId));

        ApiClient.send("?Operation=InviteToAlliance", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                pg.dismiss();
                try {
                    String status = response.getString("status");
                    if (status.equals("SUC")) {
                        GameUtils.showToast(context, "Invited successfully", 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                pg.dismiss();
                super.onFailure(statusCode, headers, responseString, throwable);
                System.out.println("statusCode: " + statusCode);
                System.out.println("responseString: " + responseString);

                GameUtils.showToast(context, "Error occured please try again later", 0);
            }
        });
    }

    /**
     * Submits a referral for the player's company; on "success" 5 gold coins are added to the
     * saved total. Each other known result gets its own toast.
     */
    public static void submitReferral(final Context context, String invitingCompanyId, String referralCode) throws JSONException {
        final ProgressDialog pg = ProgressDialog.show(context, "Submitting referral", "Please Wait..", true, false);

        RequestParams params = new RequestParams();
        params.put("company_id", String.valueOf(GameUtils.companyId));
        params.put("refferingCompanyID", invitingCompanyId);
        params.put("referral_code", referralCode);
        params.put("is_read", "0");
        params.put("date_time", Formatter.formatDate(System.currentTimeMillis(), "date_time"));

        ApiClient.send("?Operation=InsertRefferal", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JsonObject jsonRootObject = JsonObject.readFrom(response.toString());
                    String result = jsonRootObject.get("result").asString();
                    if (result.equals("success")) {
                        // add the gold coins
                        GameUtils.saveInt("gold_coins", GameUtils.getGoldCoins() + 5);
                        GameUtils.showToast(context, "Thank you for referring to our game!\n\n5 gold coins added to your account!", 1);
                    } else if (result.equals("already_reffered")) {
                        GameUtils.showToast(context, "Sorry, this company was already referred", 1);
                    } else if (result.equals("faliure_validation")) {
                        GameUtils.showToast(context, "Sorry, the details you entered are incorrect", 1);
                    } else {
                        GameUtils.showToast(context, "Error occurred please try again later", 1);
                    }
                    pg.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    pg.dismiss();
                    GameUtils.showToast(context, "Error occurred please try again later", 1);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                System.out.println("statusCode: " + statusCode);
                System.out.println("responseString: " + responseString);
                pg.dismiss();
                GameUtils.showToast(context, "Sending failed please check your network connection or try again later", 0);
            }
        });
    }

    /**
     * Sends a private message. The recipient's company id goes in the query string, while the
     * remaining fields go in the form parameters.
     */
    public static void sendPrivateMessage(final Context context, MessageRecord message) throws JSONException {
        final ProgressDialog pg = ProgressDialog.show(context, "Sending Message", "Please Wait..", true, false);

        RequestParams params = new RequestParams();
        params.add("company_name", message.companyName);
        params.add("sending_company_id", message.sendingCompanyId);
        params.add("sending_company_name", message.sendingCompanyName);
        params.add("message_text", message.messageText);
        params.add("date_time", message.dateTime);

        ApiClient.send("?Operation=InsertToMessagesTable&company_id=" + message.companyId, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JsonObject jsonRootObject = JsonObject.readFrom(response.toString());
                    String result = jsonRootObject.get("result").asString();
                    pg.dismiss();
                    // A result other than "success" closes the dialog silently; the sound and the
                    // toast play only on success.
                    if (result.equals("success")) {
                        GameUtils.playSound(context, "social");
                        GameUtils.showToast(context, "Message sent successfully", 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    pg.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                System.out.println("statusCode: " + statusCode);
                System.out.println("responseString: " + responseString);
                pg.dismiss();
                GameUtils.showToast(context, "Sending failed please check your network connection", 0);
            }
        });
    }

    /**
     * Uploads the player's whole local state in one request: economy figures, businesses,
     * transport, security, army counts and resources. The reply only logs success.
     */
    public static void updateUserData(final Context context) throws JSONException {
        RequestParams params = new RequestParams();

        params.put("company_id", String.valueOf(GameUtils.companyId));
        params.put("company_name", String.valueOf(GameUtils.companyName));
        params.put("country", GameUtils.country);
        params.put("money", String.valueOf(GameUtils.money));
        params.put("net_worth", String.valueOf(GameUtils.getNetWorth()));
        params.put("level", String.valueOf(GameUtils.level));
        params.put("economy_rank", String.valueOf(GameUtils.economyRank));
        params.put("offensive_rank", String.valueOf(GameUtils.offensiveRank));
        params.put("company_latitude", String.valueOf(GameUtils.companyLatitude));
        params.put("company_longtitude", String.valueOf(GameUtils.companyLongitude));
        params.put("world_rank", String.valueOf(GameUtils.worldRank));
        params.put("update_time", Formatter.formatDate(System.currentTimeMillis(), "date_time"));

        params.put("world_rank", String.valueOf(GameUtils.worldRank));
        // Coordinates are sent twice, under company_latitude and company_longtitude and again
        // under latitude and longtitude, the second pair added with add rather than put.
        params.add("latitude", String.valueOf(GameUtils.companyLatitude));
        params.add("longtitude", String.valueOf(GameUtils.companyLongitude));
        params.add("app_entrance_counter", String.valueOf(GameUtils.appEntranceCounter));

        params.add("share_price", String.valueOf(GameUtils.sharePrice));
        params.add("share_last_change", String.valueOf(GameUtils.shareLastChange));

        params.put("guards_tranportaion", String.valueOf(GameUtils.guardsTransportation));
        params.put("guards_business", String.valueOf(GameUtils.guardsBusiness));
        params.put("guards_resources", String.valueOf(GameUtils.guardsResources));

        params.put("camera_business", String.valueOf(GameUtils.cameraBusiness));
        params.put("camera_transportaiont", String.valueOf(GameUtils.cameraTransportation));
        params.put("camera_resources", String.valueOf(GameUtils.cameraResources));

        params.put("taxi", String.valueOf(GameUtils.taxi));
        params.put("bus", String.valueOf(GameUtils.bus));
        params.put("train", String.valueOf(GameUtils.train));
        params.put("cargo_airplane", String.valueOf(GameUtils.cargoAirplane));
        params.put("passangers_plane", String.valueOf(GameUtils.passengersPlane));
        params.put("cargo_ship", String.valueOf(GameUtils.cargoShip));
        params.put("passangers_ship", String.valueOf(GameUtils.passengersShip));

        params.put("mall", String.valueOf(GameUtils.mall));
        params.put("clothes_shop", String.valueOf(GameUtils.clothesShop));
        params.put("supermarket", String.valueOf(GameUtils.supermarket));
        params.put("coffe_shop", String.valueOf(GameUtils.coffeeShop));
        params.put("pub", String.valueOf(GameUtils.pub));
        params.put("movie_theater", String.valueOf(GameUtils.movieTheater));
        params.put("fast_food", String.valueOf(GameUtils.fastFood));
        params.put("dance_club", String.valueOf(GameUtils.danceClub));
        params.put("restaurant", String.valueOf(GameUtils.restaurant));

        params.put("living_building", String.valueOf(GameUtils.livingBuilding));
        params.put("office_building", String.valueOf(GameUtils.officeBuilding));

        // army start
        params.put("tank", String.valueOf(GameUtils.tank));
        params.put("fighter_plane", String.valueOf(GameUtils.fighterPlane));
        params.put("espionage_satellite", String.valueOf(GameUtils.espionageSatellite));
        params.put("communication_satellite", String.valueOf(GameUtils.communicationSatellite));
        params.put("defence_robot", String.valueOf(GameUtils.defenceRobot));
        params.put("smart_bombs", String.valueOf(GameUtils.smartBombs));
        params.put("balistic_missiles", String.valueOf(GameUtils.ballisticMissiles));
        // army end

        params.put("industrial_Bots", String.valueOf(GameUtils.industrialBots));
        params.put("kTZ9000", String.valueOf(GameUtils.kTZ9000));
        params.put("zTZ9600", String.valueOf(GameUtils.zTZ9600));

        // resources start
        params.put("salt", String.valueOf(GameUtils.salt));
        params.put("iron", String.valueOf(GameUtils.iron));
        params.put("aluminum", String.valueOf(GameUtils.aluminum));
        params.put("copper", String.valueOf(GameUtils.copper));
        params.put("silver", String.valueOf(GameUtils.silver));
        params.put("gold", String.valueOf(GameUtils.gold));
        params.put("diamonds", String.valueOf(GameUtils.diamonds));
        params.put("gems", String.valueOf(GameUtils.gems));
        params.put("oil", String.valueOf(GameUtils.oil));
        // resources end

        params.put("is_read", "0");
        params.put("date_time", Formatter.formatDate(System.currentTimeMillis(), "date_time"));

        ApiClient.send("?Operation=updateUserData", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    Log.d(GameUtils.LOG_TAG, "updateUserData onSuccess...");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Failure is only printed; this method shows no dialog and no toast, so a failed
                // upload is not retried here.
                super.onFailure(statusCode, headers, responseString, throwable);
                System.out.println("statusCode: " + statusCode);
                System.out.println("responseString: " + responseString);
            }
        });
    }
}
