/*
 * Binds a list of ResourceItem rows that show each item's image, label, unit price, held amount
 * and held value. The held amount is read from GameUtils by label each time a row is bound, and
 * the held value is the price times that amount, multiplied in long. No listener is set on any row
 * and every row reports as disabled, so the list only displays data.
 */
package com.michael.next_business_tycoon_3.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.ResourceItem;

import java.util.List;

public class StockAdapter implements ListAdapter, View.OnClickListener {
    Context context;
    List<ResourceItem> items;

    public boolean areAllItemsEnabled() {
        return false;
    }

    public boolean hasStableIds() {
        return false;
    }

    public boolean isEmpty() {
        // Follows getCount, so a null list also counts as empty.
        return getCount() == 0;
    }

    public boolean isEnabled(int position) {
        // Rows are display only and never take list clicks.
        return false;
    }

    public void onClick(View arg0) {
    }

    /**
     * Observers are not kept, so the list is not notified when the data changes.
     */
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    public StockAdapter(Context context, List<ResourceItem> list, String buinessName) {
        this.context = context;
        this.items = list;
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

    /**
     * Reuses convertView when present. If inflation fails the row is still null and null is
     * returned.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View messageRow = convertView;
        if (messageRow == null) {
            try {
                messageRow = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(2131492976, parent, false);
            } catch (Exception e) {
                e.printStackTrace();
                return messageRow;
            }
        }
        // Any binding error is printed and the partly filled row is returned.
        try {
            ResourceItem resource = this.items.get(position);
            ((ImageView) messageRow.findViewById(2131296910)).setImageResource(GameUtils.getAssetImage(resource.label));
            ((TextView) messageRow.findViewById(2131296912)).setText(resource.label);
            ((TextView) messageRow.findViewById(2131296275)).setText("$" + GameUtils.formatMoney(resource.price));
            TextView manageAvlCurrent = (TextView) messageRow.findViewById(2131296649);
            int number = GameUtils.getOwnedAmount(resource.label);
            manageAvlCurrent.setText("Current stock: " + number);
            ((TextView) messageRow.findViewById(2131296913)).setText("$" + GameUtils.formatMoney(((long) resource.price) * ((long) number)));
            ((TextView) messageRow.findViewById(2131296650)).setText(String.valueOf(GameUtils.getOwnedAmount(resource.label)));
            return messageRow;
        } catch (Exception e) {
            e.printStackTrace();
            return messageRow;
        }
    }

    public int getViewTypeCount() {
        return 1;
    }
}
