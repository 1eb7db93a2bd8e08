/*
 * Builds list rows for Investment objects and a purchase dialog that reads and changes the game's
 * shared static state in GameUtils. getView inflates or reuses a row and fills it with icon, name,
 * owned level and base cost. Its icon and "more" control both open showInvestmentDialog. An
 * upgrade there calls checkPurchase, then spendResources, adds income, stores owned and level by
 * slot, and casts the context to Investments to refresh the screen, so the adapter must be built
 * with an Investments activity as its context.
 */
package com.michael.next_business_tycoon_3.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.Investment;
import com.michael.next_business_tycoon_3.screens.GoogleMaps;
import com.michael.next_business_tycoon_3.screens.HomeActivity;
import com.michael.next_business_tycoon_3.screens.Investments;

import java.util.HashMap;
import java.util.List;

public class InvestmentListAdapter implements ListAdapter, OnClickListener {

	Context context;
	List<Investment> investments;

	public InvestmentListAdapter(Context context,List<Investment> investments)
	{
	    this.context = context;
	    this.investments = investments;
	}
	
	/**
	 * Builds a new dialog on each call, reusing company_dialog with the profit row and map icon
	 * made visible and the sell button hidden. Values are read once when it opens.
	 */
	public void showInvestmentDialog(final Context context, final Investment investment)
	{
		 final Dialog dialog = new Dialog(context);
		 dialog.setContentView(R.layout.company_dialog);
		 dialog.setTitle(investment.name);
		 
		 // Cash and prestige show the player's global totals at the moment the dialog opens, not
		 // anything specific to this investment.
		 TextView cash = (TextView) dialog.findViewById(R.id.cash);
		 cash.setText("$" + GameUtils.formatMoney(GameUtils.money));
		 TextView rep = (TextView) dialog.findViewById(R.id.rep);
		 rep.setText(String.valueOf(GameUtils.prestigePoints));
		 
		 LinearLayout profitLayout = (LinearLayout) dialog.findViewById(R.id.profit_layout);
		 profitLayout.setVisibility(View.VISIBLE);
		 TextView profit = (TextView) dialog.findViewById(R.id.hourly_profit);
		 profit.setText(String.valueOf(GameUtils.formatMoney(investment.profit)));
		 
		 ImageView mapIcon = (ImageView) dialog.findViewById(R.id.map_icon);
		 mapIcon.setVisibility(View.VISIBLE);
		 // Starts GoogleMaps with mode 0 in its extras, then sets HomeActivity.pendingTab to 4
		 // after the activity has been started.
		 mapIcon.setOnClickListener(new OnClickListener()
		 {

			public void onClick(View arg0) {
				Bundle b = new Bundle();
				b.putInt("mode", 0);
				Intent intent = new Intent(context,GoogleMaps.class);
				intent.putExtras(b);
				context.startActivity(intent);
				HomeActivity.pendingTab=4;
			}
			 
		 });
		 
		 TextView name = (TextView) dialog.findViewById(R.id.name);
		 name.setText(investment.name);
		 
		 ImageView icon = (ImageView) dialog.findViewById(R.id.business_icon);
		 icon.setImageResource(GameUtils.getIconResource(investment.type));
		 
		 TextView baseCost = (TextView) dialog.findViewById(R.id.base_cost_value);
		 baseCost.setText(String.valueOf("$" + GameUtils.formatMoney(investment.cost)));
		 
		 TextView description = (TextView) dialog.findViewById(R.id.description);
		 TextView level = (TextView) dialog.findViewById(R.id.level);
		 Button upgrade = (Button) dialog.findViewById(R.id.upgrade_button);
		 
		 // Level 1 to 4 offers an upgrade showing the next level and its success rate; for example
		 // level 2 shows "Level 3 <rate>% Suc". Level 5 or more is capped. Below 1, the label text
		 // is the same but the button keeps its layout text.
		 if( investment.level >= 1 && investment.level < 5)
		 {
			 level.setText("Level " + (investment.level+1) + " " + GameUtils.getSuccessRate(investment.type,true) + "% Suc");
			 description.setText(investment.description + "\n\n" + "Current success rate: " + GameUtils.getSuccessRate(investment.type,false) + "%\n" +
			 						"Next level success rate: " + GameUtils.getSuccessRate(investment.type,true) + "%");
			 upgrade.setText("Upgrade!");
		 }
		 else if( investment.level >= 5)
		 {
			 // The capped label is fixed text and is not read from getSuccessRate.
			 level.setText("Level 5 (30% Suc)");
			 upgrade.setText("Max");
			 description.setText(investment.description);
			 upgrade.setEnabled(false);
		 }
		 else 
		 {
			 level.setText("Level " + (investment.level+1) + " " + GameUtils.getSuccessRate(investment.type,true) + "% Suc");
			 description.setText(investment.description + "\n\n" + "Current success rate: " + GameUtils.getSuccessRate(investment.type,false) + "%\n" +
		 						"Next level success rate: " + GameUtils.getSuccessRate(investment.type,true) + "%");
		 }
		 
		 // An empty string means nothing blocks the upgrade. Because this runs after the level
		 // branches, any non-empty reason replaces the button text and disables it, even below
		 // level 5.
		 String blockReason = GameUtils.getBlockReason(investment.type);
		 if( !blockReason.equals("") )
		 {
			 upgrade.setEnabled(false);
			 upgrade.setText(blockReason);
		 }
		 
		 Button sell = (Button) dialog.findViewById(R.id.sell_button);
		 // With the sell button gone, its listener set below cannot be reached from this dialog.
		 sell.setVisibility(View.GONE);
		 
		 upgrade.setOnClickListener(new OnClickListener()
		 {
			 
			public void onClick(View arg0) {
				// An empty error string means the purchase is allowed. The same cost, 5 and 0 are
				// then passed to spendResources, so the check and the charge match.
				String errorMessage = GameUtils.checkPurchase(investment.cost,5,0,true);
				if( errorMessage.equals("") )
				{
					
					GameUtils.spendResources(investment.cost,5,0);
					GameUtils.addMoney(GameUtils.getIncome());
					// Ownership and level are stored by the slot for this type. The new level
					// comes from the Investment object's own level, so 2 becomes 3.
					GameUtils.setInvestmentOwned(GameUtils.getInvestmentSlot(investment.type), true);
					GameUtils.setInvestmentLevel(GameUtils.getInvestmentSlot(investment.type), investment.level+1);
					
					
					((Investments)context).refreshInvestments();
					
					GameUtils.showToast(context, "Bought successfully", Toast.LENGTH_SHORT);
					
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("investment", investment.name);
				}
				else
				{
					GameUtils.showToast(context, errorMessage, Toast.LENGTH_SHORT);
				}
				
				// Dismisses the dialog whether the purchase succeeded or failed, so each attempt
				// needs the dialog reopened.
				dialog.dismiss();
			}
		 });
		 
		 sell.setOnClickListener(new OnClickListener()
		 {

			public void onClick(View arg0) {
				// Selling clears ownership, refunds half of cost, spends 5 through spendResources
				// with no money, then adds income. It only runs when checkActions(5) returns an
				// empty string.
				String errorMessage = GameUtils.checkActions(5);
				
				if(errorMessage.equals(""))
				{
					GameUtils.setInvestmentOwned(GameUtils.getInvestmentSlot(investment.type), false);
					GameUtils.addMoney(investment.cost/2);
					GameUtils.spendResources(0,5,0);
					GameUtils.addMoney(GameUtils.getIncome());
					
					((Investments)context).refreshInvestments();
					
					GameUtils.showToast(context, "sold successfully", Toast.LENGTH_SHORT);
					dialog.dismiss();
				}
				else
				{
					GameUtils.showToast(context, errorMessage, Toast.LENGTH_SHORT);
					dialog.dismiss();
				}
				
				
			}
			 
		 });
		 
		 dialog.show();
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int arg0) {
		return false;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver arg0) {

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver arg0) {

	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		if( investments != null)
			return investments.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int arg0) {
		// Does no bounds or null check, so an out-of-range index or a null list throws.
		return investments.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0, which agrees with hasStableIds returning false.
		return 0;
	}

