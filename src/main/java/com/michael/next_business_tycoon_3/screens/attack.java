/*
 * Shows the attack center: a list of attack targets built from AttackManager's attacks, a looping
 * background animation and a tip shown on the first visit. onCreate first requests company lists
 * from the server when either cached GameUtils list is missing or empty. It then sets up the
 * header views, the target adapter and the video. Tapping the header text or icon reopens the tip.
 * onResume registers the screen with MyApplication and updates the header.
 */
package com.michael.next_business_tycoon_3.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.adapters.AttackTargetAdapter;
import com.michael.next_business_tycoon_3.classes.AttackManager;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MyApplication;
import com.michael.next_business_tycoon_3.api.ServerApi;

import org.json.JSONException;

public class attack extends Activity {
    ListView companyList;
    Button backButton;
    Context context;
    VideoView videoView;

    /**
     * The preference defaults to true and is set to false right after the tip is shown; apply
     * writes it in the background.
     */
    private void showFirstTimeTip() {
        boolean show = GameUtils.getPreferences()
                .getBoolean("first_time_attack", true);
        if(show) {
            showTutorial();
            GameUtils.getPreferences()
                    .edit().putBoolean("first_time_attack", false).apply();
        }
    }

    /**
     * Back and outside taps cannot close this dialog; only Proceed dismisses it. The dialog sits
     * at the bottom of the screen, and the social sound plays when it is built.
     */
    private void showTipDialog(){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //setting custom layout to dialog
        dialog.setContentView(R.layout.help_dialog);
        GameUtils.playSound(context, "social");
        TextView help_header = (TextView) dialog.findViewById(R.id.help_header);
        help_header.setText("Attacks");
        TextView help_text = (TextView) dialog.findViewById(R.id.help_text);
        help_text.setText("You can attack other companies trying to hack their systems steal an destroy their assets\n\n" +
                "Using attack you can grow very fast while taking the risk that the other side will fight back \n\n" +
                "You can improve your success rate for different attacks in the R&D screen");
        final Button proceed = (Button) dialog.findViewById(R.id.proceed);
        proceed.setText("Proceed");
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * Single entry point for the first-visit tip and the tap-to-reopen listeners.
     */
    private void showTutorial(){
        showTipDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_attack_center);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_cover_social);
        context = this;

        // Both lists must be present and non-empty; otherwise the fetch runs. A JSONException is
        // only printed, and the screen still opens.
        if (GameUtils.sameLevelCompanies == null || GameUtils.sameLevelCompanies.isEmpty()
                || GameUtils.relevantCompanies == null || GameUtils.relevantCompanies.isEmpty())   {
            try {
                ServerApi.fetchRelevantCompanies(context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        backButton = (Button) findViewById(R.id.backBtn);
        TextView headerText = (TextView) findViewById(R.id.soon_text);
        TextView addTextTop = (TextView) findViewById(R.id.soon_add_text_top);
        TextView addTextBottom = (TextView) findViewById(R.id.soon_add_text_bottom);
        ImageView soonIcon = (ImageView) findViewById(R.id.icon);
        LinearLayout content = (LinearLayout) findViewById(R.id.activity_attack_center);
        companyList = (ListView) findViewById(R.id.company_list);
        videoView = (VideoView) findViewById(R.id.videoView);

        backButton.setVisibility(View.GONE);

        headerText.setText("ATTACK CENTER");
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTutorial();
            }
        };
        headerText.setOnClickListener(onClickListener);
        soonIcon.setOnClickListener(onClickListener);

        addTextTop.setVisibility(View.GONE);
        addTextBottom.setVisibility(View.GONE);
        soonIcon.setImageResource(R.drawable.warhammer);

        try {
            content.setBackgroundResource(R.drawable.more_bakg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle extras = getIntent().getExtras();
        // Stays empty when the intent has no extras; when extras exist without company_id_str,
        // Bundle.getString returns null instead.
        String selectedCompanyIdStr = "";
        if (extras != null)
            selectedCompanyIdStr = extras.getString("company_id_str");
        // The adapter is built once, from AttackManager's attacks list as it stands in onCreate.
        AttackTargetAdapter companyListAdapter = new AttackTargetAdapter(this,
                AttackManager.getInstance().attacks, selectedCompanyIdStr);
        companyList.setAdapter(companyListAdapter);

        try {
            // The video is addressed as a raw resource through the package name and resource id;
            // media controls are hidden, and any failure is only printed.
            Uri vidUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.factory_animation);
            videoView.setVideoURI(vidUri);
            videoView.setMediaController(null);
            videoView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Looping is set on the prepared player, so the animation repeats.
                    mp.setLooping(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        showFirstTimeTip();
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.setCurrentActivity(this);
        // context is the field set in onCreate, which is this activity.
        GameUtils.updateHeader(context);
    }
    @Override
    protected void onStart() {
        super.onStart();

    }



    @Override
    protected void onStop() {
        super.onStop();
    }

}
