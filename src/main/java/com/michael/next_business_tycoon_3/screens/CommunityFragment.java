/*
 * Lists reward offers and grants rewards after rewarded videos. Each onResume rebuilds the list:
 * an optional coins special offer, an actions offer that depends on the daily ad limit, and two
 * social offers. The list adapter reports the tapped offer through onResult, which stores it as
 * pendingOffer. AdManager then calls onAdReward, which acts on pendingOffer.type: type 0 adds 10
 * actions, and type 5 counts one video toward the coin offer. The coin offer's progress
 * (sp_off_vid_wat) and its last payout time (agg_giv_key) are kept in preferences, so they survive
 * restarts.
 */
package com.michael.next_business_tycoon_3.screens;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.adapters.RewardListAdapter;
import com.michael.next_business_tycoon_3.classes.AdManager;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MyApplication;
import com.michael.next_business_tycoon_3.classes.Offer;
import com.michael.next_business_tycoon_3.classes.RemoteConfigManager;
import com.michael.next_business_tycoon_3.listeners.ResultListener;
import com.michael.next_business_tycoon_3.listeners.RewardedVideoListener;

public class CommunityFragment extends Fragment implements ResultListener, RewardedVideoListener {
    Context context;
    ListView offersList;
    long lastRewardTime;
    /**
     * Starts as an empty Offer, so onAdReward never reads null before an offer is tapped.
     */
    Offer pendingOffer;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = this.getActivity();
        // Zero lets the first reward of this fragment instance pass the debounce in onAdReward.
        // The value is not saved.
        this.lastRewardTime = 0;
        offersList = (ListView) getActivity().findViewById(R.id.offersList);
        pendingOffer = new Offer();
        AdManager.getInstance().setRewardListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_community, container, false);
        return v;
    }

    private void addCoinsSpecialOffer(ArrayList<Offer> offers) {
        // The remote config values are parsed with Integer.valueOf and must be numeric strings.
        // Example: 5 coins with 3 videos per coin gives 15 required videos and the title "Watch 15
        // get 5 coins!". A cooldown of "24" means 24*60*60*1000 = 86,400,000 ms after agg_giv_key.
        int numberOfCoinsTOBeRewarded = Integer.valueOf(RemoteConfigManager.getInstance().getString("coins_special_off_coins_num"));
        int numberOfVideosToWatch = Integer.valueOf(RemoteConfigManager.getInstance().getString("coins_special_off_video_for_coin"));
        // total number of videos to watch for the whole coin reward
        int totalVideosToWatch = numberOfCoinsTOBeRewarded * numberOfVideosToWatch;

        Offer coinsOffer = new Offer();
        // Type 5 is the value onAdReward checks to count a video toward this offer.
        coinsOffer.type = 5;
        coinsOffer.actionType = 3;
        coinsOffer.reward = numberOfCoinsTOBeRewarded;// coins given once all videos are watched
        coinsOffer.watchedCount = getSpecialOfferWatchCount();
        coinsOffer.requiredVideos = totalVideosToWatch;
        coinsOffer.iconRes = R.drawable.actions_icon;
        coinsOffer.title = "Watch " + totalVideosToWatch + " get " + numberOfCoinsTOBeRewarded + " coins!";

        // the offer stays claimed until the configured cooldown (in hours) since the last reward has passed
        if (System.currentTimeMillis() < GameUtils.getPreferences().getLong("agg_giv_key", 0) +
                Long.valueOf(RemoteConfigManager.getInstance().getString("coins_special_off_cool")) * 60 *
                        60 * 1000)
            coinsOffer.available = false; // switch to claimed state
        else
            coinsOffer.available = true;  // switch to available state

        offers.add(coinsOffer);
    }

    /**
     * Compares the stored watch count, which onAdReward increments before calling this.
     */
    private boolean hasWatchedEnough(int videos) {
        return GameUtils.getPreferences().getInt("sp_off_vid_wat", 0) >= videos;
    }

    /**
     * Active only when the coins offer is not purchased and enable_coins_special_offer is "1". The
     * player must also reach the start level or be past 7 days (604,800,000 ms) since first
     * entrance; with no stored entrance time, the default 0 makes the time test pass.
     */
    private boolean isCoinsSpecialOfferActive() {
        return !GameUtils.coinsOfferPurchased && (RemoteConfigManager.getInstance().getString("enable_coins_special_offer").equals("1")) &&
                (GameUtils.level >= Integer.valueOf(RemoteConfigManager.getInstance().getString("coins_special_start_level")) || (System.currentTimeMillis() > GameUtils.getPreferences().getLong("APP_FIRST_ENTRENCE_TIME", 0) + 7 * 24 * 60 * 60 * 1000L));
    }

    private void addActionsOffer(ArrayList<Offer> offers) {
        // Offered only while today's ad count is below max_rewarded_per_day and the player's
        // actions are below MAX_ACTIONS.
        if (GameUtils.adsSeenDaily < Integer.valueOf(RemoteConfigManager.getInstance().getString("max_rewarded_per_day")) && GameUtils.actions < GameUtils.MAX_ACTIONS) {
            Offer actionsOffer = new Offer();
            actionsOffer.title = "Get 10 actions";
            actionsOffer.type = 0;
            actionsOffer.actionType = 1;
            actionsOffer.reward = 10;
            offers.add(actionsOffer);
        }
    }

    /**
     * Both social offers are always added, with a reward of 0.
     */
    private void addSocialOffers(ArrayList<Offer> offers) {
        Offer fbOffer = new Offer();
        fbOffer.title = "Join Facebook group - get guides tips and special offers";
        fbOffer.type = 3;
        fbOffer.actionType = 2;
        fbOffer.reward = 0;
        fbOffer.iconRes = R.drawable.facebook_icon;
        offers.add(fbOffer);

        Offer refOffer = new Offer();
        refOffer.title = "Refer players to the game using referral code and get coins";
        refOffer.type = 4;
        refOffer.actionType = 2;
        refOffer.reward = 0;
        refOffer.iconRes = R.drawable.referral_icon;
        offers.add(refOffer);
    }

    /**
     * Order in the list: the coins offer (when active), then the actions offer (when allowed),
     * then the two social offers.
     */
    private ArrayList<Offer> buildOffers() {
        ArrayList<Offer> offers = new ArrayList<>();
        if (isCoinsSpecialOfferActive()) {
            addCoinsSpecialOffer(offers);
        }

        addActionsOffer(offers);

        addSocialOffers(offers);

        return offers;
    }

    private void reloadOffers() {
        refreshOffers();
    }

    private void refreshOffers() {
        ArrayList<Offer> offers = buildOffers();
        // A new adapter is built each time, with this fragment as its ResultListener for taps.
        RewardListAdapter adapter = new RewardListAdapter(this.getActivity(), offers, this);
        offersList.setAdapter(adapter);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadOffers();
    }

    @Override
    public void onResult(Offer offer) {
        // action to be held as pending till user watches rewarded ad from the list
        pendingOffer = offer;
        // Registers again, so this fragment is the reward listener for the ad that follows the
        // tap.
        AdManager.getInstance().setRewardListener(this);
    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onAdReward() {

        Log.d(GameUtils.LOG_TAG, "Community onRewardedWatched");
        // Runs on the UI thread because it saves values, shows toasts and rebuilds the list.
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ((pendingOffer.type == 0)) { // this means we are watching add to get 10 actions
                    // increase user's actions by 10
                    long now = System.currentTimeMillis();
                    // Reward callbacks within 5 of the last grant, measured by
                    // GameUtils.timeDifference, are ignored and do not add actions twice.
                    if (GameUtils.timeDifference(now, lastRewardTime, 0) > 5) {
                        GameUtils.saveInt("actions", GameUtils.actions + 10);
                        // The daily ad count rises with each grant, which limits the actions offer
                        // in addActionsOffer.
                        GameUtils.saveInt("number_of_ads_seen_daily", (GameUtils.adsSeenDaily + 1));
                        GameUtils.showToast(context, "awarded 10 actions!", 1);
                        lastRewardTime = System.currentTimeMillis();
                        reloadOffers();
                    }

                } else if (pendingOffer.type == 5) {
                    Log.d(GameUtils.LOG_TAG, "Community onRewardedWatched OFFER_TYPE_COINS_AGGREGATED 1");
                    // count the watched video, award the coins once enough videos have been watched
                    incrementSpecialOfferWatchCount();
                    if (hasWatchedEnough(pendingOffer.requiredVideos)) {
                        GameUtils.saveInt("gold_coins", GameUtils.getPreferences().getInt("gold_coins", 0) + pendingOffer.reward);
                        // start the cooldown from now
                        GameUtils.getPreferences().edit().putLong("agg_giv_key", System.currentTimeMillis()).apply();
                        GameUtils.showToast(MyApplication.getCurrentActivity(), "Rewarded " + pendingOffer.reward + " coins!", 1);
                        GameUtils.getPreferences().edit().putInt("sp_off_vid_wat", 0).apply();
                    }

                    reloadOffers();
                }
            }
        });
    }

    private int getSpecialOfferWatchCount() {
        return GameUtils.getPreferences().getInt("sp_off_vid_wat", 0);
    }
    /**
     * Returns the count from before the increment; the caller ignores it.
     */
    private int incrementSpecialOfferWatchCount() {
        int count = GameUtils.getPreferences().getInt("sp_off_vid_wat", 0);
        GameUtils.getPreferences().edit().putInt("sp_off_vid_wat", count + 1).apply();
        return count;
    }
}
