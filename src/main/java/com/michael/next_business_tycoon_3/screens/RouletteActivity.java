/*
 * Runs a roulette table where the player picks a colour, a number or both with two spinners, sets
 * a stake through updateBet, and spins a wheel image. onCreate works out the bankroll and bet
 * step, wires the listeners, then sets the first stake. A spin click must pass validateBet. It
 * then animates the wheel to a random angle. When the animation ends, getWheelResult maps the
 * resting angle to a number and colour, colour and number matches are paid, and the net result is
 * applied to totalCoins, earnings and GameUtils.money. The spin button's enabled state marks a
 * spin in progress, and the cash-out dialog checks it before closing the screen.
 */
package com.michael.next_business_tycoon_3.screens;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.classes.AnalyticsTracker;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MyApplication;
import com.michael.next_business_tycoon_3.classes.RemoteConfigManager;

import java.util.Random;

/**
 * Roulette screen. The player bets part of GameUtils.money, up to a remote-config cap. Each spin's net
 * result goes into GameUtils.money as soon as the wheel stops, so leaving needs no settlement step.
 */
public class RouletteActivity extends Activity{

    Button spinButton;
    ImageView wheelImage;
    Spinner colorSpinner,numberSpinner;
    TextView resultText;
    ImageView cashOutIcon;
    TextView cashOutLabel;
    Random random;

    TextView betText;

    /**
     * Coins the player can still stake this visit. It starts as the capped bankroll and then moves
     * by each spin's net result, so wins can lift it above the cap.
     */
    private int totalCoins = 0;
    /**
     * Net result of all spins this visit, shown in the cash-out dialog; it goes negative after
     * losses.
     */
    private long earnings;

    /**
     * An empty string means no bet of that kind; otherwise it holds the spinner's item text, which
     * is compared with the wheel labels.
     */
    String colorChoice="",numberChoice="";

    /**
     * wheelAngle is the end angle of the last spin, 720 to 1079 degrees once any spin has run;
     * previousAngle is its remainder mod 360, where the next animation starts.
     */
    int wheelAngle=0,previousAngle=0;

