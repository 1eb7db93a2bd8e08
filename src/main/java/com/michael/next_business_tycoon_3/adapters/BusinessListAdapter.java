/*
 * Binds a list of Notice entries to concession rows, each showing an icon, the title, a price and
 * an "Own" marker read from per-concession flags in GameUtils. Tapping a row's icon or its
 * buy/sell picture opens the panel built by showBuySellDialog, which reads the same flags to
 * enable either buying or selling. Buying and selling change shared static game state through
 * GameUtils and then ask the hosting Consessions screen to refresh. Titles are matched by exact
 * string against one fixed set of names, both in the row and in the dialog.
 */
package com.michael.next_business_tycoon_3.adapters;

import android.app.Dialog;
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
import com.michael.next_business_tycoon_3.classes.Notice;
import com.michael.next_business_tycoon_3.screens.Consessions;

import java.util.List;

public class BusinessListAdapter  implements ListAdapter, View.OnClickListener {

	Context context;
	/**
	 * Held by reference as passed in; getCount treats null as empty, but getItem and getView
	 * assume the list is set.
	 */
	List<Notice> businesses;

	public BusinessListAdapter(Context context, List<Notice> businesses){
		super();
		this.context = context;
		this.businesses = businesses;
	}

	/**
	 * Builds and shows a buy/sell panel for one business. The header shows the player's current
	 * money and action count from GameUtils. The title chain below picks the description and
	 * product list, and that business's ownership flag sets the buttons: if owned, buy reads "Own"
	 * and is disabled; if not, sell is disabled. A title outside the chain leaves both buttons
	 * enabled and keeps the layout's default texts.
	 */
	public void showBuySellDialog(final Context context, final Notice business) {

		// custom dialog
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.ex_buy_sell_layout);
		dialog.setTitle(business.title);

		//actual credit, actual units, value
		((TextView) dialog.findViewById(R.id.bs_credit)).setText("$" + GameUtils.formatMoney(GameUtils.money));
		((TextView) dialog.findViewById(R.id.bs_units)).setText(String.valueOf(GameUtils.actions));
		TextView bs_desc = (TextView) dialog.findViewById(R.id.bs_description);
		ImageView product_img = (ImageView) dialog.findViewById(R.id.bs_image);
		product_img.setImageResource(GameUtils.getBusinessIcon(business.title));

		TextView currency_text = (TextView) dialog.findViewById(R.id.bs_currency);
		currency_text.setText(GameUtils.formatMoney(business.value) + "$");
		TextView product_title = (TextView) dialog.findViewById(R.id.bs_title);       

		Button sell_btn = (Button) dialog.findViewById(R.id.btn_exchange_sell);
		Button buy_btn = (Button) dialog.findViewById(R.id.btn_exchange_buy);      

