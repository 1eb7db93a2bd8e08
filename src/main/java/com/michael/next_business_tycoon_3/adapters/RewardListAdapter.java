/*
 * Shows reward offers in a list. Each row is configured by the offer's type, which sets the icon
 * and button art, and by its actionType, which sets the subtitle, the countdown and what the
 * button does. A button press first reports the offer to the ResultListener, then either shows a
 * rewarded video through AdManager, logs a survey event to Firebase Analytics, or opens a Facebook
 * group or share. Tapping the icon or the best-deal bar opens a detail dialog. Remote
 * configuration supplies the daily rewarded limit and the cooldown length shown on locked video
 * series.
 */
package com.michael.next_business_tycoon_3.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.DataSetObserver;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.classes.AdManager;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MyApplication;
import com.michael.next_business_tycoon_3.classes.Offer;
import com.michael.next_business_tycoon_3.classes.RemoteConfigManager;
import com.michael.next_business_tycoon_3.listeners.ResultListener;
import com.michael.next_business_tycoon_3.screens.HomeActivity;

import java.util.ArrayList;
import java.util.List;

public class RewardListAdapter implements ListAdapter , View.OnClickListener {
    Context context;
    List<Offer> items;
    /**
     * Receives the offer on every button press, before any action or check runs.
     */
    ResultListener tracker;
    private FirebaseAnalytics analytics;

    public RewardListAdapter(Context context, ArrayList<Offer> products, ResultListener tracker) {
        super();

        this.context = context;
        this.items = products;
        // Built from the application context, so the analytics instance does not hold the
        // adapter's context.
        analytics = FirebaseAnalytics.getInstance(MyApplication.getAppContext());

        this.tracker = tracker;
    }

