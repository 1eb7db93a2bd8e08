/*
 * Shows the army screen: a list filled from NewsManager's news through CompanyAdapter, the summed
 * unit stats from ArmyManager, and the current and next army level from GameUtils. Views are
 * looked up in onActivityCreated, and onResume then calls refreshViews, so every lookup must be
 * done before the first resume. The fragment is the adapter's CompleteListener, so the adapter's
 * completion callback redraws the visible rows. When the tab becomes visible with
 * MyApplication.armyTabIntroPending set, an intro dialog is posted after 200 ms, and its button
 * switches the action bar to navigation item 5.
 */
package com.michael.next_business_tycoon_3.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.adapters.CompanyAdapter;
import com.michael.next_business_tycoon_3.classes.ArmyManager;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MyApplication;
import com.michael.next_business_tycoon_3.classes.NewsManager;
import com.michael.next_business_tycoon_3.classes.Stats;
import com.michael.next_business_tycoon_3.listeners.CompleteListener;

/**
 * Hosts the army tab inside HomeActivity's navigation and implements CompleteListener so the units
 * list adapter can ask for a redraw.
 */
public class ArmyFragment extends Fragment implements CompleteListener {

    /**
     * Filled by setupUnitsList with NewsManager's news list, not with ArmyManager data.
     */
    ListView unitsList;
    Button buyButton;
    Button attackButton;
    TextView armyLabel;
    ImageView currentIcon;
    ImageView nextIcon;
    TextView levelLabel;
    TextView recruitLabel;
    TextView strengthLabel;
    TextView attackPointsLabel;
    TextView nextLevelLabel;
    TextView nextLevelPointsLabel;
    TextView attackValue;
    TextView defenseValue;
    TextView speedValue;
    TextView healthValue;
    Context context;

    /**
     * Builds a new CompanyAdapter on every refresh, so the list reflects NewsManager's current
     * list each time the screen resumes; passing this makes onComplete the adapter's completion
     * callback.
     */
    private void setupUnitsList() {
        CompanyAdapter unitsAdapter = new CompanyAdapter(context, NewsManager.getInstance().getNews(), this);
        unitsList.setAdapter(unitsAdapter);
    }


    /**
     * Maps the Stats fields to labels as first to attack, second to defense, fourth to speed and
     * third to health, so the order on screen differs from the field order; the empty-string
     * concatenation turns each number into text.
     */
    private void showArmyStats() {
        Stats totalPower = ArmyManager.getInstance().getTotalPower();
        {
            attackValue.setText("" + totalPower.first);
            defenseValue.setText("" + totalPower.second);
            speedValue.setText("" + totalPower.fourth);
            healthValue.setText("" + totalPower.third);
        }
    }

    /**
     * Rebuilds the list and stats first, then the level labels, reading GameUtils' static
     * attackPoints and armyLevel as they are at that moment.
     */
    private void refreshViews() {
        setupUnitsList();
        showArmyStats();
        attackPointsLabel.setText(String.valueOf(GameUtils.attackPoints) + " Attack points");
        levelLabel.setText("L" + GameUtils.armyLevel);
        // Asks for the cost of the level above the current one, for example armyLevel 3 looks up
        // level 4 and the label below shows "L4".
        int nextLevelPoints = GameUtils.getAttackPointsForLevel(GameUtils.armyLevel + 1);
        // A next-level cost of exactly 99999 is treated as the max-level marker; in that branch
        // the next-level label and next icon are not updated and keep what they last showed.
        if (nextLevelPoints == 99999){
            nextLevelPointsLabel.setText("Max level!");
        } else {
            nextLevelPointsLabel.setText("Attack points: " + String.valueOf(nextLevelPoints));
            nextLevelLabel.setText("L" + (GameUtils.armyLevel + 1));
            // getArmyIconRes(true) supplies the next-level icon, while false, used below for both
            // branches, supplies the current one.
            nextIcon.setImageResource(GameUtils.getArmyIconRes(true));
        }
        currentIcon.setImageResource(GameUtils.getArmyIconRes(false));
    }

