/*
 * Fills leaderboard rows from a list of AttackTarget entries, showing rank, name, country, net
 * worth, level and id. The row whose id and name both match the current company in GameUtils gets
 * bold, larger, blue text. Every other row is reset to normal style, so recycled views don't carry
 * the highlight over. Rows are not selectable, and data-set observers are ignored.
 */
package com.michael.next_business_tycoon_3.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.classes.AttackTarget;
import com.michael.next_business_tycoon_3.classes.Formatter;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MyApplication;

import java.util.List;

public class LeaderboardAdapter implements ListAdapter, OnClickListener {

	Context context;
	List<AttackTarget> players;
	
	public LeaderboardAdapter(Context context,List<AttackTarget> list)
	{
	    this.context = context;
	    this.players = list;
	}
	
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int arg0) {
		// Every row is disabled, so the list never selects entries.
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
		// A null player list counts as zero rows.
		if( players != null)
			return players.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int arg0) {
		return players.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public int getItemViewType(int arg0) {
		return 0;
	}
	
	/**
	 * Static, so the count is shared by every adapter instance. It goes up on each getView call,
	 * including reuse, and is not read here.
	 */
	static int viewCount = 0;
	@Override
	public View getView(int i, View view, ViewGroup parent) {
		
		viewCount++;
		
		// A row layout is inflated only when no recycled view is given. If inflation fails, null
		// is returned.
		if (view == null) 
		{
			try
			{
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        view = inflater.inflate(R.layout.player_leaderboard, parent, false);
	        }
			catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		
		try
		{
			final AttackTarget player = players.get(i);
			
			final TextView rank = (TextView) view.findViewById(R.id.rank);
			rank.setText(String.valueOf(player.rank));
			
			final TextView name = (TextView) view.findViewById(R.id.player_name);
			name.setText(player.name);
			
			final TextView business = (TextView) view.findViewById(R.id.business);
			// The "business" field shows the player's country.
			business.setText(player.country);
			
			final TextView value = (TextView) view.findViewById(R.id.value);
			value.setText("$" + Formatter.formatNumber(player.netWorth));
			
			TextView level = (TextView) view.findViewById(R.id.player_level);
			level.setText("Lvl " + player.level);
			
			TextView id = (TextView) view.findViewById(R.id.id);
			id.setText("#" + player.id);
			
			// highlight the current player's own row
			if( GameUtils.companyId == player.id && GameUtils.companyName.equals(player.name))
			{
				// A row is highlighted only when both the id and the name match GameUtils, so the
				// same id with a different name stays normal.
				rank.setTypeface(null, Typeface.BOLD);
				rank.setTextSize(18.0f);
				rank.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.applogoblue));
				
				name.setTypeface(null, Typeface.BOLD);
				name.setTextSize(18.0f);
				name.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.applogoblue));
				
				business.setTypeface(null, Typeface.BOLD);
				business.setTextSize(18.0f);
				business.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.applogoblue));
				
				value.setTypeface(null, Typeface.BOLD);
				// Net worth uses 17 rather than 18 in the highlighted style.
				value.setTextSize(17.0f);
				value.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.applogoblue));
			}
			else
			{
				// Every style is reset here, because a recycled view may have been highlighted for
				// the player's own row.
				rank.setTypeface(null, Typeface.NORMAL);
				rank.setTextSize(15.0f);
				rank.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.myaccent));
				
				name.setTypeface(null, Typeface.NORMAL);
				name.setTextSize(15.0f);
				name.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.myaccent));
				
				business.setTypeface(null, Typeface.NORMAL);
				business.setTextSize(15.0f);
				business.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.myaccent));
				
				value.setTypeface(null, Typeface.NORMAL);
				value.setTextSize(15.0f);
				value.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.myaccent));
			}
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
		// Reports non-empty even when there are no players.
		return false;
	}

	@Override
	public void onClick(View v) {
		
	}

}
