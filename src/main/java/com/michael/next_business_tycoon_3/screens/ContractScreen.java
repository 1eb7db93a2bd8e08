/*
 * Shows one bidding contract, picked from ContractManager by the cont_ind intent extra, and lets
 * the player place bids and check their rank. Bid and rank requests go to ServerApi with this
 * activity as the GameEventListener. Bid results come back through onProgressChanged and rank
 * results through onLevelChanged. In both, -1 means the contract doesn't exist, -2 that it is
 * finished, -3 an error, and any other value is the player's place. A Handler runnable redraws the
 * time left every second until it reaches zero; onPause stops it and onResume restarts it.
 */
package com.michael.next_business_tycoon_3.screens;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.api.ServerApi;
import com.michael.next_business_tycoon_3.classes.Contract;
import com.michael.next_business_tycoon_3.classes.ContractManager;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MyApplication;
import com.michael.next_business_tycoon_3.listeners.GameEventListener;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class ContractScreen extends Activity implements GameEventListener {

    TextView priceText;
    TextView rankText;
    Context context;
    Button rankButton;
    Button bidButton;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Created on the thread that builds the activity, so the countdown runnables it posts run on
     * that thread and can touch views.
     */
    final Handler handler = new Handler();
    /**
     * Stays null when onCreate closes the screen early. onResume checks for null before restarting
     * the countdown.
     */
    Contract contract = null;



    /**
     * Posts a runnable that shows timeLeft, in milliseconds, as minutes and remaining seconds:
     * 125000 gives 2 min and 125 - 120 = 5 sec. It only reads timeLeft, so the text changes only
     * as that field changes. Once timeLeft is 0 or less, it shows Ended, disables the bid button
     * and stops reposting.
     */
    private void startCountdown(
            final Contract currentContract,
            final TextView timerText,
            final Button bidButton) {

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (currentContract.timeLeft > 0) {

                    timerText.setText(""
                            + String.format(
                            "%d min, "
                                    + "%d sec",
                            TimeUnit.MILLISECONDS.toMinutes(currentContract.timeLeft),
                            TimeUnit.MILLISECONDS.toSeconds(currentContract.timeLeft)
                                    - TimeUnit.MINUTES
                                    .toSeconds(TimeUnit.MILLISECONDS.toMinutes(currentContract.timeLeft))));

                    // The runnable reposts itself. onPause removes it, and onResume starts it
                    // again.
                    handler.postDelayed(this, 1000);
                } else {

                    timerText.setText("Ended");
                    bidButton.setEnabled(false);
                    bidButton.invalidate();

                }

                timerText.invalidate();

            }
        }, 1000);

    }

    /**
     * Handles a rank check result. On success it shows the place and uses up one check: phase 3
     * drops to 2, and the button reads CHECK RANK - 2 LEFT. At 0 the button is hidden. The
     * contract list is then saved through ContractManager. Error codes only show a toast and leave
     * phase unchanged.
     */
    @Override
    public void onLevelChanged(int level) {

        if (level == -1) {

            GameUtils.showToast(
                    MyApplication.getCurrentActivity(),
                    "Sorry - contract dont exist",
                    Toast.LENGTH_SHORT);

        } else if (level == -2) {

            GameUtils.showToast(
                    MyApplication.getCurrentActivity(),
                    "Sorry - contract is finished",
                    Toast.LENGTH_SHORT);

        } else if (level == -3) {

            GameUtils.showToast(
                    MyApplication.getCurrentActivity(),
                    "Sorry error occured try again later",
                    Toast.LENGTH_SHORT);

        } else {

            GameUtils.showToast(
                    MyApplication.getCurrentActivity(),
                    "you are currently on " + level + " place!",
                    Toast.LENGTH_LONG);

            rankText.setText("" + level);

            contract.phase--;

            rankButton.setText("CHECK RANK - " + contract.phase + " LEFT");

            if(contract.phase > 0) {
                rankButton.setVisibility(View.VISIBLE);
            }else {
                rankButton.setVisibility(View.GONE);
            }

            ContractManager.getInstance().saveContracts();
        }
    }

    /**
     * Handles a posted bid result. On success it shows the place and the bid, and shows the rank
     * button if checks remain; the button stays hidden until a first bid. It then takes the bid's
     * cost and passes the bid and place to ContractManager.onBidPlaced. Error codes only show a
     * toast, so nothing is spent on a failed bid.
     */
    @Override
    public void onProgressChanged(int level, long bid, int contractIndex) {

        if (level == -1) {
            GameUtils.showToast(
                    MyApplication.getCurrentActivity(),
                    "Sorry - contract dont exist",
                    Toast.LENGTH_SHORT);
        } else if (level == -2) {

            GameUtils.showToast(
                    MyApplication.getCurrentActivity(),
                    "Sorry - contract is finished",
                    Toast.LENGTH_SHORT);

        } else if (level == -3) {

            GameUtils.showToast(
                    MyApplication.getCurrentActivity(),
                    "Error posting - please check you internet connection",
                    Toast.LENGTH_SHORT);
        } else {

            GameUtils.showToast(
                    MyApplication.getCurrentActivity(),
                    "you are currently on " + level + " place!",
                    Toast.LENGTH_LONG);

            rankText.setText("" + level);
            priceText.setText("$" + GameUtils.formatMoney(bid));

            if(contract.phase > 0) {
                rankButton.setVisibility(View.VISIBLE);
            }else {
                rankButton.setVisibility(View.GONE);
            }

            // Uses the same arguments as the checkPurchase check made before posting.
            GameUtils.spendResources(0, 0, 1);

            ContractManager.getInstance().onBidPlaced(contractIndex, bid, level);

        }

    }

    @Override
    public void onFlagChanged(boolean insufficient) {


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_contract_screen);
        context = this;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);



        // The index defaults to 0 when the extra is absent. With no contract list or a negative
        // index, the screen closes before any view is set up.
        int contractIndex = getIntent().getIntExtra("cont_ind",0);

        if(ContractManager.getInstance().getContracts() != null && contractIndex > -1) {
            contract = ContractManager.getInstance().getContracts().get(contractIndex);
        }else {
            finish();
            return;
        }

        TextView contractName = (TextView)findViewById(R.id.contract_name);
        TextView contractType = (TextView)findViewById(R.id.contract_type);
        TextView rewardLevel = (TextView)findViewById(R.id.prize_level);
        TextView minimumBid = (TextView)findViewById(R.id.min_bid);
        TextView cashText = (TextView)findViewById(R.id.cash_amount);
        priceText = (TextView)findViewById(R.id.current_bid);
        rankText = (TextView)findViewById(R.id.rank_value);
        rankButton = (Button)findViewById(R.id.rankButton);

        final EditText bidField = (EditText)findViewById(R.id.bid_field);

        bidButton = (Button)findViewById(R.id.m_send);
        TextView timerText = (TextView)findViewById(R.id.timerPlaceHolder);
        ImageView icon = (ImageView)findViewById(R.id.contract_icon);
        TextView valueText = (TextView)findViewById(R.id.contractValueText);

        bidButton.setText("PLACE BID (1 GOLD COIN)");

        final Contract currentContract = contract;

        icon.setImageResource(Contract.getIconRes(contract.type));
        if (contract.name != null) {
            contractName.setText(contract.name);
        }

        contractType.setText(GameUtils.formatAmount(contract.amount) + " " + contract.type);
        rewardLevel.setText(contract.rewardLevel + " winners");

        // The minimum bid shown is contract.duration, the same field the bid handler checks
        // against.
        minimumBid.setText("Min bid: $" + GameUtils.formatMoney(contract.duration));

        cashText.setText("$" + GameUtils.formatMoney(GameUtils.money));

        priceText.setText("$" + GameUtils.formatMoney(contract.bid));

        rankText.setText("" + contract.ranking);

        // The market value shown is contract.startTime.
        valueText.setText("MARKET VALUE: $" + GameUtils.formatMoney(contract.startTime));

        rankButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    // context is this activity, so the cast makes this screen the listener that
                    // onLevelChanged reports to.
                    ServerApi.fetchCurrentBidPosition((GameEventListener) context, currentContract);

                    Bundle params = new Bundle();
                    params.putString("user_level", String.valueOf(GameUtils.level));

                    mFirebaseAnalytics.logEvent("get_bid_ranking", params);

                } catch (JSONException e) {

                    e.printStackTrace();
                }

            }
        });

        // The rank button shows only while checks remain. It is then hidden anyway when no bid has
        // been placed (bid is 0), so ranks can be checked only after bidding.
        if(contract.phase > 0) {
            rankButton.setVisibility(View.VISIBLE);
            rankButton.setText("CHECK RANK - " + contract.phase + " LEFT");
        }else {
            rankButton.setVisibility(View.GONE);
        }

        if(contract.bid == 0) {
            rankButton.setVisibility(View.GONE);
        }

        bidButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // Checks run in order, and the first failure returns with a toast: an empty field,
                // then a bid under contract.duration, then a bid equal to or above all the
                // player's money. With $1000 cash, a bid of 1000 is refused and 999 passes.
                if(bidField.getText().toString().isEmpty()) {
                    GameUtils.showToast(MyApplication.getCurrentActivity(),
                            "please enter bid", Toast.LENGTH_SHORT);
                    return;
                }

                if(Long.valueOf(bidField.getText().toString()) < currentContract.duration) {
                    GameUtils.showToast(MyApplication.getCurrentActivity(),
                            "Min bid is $"+GameUtils.formatMoney(currentContract.duration), Toast.LENGTH_SHORT);
                    return;
                }

                if(Long.valueOf(bidField.getText().toString()) >= GameUtils.money) {
                    GameUtils.showToast(MyApplication.getCurrentActivity(),
                            "You dont have enough money for this bid", Toast.LENGTH_SHORT);
                    return;
                }

                // checkPurchase returns an empty string when the player can pay; any other text is
                // the reason and is shown as a toast. Nothing is spent here; onProgressChanged
                // spends after a successful result.
                String bidError = GameUtils.checkPurchase(0, 0, 1, false);

                if(!bidError.isEmpty()) {
                    GameUtils.showToast(MyApplication.getCurrentActivity(),
                            bidError, Toast.LENGTH_SHORT);
                }else {

                    try {

                        ServerApi.postBid((GameEventListener) context, currentContract, Long.valueOf(bidField.getText().toString()));

                        Bundle params = new Bundle();
                        params.putString("user_level", String.valueOf(GameUtils.level));

                        mFirebaseAnalytics.logEvent("post_bid", params);

                        // The field is cleared as soon as the request is handed to ServerApi,
                        // before its result arrives.
                        bidField.setText("");

                    } catch (JSONException e) {

                        e.printStackTrace();

                    }
                }

            }
        });

        startCountdown(contract, timerText, bidButton);

        // Sets the time text at once, because the countdown's first tick comes a second later.
        timerText.setText(""
                + String.format(
                "%d min, "
                        + "%d sec",
                TimeUnit.MILLISECONDS.toMinutes(contract.timeLeft),
                TimeUnit.MILLISECONDS.toSeconds(contract.timeLeft)
                        - TimeUnit.MINUTES
                        .toSeconds(TimeUnit.MILLISECONDS.toMinutes(contract.timeLeft))));

    }
    @Override
    protected void onPause() {
        super.onPause();
        // This stops the countdown; onResume starts it again.
        handler.removeCallbacksAndMessages(null);

    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.setCurrentActivity(this);
        // Restarts the countdown onPause stopped, replacing the one onCreate posted.
        if (contract != null) {
            handler.removeCallbacksAndMessages(null);
            // timerText was a local in onCreate, so the view is looked up again here.
            startCountdown(contract, (TextView) findViewById(R.id.timerPlaceHolder), bidButton);
        }
    }

}