	@Override
	public int getItemViewType(int arg0) {
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup viewGroup) {
		
		// Inflates only when no recycled view is passed in. If inflation fails, null is returned
		// to the list.
		if (view == null) 
		{
			try
			{
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        view = inflater.inflate(R.layout.investment_layout, viewGroup, false);
	        }
			catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		
		try
		{
			// Binding is wrapped so that any exception is printed and the partly filled view is
			// still returned.
			final Investment investment = investments.get(pos);
			
			ImageView typeImage = (ImageView) view.findViewById(R.id.inv_img);
			typeImage.setImageResource(GameUtils.getIconResource(investment.type));
			
			TextView name = (TextView) view.findViewById(R.id.inv_name);
			name.setText(investment.name);
			
			TextView level = (TextView) view.findViewById(R.id.inv_level);
				
			// The level label comes from GameUtils per-type owned and level fields, not from
			// investment.level. Only types 0 to 5, 7 and 8 are handled; any other type leaves
			// whatever text the view already holds.
			if( investment.type == 0)
			{
				if( GameUtils.ownsType0)
				{
					// Level 5 shows "Max", a lower owned level shows "level N", and an unowned
					// type shows blank.
					if( GameUtils.levelType0 == 5)
						level.setText("Max");
					else
						level.setText("level " + GameUtils.levelType0);
				}
				else
					level.setText("");
			}
			else if( investment.type == 1)
			{
				if( GameUtils.ownsType1)
				{
					if( GameUtils.levelType1 == 5)
						level.setText("Max");
					else
						level.setText("level " + GameUtils.levelType1);
				}
				else
					level.setText("");
			}
			else if( investment.type == 2)
			{
				if( GameUtils.ownsType2)
				{
					if( GameUtils.levelType2 == 5)
						level.setText("Max");
					else
						level.setText("level " + GameUtils.levelType2);
				}
				else
					level.setText("");
			}
			else if( investment.type == 3)
			{
				if( GameUtils.ownsType3)
				{
					if( GameUtils.levelType3 == 5)
						level.setText("Max");
					else
						level.setText("level " + GameUtils.levelType3);
				}
				else
					level.setText("");
			}
			else if( investment.type == 4)
			{
				if( GameUtils.ownsType4)
				{
					if( GameUtils.levelType4 == 5)
						level.setText("Max");
					else
						level.setText("level " + GameUtils.levelType4);
				}
				else
					level.setText("");
			}
			else if( investment.type == 5)
			{
				if( GameUtils.ownsType5)
				{
					if( GameUtils.levelType5 == 5)
						level.setText("Max");
					else
						level.setText("level " + GameUtils.levelType5);
				}
				else
					level.setText("");
			}
			else if( investment.type == 8)
			{
				if( GameUtils.ownsType8)
				{
					if( GameUtils.levelType8 == 5)
						level.setText("Max");
					else
						level.setText("level " + GameUtils.levelType8);
				}
				else
					level.setText("");
			}
			else if( investment.type == 7)
			{
				if( GameUtils.ownsType7)
				{
					if( GameUtils.levelType7 == 5)
						level.setText("Max");
					else
						level.setText("level " + GameUtils.levelType7);
				}
				else
					level.setText("");
			}
			
			TextView baseCost = (TextView) view.findViewById(R.id.inv_base_cost);
			baseCost.setText("$" + GameUtils.formatMoney(investment.cost));
			
			// Both listeners are set again on every bind, so a recycled row opens the dialog for
			// the investment now bound to it.
			view.findViewById(R.id.inv_more).setOnClickListener(new OnClickListener()
			 {

				public void onClick(View v)
				{
					
					GameUtils.playSound(context, "buy_sell_panel");
					showInvestmentDialog(context, investment);
					
			
				}
				 
			 });
			
			typeImage.setOnClickListener(new OnClickListener()
			 {

				public void onClick(View v)
				{
					
					GameUtils.playSound(context, "buy_sell_panel");
					showInvestmentDialog(context, investment);
					
			
				}
				 
			 });
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return view;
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
		// Reports non-empty even when getCount is 0.
		return false;
	}

	@Override
	public void onClick(View v) {
		
	}
	

}
