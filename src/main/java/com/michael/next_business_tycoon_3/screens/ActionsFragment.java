/*
 * Shows a grid of game actions built by MainMenuAdapter from the choose_action_entities string
 * array, and runs a three-step tutorial over it. When the tab becomes visible, stored preferences
 * and static flags in GameUtils and MyApplication decide whether to rebuild the grid, show the
 * transportation dialog (step 0), show the resources dialog (step 1) or blink the first cell. Step
 * 1 sets tutorialPending before it opens the resources market. When the user returns, onResume
 * chains to the world-sites dialog (step 2). All three steps launch with request code 55, and a
 * RESULT_OK result switches the host's action bar to navigation item 1.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.adapters.MainMenuAdapter;
import com.michael.next_business_tycoon_3.classes.AnalyticsTracker;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MyApplication;

import java.util.HashMap;

public class ActionsFragment extends Fragment {
    /**
     * Replaced by a fresh adapter whenever GameUtils.refreshActionsGrid is set and the tab becomes
     * visible.
     */
    MainMenuAdapter gridAdapter;
    private GridView actionsGrid;
    Context context;
    /**
     * Set when the step-1 Proceed button is pressed; onResume consumes it after the market screen
     * returns, so step 2 follows step 1 exactly once.
     */
    private boolean tutorialPending = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stays null until this callback runs, which is why showTutorialDialog and
        // setUserVisibleHint fall back to MyApplication.getCurrentActivity().
        context = this.getActivity();

        // getView() is the layout inflated in onCreateView, which runs before this callback.
        actionsGrid = (GridView)getView().findViewById(R.id.actionsGrid);
        gridAdapter = new MainMenuAdapter(context,getResources().getStringArray(R.array.choose_action_entities));
        actionsGrid.setAdapter(gridAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.fragment_actions, container, false);

        return v;
    }

    /**
     * The view is captured when the task is posted; a null grid child (a cell not laid out yet) is
     * skipped when the task runs.
     */
    private void startPulseDelayed(final View views, long delay) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (views != null) startPulse(views);
            }
        }, delay);
    }

    /**
     * Waits 300 ms so the animation is cleared after the launched screen has started to take over.
     */
    private void clearAnimationDelayed(final View views) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (views != null) views.clearAnimation();
            }
        }, 300);
    }

    public void startPulse(View views) {
        if (views != null) {
            // Scales from 70% to full size around a pivot at 70% of the view's own width and
            // height, over 2 seconds, repeating without end.
            ScaleAnimation scaleAnim = new ScaleAnimation(0.7f, 1f, 0.7f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.7f, Animation.RELATIVE_TO_SELF, 0.7f);
            scaleAnim.setDuration(2000);
            scaleAnim.setRepeatCount(Animation.INFINITE);
            views.setAnimation(scaleAnim);
        }
    }

    /**
     * action chooses the step: 0 opens transportation, 1 opens the resources market, 2 opens the
     * map. Any other value only closes the dialog.
     */
    public void showTutorialDialog(String title, String text, final int action) {

        Context dialogContext = context;
        if (dialogContext == null)
            if (MyApplication.getCurrentActivity() != null)
                dialogContext = MyApplication.getCurrentActivity();

        final Dialog alertbox = new Dialog(dialogContext);
        alertbox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertbox.setContentView(R.layout.tutorial_alert);
        // Removing the dim keeps the grid, and any pulsing cell, fully visible behind the dialog.
        alertbox.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        GameUtils.playSound(dialogContext, "social");

        TextView tuttitle = (TextView) alertbox.findViewById(R.id.tuttitle);
        TextView tuttext = (TextView) alertbox.findViewById(R.id.tuttext);

        tuttitle.setText(title);
        tuttext.setText(text);

        final Button okBtn = (Button) alertbox.findViewById(R.id.okBtn);
        okBtn.setText("Proceed");

        okBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (action == 0) {
                    AnalyticsTracker.getInstance().logEvent("tutorial_actions_screen");
                    // Writing false stops setUserVisibleHint from offering this first-visit dialog
                    // again.
                    GameUtils.getPreferences().edit().putBoolean("first_t_buy", false).apply();
                    GameUtils.playSound(context, "transportation");
                    Intent nextScreen = new Intent(context, TransportaionMain.class);
                    startActivityForResult(nextScreen, 55);

                } else if (action == 1) {
                    // Must be set before the launch so that onResume, on return, knows to show
                    // step 2.
                    tutorialPending = true;
                    // Index 3 counts the grid's currently laid-out children, not adapter
                    // positions.
                    clearAnimationDelayed(actionsGrid.getChildAt(3));
                    Intent nextScreen = new Intent(context, NaturalResourcesMarket.class);
                    // The "yes" extra asks the launched screen to run its own tutorial part.
                    nextScreen.putExtra("show_tutorial", "yes");
                    startActivityForResult(nextScreen, 55);

                } else if (action == 2) {
                    clearAnimationDelayed(actionsGrid.getChildAt(5));
                    Intent nextScreen = new Intent(context, GoogleMaps.class);
                    nextScreen.putExtra("show_tutorial", "yes");
                    startActivityForResult(nextScreen, 55);
                }

                okBtn.clearAnimation();
                alertbox.dismiss();
            }
        });

        // Step 2 makes the sixth visible cell pulse 20 ms after this point; the Proceed click
        // clears that animation.
        if (action == 2)
            startPulseDelayed(actionsGrid.getChildAt(5), 20);


        // With outside taps and Back both disabled, Proceed is the only way to close the dialog.
        alertbox.setCanceledOnTouchOutside(false);
        alertbox.setCancelable(false);
        alertbox.getWindow().setGravity(Gravity.BOTTOM);
        alertbox.show();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation shake = AnimationUtils.loadAnimation(MyApplication.getCurrentActivity(), R.anim.shake);
                // A repeat count of 3 plays the shake four times, starting four seconds after the
                // dialog is shown.
                shake.setRepeatCount(3);
                okBtn.startAnimation(shake);
            }
        }, 4000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three tutorial launches share request code 55, so a RESULT_OK from any of them moves
        // the action bar to item 1 and records pendingTab 1.
        if (requestCode == 55 && resultCode == Activity.RESULT_OK) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("screen", "ChooseAction_onActivityResult");
            getActivity().getActionBar().setSelectedNavigationItem(1);
            HomeActivity.pendingTab = 1;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(isVisibleToUser){
            // The visibility hint can arrive before onActivityCreated; the grid is still null then
            // and the flag waits for a later hint (onActivityCreated builds the grid's adapter).
            if(GameUtils.refreshActionsGrid && actionsGrid != null){
                // Uses the current activity when onActivityCreated has not yet set context.
                if(context!=null)
                    gridAdapter = new MainMenuAdapter(context,getResources().getStringArray(R.array.choose_action_entities));
                else
                    gridAdapter = new MainMenuAdapter(MyApplication.getCurrentActivity(),getResources().getStringArray(R.array.choose_action_entities));
                actionsGrid.setAdapter(gridAdapter);
                // Clearing the flag makes the rebuild happen once for each time the flag is
                // raised.
                GameUtils.refreshActionsGrid = false;
            }

            // first_t_buy defaults to true, so this dialog is offered on every visible hint until
            // step 0's Proceed stores false. The 500 ms task re-checks isAdded and
            // getUserVisibleHint, so a user who has already left the tab does not get the dialog.
            if (GameUtils.getPreferences().getBoolean("first_t_buy", true)) {
                Handler handler =  new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded() && getUserVisibleHint())
                            showTutorialDialog("Actions screen", "Let's buy some transportation units and start generating some solid income", 0);
                    }
                },500);
            }

            // Recorded every time this tab becomes visible.
            HomeActivity.pendingTab = 4;
            // Resetting resourcesIntroPending limits the resources step to one showing per time the flag is
            // set.
            if (MyApplication.resourcesIntroPending) {
                Handler handler =  new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showTutorialDialog("new feature - RESOURCES", " let's check out the \"Resources\" screen", 1);
                    }
                },200);

                MyApplication.resourcesIntroPending = false;
            }
            // getChildAt(0) is null while the grid has no laid-out children, for example on a hint
            // that arrives before the first layout.
            if (actionsGrid != null && actionsGrid.getChildAt(0) != null) {
                // firstActionBlinkPending triggers a single fade-in of the first cell and is then reset.
                // Otherwise any running animation on that cell is cleared.
                if(MyApplication.firstActionBlinkPending) {
                    Log.d(GameUtils.LOG_TAG,"business_blink Choose action");
                    MyApplication.fadeInView(actionsGrid.getChildAt(0),100);
                    MyApplication.firstActionBlinkPending = false;
                }else{
                    actionsGrid.getChildAt(0).clearAnimation();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs when the resources market returns after step 1, and shows the step-2 dialog.
        if(tutorialPending) {
            showTutorialDialog("new feature - WORLD SITES",
                    "Let's checkout Business Tycoon map and world sites", 2);
            tutorialPending = false;
        }
    }
}
