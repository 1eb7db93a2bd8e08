/*
 * Lists the army units for trading and opens a buy and sell dialog for each unit. getView rebinds
 * army_unit_view. A unit is shown enabled, with its price, owned count and buy button, when the
 * player's level reaches requiredLevel and the unit is active; otherwise it is grayed out with a
 * level or premium notice. showTradeDialog computes a maximum buy and checks the typed amount. A
 * buy spends the expense, raises unit.count, saves through ArmyManager and calls
 * ServerApi.updateArmy. A sell credits money and lowers unit.count. Both paths change the ArmyUnit
 * held in items, so the row shows the new count the next time it is bound.
 */
package com.michael.next_business_tycoon_3.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.classes.ArmyManager;
import com.michael.next_business_tycoon_3.classes.ArmyUnit;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.api.ServerApi;
import com.michael.next_business_tycoon_3.screens.MyArmyMain;

import java.util.List;

import org.json.JSONException;

/**
 * No row is ever enabled and data-set observers are ignored, so after a trade the list changes
 * only when its views are rebound.
 */
public class UnitListAdapter implements ListAdapter, View.OnClickListener {
    List<ArmyUnit> items;
    Context context;

    public UnitListAdapter(Context context, List<ArmyUnit> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int i) { return false; }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) { }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) { }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) { return items.get(i); }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Grayscale at half alpha marks a unit the player cannot build yet.
     */
    private void grayOut(ImageView imageView) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        imageView.setColorFilter(filter);

        imageView.setImageAlpha(128); // 50% transparency (max 255)
    }
    /**
     * Clears grayOut's filter and alpha; a recycled row may have shown a locked unit before.
     */
    private void restoreColor(ImageView imageView) {
        imageView.setColorFilter(null);
        imageView.setImageAlpha(255);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View view = convertView;
        try {
            // Inflates only when there is no view to recycle.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.army_unit_view, parent, false);
            }

            // A unit is unlocked when GameUtils.level >= requiredLevel and active is true.
            // Example: requiredLevel 6 is unlocked at level 6 and locked at level 5, and an
            // inactive unit stays locked at any level.
            ArmyUnit unit = items.get(i);

            RelativeLayout relativeLayout = view.findViewById(R.id.imageContainer);
            ImageView imageView = view.findViewById(R.id.image);
            TextView nameView = view.findViewById(R.id.name);
            TextView costView = view.findViewById(R.id.cost);
            TextView descriptionView = view.findViewById(R.id.buttonCaption);
            TextView countView = view.findViewById(R.id.count);
            ImageButton buyButton = view.findViewById(R.id.transferImage);


//            show only units that we can build(if we have enough level)
            if (GameUtils.level >= unit.requiredLevel && unit.active) {
                //show item, enabled
                imageView.setImageResource(GameUtils.getUnitImage(unit.id));
                restoreColor(imageView);
                // Every field that the locked branch hides is made visible again, since this view
                // may be recycled from a locked row.
                costView.setVisibility(View.VISIBLE);
                countView.setVisibility(View.VISIBLE);
                buyButton.setVisibility(View.VISIBLE);

                // This text is replaced three lines later by the description, so unlocked rows
                // show the description.
                descriptionView.setText("Require level " + unit.requiredLevel);
                nameView.setText(unit.name);
                costView.setText("$" + GameUtils.formatMoney(unit.price));
                descriptionView.setText(unit.description);
                countView.setText(String.valueOf(unit.count));


                // The listener captures this row's unit and passes the clicked view on as
                // itemView.
                View.OnClickListener clickListener = v -> {
                    GameUtils.playSound(context,"buy_sell_panel");
                    showTradeDialog(context, unit, v);
                };

                imageView.setOnClickListener(clickListener);
                relativeLayout.setOnClickListener(clickListener);
                buyButton.setOnClickListener(clickListener);
            }else{
                //show item, disabled
                imageView.setImageResource(GameUtils.getUnitImage(unit.id));
                grayOut(imageView);
                costView.setVisibility(View.GONE);
                countView.setVisibility(View.GONE);
                buyButton.setVisibility(View.GONE);
                nameView.setText(unit.name);
                descriptionView.setText("Require level " + unit.requiredLevel);

                // Handlers are cleared so a recycled view cannot open a dialog for the unit it
                // showed earlier.
                imageView.setOnClickListener(null);
                relativeLayout.setOnClickListener(null);
                buyButton.setOnClickListener(null);

                // Premium units replace the level text with the R&D notice.
                if(unit.premium){
                    descriptionView.setText("PREMIUM UNIT Research at R&D");
                }
            }


        } catch (Exception e) {
            // A binding failure is printed and the view is still returned.
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public int getItemViewType(int i) { return 0; }

    @Override
    public int getViewTypeCount() { return 1; }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Each call builds a new Dialog from trade_dialog. The buy and sell handlers read the amount
     * field at click time and change this same unit object.
     */
    public void showTradeDialog(Context context, ArmyUnit unit, View itemView) {
        // Initialize the dialog
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.trade_dialog);
        // The asset section of the trade_dialog layout is hidden for army units.
        dialog.findViewById(R.id.trade_dialog_asset_views).setVisibility(View.GONE);

        /*
        find all views for top
         */
        TextView money = dialog.findViewById(R.id.money);
        TextView title = dialog.findViewById(R.id.title);
        ImageButton imageButton = dialog.findViewById(R.id.imageButton);
        TextView gems = dialog.findViewById(R.id.gems);
        TextView maxbuy = dialog.findViewById(R.id.maxbuy);
        ImageView itemImage = dialog.findViewById(R.id.imageView3);
        TextView itemCost = dialog.findViewById(2131296862);
        TextView name = dialog.findViewById(R.id.textView29);
        TextView totalCount = dialog.findViewById(R.id.textView18);
        TextView Healthbar = dialog.findViewById(R.id.Healthbar);
        TextView AttackBar = dialog.findViewById(R.id.AttackBar);
        TextView DefBar = dialog.findViewById(R.id.DefBar);
        TextView Heathb = dialog.findViewById(R.id.Heathb);
        TextView Defb = dialog.findViewById(R.id.Defb);
        EditText amount = dialog.findViewById(R.id.editTextText7);
        Button buyAmount = dialog.findViewById(R.id.CompanyTransferButton);
        Button sellAmount = dialog.findViewById(R.id.SellButton);


        imageButton.setOnClickListener(v -> dialog.dismiss());


        // Set unit details
        title.setText(unit.name);
        Heathb.setText(unit.name);

        // The balances are read once when the dialog opens; a successful trade closes the dialog.
        money.setText("$" + GameUtils.formatMoney(GameUtils.money));
        gems.setText(String.valueOf(GameUtils.getGoldCoins()));


        // Max buy is the smallest of what cash allows, what getMaxDealSize allows and the free
        // capacity. Example: money 1,000, price 30, max spend 600, capacity 50, count 45 gives 33,
        // 20 and 5, so it shows 5. A negative result shows as 0. This is long division, so a price
        // of 0 throws ArithmeticException.
        long maxAmount = GameUtils.money / unit.price;
        long spendLimit = GameUtils.getMaxDealSize() / unit.price;
        if (spendLimit < maxAmount) {
            maxAmount = spendLimit;
        }
        long capacityLeft = unit.capacity - unit.count; //calculate max army storage
        if (maxAmount > capacityLeft) { maxAmount = capacityLeft; }  // check against army storage
        maxbuy.setText("Max buy: " + String.valueOf(Math.round(maxAmount < 0 ? 0 : maxAmount)));



        itemImage.setImageResource(GameUtils.getUnitImage(unit.id));
        itemCost.setText("$" + GameUtils.formatMoney(unit.price));
        name.setText(unit.description);
        totalCount.setText(String.valueOf(unit.count));

        TextView attackGiven = dialog.findViewById(R.id.Attackpower);
        attackGiven.setText("$" + GameUtils.formatMoney(unit.cost));

        // Mapping of power fields: third goes to Healthbar, first to AttackBar, second to DefBar
        // and fourth to Defb.
        Healthbar.setText("" + unit.power.third);
        AttackBar.setText("" + unit.power.first);
        DefBar.setText("" + unit.power.second);
        Defb.setText("" + unit.power.fourth);


        // Sell is disabled when nothing is owned; buy stays enabled.
        if(unit.count <=0)
            sellAmount.setEnabled(false);

//        ---------------------BUY BUTTON-----------------
        buyAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: empty text, then more than 18 characters, then
                // exceedsMaxAmount. Only text that passes all three reaches Integer.valueOf.
                if(amount.getText().toString().isEmpty())
                {
                    GameUtils.showToast(context, "Please enter amount", 2000);
                }
                else if(amount.getText().toString().length() > 18)
                {
                    GameUtils.showToast(context, "Please enter a valid number", 0);
                }
                else if(GameUtils.exceedsMaxAmount(amount.getText().toString()))
                {
                    GameUtils.showToast(context, "Max sell amount allowed is 2,000,000,000", 0);
                }
                else{
                    // The price is cast to long before multiplying, so price 1,000,000 times
                    // amount 5,000 gives 5,000,000,000 without int overflow.
                    long expense = (long) unit.price * Integer.valueOf(amount.getText().toString());
                    String message = GameUtils.checkPurchase(expense,
                            5, 0, true,Integer.valueOf(amount.getText().toString()), unit.name, unit.count, unit.capacity);

                // An empty message from checkPurchase means the purchase is allowed. Any other
                // text is shown to the player instead.
                if(message.equals("")) {

                    // The owned count from getOwnedCount is added to the amount as a long, and the
                    // sum must fit an int. Example: 2,147,483,000 owned plus 1,000 exceeds
                    // 2,147,483,647 and is refused.
                    if(GameUtils.exceedsIntLimit(GameUtils.getOwnedCount(unit.name)
                            + (long) Integer.valueOf(amount.getText().toString())))
                    {
                        GameUtils.showToast(context, "Max amount allowed is 2147483647", 0);
                    }
                    else
                    {
                        // Steps run in this order: spend the expense, add GameUtils.getIncome to
                        // money, raise the count, save locally, then call updateArmy. A
                        // JSONException from updateArmy is only printed, and the dialog still
                        // closes as a success.
                        GameUtils.spendResources(expense,
                                5, 0);

                        GameUtils.addMoney(GameUtils.getIncome());
                        //log the event
                        GameUtils.playSound(context,"buy");
                        GameUtils.showToast(context, "Bought successfully", 1500);

                        unit.count = unit.count + Integer.valueOf(amount.getText().toString());
                        ArmyManager.getInstance().save();
                        try {
                            ServerApi.updateArmy(context);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // refreshMoney runs only when context is a MyArmyMain.
                        if ((Activity)context instanceof MyArmyMain) {
                            ((MyArmyMain)context).refreshMoney();
                        }

                        dialog.dismiss();


                    }
                }else{
                    GameUtils.showToast(context, message, 2000);
                }

                }
            }
        });


