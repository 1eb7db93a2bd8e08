/*
 * Lists alliances as CompanyData rows for joining. Each row shows the name, the tag, "Score: n"
 * taken from getRevenue and a member count as "n/50" taken from the score field. The join button
 * is enabled only while GameUtils.alliance is null; a tap calls ServerApi.joinAlliance with the
 * context and that row's company id. All rows report themselves disabled, observers are dropped
 * and isEmpty is always false.
 */
package com.michael.next_business_tycoon_3.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.api.ServerApi;
import com.michael.next_business_tycoon_3.classes.CompanyData;
import com.michael.next_business_tycoon_3.classes.GameUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * ScoreListAdapter
 * List adapter that creates a view for rendering an item from a list
 */
public class ScoreListAdapter implements ListAdapter, OnClickListener  {

	/* The application context */
	Context context;
	
	/* The array (list) of items */
	List<CompanyData> items;
	
	/**
	 * Constructor
	 */
	public ScoreListAdapter(Context context, ArrayList<CompanyData> items) {
		this.context = context;
		this.items   = items;		
	}
	
	@Override
	public boolean areAllItemsEnabled() {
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
	 * @return the size of the list
	 */
	@Override
	public int getCount() {
		if (null != items) {
			return items.size();
		}			
		// A null list counts as zero rows.
		return 0;
	}

	
	/**
	 * Used to retrieve the item at the given position
	 */
	@Override
	public Object getItem(int position) {
		// No null guard, so a null list or an out-of-range position throws here.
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
	public int getItemViewType(int position) {
		return 0;
	}

	
	@Override
	public int getViewTypeCount() {
		return 1;
	}

	
	@Override
	public boolean isEmpty() {
		// Returns false even when the list is empty or null.
		return false;
	}
	
	/**
	 * Builds a row view
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		try {
			if ( view == null ) {
				LayoutInflater vi = ( LayoutInflater ) context
					.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
				view = vi.inflate( R.layout.alliance_list_row, parent, false );
			}

			// Final so the join listener can capture this row's company.
			final CompanyData company = items.get(position);

			// Get references
			TextView name 	 	= (TextView) view.findViewById(R.id.alliance_list_name);
			TextView tag     	= (TextView) view.findViewById(R.id.alliance_list_tag);
			TextView score  	= (TextView) view.findViewById(R.id.alliance_list_members);
			TextView revenue 	= (TextView) view.findViewById(R.id.alliance_list_score);
			Button joinButton   = (Button) view.findViewById(R.id.join_button);
			
			// Set data
			name.setText(company.getName());
			tag.setText(company.getTag());
			// The view held in revenue shows the score: a getRevenue value of 1200 shows as
			// "Score: 1200".
			revenue.setText(String.format("Score: %d", company.getRevenue()));
			// The view held in score shows the member count: 12 shows as "12/50".
			score.setText(company.score + "/50");

			// Joining is possible only while the player is in no alliance
			if ( GameUtils.alliance == null ) {
				// Enabled state and listener are set on every binding, since a recycled row may
				// come from the disabled case.
				joinButton.setEnabled(true);
				joinButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Any failure from the join request is printed and the row stays as it
							// is.
							ServerApi.joinAlliance(context, company.getId());
						} catch ( Exception e ) {
							e.printStackTrace();
						}
					}
				});
			} else {
				// The listener from an earlier binding stays attached, but a disabled button does
				// not receive clicks.
				joinButton.setEnabled(false);
			}

		} catch ( Exception e ) {
			e.printStackTrace();
		}

		return view;
	}
	
	/* Nothing to implement for now */
	@Override
	public void onClick(View v) {
	}
}
