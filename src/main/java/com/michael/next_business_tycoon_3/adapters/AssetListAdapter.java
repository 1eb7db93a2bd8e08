/*
 * Feeds a ListView with trade rows for business assets and opens the buy and sell dialogs behind
 * them. getView binds each BusinessAsset to a recycled row, decides from the global unlock flags
 * in GameUtils whether the row is locked, and either grays it out or wires row taps to
 * showQuickTradeDialog. Both dialogs read the money, deal-size and capacity limits from GameUtils
 * and validate the typed amount. They then change money through GameUtils calls, save the new
 * owned amount under a key chosen by whether the host activity is BusinessMain or
 * TransportaionMain, and ask that activity to refresh its balance. openTrainTrades is a separate
 * entry point that opens the fixed tutorial dialog for the Train asset.
 */
package com.michael.next_business_tycoon_3.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.classes.AnalyticsTracker;
import com.michael.next_business_tycoon_3.classes.BusinessAsset;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MyApplication;
import com.michael.next_business_tycoon_3.screens.BusinessMain;
import com.michael.next_business_tycoon_3.screens.TransportaionMain;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ListAdapter directly rather than extending BaseAdapter, so every list callback below
 * is hand-written, and none of them notify observers.
 */
public class AssetListAdapter implements ListAdapter, View.OnClickListener {
    /**
     * Holds the caller's list itself, not a copy, so items the caller edits show up the next time
     * getView runs; it may be null, which getCount treats as zero rows.
     */
    List<BusinessAsset> items;
    /**
     * Used for inflating rows and as the owner of the quick-trade dialog; the trade handlers later
     * cast it to Activity, so it is expected to be an activity.
     */
    Context context;

    public AssetListAdapter(Context context, ArrayList<BusinessAsset> itemsList) {
        this.context = context;
        this.items = itemsList;
    }

    /**
     * Returns the view for a list position, taking the live child when the position is on screen
     * and otherwise asking the adapter to build a detached one. Example: first visible 3 with 5
     * children gives a visible range of 3 to 7; pos 5 returns child index 2, while pos 2 builds a
     * fresh row. Off screen it returns the row's item_list_image view rather than the row; a
     * caller that then looks up item_list_image still gets it, since findViewById matches a view's
     * own id. A null list gives null.
     */
    private View getViewByPosition(int pos, ListView lv) {
        if (lv != null) {
            final int firstListItemPosition = lv.getFirstVisiblePosition();
            final int lastListItemPosition = firstListItemPosition + lv.getChildCount() - 1;

            if (pos < firstListItemPosition || pos > lastListItemPosition) {
                ListAdapter lAdapt = lv.getAdapter();
                // Passing null as the convert view makes getView inflate a new row that is not
                // attached to the list, so changes to it do not appear on screen.
                View v = lAdapt.getView(pos, null, lv);
                final ImageView image = v.findViewById(R.id.item_list_image);

                Log.d(GameUtils.LOG_TAG, "getViewByPosition returning position 1");
                return image;
            } else {
                // Child indexes count from the first visible row, not from the top of the data.
                final int childIndex = pos - firstListItemPosition;
                Log.d(GameUtils.LOG_TAG, "getViewByPosition returning position 2");
                return lv.getChildAt(childIndex);
            }
        }
        return null;
    }

    /**
     * Maps a category name to its unlock flag in GameUtils. Matching is exact and case-sensitive,
     * so "Space" is checked but "space" or any unlisted category falls through and reports locked.
     */
    private boolean isCategoryUnlocked(String category) {
        if (category.equals("Commerce")) {
            if (GameUtils.commerceUnlocked) return true;
        } else if (category.equals("Leisure")) {
            if (GameUtils.leisureUnlocked) return true;
        } else if (category.equals("Real Estate")) {
            if (GameUtils.realEstateUnlocked) return true;
        } else if (category.equals("War Industry")) {
            if (GameUtils.warIndustryUnlocked) return true;
        } else if (category.equals("Space")) {
            if (GameUtils.spaceUnlocked) return true;
        } else if (category.equals("Robotics")) {
            if (GameUtils.roboticsUnlocked) return true;
        } else if (category.equals("Nuclear")) {
            if (GameUtils.nuclearUnlocked) return true;
        } else if (category.equals("Advanced war")) {
            if (GameUtils.advancedWarUnlocked) return true;
        } else if (category.equals("Ground lines")) {
            if (GameUtils.groundLinesUnlocked) return true;
        } else if (category.equals("Air lines")) {
            if (GameUtils.airLinesUnlocked) return true;
        } else if (category.equals("Sea lines")) {
            if (GameUtils.seaLinesUnlocked) return true;
        }
        return false;
    }