		// Every branch follows the same pattern, so adding a concession needs a branch here and a
		// matching branch in getView with the identical title string.
		if(business.title.equals("Ground Transport")){
			if (GameUtils.groundLinesUnlocked) {
				buy_btn.setText("Own");
				buy_btn.setEnabled(false);
			} else {
				sell_btn.setEnabled(false);
			}
			bs_desc.setText("Operating ground transportation");     
			product_title.setText("- Taxis\n- Buses\n- Trains");
		}else if(business.title.equals("Commerce")){
			if (GameUtils.commerceUnlocked) {
				buy_btn.setText("Own");
				buy_btn.setEnabled(false);
			} else {
				sell_btn.setEnabled(false);
			}
			bs_desc.setText("Operating commerce business");     
			product_title.setText("- Fast food\n- Mall \n- Clothes shop\n- Supermarket");
		}else if(business.title.equals("Leisure")){
			if (GameUtils.leisureUnlocked) {
				buy_btn.setText("Own");
				buy_btn.setEnabled(false);
			} else {
				sell_btn.setEnabled(false);
			}
			bs_desc.setText("Operating leisure sites");     
			product_title.setText("- Dance club\n- Pub\n- Coffe shop\n- Restaurant\n- Movie theater");
		}else if(business.title.equals("Air Lines")){
			if (GameUtils.airLinesUnlocked) {
				buy_btn.setText("Own");
				buy_btn.setEnabled(false);
			} else {
				sell_btn.setEnabled(false);
			}
			bs_desc.setText("Operating air lines");     
			product_title.setText("- Passanger plane\n- Cargo plane");
		}else if(business.title.equals("Sea Lines")){
			if (GameUtils.seaLinesUnlocked) {
				buy_btn.setText("Own");
				buy_btn.setEnabled(false);
			} else {
				sell_btn.setEnabled(false);
			}
			bs_desc.setText("Operating sea lines");     
			product_title.setText("- Passenger ship\n- Cargo ship");
		} else if (business.title.equals("Real Estate")) {
			if (GameUtils.realEstateUnlocked) {
				buy_btn.setText("Own");
				buy_btn.setEnabled(false);
			} else {
				sell_btn.setEnabled(false);
			}
			bs_desc.setText("Buy real estate buildings");
			product_title.setText("- Living building\n- Office building");
		} else if (business.title.equals("War Industry")) {
			if (GameUtils.warIndustryUnlocked) {
				buy_btn.setText("Own");
				buy_btn.setEnabled(false);
			} else {
				sell_btn.setEnabled(false);
			}
			bs_desc.setText("Buy military units production concession");
			product_title.setText("- Tanks\n- Fighter plane");
		} else if (business.title.equals("Space")) {
			if (GameUtils.spaceUnlocked) {
				buy_btn.setText("Own");
				buy_btn.setEnabled(false);
			} else {
				sell_btn.setEnabled(false);
			}
			bs_desc.setText("Space satellites production concession");
			product_title.setText("- Espionage satellite\n- Communication satellite");
		} else if (business.title.equals("Robotics")) {
			if (GameUtils.roboticsUnlocked) {
				buy_btn.setText("Own");
				buy_btn.setEnabled(false);
			} else {
				sell_btn.setEnabled(false);
			}
			bs_desc.setText("Produce advanced robots");
			product_title.setText("- Industry robot\n- Defensive robot");
		} else if (business.title.equals("Nuclear")) {
			if (GameUtils.nuclearUnlocked) {
				buy_btn.setText("Own");
				buy_btn.setEnabled(false);
			} else {
				sell_btn.setEnabled(false);
			}
			bs_desc.setText("Get access to state classified nuclear technology");
			product_title.setText("- Smart bombs\n- Ballistic missiles");
		} else if (business.title.equals("Advanced war")) {
			if (GameUtils.advancedWarUnlocked) {
				buy_btn.setText("Own");
				buy_btn.setEnabled(false);
			} else {
				sell_btn.setEnabled(false);
			}
			bs_desc.setText("Produce the next generation battle units");
			product_title.setText("- War bot\n- Supreme tank bot");
		}       

