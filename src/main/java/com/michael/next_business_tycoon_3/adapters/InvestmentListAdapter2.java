/*
 * Lists startup investments and lets the player buy or sell stakes through a dialog with a seek
 * bar. Each row from getView passes its ChatMessage2 item to showTradeDialog. The dialog's bar
 * listener writes the chosen amount into the shared selectedAmount field. The action button reads
 * that field to update the item's number, a preference entry keyed from the item, the available
 * stock, the startups_invested total and resources, then asks StartUpActivity to refresh. The buy
 * limit maxValue is computed once in the constructor from GameUtils state, so it does not follow
 * later changes to money or the stock limit.
 */
package com.michael.next_business_tycoon_3.adapters;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.classes.ChatMessage2;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.screens.StartUpActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter for the startup investment list. selectedAmount is one field shared by every trade
 * dialog this adapter opens, so each dialog starts it at 0.
 */
public class InvestmentListAdapter2 implements ListAdapter , View.OnClickListener {
    /**
     * Inflates rows and is handed to each trade dialog, whose success path casts it to
     * StartUpActivity, so it must be that activity.
     */
    Context context;
    /**
     * Backs the rows; getCount treats a null list as zero rows.
     */
    List<ChatMessage2> items;
    int selectedAmount;
    /**
     * Upper bound of the buy seek bar, set by computeMaxAmount when the adapter is built.
     */
    int maxValue;
    /**
     * Caller-supplied ceiling on a single buy, applied before the cash and stock limits.
     */
    long maxAmount ;

    public InvestmentListAdapter2(Context context, ArrayList<ChatMessage2> products , long maxAmount) {
        super();

        this.context = context;
        this.items = products;
        this.maxAmount = maxAmount;
        // Computed only here, so the bar limit reflects money and the stock limit as they were at
        // construction.
        maxValue = computeMaxAmount();
    }

    // Clamps the available cash to the given maximum, the stock limit and the int range
    private int computeMaxAmount() {
        // Example: money 5000, maxAmount 2000 and stockLimit 1500 gives 2000 after the first check
        // and 1500 after the stock check, which is returned.
        long myMaxAmount = GameUtils.money;
        // When money exceeds maxAmount, the int check in the else branch is skipped; the final
        // check below still catches a maxAmount above the int range.
        if( myMaxAmount > maxAmount){
            myMaxAmount = maxAmount;
        }else if( myMaxAmount > Integer.MAX_VALUE ){
            myMaxAmount = Integer.MAX_VALUE;
        }


        if( myMaxAmount > GameUtils.stockLimit ){
            myMaxAmount = GameUtils.stockLimit;
        }
        // Without this, the cast below would wrap a long above Integer.MAX_VALUE into a wrong,
        // possibly negative, int.
        if( myMaxAmount > Integer.MAX_VALUE ){
            return Integer.MAX_VALUE;
        }
        return (int) myMaxAmount;

    }

    @Override
    public boolean areAllItemsEnabled() {
        // Rows are not selectable list items; all interaction goes through the buy and sell
        // buttons wired in getView.
        return false;
    }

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
    /**
     * Builds a new modal dialog on each call. isBuy picks the buy branch, where the bar is limited
     * by maxValue, or the sell branch, where it is limited by the item's current number.
     */
    public void showTradeDialog(final Context context, final ChatMessage2 item, final View v , final boolean isBuy) {


        // Without this reset, an amount left from an earlier dialog would carry over, and pressing
        // the button before moving the bar would trade that old amount.
        selectedAmount = 0;
        final Dialog dialog = new Dialog(context);
        // Drops the title bar so the custom layout fills the dialog; Android requires this before
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_buy_stat);


        final android.widget.SeekBar seekBar = (android.widget.SeekBar) dialog.findViewById(R.id.item_volume);
        final android.widget.TextView time = (android.widget.TextView) dialog.findViewById(2131296583);
        time.setText( item.getTime() );
        final android.widget.TextView amount = (android.widget.TextView) dialog.findViewById(R.id.amount);
        amount.setText( "0" );

