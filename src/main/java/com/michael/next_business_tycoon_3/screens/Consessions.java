/*
 * Shows the concessions the player can buy, in a list over a looping background video, with a
 * one-time help dialog. onCreate trims the shared header down to a title and icon, then starts the
 * video. Each onResume goes through refreshScreen, which has GameUtils refresh its concessions,
 * binds a new adapter to them, and shows the help while GameUtils.concessionHelpShown is false.
 * The help flag is stored when the dialog opens and again when Proceed is pressed.
 */
package com.michael.next_business_tycoon_3.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.adapters.BusinessListAdapter;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MyApplication;

public class Consessions extends Activity {

    ListView concessionList;
    VideoView introVideo;
    Context context;
    Button skipButton;

    /**
     * refreshConcessions runs first, so getConcessions hands the new adapter the refreshed list.
     */
    private void loadConcessions() {

            GameUtils.refreshConcessions();
            BusinessListAdapter adapter = new BusinessListAdapter(
                    Consessions.this, GameUtils.getConcessions());
            concessionList.setAdapter(adapter);

    }

    public void refreshScreen() {

        loadConcessions();

        // The key is saved as soon as the dialog opens, before the player presses Proceed.
        if (!GameUtils.concessionHelpShown) {
            showHelpDialog();
            GameUtils.saveBoolean("is_concession_help_shown", true);
        }
    }

    /**
     * Builds a bottom-aligned help dialog from context_help_layout and plays the social sound.
     * Back and touches outside can't cancel it, so Proceed is the only way out. Proceed saves the
     * flag again through the preferences editor, then dismisses the dialog.
     */
    public void showHelpDialog() {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.context_help_layout);
        GameUtils.playSound(context, "social");
        TextView titleText = (TextView) dialog.findViewById(R.id.help_title);
        titleText.setText("Welcome to concessions screen!");

        TextView helpText = (TextView) dialog.findViewById(R.id.help_text);
        helpText.setText("Buying a concession opens your company to new markets. For example \"Air lines\" concession will allow you to operate Passangers plane and cargo planes.\n");

        Button closeButton = (Button) dialog.findViewById(R.id.close_button);
        closeButton.setText("Proceed");
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                GameUtils.playSound(context, "general_button_click");

                GameUtils.getPreferences().edit()
                        .putBoolean("is_concession_help_shown", true).apply();

                dialog.dismiss();
            }

        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_consession);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.custom_screen_header);

        // The shared header layout carries controls this screen doesn't use, so the skip button,
        // the coin count and the coin title are hidden.
        skipButton = (Button) findViewById(R.id.button_skip_ad);

        skipButton.setVisibility(View.GONE);

        TextView header = (TextView) findViewById(R.id.formHeaderTitle);
        header.setText("CONCESSIONS");


        TextView coinsText = (TextView)findViewById(R.id.availableCoins);
        coinsText.setVisibility(View.GONE);

        TextView coinTitle = (TextView)findViewById(R.id.coinTitle);
        coinTitle.setVisibility(View.GONE);

        ImageView infoImage = (ImageView)findViewById(R.id.icon);
        infoImage.setImageResource(R.drawable.businessimageplaceholder);

        // The header background is set in its own try, so a layout without headerLayout only logs
        // a stack trace.
        try {
            LinearLayout layout = (LinearLayout)findViewById(R.id.headerLayout);
            layout.setBackgroundResource(R.drawable.headerbg);
        }catch (Exception e) {
            e.printStackTrace();
        }

        concessionList = (ListView) findViewById(R.id.consession_list);

        context = this;

        try {
            introVideo = (VideoView)findViewById(R.id.intro_video);
            // The video is addressed as a raw resource of this package, by package name and
            // resource id, and plays with no media controls.
            introVideo.setVideoURI(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.consessions_bg)); //set built-in videostream.
            introVideo.setMediaController(null);
            introVideo.start();
        } catch(Exception e) {
            e.printStackTrace();

        }

        try {

            // Looping is switched on once the player is prepared. This separate try means a
            // failure in the block above, such as a missing video view, only logs here too.
            introVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    mp.setLooping(true);
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.consession, menu);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.setCurrentActivity(this);
        // Every resume refreshes the list, so returning from another screen shows current
        // concessions.
        refreshScreen();
    }
}
