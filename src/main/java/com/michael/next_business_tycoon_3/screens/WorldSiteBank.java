/*
 * Shows one bank site and lets the player take a single loan from it. The site name from the
 * intent goes through four lookups that give the bank index, the loan ceiling for the current
 * GameUtils.level, the interest percent and the repayment action count. The index selects the
 * stored loan Metrics in GameUtils. onCreate fills the screen from these values and enables the
 * loan button only while no loan is outstanding. showLoanDialog picks an amount on a seek bar and
 * computes the owed sum into loanAmount. On confirmation it credits cash, records the loan and
 * updates the screen through refreshDisplay.
 */
package com.michael.next_business_tycoon_3.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MyApplication;
import com.michael.next_business_tycoon_3.classes.HelpTexts;
import com.michael.next_business_tycoon_3.classes.Metrics;

public class WorldSiteBank extends Activity {

    Context context;
    TextView cashText;
    TextView maxLoanText;
    TextView percentText;
    TextView loanedText;
    TextView loanLeftText;
    TextView balanceText;
    TextView actionsText;
    ImageView logoImage;
    Button loanButton;
    /**
     * Owed total from the most recent seek bar move in the loan dialog; the progress listener
     * writes it and the confirm button reads it.
     */
    long loanAmount = 0;
    String siteName;
    /**
     * Number of actions over which a loan is repaid; any name that is not matched exactly falls
     * back to 4.
     */
    private int getActionCount(String siteName) {
        if (siteName.equals("Industrial and Commercial Bank of China"))
            return  20;
        else if (siteName.equals("JPMorgan Chase"))
            return  60;
        else if (siteName.equals("HSBC bank"))
            return  100;
        else if (siteName.equals("BNP Paribas bank"))
            return  140;
        else if (siteName.equals("Mitsubishi UFJ Financial Group"))
            return  200;
        return 4;
    }

    /**
     * Chooses first by exact site name, then by GameUtils.level 1 to 5; any other level takes the
     * last branch, and an unmatched name gives 500000. For example, JPMorgan Chase at level 4
     * gives 1250000. The result becomes the seek bar maximum, so it is the largest sum that can be
     * borrowed.
     */
    private int getMaxLoan(String siteName) {
        if (siteName.equals("Industrial and Commercial Bank of China")) {
            if (GameUtils.level == 1 ) {
                return 250;
            } else if (GameUtils.level == 2) {
                return 10000;
            } else if (GameUtils.level == 3) {
                return 333333;
            } else if (GameUtils.level == 4) {
                return 1666666;
            } else if (GameUtils.level == 5) {
                return 5000000;
            } else {
                return 20000000;
            }
        } else if (siteName.equals("JPMorgan Chase")){
            if (GameUtils.level == 1 ) {
                return 250;
            } else if (GameUtils.level == 2) {
                return 10000;
            } else if (GameUtils.level == 3) {
                return 333333;
            } else if (GameUtils.level == 4) {
                return 1250000;
            } else if (GameUtils.level == 5) {
                return 5000000;
            } else {
                return 25000000;
            }
        } else if (siteName.equals("HSBC bank")) {
            if (GameUtils.level == 1 ) {
                return 250;
            } else if (GameUtils.level == 2) {
                return 6666;
            } else if (GameUtils.level == 3) {
                return 333333;
            } else if (GameUtils.level == 4) {
                return 1000000;
            } else if (GameUtils.level == 5) {
                return 4000000;
            } else {
                return 14285714;
            }
        } else if (siteName.equals("BNP Paribas bank")) {
            if (GameUtils.level == 1 ) {
                return 250;
            } else if (GameUtils.level == 2) {
                return 10000;
            } else if (GameUtils.level == 3) {
                return 250000;
            } else if (GameUtils.level == 4) {
                return 833333;
            } else if (GameUtils.level == 5) {
                return 2500000;
            } else {
                return 10000000;
            }
        } else if (siteName.equals("Mitsubishi UFJ Financial Group")) {
            if (GameUtils.level == 1 ) {
                return 250;
            } else if (GameUtils.level == 2) {
                return 5000;
            } else if (GameUtils.level == 3) {
                return 200000;
            } else if (GameUtils.level == 4) {
                return 1000000;
            } else if (GameUtils.level == 5) {
                return 4000000;
            } else {
                return 20000000;
            }
        }
        return 500000;
    }