		//BUY
		buy_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//if possible, buy units
				String errorMsg = GameUtils.checkPurchase(business.value, 10, 0, false);
				if (errorMsg.equals("")) {
					GameUtils.spendResources(business.value, 10, 0);
					// Ownership is stored by an index looked up from the title, so the title must
					// be one that getConcessionIndex recognises.
					GameUtils.setConcessionOwned(GameUtils.getConcessionIndex(business.title), true);
					// Adds whatever getIncome returns, called only after the ownership flag has
					// been set.
					GameUtils.addMoney(GameUtils.getIncome());
					((Consessions) context).refreshScreen();
					GameUtils.playSound(context, "buy");
					GameUtils.showToast(context, "Bought successfully" , 0);

				} else {
					GameUtils.showToast(context, errorMsg, 0);
				}
				// The dialog closes whether or not the purchase went through.
				dialog.dismiss();
			}
		});
		//SELL
		sell_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//if possible, sell units 
				String errorMsg = GameUtils.checkActions(10);

				if (errorMsg.equals("")) {
					GameUtils.setConcessionOwned(GameUtils.getConcessionIndex(business.title), false);
					// Refunds half the price, e.g. a value of 1000 returns 500; the ownership flag
					// is cleared before the refund and before the 10 actions are spent.
					GameUtils.addMoney(business.value / 2);
					GameUtils.spendResources(0L, 10, 0);
					// As with buying, income is added after the ownership change.
					GameUtils.addMoney(GameUtils.getIncome());
					((Consessions) context).refreshScreen();
					GameUtils.playSound(context, "sell");
					GameUtils.showToast(context, "sold successfully", 0);
					dialog.dismiss();
				} else {
					GameUtils.showToast(context, errorMsg, 0);
					dialog.dismiss();
				}
			}
		});

		dialog.show();

	}

	/**
	 * Rows report themselves as disabled, so the list's own item click handling does not fire;
	 * taps are handled by the listeners that getView sets on child views.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	/**
	 * Observers are not kept, so this adapter never notifies the list of data changes.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public int getCount() {
		if (businesses != null)
			return businesses.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		return businesses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		try {
			if (convertView == null){
				LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = li.inflate(R.layout.item_business, parent, false);
			}
			else{
				view = convertView;
			}

			final Notice business = businesses.get(position);

			//image on the left
			final ImageView imageView = (ImageView) view.findViewById(R.id.business_icon_left);
			imageView.setImageResource(GameUtils.getBusinessIcon(business.title));

			//name under image
			TextView name_txt = (TextView) view.findViewById(R.id.business_name);
			name_txt.setText(business.title);

			// Shows "Own" only when the flag for this exact title is set; a title outside the
			// chain leaves whatever text a recycled view already held.
			TextView own_display = (TextView) view.findViewById(R.id.own_display);

			if(business.title.equals("Ground Transport")){
				if (GameUtils.groundLinesUnlocked)
					own_display.setText("Own");
				else
					own_display.setText("");
			}	else if (business.title.equals("Commerce")) {

				if (GameUtils.commerceUnlocked)
					own_display.setText("Own");
				else
					own_display.setText("");
			}	else if (business.title.equals("Leisure")) {

				if (GameUtils.leisureUnlocked)
					own_display.setText("Own");
				else
					own_display.setText("");
			}	else if (business.title.equals("Air Lines")) {

				if (GameUtils.airLinesUnlocked)
					own_display.setText("Own");
				else
					own_display.setText("");
			}	else if (business.title.equals("Sea Lines")) {

				if (GameUtils.seaLinesUnlocked)
					own_display.setText("Own");
				else
					own_display.setText("");
			} else if (business.title.equals("Real Estate")) {
				if (GameUtils.realEstateUnlocked)
					own_display.setText("Own");
				else
					own_display.setText("");
			} else if (business.title.equals("War Industry")) {
				if (GameUtils.warIndustryUnlocked)
					own_display.setText("Own");
				else
					own_display.setText("");
			} else if (business.title.equals("Space")) {
				if (GameUtils.spaceUnlocked)
					own_display.setText("Own");
				else
					own_display.setText("");
			} else if (business.title.equals("Robotics")) {
				if (GameUtils.roboticsUnlocked)
					own_display.setText("Own");
				else
					own_display.setText("");
			} else if (business.title.equals("Nuclear")) {
				if (GameUtils.nuclearUnlocked)
					own_display.setText("Own");
				else
					own_display.setText("");
			} else if (business.title.equals("Advanced war")) {
				if (GameUtils.advancedWarUnlocked)
					own_display.setText("Own");
				else
					own_display.setText("");
			}

			TextView currency_txt = (TextView) view.findViewById(R.id.business_currency);
			currency_txt.setText("$" + GameUtils.formatMoney(business.value));

			// The buy/sell picture and the left icon both play the same sound and open the same
			// dialog.
			ImageView buy_sell_pict = (ImageView)view.findViewById(R.id.buy_sell_picture);

			buy_sell_pict.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GameUtils.playSound(context, "buy_sell_panel");
					showBuySellDialog(context,business);                 

				}
			});
			imageView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					GameUtils.playSound(context, "buy_sell_panel");
					showBuySellDialog(context, business);
				}});

			return view;
		}catch (Exception e) {
			e.printStackTrace();
			return view;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void onClick(View v) {

	}

}
