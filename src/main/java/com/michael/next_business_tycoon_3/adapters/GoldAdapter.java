/*
 * Shows the gold-coin shop as a list and runs each purchase. getView fills one row per GoldItem
 * and puts a PurchaseListener on the row's price view. That listener opens a Yes/No dialog. Yes
 * hands off to ConfirmPurchaseListener, which checks the purchase, spends the gold, grants the
 * reward chosen by the item's rank and logs an analytics event. Every class reads the adapter's
 * context and item list, so both must be set in the constructor before any row is drawn.
 */
package com.michael.next_business_tycoon_3.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.GoldItem;

import java.util.List;

public class GoldAdapter implements ListAdapter, View.OnClickListener {
    /**
     * The rows, read by position. A null list gives a count of zero, but getItem and getView still
     * index it directly.
     */
    List<GoldItem> items;
    Context context;
    /**
     * Fetched once in the constructor and read by ConfirmPurchaseListener, which logs one event
     * after each accepted purchase.
     */
    FirebaseAnalytics analytics;

    public GoldAdapter(Context context, List<GoldItem> items){
        this.context = context;
        this.items = items;
        analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * A new listener is built on every bind, so a recycled row's price view always refers to the
     * item it currently shows, not the one it showed before.
     */
    private View.OnClickListener getPurchaseListener(GoldItem item){
        return new PurchaseListener(this, item);
    }


    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Rows can't be selected as list items. A purchase starts only from the click listener on the
     * price view.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getCount() {
        if(items != null){
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Every row reports id 0, which fits hasStableIds returning false.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is rebound in place and a new one is inflated only when convertView is
        // null. This works because getViewTypeCount reports a single row layout.
        View view = convertView;
        try{
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.goldcoins_shop_row, parent, false);
            }

            GoldItem item = items.get(position);
            ImageView image = (ImageView) view.findViewById(R.id.img);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView description = (TextView) view.findViewById(R.id.description);
            TextView price = (TextView) view.findViewById(R.id.price);

            // The icon is chosen by getIconResource from the item's rank.
            image.setImageResource(getIconResource(item.rank));
            title.setText(item.name);
            description.setText(item.description);
            price.setText(GameUtils.formatMoney(item.value) + " Gold");
            price.setOnClickListener(getPurchaseListener(item));

            // Gold rows show only the price view, so the extra price label from the shared layout
            // is hidden.
            TextView price_text = (TextView) view.findViewById(R.id.price_text);
            price_text.setVisibility(View.GONE);

        } catch (Exception err){
            // A failure while binding is only printed. The view is still returned, possibly only
            // partly filled, so the list keeps drawing.
            err.printStackTrace();
        }
        return view;
    }

    /**
     * Maps ranks 0 to 5 to their icons. For example, rank 4 gives the ads-off icon and rank 5 the
     * diamond.
     */
    private int getIconResource(int rank){
        if(rank == 0){
            return R.drawable.notepad_one_day;
        } else if(rank == 4){
            return R.drawable.ads_off_icon;
        } else if(rank == 1){
            return R.drawable.crown;
        } else if(rank == 2){
            return R.drawable.stats_point;
        } else if(rank == 3){
            return R.drawable.coins_stack;
        } else if(rank == 5){
            return R.drawable.diamond;
        } else {
            // Any other rank gives 0, which names no drawable, so the row shows no icon.
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Click handler for one row's price view. It keeps the adapter, for its context and analytics,
     * and the item to buy.
     */
    class PurchaseListener implements android.view.View.OnClickListener {
        final GoldAdapter adapter;
        final GoldItem item;
        PurchaseListener(GoldAdapter adapter, GoldItem item){
            this.adapter = adapter;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // The dialog shows item.value as a raw number, while the row shows it through
            // GameUtils.formatMoney.
            new AlertDialog.Builder(adapter.context)
                    .setTitle("Buy "+ item.name)
                    .setMessage("Buy "+ item.name +" for "+ String.valueOf(item.value) +" gold coins?")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setPositiveButton("Yes", new ConfirmPurchaseListener(this))
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        // The builder dismisses the dialog after this handler, so choosing No buys
                        // nothing.
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        }

        /**
         * Runs when Yes is chosen. It reads the item from the enclosing PurchaseListener.
         */
        class ConfirmPurchaseListener implements DialogInterface.OnClickListener {
            final GoldAdapter.PurchaseListener purchaseListener;

            ConfirmPurchaseListener(GoldAdapter.PurchaseListener purchaseListener){
                this.purchaseListener = purchaseListener;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty result means the purchase is allowed, otherwise it is the error to show
                String validate = GameUtils.checkPurchase(0L, 0, item.value, false);
                if(validate.isEmpty()){
                    // The sound plays once the check passes, before the rank's reward is applied.
                    GameUtils.playSound(adapter.context, "level_up");

                    // Each rank first spends item.value gold coins and then grants its reward.
                    // Rank 0 adds 200 to the "actions" stat. A rank outside 0 to 5 matches no
                    // branch, so nothing is spent or granted, but the sound still plays and the
                    // event is still logged.
                    if(item.rank == 0){
                        GameUtils.spendGoldCoins(item.value);
                        GameUtils.addStat("actions", 200);
                        GameUtils.showToast(adapter.context, GameUtils.getUpgradeName(item.rank), 0);
                    } else if(item.rank == 4){
                        GameUtils.spendGoldCoins(item.value);
                        // Rank 4 stores show_adds as false.
                        GameUtils.saveBoolean("show_adds", false);
                        GameUtils.showToast(adapter.context, GameUtils.getUpgradeName(item.rank), 0);
                    } else if(item.rank == 1){
                        GameUtils.spendGoldCoins(item.value);
                        // Money becomes the cached GameUtils.money plus a fixed bonus: 500,000 for
                        // rank 1, 1,500,000 for rank 2, 3,000,000 for rank 3 and 10,000,000 for
                        // rank 5. With GameUtils.money at 2,000,000, rank 1 stores 2,500,000.
                        GameUtils.saveLong("money", GameUtils.money + 500000L);
                        GameUtils.showToast(adapter.context, GameUtils.getUpgradeName(item.rank), 0);
                    } else if(item.rank == 2){
                        GameUtils.spendGoldCoins(item.value);
                        GameUtils.saveLong("money", GameUtils.money + 1500000L);
                        GameUtils.showToast(adapter.context, GameUtils.getUpgradeName(item.rank), 0);
                    } else if(item.rank == 3){
                        GameUtils.spendGoldCoins(item.value);
                        GameUtils.saveLong("money", GameUtils.money + 3000000L);
                        GameUtils.showToast(adapter.context, GameUtils.getUpgradeName(item.rank), 0);
                    } else if(item.rank == 5){
                        GameUtils.spendGoldCoins(item.value);
                        GameUtils.saveLong("money", GameUtils.money + 10000000L);
                        GameUtils.showToast(adapter.context, GameUtils.getUpgradeName(item.rank), 0);
                    }

                    // The event records the fixed action name, the upgrade id from
                    // GameUtils.getUpgradeId for the rank, and item.value as the cost, all as
                    // strings.
                    if(adapter.analytics != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("action", "BUY_UPGRADE_FROM_EXTRA");
                        bundle.putString("upgrade", String.valueOf(GameUtils.getUpgradeId(item.rank)));
                        bundle.putString("upgrade_cost", String.valueOf(item.value));

                        adapter.analytics.logEvent("gold_coins", bundle);
                    }

                } else {
                    // When the check fails, its returned text is shown as a toast and nothing is
                    // spent.
                    GameUtils.showToast(adapter.context, validate, 0);
                }
            }
        }
    }
}
