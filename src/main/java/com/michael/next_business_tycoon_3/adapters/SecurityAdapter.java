/*
 * Lists ArmyUnit rows and lets a tap buy more of a unit. getView binds each unit to a row and
 * wires its click, and showBuyDialog asks for an amount. buy then checks the amount, spends money
 * and actions through GameUtils and saves the new count. When the context is a Security screen,
 * buy finally calls its refresh().
 */
package com.michael.next_business_tycoon_3.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.classes.ArmyUnit;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.screens.Security;

import java.util.List;

/**
 * Rows of the security units (guards and cameras of each sector) in the army unit row layout; a
 * tap asks how many to buy.
 */
public class SecurityAdapter implements ListAdapter {
    List<ArmyUnit> items;
    Context context;

    public SecurityAdapter(Context context, List<ArmyUnit> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Rows are not selectable as list items; taps reach only the listeners set in getView.
        return false;
    }

    @Override
    public boolean isEnabled(int i) { return false; }

    /**
     * No observer is kept, so the adapter never tells the list that its data changed.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) { }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) { }

    @Override
    public int getCount() {
        // A null list counts as empty rather than failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) { return items.get(i); }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, in line with hasStableIds returning false.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // A recycled row is reused and only a missing one is inflated. attachToRoot is false
        // because the list adds the row itself.
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.army_unit_view, parent, false);
        }
        ArmyUnit unit = items.get(i);

        RelativeLayout relativeLayout = view.findViewById(R.id.imageContainer);
        ImageView imageView = view.findViewById(R.id.image);
        TextView nameView = view.findViewById(R.id.name);
        TextView costView = view.findViewById(R.id.cost);
        TextView descriptionView = view.findViewById(R.id.buttonCaption);
        TextView countView = view.findViewById(R.id.count);
        ImageButton buyButton = view.findViewById(R.id.transferImage);

        imageView.setImageResource(unit.image);
        nameView.setText(unit.name);
        descriptionView.setText(unit.description);
        costView.setText("$" + GameUtils.formatMoney(unit.price));
        countView.setText(String.valueOf(unit.count));

        // One listener serves both the image container and the buy button, and it captures this
        // row's unit.
        View.OnClickListener clickListener = v -> {
            GameUtils.playSound(context, "buy_sell_panel");
            showBuyDialog(unit);
        };
        relativeLayout.setOnClickListener(clickListener);
        buyButton.setOnClickListener(clickListener);
        return view;
    }

    @Override
    public int getItemViewType(int i) { return 0; }

    @Override
    public int getViewTypeCount() { return 1; }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    private void showBuyDialog(final ArmyUnit unit) {
        final EditText amount = new EditText(context);
        // Number-only input rules out signs and letters, but the field can still be empty.
        amount.setInputType(InputType.TYPE_CLASS_NUMBER);
        amount.setHint("Amount");
        new AlertDialog.Builder(context)
                .setTitle(unit.name + " - " + unit.description)
                .setMessage("Price: $" + GameUtils.formatMoney(unit.price) + "\nOwned: " + unit.count)
                .setView(amount)
                .setPositiveButton("Buy", (dialog, which) -> buy(unit, amount.getText().toString()))
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Buying takes the price of each unit and 5 actions, and brings in the income of the turn.
     */
    private void buy(ArmyUnit unit, String amountText) {
        // The order matters: the empty check runs first, and exceedsMaxAmount rejects more than 10
        // digits or more than 2,000,000,000 before parseInt runs, so parsing cannot overflow. For
        // example, "3000000000" is refused there, and "0" passes it but fails the <= 0 test.
        if (amountText.isEmpty() || GameUtils.exceedsMaxAmount(amountText) || Integer.parseInt(amountText) <= 0) {
            GameUtils.showToast(context, "Please enter a valid amount", 0);
            return;
        }
        int amount = Integer.parseInt(amountText);
        // The product is taken in long: 5000 × 2,000,000,000 = 10,000,000,000,000 would wrap as an
        // int.
        long expense = (long) unit.price * amount;
        // This checks money, 5 actions, no gold, the max deal size, and that owned plus amount
        // fits unit.capacity.
        String message = GameUtils.checkPurchase(expense, 5, 0, true, amount, unit.name, unit.count, unit.capacity);
        if (!message.isEmpty()) {
            GameUtils.showToast(context, message, 2000);
            return;
        }
        // Buying costs a turn: the price and 5 actions are taken first, then the turn's income is
        // added.
        GameUtils.spendResources(expense, 5, 0);
        GameUtils.addMoney(GameUtils.getIncome());
        // The count is raised on the shared unit object, then saved under the pref key of its
        // SECURITY row (unit.id).
        unit.count += amount;
        GameUtils.saveSecurity(unit);
        GameUtils.playSound(context, "buy");
        GameUtils.showToast(context, "Bought successfully", 1500);
        if (context instanceof Security)
            ((Security) context).refresh();
    }
}