    /**
     * Interest percent added on top of the borrowed sum; an unmatched name falls back to 4.
     */
    private int getLoanPercent(String siteName){
        if (siteName.equals("Industrial and Commercial Bank of China"))
            return  2;
        else if (siteName.equals("JPMorgan Chase"))
            return  4;
        else if (siteName.equals("HSBC bank"))
            return  6;
        else if (siteName.equals("BNP Paribas bank"))
            return  8;
        else if (siteName.equals("Mitsubishi UFJ Financial Group"))
            return  10;
        return 4;
    }

    /**
     * Index under which GameUtils keeps this bank's loan; an unmatched name maps to 24, the same
     * as the first bank.
     */
    private int getBankIndex(String siteName){
        if (siteName.equals("Industrial and Commercial Bank of China"))
            return  24;
        else if (siteName.equals("JPMorgan Chase"))
            return  25;
        else if (siteName.equals("HSBC bank"))
            return  26;
        else if (siteName.equals("BNP Paribas bank"))
            return  27;
        else if (siteName.equals("Mitsubishi UFJ Financial Group"))
            return  28;
        return 24;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.world_site_bank);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
        context = this;

        GameUtils.updateHeader(this);

        cashText = (TextView) findViewById(R.id.cash_text);
        cashText.setText(GameUtils.formatMoney(GameUtils.money));

        balanceText = (TextView) findViewById(R.id.balance_text);
        balanceText.setText(String.valueOf(GameUtils.getLoanBalance()));

        // The activity expects a site_name extra; every lookup below compares against this exact
        // string.
        siteName = getIntent().getExtras().getString("site_name");
        int bankIndex = getBankIndex(siteName);
        Metrics metrics = GameUtils.getLoan(bankIndex);
        int maxLoan;
        int percent;

        maxLoanText = (TextView) findViewById(R.id.maxPriceCost);
        // Used only for the label; the loan button's listener calls getMaxLoan again when the
        // dialog opens.
        maxLoan = getMaxLoan(siteName);
        maxLoanText.setText(GameUtils.formatMoney(maxLoan));

        loanedText = (TextView) findViewById(R.id.bank_loan_loaned);
        loanLeftText = (TextView) findViewById(R.id.bank_loan_left);