        final Button actionButton = (Button)dialog.findViewById( R.id.buyBTN );
        ImageView productIcon = (ImageView) dialog.findViewById( 2131296269 );
        // getPriority is used as a drawable resource id, the same way getView sets the row icon.
        productIcon.setImageResource(item.getPriority());
        if( isBuy) {
            seekBar.setMax(maxValue);
            // The bar starts at the item's current number, clamped by setProgress to the max. The
            // listener is attached only afterwards, so this start position does not reach
            // selectedAmount, and the dialog still trades 0 until the user moves the bar.
            seekBar.setProgress((int) item.getNumber());
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                int progress = 0;

                @Override
                public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                    progress = progresValue;
                    // Each move overwrites the shared amount that the action button reads.
                    selectedAmount = progress;
                    amount.setText(progress + "");
                    actionButton.setText("BUY");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Zero means the bar was never moved or was moved back to the start; a toast
                    // asks for an amount and the dialog stays open.
                    if( selectedAmount != 0 ){
                        // A non-empty result is shown as an error message; only an empty result
                        // lets the investment go ahead.
                        String response = GameUtils.checkPurchase(selectedAmount, 5, 0, true);
                        if (!response.isEmpty()) {
                            GameUtils.showToast(context, response, Toast.LENGTH_LONG );
                        }else {

                            Log.i(GameUtils.LOG_TAG,"amount: + " + selectedAmount + " key: " + item.getSender() + "_" + GameUtils.toKey(item.getMessage()) + "_st_in");
                            // Adds the selected amount to the invested number. For example, 200
                            // invested and 50 selected stores 250 under a key built from the
                            // sender, the key form of the message and the _st_in suffix.
                            item.setNumber( item.getNumber() + selectedAmount );
                            GameUtils.getPreferences().edit().putLong(item.getSender() + "_" + GameUtils.toKey(item.getMessage()) + "_st_in", item.getNumber()).apply();
                            // The invested units come out of the shared available stock and are
                            // added to the running startups_invested total. For example, a total
                            // of 1,000 plus 50 is saved as 1,050.
                            GameUtils.setAvailableStock(GameUtils.getAvailableStock() - selectedAmount);
                            GameUtils.saveLong("startups_invested", GameUtils.getPreferences().getLong("startups_invested", 0) + selectedAmount);
                            // Resources are charged after the bookkeeping, with the same three
                            // leading arguments that checkPurchase validated.
                            GameUtils.spendResources(selectedAmount, 5, 0);
                            GameUtils.playSound( context , "buy" );

                            GameUtils.showToast( context, "Invested successfully", 1500 );
                            ((StartUpActivity) context).refreshInvested();


                            HashMap<String, String> params = new HashMap<>();
                            params.put("startup", item.getMessage()+"#"+item.getSender());
                        }
                        // Dismissed whether or not the check passed, so an error toast also closes
                        // the dialog.
                        dialog.dismiss();
                    }else{
                        GameUtils.showToast( context, "Please select amount to invest", 0 );
                    }
                }
            });
        }else {
            actionButton.setText("SELL");
            // The sell range is the item's current number, cast to int, so the bar cannot pick
            // more than is invested.
            seekBar.setMax( (int) item.getNumber() );
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                int progress = 0;

                @Override
                public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                    progress = progresValue;
                    selectedAmount = progress;
                    amount.setText(progress + "");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if( selectedAmount != 0 ){
                        // The check runs with 0 as its first argument rather than the selected
                        // amount; spendResources below gets the same arguments.
                        String response = GameUtils.checkPurchase(0, 5, 0, true);
                        if (!response.isEmpty()) {
                            GameUtils.showToast(context, response, Toast.LENGTH_LONG );
                        }else {

                            Log.i(GameUtils.LOG_TAG,"amount: + " + selectedAmount + " key: " + item.getSender() + "_" + GameUtils.toKey(item.getMessage()) + "_st_in");
                            // Reverses the buy steps. For example, 250 invested and 100 sold
                            // stores 150 under the same key, returns 100 to available stock and
                            // lowers startups_invested by 100.
                            item.setNumber( item.getNumber() - selectedAmount );
                            GameUtils.getPreferences().edit().putLong(item.getSender() + "_" + GameUtils.toKey(item.getMessage()) + "_st_in", item.getNumber()).apply();
                            GameUtils.setAvailableStock(GameUtils.getAvailableStock()+ selectedAmount);
                            GameUtils.saveLong("startups_invested", GameUtils.getPreferences().getLong("startups_invested", 0) - selectedAmount);
                            GameUtils.spendResources(0, 5, 0);
                            GameUtils.playSound( context , "buy" );

                            GameUtils.showToast( context, "performed successfully", 1500 );
                            ((StartUpActivity) context).refreshInvested();
                        }
                        dialog.dismiss();
                    }else{
                        GameUtils.showToast( context, "Please select amount to invest", 0 );
                    }
                }
            });
        }



        // A transparent window background means only the layout's own background is drawn around
        // the dialog content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.show();

    }
    @Override
    public int getCount() {
        if (items != null) {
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
    public View getView(int newPosition, View convertView, ViewGroup parent) {
        // Any exception is printed and the view is returned as far as it was bound, or null if
        // inflation itself failed.
        View view = null;
        try {
            // Recycled rows keep earlier state, which is why the sell visibility and the buy
            // enabled flag are set on both sides of their conditions below.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate( R.layout.layout_product_item, parent, false);
            } else {
                view = convertView;
            }
            final ChatMessage2 item = items.get(newPosition);

            RelativeLayout container = (RelativeLayout) view.findViewById(R.id.container);
            android.widget.TextView buyBTN = (android.widget.TextView) view.findViewById(R.id.buy);
            android.widget.TextView sellBTN = (android.widget.TextView) view.findViewById(R.id.sell);

            ImageView productIcon = (ImageView) view.findViewById(R.id.productIcon);
            productIcon.setImageResource(item.getPriority());
            // Listeners are replaced on every bind, so a recycled row trades the item now at this
            // position.
            buyBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameUtils.playSound( context , "buy_sell_panel" );

                    showTradeDialog(context, item, v , true );
                }
            });
            // Selling is offered only while the item has a positive invested number.
            if( item.getNumber() > 0 ){
                sellBTN.setVisibility(View.VISIBLE);
                sellBTN.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GameUtils.playSound( context , "buy_sell_panel" );

                        showTradeDialog(context, item, v , false );
                    }
                });
            }else
                sellBTN.setVisibility(View.GONE);

            // Below the required level, the buy button is stretched, relabelled and disabled.
            // Selling is hidden even when something is invested, which overrides the check above.
            if( GameUtils.level < StartUpActivity.stageLimit ){
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
                params.weight = 1;
                buyBTN.setLayoutParams( params );
                buyBTN.setText( "Require level " + StartUpActivity.stageLimit );
                buyBTN.setEnabled( false );
                sellBTN.setVisibility(View.GONE);
            }else{
                buyBTN.setEnabled( true );
            }

            android.widget.TextView title = (android.widget.TextView) view.findViewById(R.id.name);
            title.setText(item.getMessage());

            android.widget.TextView price = (android.widget.TextView) view.findViewById(R.id.price);
            // The price field shows the invested number, and the no field shows getMessageId, both
            // formatted as money.
            price.setText( GameUtils.formatMoney( item.getNumber() ) );

            android.widget.TextView no = (android.widget.TextView) view.findViewById(R.id.no);
            no.setText(  GameUtils.formatMoney( item.getMessageId() ) );

            android.widget.TextView time = (android.widget.TextView) view.findViewById(R.id.time);
            time.setText(  item.getTime() );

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
    public void onClick(View v) {
    }
}
