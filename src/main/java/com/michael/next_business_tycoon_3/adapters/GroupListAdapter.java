/*
 * Shows a list of CompanyData rows for an alliance list. getView reuses or inflates a row, fills
 * in rank, name, tag, revenue, member count and "#id", and styles the row whose id matches
 * GameUtils.alliance in bold green at size 18. The list is held by reference and read live by
 * getCount and getView. Every row reports itself disabled, and observers are dropped, so the
 * adapter never signals data changes itself.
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
import com.michael.next_business_tycoon_3.classes.CompanyData;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MyApplication;

import java.util.List;

/**
 * List adapter that creates a view for rendering an item from a list
 */
public class GroupListAdapter implements ListAdapter, OnClickListener  {

	/* The application context */
	Context context;
	
	/* The array (list) of items */
	List<CompanyData> items;

	/**
	 * Static, so one count is shared by every instance; getView adds one per call, including calls
	 * that reuse a row, and the shown code never resets it.
	 */
	static int renderCount = 0;
	
	/**
	 * Constructor
	 */
	public GroupListAdapter(Context context, List<CompanyData> items) {
		this.context = context;
		// Kept by reference, not copied, so later edits to the caller's list show on the next
		// getView.
		this.items   = items;		
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	
	@Override
	public boolean isEnabled(int position) {
		// Returning false for every position means the list view delivers no item clicks or
		// selection for these rows.
		return false;
	}

	
	/**
	 * The observer is discarded, so notify calls made through this adapter reach nobody.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}


	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	
	/**
	 * @return the size of the list
	 */
	@Override
	public int getCount() {
		if (null != items) {
			return items.size();
		}			
		// A null list counts as zero rows, which also makes isEmpty return true.
		return 0;
	}

	
	/**
	 * Used to retrieve the item at the given position
	 */
	@Override
	public Object getItem(int position) {
		// Unlike getCount there is no null guard, so a null list or an out-of-range position
		// throws here.
		return items.get(position);
	}
	
	
	@Override
	public long getItemId(int position) {
		// Every row gets id 0; with hasStableIds false the list view does not rely on it.
		return 0;
	}
	
	
	@Override
	public boolean hasStableIds() {
		return false;
	}

	
	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	
	@Override
	public int getViewTypeCount() {
		// A single view type means any recycled row can be handed back as convertView.
		return 1;
	}

	
	@Override
	public boolean isEmpty() {
		return getCount() == 0;
	}
	
	/**
	 * Builds a row view
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		renderCount++;
		View view = convertView;

		try {
			if ( view == null ) {
				LayoutInflater vi = ( LayoutInflater ) context
					.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
				// The parent is passed only for layout params; attachToRoot is false because the
				// list view attaches the row itself.
				view = vi.inflate( R.layout.alliance_manage_list_row, parent, false );
			}

			// Any failure from here on, such as a bad position or a missing view id, is caught
			// below, leaving the row partly filled.
			CompanyData company = items.get(position);

			// Get references
			TextView name 	 	  = (TextView) view.findViewById(R.id.alliance_list_company_name);
			TextView tag     	  = (TextView) view.findViewById(R.id.alliance_list_company_tg);
			TextView revenue  	  = (TextView) view.findViewById(R.id.alliance_list_item_revenue);
			TextView order    	  = (TextView) view.findViewById(R.id.alliance_list_counter);
			TextView nrOfMembers  = (TextView) view.findViewById(R.id.alliance_list_item_price);
			TextView id				= (TextView) view.findViewById(R.id.alliance_list_company_id);

			nrOfMembers.setTypeface(nrOfMembers.getTypeface(), Typeface.BOLD);

			// Set data
			order.setText(company.getRank() + "");
			name.setText(company.getName());
			tag.setText(company.getTag());
			revenue.setText(company.getRevenue() + "");
			// For example, a score of 12 shows as "12 members".
			nrOfMembers.setText(company.score + "" + " members");
			id.setText("#" + company.getId());

			// Add color to current user's company
			if ( GameUtils.alliance != null && GameUtils.alliance.getId() == company.getId() ) {
				// Match is by id against the player's current alliance; when GameUtils.alliance is
				// null every row takes the normal style.
				revenue.setTypeface(null, Typeface.BOLD);
				revenue.setTextSize(18);
				revenue.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.health_green));

				name.setTypeface(null, Typeface.BOLD);
				name.setTextSize(18);
				name.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.health_green));

				tag.setTypeface(null, Typeface.BOLD);
				tag.setTextSize(18);
				tag.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.health_green));
			} else {
				// Both branches set typeface, size and colour on all three views, because a
				// recycled row may still carry the highlight from an earlier binding.
				revenue.setTypeface(null, Typeface.NORMAL);
				revenue.setTextSize(15);
				revenue.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.aluminum));

				name.setTypeface(null, Typeface.NORMAL);
				name.setTextSize(15);
				name.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.aluminum));

				tag.setTypeface(null, Typeface.NORMAL);
				tag.setTextSize(15);
				tag.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.aluminum));
			}

		} catch ( Exception e ) {
			// The error is only printed, and the view is still returned so the list keeps drawing.
			e.printStackTrace();
		}

		return view;
	}
	
	/* Nothing to implement for now */
	@Override
	public void onClick(View v) {
	}
}