        // When getLoan returns null, only cash, balance and the loan ceiling are filled in; the
        // percent, action and button views are never looked up and the button gets no listener.
        if (metrics != null) {
            // A stored loan counts as live only when both the amount and the remaining actions are
            // positive. Otherwise the amount is set to zero on the Metrics object, so the button
            // check below reads it as no loan.
            if (metrics.getStart() > 0 && metrics.getEnd() > 0) {
                long startPresent = metrics.getStart();
                long end = metrics.getEnd();
                // Long division gives the amount per remaining action with the fraction dropped: a
                // start of 1040 with 60 actions left shows 17.
                long present = startPresent / end;
                loanLeftText.setText(GameUtils.formatMoney(present) + " (" + metrics.getEnd() + " actions left)");
            } else {
                metrics.setStart(0);
                loanLeftText.setText(GameUtils.formatMoney(0));
            }

            loanedText.setText(GameUtils.formatMoney(metrics.getStart()));

            percent = getLoanPercent(siteName);

            percentText = (TextView) findViewById(R.id.bank_loan_percentLoan);
            percentText.setText( percent+ "%");

            actionsText = (TextView) findViewById(R.id.bank_action_text);
            actionsText.setText(getActionCount(siteName)+" actions");

            loanButton = (Button) findViewById(R.id.loan_btn);
            // One loan per bank: the button stays disabled while an amount is outstanding.
            if (metrics.getStart() > 0){
                loanButton.setEnabled(false);
                loanButton.setText("loan taken");
            } else {
                loanButton.setEnabled(true);
                loanButton.setText("take loan");
            }

            logoImage = (ImageView) findViewById(R.id.bank_icon);
            logoImage.setImageResource(GameUtils.getSiteImageResource(siteName));

            TextView name = (TextView) findViewById(R.id.bank_name);
            name.setText(siteName);

            ImageView help = (ImageView) findViewById(R.id.help);
            help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameUtils.showHelpDialog(context, "World site", HelpTexts.worldSitesHelp);
                }
            });

            final int finalPercent = percent;
            loanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ceiling and action count are looked up again from siteName on each
                    // click, so they follow GameUtils.level at the moment the dialog opens.
                    showLoanDialog(context, v, siteName, getMaxLoan(siteName), getActionCount(siteName), finalPercent);
                }
            });
        }
    }

    /**
     * Called after a loan is granted. The remaining field shows only the action count, without the
     * per-action amount that onCreate shows, and the button is locked as onCreate does for an
     * existing loan.
     */
    private void refreshDisplay(long loaned, int actionCount){
        loanedText.setText(""+GameUtils.formatMoney(loaned));
        loanLeftText.setText(actionCount + " actions");
        cashText.setText(GameUtils.formatMoney(GameUtils.money));
        balanceText.setText(String.valueOf(GameUtils.getLoanBalance()));
        loanButton.setText("loan taken");
        loanButton.setEnabled(false);
    }

    /**
     * Reuses the company sale layout as the loan picker; the seek bar runs in whole units from 0
     * to maxLoan.
     */
    public void showLoanDialog(final Context context, View v, final String siteName, int maxLoan, final int actionCount, int percent) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //setting custom layout to dialog
        dialog.setContentView(R.layout.company_sale);
        final SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.priceSeekBar);
        final TextView totalText = (TextView) dialog.findViewById(R.id.total);
        totalText.setText("0");
        final TextView siteNameText = (TextView) dialog.findViewById(R.id.companyName);
        siteNameText.setText(siteName);
        final TextView actionText = (TextView) dialog.findViewById(R.id.saleCompanyNumSharesText);
        actionText.setText(""+actionCount);
        final TextView perActionText = (TextView) dialog.findViewById(R.id.price);
        perActionText.setText("0");
        final TextView loanText = (TextView) dialog.findViewById(R.id.loan);
        loanText.setText("0");
        final ImageView logo = (ImageView) dialog.findViewById(R.id.siteLogo);
        logo.setImageResource(GameUtils.getSiteImageResource(siteName));

        seekBar.setMax(maxLoan);
        final int finalPercent = percent;

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            float perAction;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Integer interest is added to the chosen amount: progress 1000 at 4 percent gives
                // 1000*4/100 = 40, so loanAmount is 1040. The int product progress*finalPercent
                // stays in range for the ceilings above, at most 25000000*10.
                loanAmount = (( ((progress * finalPercent) / 100) + progress ));
                // The division is done in long before the value is stored as a float, so the
                // fraction is lost: 1040 over 60 actions shows "17.0$".
                perAction = (loanAmount) / actionCount;
                perActionText.setText(perAction + "$");
                // At zero the total and loan labels keep their last values; only the per-action
                // text resets.
                if (loanAmount > 0) {
                    totalText.setText("total loan: "+GameUtils.formatMoney(progress));
                    loanText.setText(GameUtils.formatMoney(loanAmount));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        final Button buyBtn = (Button) dialog.findViewById(R.id.buyBtn);
        // Uses whatever loanAmount the last seek bar change left in the field; the bar must be
        // above zero.
        buyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is lent while the seek bar stands at zero.
                if (seekBar.getProgress() == 0) {
                    return;
                }
                // checkPurchase here and spendResources in applyLoan get the same 0, 10, 0
                // figures, so the check matches the charge; an empty string means the purchase may
                // go ahead.
                String err_message = GameUtils.checkPurchase(0, 10, 0, false);

                if(err_message.equals("")) {
                    // Cash is credited and resources are spent first. Then the owed amount and
                    // action count are recorded under this bank's index, and refreshDisplay shows
                    // the new balance.
                    applyLoan();
                    GameUtils.addLoan(getBankIndex(siteName), loanAmount, actionCount);
                    refreshDisplay(loanAmount, actionCount);
                    GameUtils.showToast(context, "Loan taken successfully", 0);
                } else {
                    GameUtils.showToast(context, err_message, 0);
                }

                // Once an amount is set, the dialog closes whether or not the loan went through.
                dialog.dismiss();
            }

            private void applyLoan() {
                GameUtils.spendResources(0, 10, 0);
                // Credits the borrowed sum only; the interest is part of loanAmount, which is owed.
                GameUtils.saveLong("money", (GameUtils.money + seekBar.getProgress()));
            }

        });


        // A transparent window background lets the custom layout's own shape show through.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen as current with MyApplication each time it comes to the
        // foreground.
        MyApplication.setCurrentActivity(this);
    }
}
