/*
 * Represents one contract the player can bid on and carries it from a running countdown to a
 * finished, resolved state. The constructor starts a CountDownTimer for a contract with status 0
 * and time left. When that timer ends, it schedules submitContract 30 seconds later if a bid was
 * placed and the contract is timed and unresolved. submitContract asks ServerApi for the bid
 * ranking with this object as listener, and onFlagChanged records the outcome and opens a result
 * dialog. The dialog buttons spend the bid, grant units or goods by type, mark the contract
 * resolved and save through ContractManager.
 */
package com.michael.next_business_tycoon_3.classes;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.api.ServerApi;
import com.michael.next_business_tycoon_3.listeners.GameEventListener;

import org.json.JSONException;

public class Contract implements GameEventListener{

    public long startTime;
    /**
     * Milliseconds left on the countdown; startTimer uses it as the timer length, onTick
     * overwrites it each second and onFinish sets it to 0, so a saved contract resumes from its
     * last tick.
     */
    public long timeLeft;
    /**
     * transient, so Gson leaves it out when ContractManager saves or loads the list; a contract
     * read back from JSON has no timer until startTimer is called.
     */
    public transient CountDownTimer timer;

    public String name;

    public String title;

    /**
     * Selects the reward path in grantReward, the value from getIconRes and availability in
     * ContractManager.isAvailable; matching is exact and case-sensitive, so "Tank" and "SMALL
     * TANK" are different types.
     */
    public String type;

    /**
     * Quantity granted on a win: units for unit types, otherwise added to the owned count of the
     * good named by type.
     */
    public int amount;

    public int rewardLevel;

    public long duration;

    public int contractId;

    /**
     * Set by ContractManager.onBidPlaced; onFinish submits only when this is true, bid is above 0
     * and the contract is unresolved.
     */
    public boolean timed;

    /**
     * 0 is the only status for which the constructor starts a timer; 1 marks a finished contract,
     * set by onFinish, by server status updates and by the dialog buttons, and
     * ContractManager.removeFinished drops such contracts.
     */
    public int status;

    /**
     * Amount passed to GameUtils.spendResources when a won contract is accepted, and shown as YOUR
     * BID in the dialog.
     */
    public long bid;

    /**
     * Set from ContractManager.onBidPlaced and shown as FINAL RANKING in the result dialog.
     */
    public int ranking;

    public int phase;

    /**
     * Set when a result dialog button is pressed; it stops onFinish and ContractManager from
     * submitting again and makes removeFinished drop the contract.
     */
    public boolean resolved = false;

    /**
     * Written by onFlagChanged just before the dialog opens; it selects the won or lost layout of
     * the dialog.
     */
    public boolean won;


    public Contract(int contractId, String name, String title, int amount, String type, int iconId, int phase, long timeLeft,
                    int rewardLevel, boolean timed, int status, long duration, int bid, long startTime) {
        this.contractId = contractId;
        this.name = name;
        this.title = title;
        this.amount = amount;
        this.type = type;
        this.timeLeft = timeLeft;
        this.rewardLevel = rewardLevel;
        this.timed = timed;
        this.status = status;
        this.duration = duration;
        this.startTime = startTime;
        this.bid = bid;

        getIconRes(type);
        this.phase = 2;
        this.ranking = 0;
        this.resolved = false;

        // Only a running contract (status 0) with time left gets a countdown; a finished or
        // expired one is built without a timer.
        if (status == 0) {
            if (timeLeft > 0) {
                startTimer();
            }
        }
    }

