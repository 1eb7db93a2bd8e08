/*
 * Builds the main menu, one image button per position: the position alone picks the drawable and
 * the screen opened on click, and the click also plays a sound named after that section. Positions
 * 2, 3, 4 and 6 open only when GameUtils.level is at least 2; below that the button is disabled, a
 * lock overlay is shown and the matching string from items is written as a label. The items array
 * sets the row count and provides those labels. Row views are cached through a ViewHolder stored
 * in each view's tag.
 */
package com.michael.next_business_tycoon_3.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.screens.BusinessMain;
import com.michael.next_business_tycoon_3.screens.Communication;
import com.michael.next_business_tycoon_3.screens.Consessions;
import com.michael.next_business_tycoon_3.screens.GoogleMaps;
import com.michael.next_business_tycoon_3.screens.Investments;
import com.michael.next_business_tycoon_3.screens.NaturalResourcesMarket;
import com.michael.next_business_tycoon_3.screens.ResearchMain;
import com.michael.next_business_tycoon_3.screens.TransportaionMain;

/**
 * Adapter class for main menu
 */
public class MainMenuAdapter extends BaseAdapter {
	/**
	 * One holder field is reassigned on every getView call; the click listeners never read it, so
	 * sharing it across rows does not affect them.
	 */
	private ViewHolder holder;
	private Context context;
	/**
	 * Its length is the row count, and its entries are shown only as labels on locked buttons.
	 */
	private String[] items;

	/*
	 * Constructor
	 */
	public MainMenuAdapter(Context context, String[] items) {
		this.context = context;
		this.items	 = items;
	}
	
	@Override
	public int getCount() {
		// Positions 0 to 7 have a section; any further array entry gets a row with no image or
		// listener.
		return this.items.length;
	}

	@Override
	public Object getItem(int position) {
		// Items are never looked up by position, so null and id 0 are returned for all rows.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// No parent is given, so layout params on the root of the inflated XML are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_main_menu, null);
			holder 			 = new ViewHolder();
			holder.button    = (ImageButton) convertView.findViewById(R.id.main_menu_button);
			holder.lockOverlay = convertView.findViewById(R.id.main_menu_lock);
			holder.label = (TextView) convertView.findViewById(R.id.main_menu_label);
			// Storing the holder in the tag lets a recycled view skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled view may come from a locked position, so the enabled state, overlay and
			// label are reset before this position is bound.
			holder.button.setEnabled(true);
			holder.lockOverlay.setVisibility(View.GONE);
			holder.label.setText("");
		}
		// Read here but used only by the locked branches as the label text.
		final String item = this.items[position];
		switch (position) {
			// Business
			case 0:
				holder.button.setImageResource(R.drawable.button_business);
				holder.button.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	GameUtils.playSound(context, "business");
	                	Intent it = new Intent (context, BusinessMain.class);
	                	context.startActivity(it);
	                }
	            });
				break;
			// Transportation
			case 1:
				holder.button.setImageResource(R.drawable.button_shipping);
				holder.button.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	GameUtils.playSound(context, "transportation");
	                	Intent it = new Intent (context, TransportaionMain.class);
	                	context.startActivity(it);
	                }
	            });
				break;
			// Concessions
			case 2:
				holder.button.setImageResource(R.drawable.button_concessions);
				// The level is read when the row is bound: at level 1 positions 2, 3, 4 and 6 are
				// locked, at level 2 all eight open, and a change takes effect only when the row
				// is bound again.
				if ( GameUtils.level >= 2 ) {
					holder.button.setOnClickListener(new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	GameUtils.playSound(context, "concessions");
		                	Intent it = new Intent (context, Consessions.class);
		                	context.startActivity(it);
		                }
		            });
				} else {
					// Locked state: the button takes no clicks, the overlay covers it and the
					// label names the section.
					holder.button.setEnabled(false);
					holder.lockOverlay.setVisibility(View.VISIBLE);
					holder.label.setText(item);
				}
				break;
			// Natural resources
			case 3:
				holder.button.setImageResource(R.drawable.button_natural_resources);
				if ( GameUtils.level >= 2 ) {
					holder.button.setOnClickListener(new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	GameUtils.playSound(context, "resources");
		                	Intent it = new Intent (context, NaturalResourcesMarket.class);
		                	context.startActivity(it);
		                }
		            });
				} else {
					holder.button.setEnabled(false);
					holder.lockOverlay.setVisibility(View.VISIBLE);
					holder.label.setText(item);
				}
				break;
			// Investment
			case 4:
				holder.button.setImageResource(R.drawable.button_investment);
				if ( GameUtils.level >= 2 ) {
					holder.button.setOnClickListener(new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	GameUtils.playSound(context, "investments");
		                	Intent it = new Intent (context, Investments.class);
		                	context.startActivity(it);
		                }
		            });
				} else {
					holder.button.setEnabled(false);
					holder.lockOverlay.setVisibility(View.VISIBLE);
					holder.label.setText(item);
				}
				break;
			// World map
			case 5:
				holder.button.setImageResource(R.drawable.button_world_map);
				holder.button.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	GameUtils.playSound(context, "world_map");
	                	Bundle b = new Bundle ();
	                	// The map screen receives "mode" set to 0 in its extras.
	                	b.putInt("mode", 0);
						Intent it = new Intent (context, GoogleMaps.class);
						it.putExtras(b);
						context.startActivity(it);
	                }
	            });
				break;
			// Research
			case 6:
				holder.button.setImageResource(R.drawable.button_research);
				if ( GameUtils.level >= 2 ) {
					holder.button.setOnClickListener(new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	GameUtils.playSound(context, "research");
		                	Intent it = new Intent (context, ResearchMain.class);
		                	context.startActivity(it);
		                }
		            });
				} else {
					holder.button.setEnabled(false);
					holder.lockOverlay.setVisibility(View.VISIBLE);
					holder.label.setText(item);
				}
				break;
			// Communication
			case 7:
				holder.button.setImageResource(R.drawable.button_communications);
				holder.button.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	GameUtils.playSound(context, "communication");
	                	Intent it = new Intent(context, Communication.class);
	                	context.startActivity(it);
	                }
	            });
				break;
			default:
				// Positions past 7 keep whatever the reset above left and get no image or
				// listener.
				break;
		}
		return convertView;
	}

	/**
	 * Holds the views of a menu item
	 */
	private class ViewHolder {
		private ImageButton button;
		private TextView	label;
		/**
		 * Shown only while the section at this position is locked.
		 */
		private View		lockOverlay;
	}
}
