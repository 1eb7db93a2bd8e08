/*
 * Shows natural resources as list rows and opens a buy and sell dialog when a row's image or arrow
 * is tapped. getView fills each row from a ResourceItem plus the held amount that GameUtils
 * returns for its label, and the row's click listener passes that item to showResourceDialog. The
 * dialog's buy and sell handlers check the typed amount, save the new held amount with
 * GameUtils.saveInt, change money, add income, call refreshResourceList on the context and then
 * dismiss. Both handlers cast the context to NaturalResourcesMarket, so the adapter must be built
 * with that screen as its context.
 */
package com.michael.next_business_tycoon_3.adapters;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.ResourceItem;
import com.michael.next_business_tycoon_3.screens.NaturalResourcesMarket;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for natural resources with a buy and sell dialog. A ResourceItem's price is the unit
 * price and its priceChange is shown as a signed percentage. Held amounts are read from GameUtils by label.
 */
public class NaturalResourceAdapter implements ListAdapter, View.OnClickListener {
    Context context;
    /**
     * The list is stored by reference, not copied. getCount treats null as empty, but getItem and
     * getView index it directly.
     */
    List<ResourceItem> items;

    public boolean areAllItemsEnabled() {
        return false;
    }

    public boolean hasStableIds() {
        return false;
    }

    public boolean isEmpty() {
        return false;
    }

    /**
     * Rows report as disabled, so the list delivers no item clicks and the dialog opens only
     * through the listeners set in getView.
     */
    public boolean isEnabled(int position) {
        return false;
    }

    public void onClick(View arg0) {
    }

