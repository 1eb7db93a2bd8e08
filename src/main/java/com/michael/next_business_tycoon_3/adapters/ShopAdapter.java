/*
 * Lists the real-money shop packages in a ListView. getView fills a shop_row for each ItemInfo and
 * gives the price button and the icon one shared click handler. That handler maps the item's rank
 * to a package key through getPackageKey and passes it to MyApplication.purchaseProduct. When the
 * adapter is built with compact set to 1, every row is also shrunk, using dpToPx to turn dp sizes
 * into pixels.
 */
package com.michael.next_business_tycoon_3.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.ItemInfo;
import com.michael.next_business_tycoon_3.classes.MyApplication;

import java.util.List;

public class ShopAdapter implements ListAdapter, View.OnClickListener {
    List<ItemInfo> items;
    Context context;
    /**
     * A value of 1 selects the smaller row sizing. It is fixed for the adapter's lifetime, so
     * every row gets the same sizing.
     */
    int compact = 0;
    public ShopAdapter(Context context, List<ItemInfo> items, int compact){
        this.context = context;
        this.items = items;
        this.compact = compact;
    }

    /**
     * Multiplies by the screen density and rounds. For example, 55 dp at density 2.0 gives 110 px,
     * and at density 1.5 it gives 82.5, which rounds to 83.
     */
    private int dpToPx(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Rows can't be selected as list items. Buying goes through the click handler on the price
     * button and the icon.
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
        View view = convertView;

        try{
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.shop_row, parent, false);
            }

            // Declared final so the click handler below can capture this row's item.
            final ItemInfo item = items.get(position);

            ImageView image = (ImageView) view.findViewById(R.id.img);
            image.setImageResource(GameUtils.getShopIcon(item.rank));

            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(item.name);

            Button price = (Button) view.findViewById(R.id.price);
            price.setText("$"+ GameUtils.formatMoney(item.value));

            TextView description = (TextView) view.findViewById(R.id.description);
            description.setText(item.description);

            // A new handler is made on every bind, so a recycled row buys the package it currently
            // shows.
            View.OnClickListener purchaseClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        String packageKey = getPackageKey(item.rank);
                        MyApplication.purchaseProduct(packageKey);
                }
            };

            price.setOnClickListener(purchaseClick);
            // The icon starts the same purchase as the price button.
            image.setOnClickListener(purchaseClick);

            // Smaller icon, button and text sizes for the compact layout
            if(compact == 1){
                // These layout params are changed in place, and the change stays on the view when
                // it is recycled. The sizes are set from the application context rather than the
                // adapter's context.
                ViewGroup.LayoutParams params = image.getLayoutParams();
                params.height = dpToPx(55, MyApplication.getAppContext());
                params.width = dpToPx(55, MyApplication.getAppContext());

                ViewGroup.LayoutParams params1 = price.getLayoutParams();
                params1.height = dpToPx(55, MyApplication.getAppContext());
                params1.width = dpToPx(55, MyApplication.getAppContext());

                title.setTextSize(13);
                description.setTextSize(14);
            }

        } catch (Exception err){
            // A bind failure is only printed, and the view is still returned.
            err.printStackTrace();
        }


        return view;
    }

    /**
     * Turns an item's rank into a store package key. Each of the five ItemInfo constants checked
     * here maps to one package.
     */
    private String getPackageKey(int rank){
        if(rank == ItemInfo.valueZero){
            return "one_dollar_package";
        } else if(rank == ItemInfo.valueOne){
            return "five_dollar_package";
        } else if(rank == ItemInfo.valueThree){
            return "ten_dollar_package";
        } else if(rank == ItemInfo.valueFour){
            return "fifty_dollar_package";
        } else if(rank == ItemInfo.valueFive){
            return "hundred_dollar_package";
        } else {
            // A rank that matches none of the constants falls back to the one-dollar package.
            return "one_dollar_package";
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
}