    /**
     * Grays a locked asset's picture by setting color saturation to 0 and image alpha to 128 out
     * of 255, about half visible.
     */
    private void grayOut(ImageView view) {
        // Remove saturation (make it grayscale)
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);  // 0 makes it black and white

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        view.setColorFilter(filter); // Apply the grayscale filter

        // Reduce opacity
        view.setImageAlpha(128); // 50% transparent (values: 0-255)
    }

    /**
     * Undoes grayOut. It is needed because ListView recycles rows: a row that showed a locked
     * asset may be reused for an unlocked one and would otherwise keep the gray filter.
     */
    private void restoreImage(ImageView view) {
        view.setColorFilter(null); // Remove filter
        view.setImageAlpha(255);   // Fully visible
    }

    /**
     * Observers are dropped, so this adapter never tells the list that items changed; rows redraw
     * only when the list lays itself out again.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of throwing.
        if (items != null)
            return items.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int i) {
        // There is no bounds check; an index outside items throws from List.get.
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row has id 0, which matches hasStableIds returning false.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Builds or rebinds one row. Lock state is recomputed on every call, so flipping a GameUtils
     * unlock flag shows once the row is next bound. Any exception during binding is printed, and
     * the partly bound row is still returned.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View rowView = view;
        try {
            // Check if an existing view is being reused, otherwise inflate the view
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.asset_item_view, viewGroup, false);
            }
            final BusinessAsset asset = items.get(i);

            RelativeLayout container = (RelativeLayout) rowView.findViewById(R.id.item_list_container_rl);
            ImageView itemImage = (ImageView) rowView.findViewById(R.id.item_list_image);
            TextView assetName = (TextView) rowView.findViewById(R.id.item_list_text_view);
            TextView assetPrice = (TextView) rowView.findViewById(R.id.item_list_price_tv);
            TextView category = (TextView) rowView.findViewById(R.id.item_list_category_tv);
            ImageButton itemImageButton = (ImageButton) rowView.findViewById(R.id.item_list_top_button);
            TextView quantity = (TextView) rowView.findViewById(R.id.item_list_quantity);

            // One listener is shared by the container, the top button and the image, so a tap
            // anywhere on an unlocked row plays the panel sound and opens the quick-trade dialog
            // for this row's asset.
            View.OnClickListener buttonClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameUtils.playSound(context, "buy_sell_panel");
                    showQuickTradeDialog(context, asset);
                }
            };

            itemImage.setImageResource(GameUtils.getAssetImage(asset.name));
            assetName.setText(asset.name);
            boolean lockedAsset;
            // Premium assets are unlocked one by one through their own flags, while every other
            // category is unlocked as a whole through isCategoryUnlocked. A Premium name not among
            // the six listed stays locked.
            if (asset.category.equals("Premium")) {
                // && binds tighter than ||, so the last two unparenthesised terms still pair each
                // name with its own flag, just like the bracketed ones.
                if (((asset.name.equals("Luxury airplane")) && (GameUtils.luxuryAirplaneUnlocked)) || (asset.name.equals("Ferries ship") && GameUtils.ferriesShipUnlocked)
                        || ((asset.name.equals("Submarine")) && (GameUtils.submarineUnlocked))
                        || (asset.name.equals("Space travelling") && GameUtils.spaceTravellingUnlocked)
                        || asset.name.equals("Melee robot") && GameUtils.meleeRobotUnlocked
                        || asset.name.equals("Super tank") && GameUtils.superTankUnlocked) {
                    lockedAsset = false;
                } else {
                    lockedAsset = true;
                }
            } else {
                if (isCategoryUnlocked(asset.category))
                    lockedAsset = false;
                else
                    lockedAsset = true;
            }
            // enable / disable asset
            if (lockedAsset) {
                // A recycled row may still carry the listeners and texts of an unlocked asset, so
                // the locked branch clears each listener and text that the unlocked branch sets,
                // and vice versa. Example: a locked asset in category "Space" shows "Require SPACE
                // concession!".
                grayOut(itemImage);
                assetPrice.setText("");
                category.setText("Require " + asset.category.toUpperCase() + " concession!");
                quantity.setVisibility(View.GONE);
                container.setOnClickListener(null);
                itemImageButton.setOnClickListener(null);
                itemImage.setOnClickListener(null);
            } else {
                restoreImage(itemImage);
                container.setOnClickListener(buttonClickListener);
                itemImageButton.setOnClickListener(buttonClickListener);
                itemImage.setOnClickListener(buttonClickListener);
                // formatMoney receives the int price; the dollar sign is added here.
                assetPrice.setText("$" + GameUtils.formatMoney(asset.price));
                category.setText(asset.category);
                quantity.setVisibility(View.VISIBLE);
                quantity.setText(String.valueOf(asset.quantity));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowView;
    }

    /**
     * Fixed 10-unit buy dialog with "10 FREE TRAINS" text. The amount field is read-only, sell is
     * greyed and disabled, close is hidden, and the dialog cannot be cancelled, so buying is the
     * only way out. Unlike showQuickTradeDialog, the buy here adds 10 units without calling
     * spendResources.
     */
    public void showTradeDialog(Context context, BusinessAsset asset) {
        // Both dialog methods inflate the same trade_dialog layout and fill the same fields; they
        // differ in the setup that follows.
        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.trade_dialog);
        // Hides the unit views block of the shared layout.
        d.findViewById(R.id.trade_dialog_unit_views).setVisibility(View.GONE);

        ImageButton close = (ImageButton) d.findViewById(R.id.trade_dialog_close_btn);
        TextView title = (TextView) d.findViewById(R.id.title);

        TextView train_assetName = (TextView) d.findViewById(R.id.trade_dialog_name);
        TextView main_banknotes = (TextView) d.findViewById(R.id.trade_dialog_main_money);
        TextView banknotes = (TextView) d.findViewById(R.id.line_dialog_money);
        // The same money value is shown twice: formatted in the line text and unformatted in the
        // main money view.
        banknotes.setText("CURRENT MONEY - $" + GameUtils.formatMoney(GameUtils.money));
        main_banknotes.setText(String.valueOf(GameUtils.money));
        TextView capacity = (TextView) d.findViewById(R.id.trade_dialog_capacity);
        ImageView image = (ImageView) d.findViewById(R.id.trade_dialog_specific_image);
        TextView category = (TextView) d.findViewById(R.id.item_list_category_tv);
        TextView unit_price = (TextView) d.findViewById(R.id.trade_dialog_unit_price);
        unit_price.setText("UNIT PRICE - $" + GameUtils.formatMoney(asset.price));
        category.setText(asset.category);
        // Reuses the unit_price variable for the one-day profit view; the unit price text was
        // already set above, so this does not overwrite it.
        unit_price = (TextView) d.findViewById(R.id.trade_dialog_one_day_profit);
        unit_price.setText("$" + GameUtils.formatMoney(asset.dailyProfit));
        TextView assetProfitDialog = d.findViewById(R.id.americanDreamsTycoonDoctorProfits);
        // Example: profitPercent 12 shows "+12%", -5 shows "-5%", and 0 hides the label entirely.
        int assetProfitPct = asset.profitPercent;
        if (assetProfitPct != 0) {
            if (assetProfitPct > 0) {
                assetProfitDialog.setText("+" + asset.profitPercent + "%");
            } else {
                assetProfitDialog.setText(asset.profitPercent + "%");
            }
        } else {
            assetProfitDialog.setVisibility(View.GONE);
        }
        TextView quantity = (TextView) d.findViewById(R.id.trade_dialog_quantity);
        quantity.setText(String.valueOf(asset.quantity));
        TextView total = (TextView) d.findViewById(R.id.trade_dialog_total);
        total.setText("$" + GameUtils.formatMoney(asset.totalValue));
        final EditText editText = (EditText) d.findViewById(R.id.trade_dialog_amount);
        Button buy = (Button) d.findViewById(R.id.trade_dialog_buy);
        Button sell = (Button) d.findViewById(R.id.trade_dialog_sell);
        // Neither touching outside nor the back key closes the dialog.
        d.setCanceledOnTouchOutside(false);
        d.setCancelable(false);
        close.setVisibility(View.GONE);
        title.setText("TRADE " + asset.name);
        train_assetName.setText(asset.name);
        // max buy that the user can afford
        long amount = GameUtils.money / asset.price;
        long spendLimit = GameUtils.getMaxDealSize() / asset.price;
        if (spendLimit < amount) {
            amount = spendLimit;
        }
        long capacityLeft = GameUtils.getMaxCapacity(asset.name) - asset.quantity;
        if (amount > capacityLeft) {
            amount = capacityLeft;
        }
        if (amount < 0) amount = 0; // if player owns more than the max capacity allowed
        // amount is already a long, so Math.round only passes it through.
        capacity.setText("Max buy: " + String.valueOf(Math.round(amount)));
        image.setImageResource(GameUtils.getAssetImage(asset.name));
        // Clearing the key listener makes the field read-only, so the text stays at the fixed
        // label.
        editText.setText("10 FREE TRAINS");
        editText.setKeyListener(null);
        sell.setAlpha(0.50f);
        sell.setEnabled(false);
        // This runs before show; the animation has no set start time, so it begins when the button
        // is first drawn.
        startPulseAnimation(buy);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fixed label is 14 characters, so it is non-empty and under the 18-character
                // limit, both checks pass, and the fixed-quantity path runs.
                if (editText.getText().toString().isEmpty()) {
                    GameUtils.showToast(context, "Please enter amount", 2000);
                } else if (editText.getText().toString().length() > 18) {
                    GameUtils.showToast(context, "Please enter a valid number", 0);
                } else {
                    // is he able to buy that much?
                    String check = GameUtils.checkPurchase((long) asset.price * 10, 5, 0, true, 10, asset.name, asset.quantity, -1);
                    if (!check.equals("")) {
                        GameUtils.showToast(context, check, 2000);
                        return;
                    }
                    // The sum is taken in long so that an owned count near the int maximum is
                    // caught instead of wrapping; for example, 2147483640 plus 10 is flagged.
                    if (GameUtils.exceedsIntLimit(GameUtils.getOwnedAmount(asset.name) + 10L)) {
                        GameUtils.showToast(context, "Max amount allowed is 2147483647", 0);
                    } else {
                        // Adds the current income to money before the new count is saved.
                        GameUtils.addMoney(GameUtils.getIncome());
                        int finalAmount = GameUtils.getOwnedAmount(asset.name) + 10;
                        GameUtils.playSound(context, "buy");
                        GameUtils.showToast(context, "Bought successfully", 1500);
                        // The host must be BusinessMain or TransportaionMain, because anything
                        // else is cast to TransportaionMain in the else branch. The activity type
                        // also picks which save-key family, business or transportation, receives
                        // the count.
                        if (((Activity) context) instanceof BusinessMain) {
                            GameUtils.saveInt(GameUtils.getAmountKey(asset.name, "business"), finalAmount);
                            ((BusinessMain) context).refreshBalance();
                        } else {
                            GameUtils.saveInt(GameUtils.getAmountKey(asset.name, "transportation"), finalAmount);
                            ((TransportaionMain) context).refreshBalance();
                            ((TransportaionMain) context).checkFirstBuy();
                        }
                        d.dismiss();
                    }
                }
            }
        });
        // The owned amount is checked once, when the dialog opens; later changes do not
        // re-evaluate the button.
        if (GameUtils.getOwnedAmount(asset.name) == 0) {
            sell.setEnabled(false);
        }
        sell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the same order as in the quick dialog: empty, over 18 characters,
                // then exceedsMaxAmount, all before the number is parsed.
                if (editText.getText().toString().isEmpty()) {
                    GameUtils.showToast(context, "Please enter amount", 2000);
                } else if (editText.getText().toString().length() > 18) {
                    GameUtils.showToast(context, "Please enter a valid number", 0);
                } else if (GameUtils.exceedsMaxAmount(editText.getText().toString())) {
                    GameUtils.showToast(context, "Max sell amount allowed is 2,000,000,000", 0);
                } else {
                    // A non-empty result from checkActions blocks the sale and is shown as a
                    // toast.
                    String actionsError = GameUtils.checkActions(5);
                    int price = asset.price;
                    int amount = Integer.valueOf(editText.getText().toString());
                    if (actionsError.equals("")) {
                        // The multiplication is done in long so that price times amount past the
                        // int range does not wrap.
                        GameUtils.addMoney((long) price * amount);
                        GameUtils.addMoney(GameUtils.getIncome());
                        GameUtils.spendResources(0, 5, 0);
                        if (((Activity) context) instanceof BusinessMain) {
                            if (amount > GameUtils.getOwnedAmount(asset.name)) {
                                GameUtils.showToast(context, "can sell up to " + GameUtils.getOwnedAmount(asset.name), 2000);
                            } else {
                                int finalAmount = GameUtils.getOwnedAmount(asset.name) - amount;
                                GameUtils.saveInt(GameUtils.getAmountKey(asset.name, "business"), finalAmount);
                                GameUtils.playSound(context, "sell");
                                GameUtils.showToast(context, "sold successfully", 2000);
                                ((BusinessMain) context).refreshBalance();
                                d.dismiss();
                            }
                        } else {
                            if (amount > GameUtils.getOwnedAmount(asset.name)) {
                                GameUtils.showToast(context, "can sell up to " + GameUtils.getOwnedAmount(asset.name), 2000);
                            } else {
                                int finalAmount = GameUtils.getOwnedAmount(asset.name) - amount;
                                GameUtils.saveInt(GameUtils.getAmountKey(asset.name, "transportation"), finalAmount);
                                GameUtils.playSound(context, "sell");
                                GameUtils.showToast(context, "sold successfully", 2000);
                                ((TransportaionMain) context).refreshBalance();
                                d.dismiss();
                            }
                        }
                    } else {
                        GameUtils.showToast(context, actionsError, 2000);
                    }
                }
            }
        });
        d.show();
        // Logged once each time the dialog opens, after it is shown, not once per purchase.
        AnalyticsTracker.getInstance().logEvent("tutorial_buy_trains");
    }

    /**
     * Looks up the image of the row at list position 2 and sets its layout height in pixels; only
     * the last assignment, 90, is left on the params. Any error, such as a null list giving a null
     * view, is swallowed.
     */
    public void adjustImageHeight(ListView listView) {
        try {
            View tabView = getViewByPosition(2, listView);
            ImageView imageView = tabView.findViewById(R.id.item_list_image);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // Sets the height of the imageView in pixels
            params.height = 180;
            params.height = 90;

        } catch (Exception io) {
        }
    }

    /**
     * Needed to satisfy View.OnClickListener; rows get their taps from the per-row listeners built
     * in getView.
     */
    @Override
    public void onClick(View view) {
    }

    /**
     * Free-amount trade dialog opened by tapping an unlocked row. Unlike showTradeDialog, it is
     * cancellable, its close button dismisses it, the amount field is editable, and buying charges
     * the price through spendResources.
     */
    public void showQuickTradeDialog(Context context, BusinessAsset asset) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.trade_dialog);
        dialog.findViewById(R.id.trade_dialog_unit_views).setVisibility(View.GONE);
        final ImageButton closeBtn = dialog.findViewById(R.id.trade_dialog_close_btn);

        TextView title = dialog.findViewById(R.id.title);
        TextView train_assetName = dialog.findViewById(R.id.trade_dialog_name);

        TextView main_banknotes = dialog.findViewById(R.id.trade_dialog_main_money);
        TextView banknotes = dialog.findViewById(R.id.line_dialog_money);
        banknotes.setText("CURRENT MONEY - $" + GameUtils.formatMoney(GameUtils.money));
        main_banknotes.setText(String.valueOf(GameUtils.money));
        TextView capacity = dialog.findViewById(R.id.trade_dialog_capacity);
        ImageView image = dialog.findViewById(R.id.trade_dialog_specific_image);
        TextView category = dialog.findViewById(R.id.item_list_category_tv);
        TextView unit_price = dialog.findViewById(R.id.trade_dialog_unit_price);
        unit_price.setText("UNIT PRICE - $" + GameUtils.formatMoney(asset.price));
        category.setText(asset.category);
        unit_price = dialog.findViewById(R.id.trade_dialog_one_day_profit);
        unit_price.setText("$" + GameUtils.formatMoney(asset.dailyProfit));
        TextView assetProfitDialog = dialog.findViewById(R.id.americanDreamsTycoonDoctorProfits);
        int assetProfitPct = asset.profitPercent;
        if (assetProfitPct != 0) {
            if (assetProfitPct > 0) {
                assetProfitDialog.setText("+" + asset.profitPercent + "%");
            } else {
                assetProfitDialog.setText(asset.profitPercent + "%");
            }
        } else {
            assetProfitDialog.setVisibility(View.GONE);
        }
        TextView quantity = dialog.findViewById(R.id.trade_dialog_quantity);
        quantity.setText(String.valueOf(asset.quantity));
        TextView total = dialog.findViewById(R.id.trade_dialog_total);
        total.setText("$" + GameUtils.formatMoney(asset.totalValue));

        final EditText editText = dialog.findViewById(R.id.trade_dialog_amount);
        final Button buy = dialog.findViewById(R.id.trade_dialog_buy);
        final Button sell = dialog.findViewById(R.id.trade_dialog_sell);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        title.setText("TRADE " + asset.name);
        train_assetName.setText(asset.name);
        // max buy that the user can afford
        long amount = GameUtils.money / asset.price;
        long spendLimit = GameUtils.getMaxDealSize() / asset.price;
        if (spendLimit < amount) {
            amount = spendLimit;
        }
        long capacityLeft = GameUtils.getMaxCapacity(asset.name) - asset.quantity;
        if (amount > capacityLeft) {
            amount = capacityLeft;
        }
        if (amount < 0) amount = 0;
        capacity.setText("Max buy: " + String.valueOf(Math.round(amount)));
        image.setImageResource(GameUtils.getAssetImage(asset.name));

        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Integer.valueOf below is reached only with non-empty text of at most 18
                // characters that has also passed exceedsMaxAmount.
                if (editText.getText().toString().isEmpty()) {
                    GameUtils.showToast(context, "Please enter amount", 2000);
                } else if (editText.getText().toString().length() > 18) {
                    GameUtils.showToast(context, "Please enter a valid number", 0);
                } else if (GameUtils.exceedsMaxAmount(editText.getText().toString())) {
                    GameUtils.showToast(context, "Max sell amount allowed is 2,000,000,000", 0);
                } else {
                    int price = asset.price;
                    int amount = Integer.valueOf(editText.getText().toString());
                    // Worked example: 100000 units at price 50000 cost 5,000,000,000, which is
                    // past the int maximum, so the product is taken in long.
                    long finalPrice = (long) amount * price;
                    // Takes the same arguments as the tutorial buy, but with the typed amount and
                    // its total price; an empty result lets the purchase go on.
                    String check = GameUtils.checkPurchase(finalPrice, 5, 0, true, amount, asset.name, asset.quantity, -1);
                    if (check.equals("")) {
                        if (GameUtils.exceedsIntLimit(GameUtils.getOwnedAmount(asset.name) + (long) amount)) {
                            GameUtils.showToast(context, "Max amount allowed is 2147483647", 0);
                        } else {
                            // spendResources and addMoney run only after both checkPurchase and
                            // the int-limit check pass, so neither rejection path reaches them.
                            GameUtils.spendResources(finalPrice, 5, 0);
                            GameUtils.addMoney(GameUtils.getIncome());
                            // The count is read from storage rather than from asset.quantity, so
                            // the saved total builds on the latest saved value.
                            int finalAmount = GameUtils.getOwnedAmount(asset.name) + amount;
                            GameUtils.playSound(context, "buy");
                            GameUtils.showToast(context, "Bought successfully", 1500);
                            if (((Activity) context) instanceof BusinessMain) {
                                GameUtils.saveInt(GameUtils.getAmountKey(asset.name, "business"), finalAmount);
                                ((BusinessMain) context).refreshBalance();
                            } else {
                                GameUtils.saveInt(GameUtils.getAmountKey(asset.name, "transportation"), finalAmount);
                                ((TransportaionMain) context).refreshBalance();
                                ((TransportaionMain) context).checkFirstBuy();
                            }
                            dialog.dismiss();
                        }
                    } else {
                        GameUtils.showToast(context, check, 2000);
                    }
                }
            }
        });
        // Disables selling when nothing is owned at the moment the dialog opens.
        if (GameUtils.getOwnedAmount(asset.name) == 0) {
            sell.setEnabled(false);
        }
        sell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText.getText().toString().isEmpty()) {
                    GameUtils.showToast(context, "Please enter amount", 2000);
                } else if (editText.getText().toString().length() > 18) {
                    GameUtils.showToast(context, "Please enter a valid number", 0);
                } else if (GameUtils.exceedsMaxAmount(editText.getText().toString())) {
                    GameUtils.showToast(context, "Max sell amount allowed is 2,000,000,000", 0);
                } else {
                    String actionsError = GameUtils.checkActions(5);
                    int price = asset.price;
                    int amount = Integer.valueOf(editText.getText().toString());
                    // The owned amount is checked before the actions check, so overselling shows
                    // "can sell up to" without any money or resource call. Example: owning 7 and
                    // typing 10 shows "can sell up to 7".
                    if (amount > GameUtils.getOwnedAmount(asset.name)) {
                        GameUtils.showToast(context, "can sell up to " + GameUtils.getOwnedAmount(asset.name), 2000);
                    } else if (actionsError.equals("")) {
                        // Sale proceeds are price times amount, computed in long; then income is
                        // added and 5 is passed to spendResources, as when buying.
                        GameUtils.addMoney((long) price * amount);
                        GameUtils.addMoney(GameUtils.getIncome());
                        GameUtils.spendResources(0, 5, 0);
                        if (((Activity) context) instanceof BusinessMain) {
                            if (amount > GameUtils.getOwnedAmount(asset.name)) {
                                GameUtils.showToast(context, "can sell up to " + GameUtils.getOwnedAmount(asset.name), 2000);
                            } else {
                                int finalAmount = GameUtils.getOwnedAmount(asset.name) - amount;
                                GameUtils.saveInt(GameUtils.getAmountKey(asset.name, "business"), finalAmount);
                                GameUtils.playSound(context, "sell");
                                GameUtils.showToast(context, "sold successfully", 2000);
                                ((BusinessMain) context).refreshBalance();
                                dialog.dismiss();
                            }
                        } else {
                            if (amount > GameUtils.getOwnedAmount(asset.name)) {
                                GameUtils.showToast(context, "can sell up to " + GameUtils.getOwnedAmount(asset.name), 2000);
                            } else {
                                int finalAmount = GameUtils.getOwnedAmount(asset.name) - amount;
                                GameUtils.saveInt(GameUtils.getAmountKey(asset.name, "transportation"), finalAmount);
                                GameUtils.playSound(context, "sell");
                                GameUtils.showToast(context, "sold successfully", 2000);
                                ((TransportaionMain) context).refreshBalance();
                                dialog.dismiss();
                            }
                        }
                    } else {
                        GameUtils.showToast(context, actionsError, 2000);
                    }
                }
            }
        });
        // All listeners are set before show, so the first tap sees a fully wired dialog.
        dialog.show();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Together with isEnabled, this makes no row selectable through the list itself; taps
        // reach rows only through the listeners set in getView.
        return false;
    }

    @Override
    public boolean isEnabled(int arg0) {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Answers false whatever getCount returns.
        return false;
    }

    @Override
    public int getItemViewType(int i) {
        // Every row uses view type 0, so only one of the two declared types is ever recycled.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Opens the tutorial trade dialog for each item named exactly "Train", using the activity
     * reported by MyApplication rather than the stored context; with two such items, two dialogs
     * stack. A null list opens nothing.
     */
    public void openTrainTrades() {
        if (items != null) {
            for (BusinessAsset list_item : items) {
                if (list_item.name.equals("Train")) {
                    showTradeDialog(MyApplication.getCurrentActivity(), list_item);
                }
            }
        }
    }
    /**
     * Scales the view from 70% to full size over 2 seconds, pivoting at 70% of its width and
     * height, and repeats forever, restarting from 70% each cycle. A null view is ignored.
     */
    public void startPulseAnimation(View view) {
        if (view != null) {
            ScaleAnimation pulseAnimation = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.7f, Animation.RELATIVE_TO_SELF, 0.7f);
            pulseAnimation.setDuration(2000);
            pulseAnimation.setRepeatCount(Animation.INFINITE);
            view.setAnimation(pulseAnimation);
        }
    }
}