    /**
     * Observers are not kept, so they are never notified. After a trade the dialog calls
     * refreshResourceList on the context instead.
     */
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    public NaturalResourceAdapter(Context context, ArrayList<ResourceItem> items) {
        this.context = context;
        this.items = items;
    }

    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int arg0) {
        return 0;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is rebound in place. Inflation happens only when there is no row to
        // reuse.
        View messageRow = convertView;
        if (messageRow == null) {
            try {
                messageRow = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(2131492998, parent, false);
            } catch (Exception e) {
                e.printStackTrace();
                // messageRow is still null here, so a failed inflation returns null to the list.
                return messageRow;
            }
        }
        // Any exception while binding is printed and the partly filled row is returned.
        try {
            final ResourceItem resource = this.items.get(position);
            ImageView resourceImage = (ImageView) messageRow.findViewById(2131296910);
            resourceImage.setImageResource(GameUtils.getAssetImage(resource.label));
            ((TextView) messageRow.findViewById(2131296912)).setText(resource.label);
            ((TextView) messageRow.findViewById(2131296275)).setText(String.valueOf("$" + GameUtils.formatMoney(resource.price)));
            TextView percentText = (TextView) messageRow.findViewById(2131296475);
            // The sign comes from String.valueOf, so -3 shows as "-3%" and 5 shows as "5%" with no
            // plus sign.
            percentText.setText(String.valueOf(resource.priceChange) + "%");
            // Zero takes the same colour as a rise.
            if (resource.priceChange >= 0) {
                percentText.setTextColor(this.context.getResources().getColor(2131099742));
            } else {
                percentText.setTextColor(this.context.getResources().getColor(2131099775));
            }
            ImageView arrowEnter = (ImageView) messageRow.findViewById(2131297071);
            TextView resourceNumber = (TextView) messageRow.findViewById(2131296648);
            resourceNumber.setTextSize(7.0f);
            // The held amount is looked up by label on every bind, so the row always shows the
            // stored value and not a cached one.
            int numberOfResourse = GameUtils.getOwnedAmount(resource.label);
            // The held value is multiplied in long. For example, price 2,000,000 times 3,000 units
            // gives 6,000,000,000, which would overflow an int. Nothing is shown when the player
            // holds none.
            if (numberOfResourse > 0) {
                resourceNumber.setText(numberOfResourse + " (" + String.valueOf("$" + GameUtils.formatMoney(((long) resource.price) * ((long) numberOfResourse))) + ")");
            } else {
                resourceNumber.setText("");
            }
            // The listener captures this row's final resource. Because a new listener is set on
            // each bind, a recycled row never opens the dialog for its old item.
            View.OnClickListener listener = new View.OnClickListener() {
                public void onClick(View v) {
                    GameUtils.playSound(NaturalResourceAdapter.this.context, "buy_sell_panel");
                    NaturalResourceAdapter.this.showResourceDialog(NaturalResourceAdapter.this.context, resource);
                }
            };
            arrowEnter.setOnClickListener(listener);
            resourceImage.setOnClickListener(listener);
            return messageRow;
        } catch (Exception e) {
            e.printStackTrace();
            return messageRow;
        }
    }

    public int getViewTypeCount() {
        return 1;
    }

    public void showResourceDialog(Context context, ResourceItem resource) {
        // Final copies let the anonymous buy and sell listeners capture the parameters.
        final Context context2 = context;
        final ResourceItem resourceItem = resource;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(2131492995);
        ((LinearLayout) dialog.findViewById(2131297031)).setVisibility(View.INVISIBLE);
        ((LinearLayout) dialog.findViewById(2131296678)).setVisibility(View.INVISIBLE);
        ((TextView) dialog.findViewById(2131296557)).setText("CURRENT MONEY - $" + GameUtils.formatMoney(GameUtils.money));
        ((TextView) dialog.findViewById(2131296556)).setText(String.valueOf(GameUtils.getGoldCoins()));
        // Limited by current money, deal size and the room left below the maximum amount
        ((TextView) dialog.findViewById(2131296752)).setText("Max buy: " + GameUtils.formatMoney(GameUtils.minOf(GameUtils.money / ((long) resourceItem.price), GameUtils.getMaxDealSize() / ((long) resourceItem.price), ((long) Integer.MAX_VALUE) - GameUtils.getOwnedAmount(resourceItem.label))));
        ((TextView) dialog.findViewById(R.id.title)).setText(resourceItem.label);
        ((TextView) dialog.findViewById(2131296777)).setText(resourceItem.label);
        ((ImageButton) dialog.findViewById(2131296492)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView resourceNumber = (TextView) dialog.findViewById(2131296650);
        resourceNumber.setTextSize(12.0f);
        resourceNumber.setText(String.valueOf(GameUtils.getOwnedAmount(resourceItem.label)));
        ((ImageView) dialog.findViewById(2131296968)).setImageResource(GameUtils.getAssetImage(resourceItem.label));
        ((TextView) dialog.findViewById(2131296862)).setText("UNIT PRICE - $" + GameUtils.formatMoney(resourceItem.price));
        ((TextView) dialog.findViewById(2131296526)).setText("Natural resource");
        ((LinearLayout) dialog.findViewById(2131296678)).setVisibility(View.INVISIBLE);
        // One amount field is shared by the buy and sell handlers, and each handler reads it only
        // when clicked.
        final EditText inp = (EditText) dialog.findViewById(2131296392);
        Button btn_buy = (Button) dialog.findViewById(2131296457);
        Button btn_sell = (Button) dialog.findViewById(2131296969);
        View.OnClickListener buyListener = new View.OnClickListener() {
            public void onClick(View v) {
                // The price is read at click time from the item captured when the dialog opened.
                int unitPrice = resourceItem.price;
                if (inp.getText().toString().isEmpty()) {
                    GameUtils.showToast(context2, "Please enter amount", 0);
                } else if (inp.getText().toString().length() > 18) {
                    GameUtils.showToast(context2, "Please enter a valid number", 0);
                } else if (GameUtils.exceedsMaxAmount(inp.getText().toString())) {
                    GameUtils.showToast(context2, "Max resource amount allowed is " + Integer.MAX_VALUE, 0);
                } else {
                    // Parsing happens only after the empty, length and maximum checks.
                    int value = Integer.valueOf(inp.getText().toString()).intValue();
                    // The cost is computed in long. For example, price 150 times 20 units gives
                    // 3,000.
                    long totalValue = ((long) unitPrice) * ((long) value);
                    // An empty result means the purchase is allowed, otherwise it is the error to show
                    String error = GameUtils.checkPurchase(totalValue, 5, 0, true);
                    if (error.equals("")) {
                        // The sum is taken in long so the check cannot itself overflow. For
                        // example, holding 2,147,483,000 and buying 1,000 goes past the int range,
                        // so the purchase is refused before any money is spent.
                        if (GameUtils.exceedsIntLimit(GameUtils.getOwnedAmount(resourceItem.label) + ((long) value))) {
                            GameUtils.showToast(context2, "Max resource amount allowed is " + Integer.MAX_VALUE, 0);
                            return;
                        }
                        // Money is spent only after both the purchase check and the int-limit
                        // check pass.
                        GameUtils.spendResources(totalValue, 5, 0);
                        // The new total fits in an int because of the check above.
                        GameUtils.saveInt(GameUtils.getAmountKey(resourceItem.label), GameUtils.getOwnedAmount(resourceItem.label) + value);
                        // Every successful trade, buy or sell, also adds getIncome to money.
                        GameUtils.addMoney(GameUtils.getIncome());
                        GameUtils.playSound(context2, "buy");
                        GameUtils.showToast(context2, "Bought successfully", 0);
                        ((NaturalResourcesMarket) context2).refreshResourceList();
                        dialog.dismiss();
                        return;
                    }
                    GameUtils.showToast(context2, error, 0);
                }
            }
        };
        btn_buy.setOnClickListener(buyListener);
        // This is checked once when the dialog opens. It stays current only because every
        // successful trade dismisses the dialog.
        if (GameUtils.getOwnedAmount(resourceItem.label) == 0) {
            btn_sell.setEnabled(false);
        }
        btn_sell.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // checkActions runs on every click, but its message is shown only after the amount
                // checks pass.
                String actionsError = GameUtils.checkActions(5);
                if (inp.getText().toString().isEmpty()) {
                    GameUtils.showToast(context2, "Please enter amount", 0);
                } else if (inp.getText().toString().length() > 18) {
                    GameUtils.showToast(context2, "Please enter a valid number", 0);
                } else if (GameUtils.exceedsMaxAmount(inp.getText().toString())) {
                    GameUtils.showToast(context2, "Max sell amount allowed is 2,000,000,000", 0);
                } else {
                    int value = Integer.valueOf(inp.getText().toString()).intValue();
                    // Selling more than is held is refused. For example, holding 40 and typing 50
                    // shows "can sell up to 40".
                    if (((long) value) > GameUtils.getOwnedAmount(resourceItem.label)) {
                        GameUtils.showToast(context2, "can sell up to " + GameUtils.getOwnedAmount(resourceItem.label), 0);
                    } else if (actionsError.equals("")) {
                        int ownedAmount = GameUtils.getOwnedAmount(resourceItem.label);
                        // The held amount drops first, then the proceeds of value times price are
                        // computed in long and credited.
                        ownedAmount -= value;
                        GameUtils.saveInt(GameUtils.getAmountKey(resourceItem.label), ownedAmount);
                        long value2 = (long) value;
                        value2 *= (long) resourceItem.price;
                        GameUtils.addMoney(value2);
                        // spendResources is called with zero cost and the same other arguments as
                        // on the buy path.
                        GameUtils.spendResources(0L, 5, 0);
                        GameUtils.addMoney(GameUtils.getIncome());
                        GameUtils.playSound(context2, "sell");
                        GameUtils.showToast(context2, "sold successfully", 0);
                        ((NaturalResourcesMarket) context2).refreshResourceList();
                        dialog.dismiss();
                    } else {
                        GameUtils.showToast(context2, actionsError, 0);
                    }
                }
            }
        });
        dialog.show();
    }
}
