/*
 * Lets the player buy or sell shares of a single stock. The mode comes from the type extra of the
 * launching intent. onCreate sets the title and colors for the mode, shows the share price and the
 * limit from calculateMaxShares, and recomputes the total and a 10% fee as the amount is typed.
 * The action button checks the amount against GameUtils limits, spends or adds money, saves the
 * new count under shares_amount, and then closes the screen. onResume refreshes cash, stock name
 * and limit through refreshView.
 */
package com.michael.next_business_tycoon_3.screens;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MyApplication;

import java.text.DecimalFormat;

public class BuySellStock extends Activity {

    // 0 = BUY
    // 1 = SELL
    int mode;
    Context context;
    TextView cashText, totalText, maxAmountText, feeText,statusLabel,incomeLabel,stockNameText;
    Button actionButton;

    /**
     * In buy mode the count is limited both by cash, allowing for the 10% fee, and by outstanding
     * shares not yet owned. In sell mode round(money/price) is capped by the shares owned. When
     * the price is zero or less, the cash limit stays 0, so the result is at most 0.
     */
    private long calculateMaxShares(double price,int mode) {

        long maxAmount = 0;

        if (mode == 0) {   // 0 = BUY mode 1 = SELL
            long availShares = GameUtils.sharesAmountOutstanding
                    - GameUtils.ownedShares;

            if (price > 0) {

                // Dividing by price*1.1 matches the 10% fee added on purchase, and the -1 stops a
                // rounded-up count from exceeding cash. For example, money 1000 at price 10 gives
                // round(90.9) - 1 = 90. Cash below half a share gives -1.
                maxAmount = Math.round(GameUtils.money / (price * 1.1)) - 1;
            }

            if (availShares <= maxAmount) {
                maxAmount = availShares;
            }
        } else {

            long availShares = GameUtils.ownedShares;

            if (price > 0) {

                maxAmount = Math.round(GameUtils.money / price);
            }

            if (availShares <= maxAmount) {
                maxAmount = availShares;
            }

        }

        return maxAmount;
    }

    /**
     * Resets the total and fee to 0 but leaves the typed amount in place. Buy mode recomputes the
     * limit and shows 0 when it is not positive. Sell mode shows the owned shares through
     * formatMoney instead.
     */
    public void refreshView() {

        cashText.setText(GameUtils.formatMoney(GameUtils.money));
        totalText.setText("0");
        stockNameText.setText(GameUtils.stockName);

        feeText.setText("0");

        if (mode == 0) {

            long maxAmount = calculateMaxShares(GameUtils.getSharePrice(), mode);

            if (maxAmount > 0) {
                maxAmountText.setText(String.valueOf(maxAmount));
            } else {
                maxAmountText.setText("0");
            }

            statusLabel.setText("can buy");

        } else {
            statusLabel.setText("stocks owned");
            maxAmountText.setText(GameUtils.formatMoney(GameUtils.ownedShares));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.buy_sell_stock_view);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_va);

        context = this;
        cashText = (TextView) findViewById(R.id.cashText);
        totalText = (TextView) findViewById(R.id.totalText);
        feeText = (TextView) findViewById(R.id.feeText);
        maxAmountText = (TextView) findViewById(R.id.maxAmountText);
        actionButton = (Button) findViewById(R.id.actionButton);
        statusLabel = (TextView) findViewById(R.id.statusLabel);
        incomeLabel = (TextView) findViewById(R.id.incomeLabel);
        stockNameText = (TextView) findViewById(R.id.name_text);
        // Mode defaults to buy when the intent has no extras. An extras bundle without a type key
        // also yields 0 from getInt.
        mode = 0;
        Bundle b = getIntent().getExtras();
        if (b != null)
            mode = b.getInt("type");

        TextView titleLabel = (TextView) findViewById(R.id.screen_text);

        if (mode == 0) {
            titleLabel.setText("Buy stocks");

            totalText.setTextColor(Color.RED);
            feeText.setTextColor(Color.RED);

        } else {

            titleLabel.setText("Sell stocks");

            actionButton.setText("SELL");
            totalText.setTextColor(getResources().getColor(R.color.income_green));
            feeText.setTextColor(Color.RED);
            incomeLabel.setText("Income");
        }

        final TextView priceView = (TextView) findViewById(R.id.price_text);
        double price = GameUtils.getSharePrice();
        // Prices above 100 go through formatAmount. Lower prices keep at most two decimals, so
        // 12.3456 shows as 12.35$ and 5.0 shows as 5$.
        if (price > 100) {
            priceView.setText(GameUtils.formatAmount(price)
                    + "$");
        } else {
            DecimalFormat df = new DecimalFormat("##.##");
            String str = df.format(price);

            priceView.setText(str
                    + "$");
        }

