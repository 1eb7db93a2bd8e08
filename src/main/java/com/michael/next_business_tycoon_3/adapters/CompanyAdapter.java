/*
 * Binds a list of NewsItem objects to list rows that show each item's body and source, styling the
 * source bold-italic while the item is unread. Tapping a row or its image opens a detail dialog,
 * marks the item read, saves through the NewsManager singleton and then calls the CompleteListener
 * so the caller can react. The dialog's attack button takes a company id from the item's source
 * text and starts the attack screen, but only when the context is a HomeActivity.
 */
package com.michael.next_business_tycoon_3.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.NewsItem;
import com.michael.next_business_tycoon_3.classes.NewsManager;
import com.michael.next_business_tycoon_3.listeners.CompleteListener;
import com.michael.next_business_tycoon_3.screens.HomeActivity;
import com.michael.next_business_tycoon_3.screens.attack;

import java.util.List;

public class CompanyAdapter implements ListAdapter, View.OnClickListener {

    Context context;
    List<NewsItem> items;
    /**
     * Called once per tap, after the tapped item has been marked read and saved.
     */
    CompleteListener listener;

    public CompanyAdapter(Context context, List<NewsItem> items, CompleteListener listener){
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Builds a new Dialog from a layout resource on every call. Both the dialog title and its
     * title text show item.body, while the image is looked up from item.title through
     * GameUtils.getImageResourceId.
     */
    public void showItemDialog(final Context context, final NewsItem item){
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(2131492952);
        dialog.setTitle(item.body);
        ImageView newsImg = (ImageView)dialog.findViewById(2131296668);
        newsImg.setImageResource(GameUtils.getImageResourceId(item.title));
        TextView titleTxt = (TextView)dialog.findViewById(R.id.title);
        titleTxt.setText(item.body);
        TextView sourceTxt = (TextView)dialog.findViewById(2131296398);
        sourceTxt.setText(item.source);
        TextView catTxt = (TextView)dialog.findViewById(2131296599);
        catTxt.setText(item.category);
        Button okBtn = (Button)dialog.findViewById(2131296865);
        // The OK button plays the click sound before it closes the dialog.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUtils.playSound(context, "general_button_click");
                dialog.dismiss();
            }
        });
        Button attackbtn = (Button)dialog.findViewById(2131296409);
        attackbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any other context skips the launch, so the button then only closes the dialog.
                if (context instanceof HomeActivity){
                    // Takes the second space-separated word only when the source has three or more
                    // words. For example, "Company 57 attacked" splits into 3 parts and gives
                    // "57". A two-word source such as "Company 57" leaves the id at "0".
                    String[] tempArr = item.source.split(" ");
                    String id = "0";
                    if (tempArr.length > 2){
                        id = tempArr[1];
                    }
                    Intent i = new Intent(context, attack.class);
                    // The id travels as a string under the key "company_id_str", so the attack
                    // screen must read that exact key.
                    i.putExtra("company_id_str", id);
                    context.startActivity(i);
                    dialog.dismiss();
                }
                // Runs in both branches, so the dialog closes whether or not an attack was
                // launched.
                dialog.dismiss();

            }
        });

        dialog.show();

    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getCount() {
        // A null list is shown as zero rows instead of throwing.
        if (items != null)
            return items.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        // Has no bounds or null check, so it relies on being asked only for positions below
        // getCount.
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0 and hasStableIds is false, so the list cannot tell rows apart by
        // id.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Any exception while binding is printed, and whatever view exists at that point is still
        // returned.
        try {
            // Recycles the row it is given when there is one. Otherwise it inflates with
            // attachToRoot false, so the row gets the parent's layout params without being added
            // to the parent.
            if (view == null) {
                LayoutInflater vi;
                vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(2131493043, parent, false);
            }

            final NewsItem item = this.items.get(position);

            RelativeLayout rl = (RelativeLayout)view.findViewById(2131296735);
            TextView sourceTxt = (TextView)view.findViewById(2131296582);
            TextView titleTxt = (TextView)view.findViewById(2131296575);

            // Both branches are needed because a recycled row keeps the style it had for its
            // previous item.
            if (!item.read){
                sourceTxt.setTypeface(sourceTxt.getTypeface(), Typeface.BOLD_ITALIC);
            }
            else{
                sourceTxt.setTypeface(sourceTxt.getTypeface(), Typeface.NORMAL);
            }

            titleTxt.setText(item.body);
            sourceTxt.setText(item.source);

            ImageView okBtn = (ImageView)view.findViewById(2131296396);
            // One listener serves both the row and its image. Because it captures this position's
            // final item, a recycled row gets a fresh listener for its new item on every bind.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameUtils.playSound(context, "buy_sell_panel");
                    showItemDialog(context, item);
                    // The read flag is set after the dialog opens, and the new state is persisted
                    // before the listener is told.
                    item.read = true;
                    NewsManager.getInstance().save();
                    CompanyAdapter.this.listener.onComplete();
                }
            };
            rl.setOnClickListener(listener);
            okBtn.setOnClickListener(listener);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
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
    public boolean areAllItemsEnabled() {
        // Because every row reports itself as disabled, ListView item clicks never fire, and taps
        // reach a row only through the click listeners set in getView.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public void onClick(View v) {

    }
}