    /**
     * Adds amount to the ArmyManager count at the unit index for type, e.g. 5 SMALL TANK with 12
     * already owned sets index 2 to 17, then saves ArmyManager; a type with no branch changes no
     * count but still saves.
     */
    private void addUnits() {
        if (type.equals("SOLDIER")) {
            ArmyManager.getInstance().setUnitCount(1, ArmyManager.getInstance().getUnitCount(1) + amount);
        } else if (type.equals("NAVY SEAL")) {
            ArmyManager.getInstance().setUnitCount(16, ArmyManager.getInstance().getUnitCount(16) + amount);
        } else if (type.equals("SMALL TANK")) {
            ArmyManager.getInstance().setUnitCount(2, ArmyManager.getInstance().getUnitCount(2) + amount);
        } else if (type.equals("MEDIUM TANK")) {
            ArmyManager.getInstance().setUnitCount(3, ArmyManager.getInstance().getUnitCount(3) + amount);
        } else if (type.equals("HEAVY TANK")) {
            ArmyManager.getInstance().setUnitCount(4, ArmyManager.getInstance().getUnitCount(4) + amount);
        } else if (type.equals("SUPER HEAVY TANK")) {
            ArmyManager.getInstance().setUnitCount(19, ArmyManager.getInstance().getUnitCount(19)+ amount);
        } else if (type.equals("CYBER SOLDIER")) {
            ArmyManager.getInstance().setUnitCount(12, ArmyManager.getInstance().getUnitCount(12)+ amount);
        } else if (type.equals("LIGHT ARTILLERY")) {
            ArmyManager.getInstance().setUnitCount(6, ArmyManager.getInstance().getUnitCount(6)+ amount);
        } else if (type.equals("SPECIAL FORCES")) {
            ArmyManager.getInstance().setUnitCount(8, ArmyManager.getInstance().getUnitCount(8)+ amount);
        } else if (type.equals("HEAVY ARTILLERY")) {
            ArmyManager.getInstance().setUnitCount(7, ArmyManager.getInstance().getUnitCount(7)+ amount);
        } else if (type.equals("MLRS ARTILLERY")) {
            ArmyManager.getInstance().setUnitCount(17, ArmyManager.getInstance().getUnitCount(17)+ amount);
        } else if (type.equals("INTELLIGENCE AIRCRAFT")) {
            ArmyManager.getInstance().setUnitCount(13, ArmyManager.getInstance().getUnitCount(13)+ amount);
        } else if (type.equals("ANTI AIRCRAFT")) {
            ArmyManager.getInstance().setUnitCount(9, ArmyManager.getInstance().getUnitCount(9)+ amount);
        } else if (type.equals("AVENGER ANTI-AIRCRAFT")) {
            ArmyManager.getInstance().setUnitCount(18, ArmyManager.getInstance().getUnitCount(18)+ amount);
        } else if (type.equals("AIRCRAFT")) {
            ArmyManager.getInstance().setUnitCount(10, ArmyManager.getInstance().getUnitCount(10)+ amount);
        } else if (type.equals("F-117 NIGHTHAWK")) {
            ArmyManager.getInstance().setUnitCount(20, ArmyManager.getInstance().getUnitCount(20)+ amount);
        } else if (type.equals("GUNSHIP")) {
            ArmyManager.getInstance().setUnitCount(11, ArmyManager.getInstance().getUnitCount(11)+ amount);
        } else if (type.equals("BATTLE CRUISER")) {
            ArmyManager.getInstance().setUnitCount(14, ArmyManager.getInstance().getUnitCount(14)+ amount);
        } else if (type.equals("ANTI SHIP TURRET")) {
            ArmyManager.getInstance().setUnitCount(15, ArmyManager.getInstance().getUnitCount(15)+ amount);
        } else if (type.equals("BALISTIC MISSILE")) {
            ArmyManager.getInstance().setUnitCount(5, ArmyManager.getInstance().getUnitCount(5)+ amount);
        }

        ArmyManager.getInstance().save();

    }

    /**
     * The nine raw material names go to addMaterial and every other type to addProduct; both add
     * amount to the owned count stored under GameUtils.getAmountKey(type).
     */
    private void addResources() {

        if (type.equals("Salt") || type.equals("Iron") || type.equals("Aluminum")
                || type.equals("Copper") || type.equals("Silver") || type.equals("Oil")
                || type.equals("Gold") || type.equals("Diamonds") || type.equals("Gems") ) {
            addMaterial();
        } else {
            addProduct();
        }

    }