    /**
     * betAmount is the current stake set by updateBet; betStep is a twentieth of the bankroll, and
     * updateBet moves the stake in increments of betStep/20.
     */
    private int betAmount;
    private int betStep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_roulette);

        spinButton = findViewById(R.id.spin_wheel_but);
        wheelImage = findViewById(R.id.spinWheel);
        colorSpinner = (Spinner)findViewById(R.id.color_spinner);
        numberSpinner = (Spinner)findViewById(R.id.number_spinner);
        resultText = findViewById(R.id.resultText);
        cashOutIcon = findViewById(R.id.coinsIcon);
        TextView coins = findViewById(R.id.coins);
        cashOutLabel = findViewById(R.id.coins_label);
        betText = findViewById(R.id.bet_amount);

        random = new Random();

        // The cap arrives from remote config as a string; a value that is not a whole number makes
        // parseInt throw NumberFormatException, and onCreate fails.
        int maxCoins = Integer.parseInt(RemoteConfigManager.getInstance().getString("casino_site_max_coins"));
        // The bankroll is the lower of GameUtils.money and the cap, and the bet step is a twentieth of
        // it. Example: cap 100000 and money 250000 give totalCoins 100000 and betStep 5000.
        if(GameUtils.money>=maxCoins){
            betStep = maxCoins/20;
            totalCoins = maxCoins;
        }else{
            // This branch runs only when money is below maxCoins, which is an int, so the cast
            // stays in int range.
            betStep = ((int)GameUtils.money)/20;
            totalCoins = (int)GameUtils.money;
        }
        earnings = 0;

        // The label shows totalCoins, not GameUtils.money, and is rewritten after each spin.
        coins.setText("TOTAL COINS: $"+GameUtils.formatMoney(totalCoins));

        resultText.setText("");

        numberSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Object numberSelected = parent.getItemAtPosition(position);
                numberChoice = String.valueOf(numberSelected);
                // The placeholder item clears the choice, so the payout treats it as no number
                // bet.
                if(String.valueOf(numberSelected).equals("NUMBER BET")){
                    numberChoice = "";
                }
                refreshBetText();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        colorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Object colorSelected = parent.getItemAtPosition(position);
                colorChoice = String.valueOf(colorSelected);
                if(String.valueOf(colorSelected).equals("COLOR BET")){
                    colorChoice = "";
                }
                refreshBetText();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The coins icon and its label both open the same cash-out dialog.
        cashOutIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCashOutDialog("EARNINGS: $"+GameUtils.formatMoney(earnings),"Cash out and leave?");
            }
        });
        cashOutLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCashOutDialog("EARNINGS: $"+GameUtils.formatMoney(earnings),"Cash out and leave?");
            }
        });

        spinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateBet returns "" when a bet is placed that the coins left cover, otherwise
                // the message to toast.
                // Nothing is deducted before the wheel stops.
                String res = validateBet();
                if(!res.isEmpty()){
                    GameUtils.showToast(MyApplication.getCurrentActivity(),res, Toast.LENGTH_SHORT);
                    return;
                }
                GameUtils.playSound(MyApplication.getAppContext(), "general_button_click");

                // fillAfter leaves the wheel drawn at the last end angle, so the new animation
                // starts from that angle mod 360 and no jump shows. Example: a last end of 765
                // gives a start of 45.
                previousAngle = wheelAngle%360;
                // nextInt(360) gives 0 to 359, so each spin makes two full turns plus an offset,
                // ending between 720 and 1079.
                wheelAngle = 720 + random.nextInt(360);

                RotateAnimation rotate = new RotateAnimation(previousAngle, wheelAngle,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(6000);
                rotate.setFillAfter(true);
                // Six seconds, slowing toward the end; the result is read only in onAnimationEnd.
                rotate.setInterpolator(new DecelerateInterpolator());

                rotate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        resultText.setText("Rolling");
                        colorSpinner.setEnabled(false);
                        numberSpinner.setEnabled(false);
                        // With the spin button disabled, the cash-out confirm does nothing until
                        // onAnimationEnd enables it again.
                        spinButton.setEnabled(false);
                        GameUtils.playSound(MyApplication.getAppContext(), "roulette_wheel");
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // The wheel rests at wheelAngle mod 360, and its complement, 1 to 360, is
                        // looked up in getWheelResult. Example: an end of 765 rests at 45, giving
                        // 315, which falls in the 3 RED band.
                        int correctWheelAngle = 360 - ((wheelAngle%360));

                        String res = getWheelResult(correctWheelAngle);
                        String[] resArr = new String[2];
                        // Labels have the form "<number> <colour>", so the text before the first
                        // space is the number and the rest is the colour.
                        int space = res.indexOf(" ");
                        resArr[0] = res.substring(0,space);
                        space = res.indexOf(" ");
                        resArr[1] = res.substring(space+1,res.length());

                        String resString ="";

                        boolean splitBet = false;
                        if(!numberChoice.equals("") && (colorChoice.equals("RED")||colorChoice.equals("BLACK"))){
                            // red or black and number bet
                            splitBet = true;
                        }

                        long winAmount = 0;

                        // A colour win pays 2.2 times the stake, truncated to a whole number and
                        // halved on a split bet. Example: a 1000 stake pays 2200 alone or 1100
                        // split. An empty colour choice never matches, because every label has
                        // colour text.
                        if(resArr[1].equals(colorChoice)){
                            winAmount += (long) (betAmount*2.2);
                            if(splitBet){
                                // the bet is split between color and number
                                winAmount = winAmount/2;
                            }
                        }
                        if(resArr[0].equals(numberChoice)){
                            // A number hit pays 40 times the stake, halved on a split bet.
                            // Example: a 1000 split stake gives 20000; if the colour also matches,
                            // the total is 21100.
                            long numberWin = (long) (betAmount*40.0);
                            if(splitBet){
                                numberWin = numberWin/2;
                            }
                            winAmount += numberWin;
                        }

                        if(winAmount>0){
                            resString = "WIN $"+GameUtils.formatMoney(winAmount)+"!";
                            GameUtils.playSound(MyApplication.getCurrentActivity(),"level_up");
                        }else{
                            resString = " NO WIN";
                        }

                        // Both zero labels, "NO_COLOR" and "no_color", read NO_COLOR after
                        // toUpperCase.
                        resString = resArr[0]+" "+resArr[1].toUpperCase()+" "+resString;

                        resultText.setText(resString);

                        // The stake is only taken here. The net change is win minus bet, so losing
                        // a 1000 bet moves earnings, totalCoins and GameUtils.money by -1000. totalCoins
                        // is an int, so += narrows the long result.
                        earnings += ((long)winAmount)-betAmount;
                        totalCoins += ((long) winAmount)-betAmount;
                        coins.setText("TOTAL COINS: $"+GameUtils.formatMoney(totalCoins));
                        GameUtils.addMoney(((long) winAmount)-betAmount);

                        AnalyticsTracker.getInstance().logEvent("casino_bet");
                        // Controls come back only after the money update, so the next spin or cash
                        // out sees the new totals.
                        colorSpinner.setEnabled(true);
                        numberSpinner.setEnabled(true);
                        spinButton.setEnabled(true);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                wheelImage.startAnimation(rotate);

            }
        });

        // Runs once with the bet button so betAmount is set from its label before the first spin;
        // this call also plays the click sound.
        updateBet(findViewById(R.id.minBetBut));
        // The rules dialog shows only on the first visit, tracked by the visited_casino
        // preference.
        if(!GameUtils.getPreferences().getBoolean("visited_casino",false)) {
            showMessageDialog("Roulette game","You can bet your company money on the casino\n\nBetting dont cost actions!\n\nWINNINGS: COLOR * 2.2 NUMBER * 40");
            GameUtils.getPreferences().edit().putBoolean("visited_casino",true).apply();
        }
        AnalyticsTracker.getInstance().logEvent("casino_opened");

    }

    /**
     * Reads the tapped button's number and raises it by one increment of betStep/20, wrapping back
     * to one increment once it reaches (betStep/20)*20. Example: betStep 5000 gives increment 250,
     * so 4750 becomes 5000 and 5000 becomes 250. The new stake is written back onto the button, so
     * the next tap starts from it. A label that is not a whole number makes Integer.valueOf throw.
     */
    public void updateBet(View view){

        GameUtils.playSound(MyApplication.getAppContext(), "general_button_click");

        Button b = (Button) view;
        int value = Integer.valueOf(b.getText().toString());

        if(value>=(betStep/20)*20){
            betAmount = betStep/20;
        }else{
            betAmount = value+betStep/20;
        }

        b.setText(""+betAmount);
        refreshBetText();
    }

    /**
     * Rebuilds the bet label from the two choices and betAmount; called after each spinner change
     * and each stake change.
     */
    private void refreshBetText(){
        boolean splitBet = false;
        if(!numberChoice.equals("") && (colorChoice.equals("RED")||colorChoice.equals("BLACK"))){
            splitBet = true;
        }

        boolean numberBet = !numberChoice.equals("");
        boolean colorBet = colorChoice.equals("RED")||colorChoice.equals("BLACK");


        if(!colorBet && !numberBet){
            betText.setText("NO BET!");
        }else if(splitBet){
            betText.setText("BET on "+numberChoice+" ($"+GameUtils.formatMoney(betAmount/2)+") "+colorChoice+" ($"+GameUtils.formatMoney(betAmount/2)+") for $"+GameUtils.formatMoney(betAmount));
        }else{
            betText.setText("BET on "+numberChoice+" "+colorChoice+" for $"+GameUtils.formatMoney(betAmount));
        }
        if(splitBet){
            // The split-bet notice shows once: the first_double_bet preference defaults to true
            // and is set to false after the notice.
            if (GameUtils.getPreferences().getBoolean("first_double_bet",true)) {
                showMessageDialog("SPLIT BET","NOTICE: When setting both color and number bet, your bet is split between the both");
                GameUtils.getPreferences().edit().putBoolean("first_double_bet",false).apply();
            }
        }
    }

    /**
     * Confirm only closes the screen, since spin results were already added to GameUtils.money; while the
     * wheel spins it does nothing. Back and outside touches do not dismiss it, so the X is the only
     * other way out.
     */
    private void showCashOutDialog(String title,String messageDetails){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.tremendus_design_dialog);

        ImageView imageView = dialog.findViewById(R.id.x_close);
        Button checkBut =  dialog.findViewById(R.id.dialogButton);
        TextView dialogTitle =  dialog.findViewById(R.id.dialog_title);
        TextView dialogText = dialog.findViewById(R.id.text);
        TextView dialogHeader =  dialog.findViewById(R.id.header);

        // The title argument fills the header view, while the dialog's own title is fixed.
        dialogTitle.setText("Cash Out");
        dialogText.setText(messageDetails);
        dialogHeader.setText(title);
        checkBut.setText("CONFIRM");
        checkBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the wheel spins the result is not applied yet, so the screen stays open.
                if(!spinButton.isEnabled()){
                    return;
                }
                RouletteActivity.this.finish();
                dialog.dismiss();
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Shows a bottom-anchored notice with one Proceed button. That button is the only way to close
     * it, since back and outside touches are disabled. The dialog also plays a sound.
     */
    private void showMessageDialog(String title,String message){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(2131492953);

        GameUtils.playSound(MyApplication.getAppContext(), "social");

        Button checkBut =  dialog.findViewById(2131296441);
        TextView textView = dialog.findViewById(2131296364);
        TextView textView2 = dialog.findViewById(2131296398);
        textView.setText(title);
        textView2.setText(message);
        checkBut.setText("Proceed");
        checkBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    private String validateBet(){
        // Refuses only when both spinners sit on their placeholder items; either bet alone passes.
        if(colorSpinner.getSelectedItem().toString().equals("COLOR BET") && numberSpinner.getSelectedItem().toString().equals("NUMBER BET")){
            // Both spinners fade in to draw the eye, and the posted Runnable clears their
            // animations after 3 seconds.
            MyApplication.fadeInView(colorSpinner,50L);
            MyApplication.fadeInView(numberSpinner,50L);
            // new Handler() binds to the current thread's looper, here the main thread, so the
            // Runnable runs on the UI thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    colorSpinner.clearAnimation();
                    numberSpinner.clearAnimation();
                }
            },3000);
            return "Please bet on color or number";
        }
        // The stake must be covered by the coins left. Example: 300 coins left refuse a bet of 500.
        if(betAmount > totalCoins){
            return "Not enough coins!";
        }
        return "";
    }

    /**
     * Maps an angle to a label using bands 9.4736 degrees wide; 38 bands cover the circle (38 ×
     * 9.4736 ≈ 360). Two bands give 0: the one around 180 and the one wrapping past 360.
     */
    private String getWheelResult(int wheelAngle){
        if(wheelAngle>=4.7368f && wheelAngle<14.2104f){
            return "27 RED";
        }else if(wheelAngle>=14.2104f && wheelAngle<23.684f){
            return "10 BLACK";
        }else if(wheelAngle>=23.684f && wheelAngle<33.1576f){
            return "25 RED";
        }else if(wheelAngle>=33.1576f && wheelAngle<42.6312f){
            return "29 BLACK";
        }else if(wheelAngle>=42.6312f && wheelAngle<52.1048f){
            return "12 RED";
        }else if(wheelAngle>=52.1048f && wheelAngle<61.5784f){
            return "8 BLACK";
        }else if(wheelAngle>=61.5784f && wheelAngle<71.052f){
            return "19 RED";
        }else if(wheelAngle>=71.052f && wheelAngle<80.5256f){
            return "31 BLACK";
        }else if(wheelAngle>=80.5256f && wheelAngle<89.9992f){
            return "18 RED";
        }else if(wheelAngle>=89.9992f && wheelAngle<99.4728f){
            return "6 BLACK";
        }else if(wheelAngle>=99.4728f && wheelAngle<108.9464f){
            return "21 RED";
        }else if(wheelAngle>=108.9464f && wheelAngle<118.42f){
            return "33 BLACK";
        }else if(wheelAngle>=118.42f && wheelAngle<127.8936f){
            return "16 RED";
        }else if(wheelAngle>=127.8936f && wheelAngle<137.3672f){
            return "4 BLACK";
        }else if(wheelAngle>=137.3672f && wheelAngle<146.8408f){
            return "23 RED";
        }else if(wheelAngle>=146.8408f && wheelAngle<156.3144f){
            return "35 BLACK";
        }else if(wheelAngle>=156.3144f && wheelAngle<165.788f){
            return "14 RED";
        }else if(wheelAngle>=165.788f && wheelAngle<175.2616f){
            return "2 BLACK";
        }else if(wheelAngle>=175.2616f && wheelAngle<184.7352f){
            return "0 NO_COLOR";
        }else if(wheelAngle>=184.7352f && wheelAngle<194.2088f){
            return "28 BLACK";
        }else if(wheelAngle>=194.2088f && wheelAngle<203.6824f){
            return "9 RED";
        }else if(wheelAngle>=203.6824f && wheelAngle<213.156f){
            return "26 BLACK";
        }else if(wheelAngle>=213.156f && wheelAngle<222.6296f){
            return "30 RED";
        }else if(wheelAngle>=222.6296f && wheelAngle<232.1032f){
            return "11 BLACK";
        }else if(wheelAngle>=232.1032f && wheelAngle<241.5768f){
            return "7 RED";
        }else if(wheelAngle>=241.5768f && wheelAngle<251.0504f){
            return "20 BLACK";
        }else if(wheelAngle>=251.0504f && wheelAngle<260.524f){
            return "32 RED";
        }else if(wheelAngle>=260.524f && wheelAngle<269.9976f){
            return "17 BLACK";
        }else if(wheelAngle>=269.9976f && wheelAngle<279.4712f){
            return "5 RED";
        }else if(wheelAngle>=279.4712f && wheelAngle<288.9448f){
            return "22 BLACK";
        }else if(wheelAngle>=288.9448f && wheelAngle<298.4184f){
            return "34 RED";
        }else if(wheelAngle>=298.4184f && wheelAngle<307.892f){
            return "15 BLACK";
        }else if(wheelAngle>=307.892f && wheelAngle<317.3656f){
            return "3 RED";
        }else if(wheelAngle>=317.3656f && wheelAngle<326.8392f){
            return "24 BLACK";
        }else if(wheelAngle>=326.8392f && wheelAngle<336.3128f){
            return "36 RED";
        }else if(wheelAngle>=336.3128f && wheelAngle<345.7864f){
            return "13 BLACK";
        }else if(wheelAngle>=345.7864f && wheelAngle<355.26f){
            return "1 RED";
        }else if((wheelAngle>=355.26f && wheelAngle<360)||(wheelAngle>=0&&wheelAngle<364.7336f)){
            return "0 no_color";
        }
        return "";
    }

    @Override
    public void onBackPressed() {
        showCashOutDialog("Earnings: $"+GameUtils.formatMoney(earnings),"Cash out and leave?");
    }
}