        final TextView maxAmountView = (TextView) findViewById(R.id.maxAmountText);

        // This sets the same maxAmountText view that refreshView sets again in onResume.
        long maxAmount = calculateMaxShares(price, mode);


        if (maxAmount > 0) {
            maxAmountView.setText(String.valueOf(maxAmount));
        } else {
            maxAmountView.setText("0");
        }


        final EditText amountInput = (EditText) findViewById(R.id.sell_buy_amount_input);

        amountInput.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // Empty input leaves the previous total and fee on screen. Text that does not
                // parse, such as a lone ".", makes the total 0.
                if (!amountInput.getText().toString().isEmpty()) {

                    double total = 0;

                    try {
                        double amount = Double.valueOf(amountInput.getText().toString());
                        // The share price itself, not its shown text, which is rounded or
                        // abbreviated.
                        total = amount * price;
                    } catch (NumberFormatException nfe) {

                    }
                    totalText.setText(GameUtils.formatAmount(total)
                            + "$");

                    // The shown fee is 10% of the total. For example, 50 shares at 12.5 give a
                    // total of 625 and a fee of 62.5. The click handler applies the actual charge.
                    double fee = total * 0.1;
                    feeText.setText(GameUtils
                            .formatAmount(fee)
                            + "$");
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        actionButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (mode == 0) {

                    if (amountInput.getText().toString().isEmpty()) {
                        GameUtils.showToast(context,
                                "Please enter amount to buy", 0);
                    } else {

                        // An empty error string from checkPurchase means the purchase is allowed.
                        long amount = Long.valueOf(amountInput.getText().toString());

                        // The cost being checked includes the 10% fee truncated to a long, and it
                        // is passed together with the same 5 and 0 later given to spendResources.
                        String error = GameUtils.checkPurchase(
                                (long) (price * amount * 1.1), 5, 0, true);

                        if (error.isEmpty()) {
                            // The share cap is tested only after checkPurchase succeeds. A request
                            // above the outstanding count shows the cap and spends nothing.
                            if (GameUtils.ownedShares + amount > GameUtils.sharesAmountOutstanding) {
                                GameUtils
                                        .showToast(context, "Current max shares amount is " + GameUtils.sharesAmountOutstanding,
                                                0);
                            } else {

                                // Cost is price × amount × 1.1, truncated. For example, 10 shares
                                // at 12.5 give 137.5, which truncates to 137.
                                double val = (price * amount) * 1.1;
                                long value = (long) val;
                                GameUtils.spendResources(value, 5, 0);

                                GameUtils.saveLong(
                                        "shares_amount",
                                        GameUtils.ownedShares + amount);
                                GameUtils.showToast(context,
                                        "Bought successfully", 0);

                            }
                        } else {
                            GameUtils.showToast(context, error, 2000);
                        }
                        // Runs whether the purchase went through or not, so any attempt with a
                        // non-empty amount closes the screen.
                        finish();
                    }

                } else {

                    if (amountInput.getText().toString().isEmpty()) {
                        GameUtils.showToast(context,
                                "Please enter amount for sell", 0);
                    } else {

                        long amount = Long.valueOf(amountInput.getText().toString());
                        String error = GameUtils
                                .checkActions(5);

                        if (error.isEmpty()) {

                            if (GameUtils.ownedShares - amount < 0) {
                                GameUtils.showToast(
                                        context,
                                        "can sell up to "
                                                + String.valueOf(GameUtils.ownedShares),
                                        0);
                            } else {

                                // Proceeds are price × amount × 0.9, truncated, so the 10% fee
                                // comes out of the sale. For example, 10 shares at 12.5 yield 112.
                                double val = (price * amount) * 0.9;
                                long value = (long) val;

                                GameUtils.addMoney(value);

                                GameUtils.saveLong(
                                        "shares_amount",
                                        GameUtils.ownedShares - amount);
                                GameUtils.showToast(context,
                                        "Sold successfully", 0);
                            }
                        } else {
                            GameUtils.showToast(context, error, 2000);
                        }

                        finish();
                    }
                }
            }
        });

        Button closeButton = (Button) findViewById(R.id.back_button);

        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Registers this activity as current and then refreshes cash and limit, so the screen
        // picks up balance changes made while it was in the background.
        MyApplication.setCurrentActivity(this);

        refreshView();
    }
}