    /**
     * Called only from the won dialog's OK button, after the bid is spent; every name in this list
     * has its own branch in addUnits, and all other types are handled as goods by addResources.
     */
    private void grantReward() {
        if (type.equals("SOLDIER") || type.equals("NAVY SEAL") || type.equals("SMALL TANK")
        || type.equals("MEDIUM TANK") || type.equals("HEAVY TANK") || type.equals("CYBER SOLDIER")
        || type.equals("LIGHT ARTILLERY") || type.equals("HEAVY ARTILLERY")
         || type.equals("INTELLIGENCE AIRCRAFT") || type.equals("ANTI AIRCRAFT") || type.equals("AIRCRAFT")
                || type.equals("GUNSHIP") || type.equals("BATTLE CRUISER")
                || type.equals("SUPER HEAVY TANK") || type.equals("SPECIAL FORCES") || type.equals("MLRS ARTILLERY")
                || type.equals("AVENGER ANTI-AIRCRAFT") || type.equals("F-117 NIGHTHAWK")
                || type.equals("ANTI SHIP TURRET") || type.equals("BALISTIC MISSILE")) {
            addUnits();
        } else {
            addResources();
        }

    }

    /**
     * Passes this contract both as the data and as the GameEventListener; onFlagChanged is the
     * callback here with a body, setting won and opening the result dialog. A JSONException is
     * only printed.
     */
    private void submitContract() {
        try {
            ServerApi.fetchBidRanking(this, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    // drawable resource for the given contract type, 0 if the type is unknown
    public static int getIconRes(String type) {

        int iconRes = 0;

        // Each branch compares the exact string, and "Ballistic missiles" and "BALISTIC MISSILE"
        // return the same value.
        if(type.equals("Taxi")) {
            iconRes = 2131231357;
        } else if(type.equals("Bus")) {
            iconRes = 2131230910;
        } else if(type.equals("Train")) {
            iconRes = 2131231366;
        } else if(type.equals("Passengers plane")) {
            iconRes = 2131230818;
        } else if(type.equals("Cargo plane")) {
            iconRes = 2131230929;
        } else if(type.equals("Passengers ship")) {
            iconRes = 2131231234;
        } else if(type.equals("Cargo ship")) {
            iconRes = 2131230930;
        } else if(type.equals("Luxury airplane")) {
            iconRes = 2131231010;
        } else if(type.equals("Ferries ship")) {
            iconRes = 2131231060;
        } else if(type.equals("Melee robot")) {
            iconRes = 2131231171;
        } else if(type.equals("Space travelling")) {
            iconRes = 2131231329;
        } else if(type.equals("Submarine")) {
            iconRes = 2131231347;
        } else if(type.equals("Super tank")) {
            iconRes = 2131231349;
        } else if(type.equals("Fast food")) {
            iconRes = 2131231046;
        } else if(type.equals("Shoes store")) {
            iconRes = 2131231311;
        } else if(type.equals("Supermarket")) {
            iconRes = 2131231351;
        } else if(type.equals("Pub")) {
            iconRes = 2131231237;
        } else if(type.equals("Coffee shop")) {
            iconRes = 2131230942;
        } else if(type.equals("Clothes shop")) {
            iconRes = 2131230941;
        } else if(type.equals("Movie theater")) {
            iconRes = 2131231191;
        } else if(type.equals("Mall")) {
            iconRes = 2131231161;
        } else if(type.equals("Dance club")) {
            iconRes = 2131230999;
        } else if(type.equals("Restaurant")) {
            iconRes = 2131231271;
        } else if(type.equals("Living building")) {
            iconRes = 2131231152;
        } else if(type.equals("Office building")) {
            iconRes = 2131231223;
        }else if(type.equals("Tank")) {
            iconRes = 2131231355;
        } else if(type.equals("Fighter plane")) {
            iconRes = 2131231047;
        } else if(type.equals("Espionage Satellite")) {
            iconRes = 2131231037;
        } else if(type.equals("Communication Satellite")) {
            iconRes = 2131230987;
        } else if(type.equals("Defence Robot")) {
            iconRes = 2131231004;
        }else if(type.equals("Smart bombs")) {
            iconRes = 2131231318;
        } else if(type.equals("Ballistic missiles")) {
            iconRes = 2131230848;
        } else if(type.equals("Industrial Bots")) {
            iconRes = 2131231105;
        } else if(type.equals("ZTZ9600")) {
            iconRes = 2131230814;
        } else if(type.equals("KTZ9000")) {
            iconRes = 2131231348;
        } else if(type.equals("SMALL TANK")) {
            iconRes = 2131231150;
        } else if(type.equals("MEDIUM TANK")) {
            iconRes = 2131231168;
        } else if(type.equals("HEAVY TANK")) {
            iconRes = 2131231085;
        } else if(type.equals("LIGHT ARTILLERY")) {
            iconRes = 2131231149;
        } else if(type.equals("HEAVY ARTILLERY")) {
            iconRes = 2131231290;
        } else if(type.equals("INTELLIGENCE AIRCRAFT")) {
            iconRes = 2131231108;
        } else if(type.equals("ANTI AIRCRAFT")) {
            iconRes = 2131230825;
        } else if(type.equals("AIRCRAFT")) {
            iconRes = 2131230820;
        } else if(type.equals("GUNSHIP")) {
            iconRes = 2131231082;
        } else if(type.equals("BATTLE CRUISER")) {
            iconRes = 2131230850;
        } else if(type.equals("ANTI SHIP TURRET")) {
            iconRes = 2131230826;
        } else if(type.equals("BALISTIC MISSILE")) {
            iconRes = 2131230848;
        } else if(type.equals("Salt")) {
            iconRes = 2131231300;
        } else if(type.equals("Iron")) {
            iconRes = 2131231112;
        } else if(type.equals("Aluminum")) {
            iconRes = 2131230823;
        }  else if(type.equals("Copper")) {
            iconRes = 2131230995;
        } else if(type.equals("Silver")) {
            iconRes = 2131231316;
        } else if(type.equals("Oil")) {
            iconRes = 2131231224;
        } else if(type.equals("Gold")) {
            iconRes = 2131231064;
        } else if(type.equals("Diamonds")) {
            iconRes = 2131231008;
        } else if(type.equals("Gems")) {
            iconRes = 2131231058;
        }

        return iconRes;

    }

    /**
     * Builds a dialog on the current activity and fills icon, title, bid and ranking for both
     * outcomes before branching on won. Because setCancelable and setCanceledOnTouchOutside are
     * false, the dialog closes only through its buttons, and each button sets resolved and status
     * 1 and then saves the list.
     */
    private void showResultDialog() {

        GameUtils.playSound(MyApplication.getAppContext(),"social");
        // custom dialog
        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(2131492924);


        ImageView imgResultIcon = (ImageView) dialog.findViewById(R.id.imgResultIcon);
        TextView tvContractTitle = (TextView) dialog.findViewById(R.id.tvContractTitle);

        TextView tvResultMessage = (TextView) dialog.findViewById(R.id.tvResultMessage);
        TextView tvBidAmount = (TextView) dialog.findViewById(R.id.tvSpeedUpCostAmount);
        TextView tvRewardAmount = (TextView) dialog.findViewById(R.id.tvRewardAmount);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        TextView tvRanking = (TextView) dialog.findViewById(R.id.tvRanking);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyApplication.getCurrentActivity());

        imgResultIcon.setImageResource(getIconRes(type));
        tvContractTitle.setText(title);
        tvBidAmount.setText("YOUR BID: $" + GameUtils.formatMoney(bid));
        tvRanking.setText("FINAL RANKING: " + ranking);

        if(won) {
            tvDialogTitle.setText("CONGRATULATIONS!");
            tvRewardAmount.setText("REWARD: " + GameUtils.formatMoney(amount) + " "+ type);
            tvResultMessage.setText("YOU WON THE CONTRACT!");
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bid is spent before the reward is granted; spendResources receives the
                    // bid as its first argument and 0 for the other two.
                    GameUtils.spendResources(bid, 0, 0);
                    grantReward();
                    GameUtils.showToast(MyApplication.getCurrentActivity(), "contract rewarded!", 4000);
                    // Marking the contract resolved and finished before saving means
                    // ContractManager.removeFinished drops it on its next pass.
                    resolved = true;
                    status = 1;
                    ContractManager.getInstance().saveContracts();
                    dialog.dismiss();

                }
            });
            // Withdrawing marks the contract resolved as OK does, but spends no bid and grants no
            // reward.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    GameUtils.showToast(MyApplication.getCurrentActivity(), "contract withdrawn!", 4000);
                    resolved = true;
                    status = 1;
                    ContractManager.getInstance().saveContracts();
                    dialog.dismiss();

                }
            });
            blinkView(tvResultMessage);
            // logging contract won to analytics
            Bundle bundle = new Bundle();
            // The level is sent as a string parameter, e.g. level 7 becomes "7".
            bundle.putString("user_level", String.valueOf(GameUtils.level));
            mFirebaseAnalytics.logEvent("contract_won", bundle);

        } else {

            tvDialogTitle.setText("CONTRACT ENDED!");
            tvRewardAmount.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
            tvResultMessage.setText("YOU LOST THE CONTRACT!");
            // The lost case keeps only the OK button; these layout params with weight 1 let it
            // fill the row that the hidden cancel button leaves.
            btnOk.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Losing only closes the contract: nothing is spent or granted.
                    resolved = true;
                    status = 1;
                    ContractManager.getInstance().saveContracts();
                    dialog.dismiss();

                }
            });

            // logging contract lost analytics
            Bundle bundle = new Bundle();
            bundle.putString("user_level", String.valueOf(GameUtils.level));
            mFirebaseAnalytics.logEvent("contract_lost", bundle);


        }

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * Fades the text from transparent to opaque over 500 ms after a 20 ms offset, then reverses
     * without end, so one full fade in and out takes about one second; nothing here stops it, so
     * it runs while the dialog is shown.
     */
    private void blinkView(TextView tvResultMessage) {
        Animation mAnimation = new AlphaAnimation(0, 1);
        mAnimation.setDuration(500);
        mAnimation.setStartOffset(20);
        mAnimation.setRepeatMode(Animation.REVERSE);
        mAnimation.setRepeatCount(Animation.INFINITE);
        tvResultMessage.startAnimation(mAnimation);
    }

    /**
     * The new count is the owned count for type plus amount, e.g. 40 owned and a reward of 25
     * stores 65; when the comparison finds the sum above Integer.MAX_VALUE, Integer.MAX_VALUE is
     * stored instead, and the result is cast to int for saveInt.
     */
    private void addProduct(){

        long newProductCount;

        if (GameUtils.getOwnedCount(type) + this.amount > Integer.MAX_VALUE) {
            newProductCount = Integer.MAX_VALUE;
        } else {
            newProductCount = GameUtils.getOwnedCount(type) + this.amount;
        }
        GameUtils.saveInt(GameUtils.getAmountKey(type), (int) newProductCount);

    }

    /**
     * Same calculation and storage key as addProduct; addResources picks this one for the nine raw
     * material names.
     */
    private void addMaterial(){

        long newMaterialCount;

        if (GameUtils.getOwnedCount(type) + this.amount > Integer.MAX_VALUE) {
            newMaterialCount = Integer.MAX_VALUE;
        } else {
            newMaterialCount = GameUtils.getOwnedCount(type) + this.amount;
        }
        GameUtils.saveInt(GameUtils.getAmountKey(type), (int) newMaterialCount);


    }

    @Override
    public void onLevelChanged(int newLevel) {

    }

    @Override
    public void onProgressChanged(int progress, long newPopulation, int newHappiness) {

    }

    /**
     * The flag is the outcome: true opens the won dialog, false the lost one. It has to run on the
     * UI thread, since it builds and shows a Dialog.
     */
    @Override
    public void onFlagChanged(boolean flag) {
        this.won = flag;
        this.showResultDialog();
    }

    /**
     * Waits 30000 ms (30 s) before calling submitContract. new Handler() binds to the calling
     * thread's Looper, so the caller needs a thread with one, such as the main thread; any
     * exception while posting is caught and ignored.
     */
    public void scheduleSubmit() {
        try {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    submitContract();
                }
            }, 30000);
        } catch (Exception e) {
        }
    }

    /**
     * Cancels any running timer first so two countdowns never both write timeLeft or both fire
     * onFinish. The new timer counts down from timeLeft in 1000 ms steps, e.g. 65000 ms gives
     * about 65 ticks before onFinish.
     */
    public void startTimer() {
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new CountDownTimer(timeLeft, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeLeft = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                status = 1;
                timeLeft = 0;
                // Only a timed, unresolved contract with a bid asks for its ranking; an expired
                // contract without a bid just becomes finished and is dropped by the next
                // removeFinished.
                if (timed && bid > 0 && !resolved) {
                    scheduleSubmit();
                }

            }
        }.start();
    }

    /**
     * Gson builds contracts through this no-argument constructor when ContractManager reads the
     * saved list, so loaded contracts start no timer until ContractManager calls startTimer or
     * scheduleSubmit.
     */
    public Contract() {
    }

}
