/*
 * Lists contracts from ContractManager through a ContractListAdapter, shown only at player level 3
 * or above, and offers a two-stage intro dialog when flagged. The adapter is created in
 * onActivityCreated for level 3 and up and again on each onResume, where the fragment registers
 * with ContractManager and turns auto-refresh on; onPause reverses these steps and drops the
 * adapter. The fragment serves the adapter as both CompleteListener and DataLoadListener, and
 * updateTimerText lets callers rewrite one visible row's countdown. Becoming visible sets
 * HomeActivity.pendingTab to 3 and, if contractsIntroPending is set, posts the intro after 200 ms.
 */
package com.michael.next_business_tycoon_3.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.adapters.ContractListAdapter;
import com.michael.next_business_tycoon_3.classes.Contract;
import com.michael.next_business_tycoon_3.classes.ContractManager;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MyApplication;
import com.michael.next_business_tycoon_3.listeners.CompleteListener;
import com.michael.next_business_tycoon_3.listeners.DataLoadListener;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ContractsFragment extends Fragment implements CompleteListener, DataLoadListener {

    ListView listView;
    Context context;
    ContractListAdapter adapter;
    TextView messageView;
    /**
     * Drops the only reference after onPause stops auto-refresh; onResume creates a new adapter.
     */
    private void clearAdapter() {
        adapter = null;
    }

    /**
     * Reads ContractManager's contract list each time and passes this twice to fill both listener
     * roles.
     */
    private void setupAdapter() {
        adapter = new ContractListAdapter(getActivity(), ContractManager.getInstance().getContracts(),
                this,this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onComplete() {
        listView.invalidateViews();
    }

    @Override
    public void onContractsDataReceived(ArrayList<Contract> tasks) {
        listView.invalidate();
    }

    @Override
    public void onRunningContractsReceived(ArrayList<Contract> tasks) {
        listView.invalidate();
    }

    /**
     * Does nothing when neither the fragment nor the application has a context; otherwise shows a
     * dialog that cannot be cancelled, starting with its intro layout visible and its content
     * layout hidden.
     */
    public void showContractsDialog() {
        Context myContext = context!=null ? context : MyApplication.getCurrentActivity()!=null?
                MyApplication.getCurrentActivity() : null;
        if(myContext!=null) {
            final Dialog dialog = new Dialog(myContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.contracts_intro_dialog);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            GameUtils.playSound(context, "social");
            TextView header = dialog.findViewById(R.id.headerText);
            // okButton is bound to R.id.proceedButton, while gotItButton below is bound to
            // R.id.okButton.
            Button okButton = dialog.findViewById(R.id.proceedButton);
            header.setText("new feature: CONTRACTS");
            TextView messageText = dialog.findViewById(R.id.messageText);
            messageText.setText("Here you can see a list of running contracts.\nParticipate in contracts in order to win valuable items in major discount\n");
            final RelativeLayout introLayout = dialog.findViewById(R.id.introLayout);
            final RelativeLayout contentLayout = dialog.findViewById(R.id.contentLayout);
            contentLayout.setVisibility(View.GONE);
            Button gotItButton = dialog.findViewById(R.id.okButton);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Setting armyTabIntroPending makes ArmyFragment post its own intro dialog the next
                    // time it becomes visible.
                    MyApplication.armyTabIntroPending = true;
                    ((Activity) myContext).getActionBar().setSelectedNavigationItem(6);
                    dialog.dismiss();
                }
            });
            gotItButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GameUtils.playSound(context, "general_button_click");
                    // Saves the string "true" under the "contracts_demo_shoed" key, then swaps the
                    // intro layout for the content layout in the same dialog.
                    GameUtils.getPreferences().edit().putString("contracts_demo_shoed", "true").apply();
                    introLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            dialog.show();
        }
    }

    /**
     * Converts the adapter position to a child index among visible rows, for example position 7
     * with first visible position 5 gives child 2; rows scrolled off screen return null and are
     * skipped.
     */
    public void updateTimerText(int position,long millis,Contract contract){
        View v =  listView.getChildAt(position -
                listView.getFirstVisiblePosition());
        if(v==null){
            return;
        }
        TextView timerText = (TextView) v.findViewById(R.id.contract_time);
        // With time left, shows whole minutes and the remaining seconds, for example 125000 ms
        // gives "2 min, 5 sec".
        if(millis>0)
            try {
                timerText.setText("" + String.format("%d min, %d sec",
                        TimeUnit.MILLISECONDS.toMinutes(millis),
                        TimeUnit.MILLISECONDS.toSeconds(millis) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
            }catch (NullPointerException e){
            }
        else {
            // Once time is up, resolved takes priority over timed when choosing the status text.
            if(contract.resolved){
                timerText.setText("Claimed");
            }
            else if(contract.timed){
                timerText.setText("Ended - waiting results");
            }
            else{
                timerText.setText("Ended");
            }

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        listView = (ListView) getActivity().findViewById(R.id.list);
        messageView = (TextView) getActivity().findViewById(R.id.levelMessageText);
        RelativeLayout introLayout = (RelativeLayout) getActivity().findViewById(R.id.messsageLayout);
        // Below level 3 the list is hidden and a level message is shown instead, and no adapter is
        // created here.
        if(GameUtils.level >= 3){
            listView.setVisibility(View.VISIBLE);
            introLayout.setVisibility(View.GONE);
            setupAdapter();
        }
        else{
            listView.setVisibility(View.GONE);
            introLayout.setVisibility(View.VISIBLE);
            messageView.setText("CONTRACTS REQUIRE LEVEL 3");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.contracts_main, container, false);
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters from ContractManager before turning off auto-refresh and releasing the
        // adapter, the reverse of onResume.
        ContractManager.getInstance().removeListener(this);
        adapter.setAutoRefresh(false);
        clearAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is built on every resume, even below level 3 while the list is hidden, and
        // auto-refresh is enabled only after the new adapter exists.
        ContractManager.getInstance().addListener(this);
        setupAdapter();
        adapter.setAutoRefresh(true);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            HomeActivity.pendingTab = 3;
            if(MyApplication.contractsIntroPending){
                // The flag is cleared before posting so that repeated visibility changes do not
                // queue more than one dialog per time it is set.
                MyApplication.contractsIntroPending = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showContractsDialog();
                    }
                }, 200);
            }
        }
    }
}