    /**
     * Falls back to the current activity when the fragment has no context yet; the dialog cannot
     * be cancelled or closed by touching outside, so only the Proceed button dismisses it.
     */
    private void showArmyIntroDialog() {
        Context dialogContext = context!=null ? context : MyApplication.getCurrentActivity()!=null?
                MyApplication.getCurrentActivity() : null;
        final Dialog dialog = new Dialog(dialogContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.message_layout);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        GameUtils.playSound(dialogContext, "social");
        TextView header = dialog.findViewById(R.id.headerText);
        header.setText("new feature: ARMY");
        TextView messageText = dialog.findViewById(R.id.messageText);
        messageText.setText("Army protect your assets and allow you to perform attacks on your rivals\n\nThis screen provide general info about your company army strength\n\nFrom here you can buy army units and initiate attacks on your enemies");
        Button okButton = dialog.findViewById(R.id.okButton);
        okButton.setText("Proceed");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores "is_army_help_shown" and sets tutorialShown and armyIntroPending before
                // switching the navigation item and dismissing.
                GameUtils.saveBoolean("is_army_help_shown", true);
                MyApplication.tutorialShown = true;
                MyApplication.armyIntroPending = true;
                ((Activity) dialogContext).getActionBar().setSelectedNavigationItem(5);
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    @Override
    public void onComplete() {
        // invalidateViews redraws the existing rows without rebuilding the adapter.
        Log.d(GameUtils.LOG_TAG, "ListViewUpdated");
        unitsList.invalidateViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        levelLabel = (TextView) getActivity().findViewById(R.id.armyCategory);
        nextLevelLabel = (TextView) getActivity().findViewById(R.id.nextLevelText);
        nextLevelPointsLabel = (TextView) getActivity().findViewById(R.id.nextLevelPointsLabel);
        buyButton = (Button) getActivity().findViewById(R.id.buyArmyButton);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUtils.playSound(context, "general_button_click");
                Intent intent = new Intent (context, MyArmyMain.class);
                startActivity(intent);
                // Stores 6 in HomeActivity.pendingTab, the same value setUserVisibleHint writes
                // when this tab is shown.
                HomeActivity.pendingTab = 6;
            }
        });
        attackButton = (Button) getActivity().findViewById(R.id.AttackArmyButton);
        attackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUtils.playSound(context, "general_button_click");
                Intent intent = new Intent (context, attack.class);
                startActivity(intent);
                HomeActivity.pendingTab = 6;
            }
        });
        unitsList = (ListView) getActivity().findViewById(R.id.ArmyList);
        armyLabel = (TextView) getActivity().findViewById(R.id.myArmyLabel);
        recruitLabel = (TextView) getActivity().findViewById(R.id.recruitingBtn);
        strengthLabel = (TextView) getActivity().findViewById(R.id.textView7);
        attackPointsLabel = (TextView) getActivity().findViewById(R.id.ArmyPowerLabel);
        currentIcon = (ImageView) getActivity().findViewById(R.id.armyIcon);
        nextIcon = (ImageView) getActivity().findViewById(R.id.nextLevelImage);
        attackValue = (TextView) getActivity().findViewById(R.id.attackValueText);
        defenseValue = (TextView) getActivity().findViewById(R.id.TextView23);
        speedValue = (TextView) getActivity().findViewById(R.id.SpeedValue);
        healthValue = (TextView) getActivity().findViewById(R.id.healthValue);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates army_main without attaching it; the container attaches the returned view.
        View v = inflater.inflate(R.layout.army_main, container, false);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshViews();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            // Records this tab as 6 every time it becomes visible, whether or not an intro is
            // pending.
            HomeActivity.pendingTab = 6;
            // armyTabIntroPending is set by the contracts dialog's button. Clearing it right after posting
            // means the intro is posted once each time the flag is set.
            if (MyApplication.armyTabIntroPending) {
                // The 200 ms delay posts the intro after the tab switch has been handled rather
                // than during setUserVisibleHint.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showArmyIntroDialog();
                    }
                }, 200);
                MyApplication.armyTabIntroPending = false;
            }

        }
    }

}