//      --------------sell button
        sellAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(amount.getText().toString().isEmpty())
                {
                    GameUtils.showToast(context, "Please enter amount", 2000);
                }
                else if(amount.getText().toString().length() > 18)
                {
                    GameUtils.showToast(context, "Please enter a valid number", 0);
                }
                else if(GameUtils.exceedsMaxAmount(amount.getText().toString()))
                {
                    GameUtils.showToast(context, "Max sell amount allowed is 2,000,000,000", 0);
                }
                else{

                    // Asking to sell more than unit.count yields a "can sell up to" message using
                    // getOwnedCount. Otherwise the result of checkActions decides, and an empty
                    // string means the sale is allowed.
                    String message = Integer.valueOf(amount.getText().toString()) > unit.count
                            ? "can sell up to " + GameUtils.getOwnedCount(unit.name) : GameUtils.checkActions(5);

                    if(message.equals(""))
                    {
                        // Proceeds are price times amount as a long; example: price 30, amount 4
                        // credits 120. The income is added next, and spendResources is then called
                        // with 0 money.
                        GameUtils.addMoney((long) unit.price * Integer.valueOf(amount.getText().toString()));

                        GameUtils.addMoney(GameUtils.getIncome());

                        GameUtils.spendResources(0,
                                5, 0);

                        // The count change, save, sound and dismissal happen only when context is
                        // a MyArmyMain.
                        if ((Activity)context instanceof MyArmyMain){

                            if (Integer.valueOf(amount.getText().toString()) > unit.count) {
                                GameUtils.showToast(context ,"can sell up to " + GameUtils.getOwnedCount(unit.name), 2000);
                            } else {

                                // Unlike buy, sell saves locally without calling
                                // ServerApi.updateArmy.
                                unit.count = unit.count - Integer.valueOf(amount.getText().toString());

                                ArmyManager.getInstance().save();
                                GameUtils.playSound(context,"sell");
                                GameUtils.showToast(context ,"sold successfully", 2000);
                                ((MyArmyMain)context).refreshMoney();
                                dialog.dismiss();
                            }

                        }

                    }else{
                        GameUtils.showToast(context, message, 2000);
                    }

                }

            }
        });

        dialog.show();
    }

    /**
     * Does nothing; clicks are handled by the listeners set in getView and in the dialog.
     */
    @Override
    public void onClick(View v) { }
}