    /**
     * Returns a view intent for a fixed group address; the caller starts it from the current
     * activity, and the system picks the app that handles it.
     */
    private Intent createFacebookGroupIntent(PackageManager pm, String url) {
        Uri uri = Uri.parse("https://community.example/groups/tycoon/");
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows are not selectable; only their image, deal bar and button react to taps.
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }
    /**
     * Marks a video series on cooldown. Each of the four actionType branches in getView applies
     * either this or removeGrayscale, so a recycled row does not keep an old filter or opacity.
     */
    private void applyGrayscale(ImageView imageView) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0); // 0 = greyscale, 1 = original
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        imageView.setColorFilter(filter);
        imageView.setImageAlpha(128); // Give a reduced (e.g., 50%) opacity
    }
    private void removeGrayscale(ImageView imageView) {
        imageView.setColorFilter(null); // Remove the color filter
        imageView.setImageAlpha(255); // Set to full opacity again
    }
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int newPosition, View convertView, ViewGroup parent) {
        View view = null;
        try {
            // Recycles convertView when given, so every property below carries over unless it is
            // set again on this bind.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.reward_item, parent, false);
            } else {
                view = convertView;
            }
            final Offer offer = items.get(newPosition);
            ImageView im = (ImageView) view.findViewById(R.id.image);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView description = (TextView) view.findViewById(2131297083);
            TextView subtitle = (TextView) view.findViewById(2131297077);
            Button requestBTN = (Button) view.findViewById(R.id.requestBTN);
            final LinearLayout best_deal_bar = (LinearLayout) view.findViewById(R.id.best_deal_bar);
            TextView countdown_timer = (TextView) view.findViewById(R.id.countdown_timer);
            RelativeLayout best_deal_bar_container = (RelativeLayout) view.findViewById(2131296733);
            // type picks the icon and button background. Types 1, 3, 4 and 5 use the offer's own
            // icon with the video button, type 2 uses the Facebook logo and share art, and type 0
            // uses the task icon and survey art.
            if(offer.type == 1|| offer.type == 3|| offer.type == 4 || offer.type == 5){
                im.setImageResource( offer.iconRes );
                requestBTN.setBackgroundResource(R.drawable.playvideobtn);
            }else if(offer.type == 2){
                im.setImageResource( R.drawable.facebook_app_logo );
                requestBTN.setText( "" );
                requestBTN.setBackgroundResource(R.drawable.share_on_facebook_btn);
            }else if (offer.type == 0){
                im.setImageResource( R.drawable.faketaskicon );
                requestBTN.setBackgroundResource(R.drawable.start_survey_btn);
                requestBTN.setText( "" );
            }

            title.setText( offer.title );
            // Only type 1 offers show their coin value.
            if(offer.type == 1){
                description.setVisibility( View.VISIBLE );
                description.setText( "COINS VALUE: "+offer.reward );
            }else{
                description.setVisibility( View.GONE );
            }
            // Action types: 0 survey, 1 single video ad, 2 Facebook, 3 video series with cooldown
            if (offer.actionType == 0) {
                subtitle.setText("COMPLETE SURVEY" );
                requestBTN.setText( "" );
                requestBTN.setBackgroundResource(R.drawable.start_survey_btn);
                countdown_timer.setVisibility(View.GONE);
                countdown_timer.setVisibility(View.GONE);
                requestBTN.setEnabled( true );
                requestBTN.setText( "" );
                removeGrayscale( im );
            } else if (offer.actionType == 1) {
                subtitle.setText("WATCH VIDEO AD" );
                // This replaces the video button background set from type above, since actionType
                // is applied after type.
                requestBTN.setBackgroundResource(R.drawable.start_survey_btn);
                countdown_timer.setVisibility(View.GONE);
                requestBTN.setEnabled( true );
                requestBTN.setText( "" );
                removeGrayscale( im );
            }  else if (offer.actionType == 3) {
                subtitle.setText("WATCH VIDEO ADS" );
                requestBTN.setText( "" );
                requestBTN.setBackgroundResource(R.drawable.start_survey_btn);
                countdown_timer.setVisibility(View.VISIBLE);
                // available chooses between showing the remaining video count and showing a
                // cooldown countdown with a disabled button.
                if(offer.available){
                    // Remaining videos = requiredVideos - watchedCount. For example, 5 required and
                    // 2 watched gives "3 videos left".
                    countdown_timer.setText( (offer.requiredVideos- offer.watchedCount)+" videos left");
                    removeGrayscale( im );
                    requestBTN.setEnabled( true );
                }else{
                    requestBTN.setEnabled( false );
                    applyGrayscale( im );
                    // Cooldown is configured in hours
                    Long cooldown_hours =Long.valueOf(  RemoteConfigManager.getInstance().getString( "coins_special_off_cool" ) );
                    // The cooldown ends at the time stored under agg_giv_key plus the hours in
                    // milliseconds. For example, a stored 1,000,000 ms and 2 hours gives 1,000,000
                    // + 7,200,000 = 8,200,000 ms, and the time left until then against the current
                    // time is shown.
                    long value = GameUtils.getPreferences().getLong( "agg_giv_key" , 0 ) + ( cooldown_hours*3600000L );
                    countdown_timer.setText( GameUtils.timeDifference( value, System.currentTimeMillis(), 1 )+" minutes left" );
                }
            }else if (offer.actionType == 2) {
                requestBTN.setEnabled( true );
                countdown_timer.setVisibility(View.GONE);
                removeGrayscale( im );
                // Within the Facebook action, type 3 means joining the group and any other type
                // means sharing the game link.
                if(offer.type == 3){
                    subtitle.setText( "JOIN FB GROUP" );
                    requestBTN.setText("JOIN GROUP" );
                }else{
                    subtitle.setText( "SHARE TO FB" );
                    requestBTN.setText("SHARE ON FB" );
                }
            }

            // One listener instance is shared by the icon and the deal bar, and both open the same
            // detail dialog.
            View.OnClickListener detailListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDetailDialog(offer);
                }
            };
            im.setOnClickListener(detailListener);
            best_deal_bar.setOnClickListener(detailListener);
            requestBTN.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d( GameUtils.LOG_TAG, "go onClick 1");
                    // Reported before any limit or ad-readiness check, so the listener hears about
                    // presses even when no ad ends up playing.
                    tracker.onResult(offer );
                    if (offer.actionType == 1) {
                        Log.d( GameUtils.LOG_TAG, "go onClick 3");
                        // Uses <, so with a configured maximum of 5, presses are accepted while
                        // adsSeenDaily is 0 through 4.
                        if(GameUtils.adsSeenDaily < Integer.valueOf(RemoteConfigManager.getInstance().getString( "max_rewarded_per_day" )) ) {
                            if (AdManager.getInstance().isRewardedAdReady(true)) {
                                Bundle params = new Bundle();
                                params.putString("type", "get_actions_get_coins");
                                analytics.logEvent("rwd_clicked", params);
                                AdManager.getInstance().showRewardedVideo(true);
                                // Set only when an ad was ready and its display was requested; the
                                // video series branch below does the same.
                                HomeActivity.pendingTab = 8;
                            } else {
                                GameUtils.showToast(MyApplication.getCurrentActivity(), "There no ads to play, please try later", Toast.LENGTH_LONG);
                            }
                        }else{
                            GameUtils.showToast(MyApplication.getCurrentActivity(), "Max daily rewarded reached", Toast.LENGTH_LONG);
                        }
                    }else if(offer.actionType  == 0){
                        Bundle params = new Bundle();
                        params.putString("type", "clicked_start_survey");
                        params.putString("reward",offer.title );
                        analytics.logEvent("survey", params);
                        Log.d( GameUtils.LOG_TAG, "go onClick 1");
                    } else if(offer.actionType  == 2){
                        Log.d( GameUtils.LOG_TAG, "go onClick 4");
                        if(offer.type == 3) {
                            // Uses the current activity rather than the adapter's context to reach
                            // the package manager and to start the intent.
                            PackageManager pm = MyApplication.getCurrentActivity().getPackageManager();
                            Intent facebookIntent = createFacebookGroupIntent(pm, "https://community.example/groups/tycoon/" );
                            MyApplication.getCurrentActivity().startActivity( facebookIntent );
                        }else {
                            shareOnFacebook();
                        }
                    } else if(offer.actionType  == 3){
                        // Unlike single video ads, the video series checks only ad readiness, not
                        // the daily rewarded limit.
                        if (AdManager.getInstance().isRewardedAdReady(true)) {
                            Bundle params = new Bundle();
                            params.putString("type", "get_coins_for_rv");
                            analytics.logEvent("rwd_clicked", params);

                            AdManager.getInstance().showRewardedVideo(true);
                            HomeActivity.pendingTab = 8;

                        } else {
                            GameUtils.showToast(MyApplication.getCurrentActivity(), "There no ads to play, please try later", Toast.LENGTH_LONG);
                        }
                    }
                }
            } );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
    /**
     * Shares the store link for the game. It targets the Facebook app when the system lists it for
     * a plain-text send, and otherwise opens the web sharer with the link as a parameter.
     */
    private void shareOnFacebook() {
    String appPackageName = "com.example.next_business_tycoon_3";
    String playStoreUrl = "https://play.google.com/store/apps/details?id=" + appPackageName;

    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    shareIntent.putExtra(Intent.EXTRA_TEXT, playStoreUrl);

    boolean facebookAppFound = false;

    // Use the current activity context to show the share options
    PackageManager pm = MyApplication.getCurrentActivity().getPackageManager();
    // Returns only activities that accept a text/plain ACTION_SEND, so the Facebook app is found
    // only if it handles this kind of share.
    List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);

    // Try to find the Facebook app
    for (final ResolveInfo app : activityList) {
        // Matches the package name by prefix; the first match is used and ends the search.
        if ((app.activityInfo.packageName).toLowerCase().startsWith("com.facebook.katana")) {
            shareIntent.setPackage(app.activityInfo.packageName);
            facebookAppFound = true;
            break;
        }
    }

    // If Facebook app is not found, try opening the Facebook share URL in a browser
    if (!facebookAppFound) {
        String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + playStoreUrl;
        // A new ACTION_VIEW intent replaces the send intent, so whichever app handles web links
        // opens the sharer page.
        shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
    }

    // Use the current activity context to start the share intent
    MyApplication.getCurrentActivity().startActivity(shareIntent);
}
   private void showDetailDialog(final Offer item){
       // Overwrites the adapter's context field with the current activity, so later row inflation
       // in getView also uses that activity.
       context = MyApplication.getCurrentActivity();
       final Dialog dialog = new Dialog(context );
       dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

       dialog.setContentView(R.layout.social_dialog);

        GameUtils.playSound( context, "social" );

       TextView offer = (TextView) dialog.findViewById( R.id.offer );
       // Removes the (FREE) marker and surrounding spaces from the title. For example, "Coins
       // (FREE)" becomes "Coins".
       offer.setText( item.title.replace("(FREE)","").trim());
       TextView description = (TextView) dialog.findViewById( R.id.description );
       description.setText( item.description );
       Button button = (Button) dialog.findViewById( R.id.button );
       button.setText( "confirm" );
       // The confirm button only closes the dialog; nothing is claimed or recorded here.
       button.setOnClickListener( new View.OnClickListener() {
           @Override
           public void onClick(View v) {
                dialog.dismiss();
           }
       } );
       dialog.show();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        // Relies on getCount, so both a null list and an empty list count as empty.
        return getCount() == 0;
    }

    @Override
    public void onClick(View v) {
    }
}
