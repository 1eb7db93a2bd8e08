/*
 * Lists alliance members as Perk rows, reusing the alliance row layout: a 1-based counter, the
 * name, "(#id)", the tag and the revenue, with the company id view hidden. When the player's
 * company owns GameUtils.alliance, every row except the player's own replaces the counter with a
 * remove button. Tapping it opens a Yes/No dialog, and Yes calls ServerApi.removeAllianceMember
 * with the member's id, name and row position plus the RefreshListener given to the constructor.
 * All rows report themselves disabled and observers are dropped.
 */
package com.michael.next_business_tycoon_3.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.Perk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * List adapter that creates a view for rendering an item from a list
 */
public class RemovableListAdapter implements ListAdapter, OnClickListener  {

	/* The application context */
	Context context;
	
	/* The array (list) of items */
	List<Perk> items;

	/**
	 * Passed unchanged to every confirmed removal request.
	 */
	com.michael.next_business_tycoon_3.listeners.RefreshListener listener;
	
	/**
	 * Constructor
	 */
	public RemovableListAdapter(Context context, ArrayList<Perk> items, com.michael.next_business_tycoon_3.listeners.RefreshListener listener) {
		this.context = context;
		this.items   = items;
		this.listener = listener;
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
		// Always false, even when getCount is zero.
		return false;
	}
	
	/**
	 * Builds a row view
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		try {
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Same row layout as the alliance list, which also holds the remove button.
				view = vi.inflate(R.layout.alliance_manage_list_row, parent, false);
			}

			Perk perk = items.get(position);

			TextView order    	  = (TextView) view.findViewById(R.id.alliance_list_counter);
			Button removeButton = (Button) view.findViewById(R.id.remove_manage_item_button);
			// 1-based, so position 0 shows "1".
			order.setText(position + 1 + "");
			((TextView)view.findViewById(R.id.alliance_list_company_id)).setVisibility(View.GONE);
			((TextView)view.findViewById(R.id.alliance_list_company_name)).setText(perk.getName());

			// Remove button is shown only to the alliance leader, and not on the leader's own row
			if ( GameUtils.alliance.getOwnerId() == GameUtils.companyId && perk.getId() != GameUtils.companyId ) {
				// Both branches set the button and counter visibility, because a recycled row may
				// hold the other state; GameUtils.alliance must be non-null here, or the exception
				// is caught below and the later fields stay unset.
				removeButton.setVisibility(View.VISIBLE);
				order.setVisibility(View.GONE);
				removeButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The row's perk and position are captured when the row is bound, so a
						// dialog opened later still targets that member.
						showRemoveDialog(perk.getId(), perk.getName(), position, listener);
					}
				});
			} else {
				removeButton.setVisibility(View.GONE);
				order.setVisibility(View.VISIBLE);
			}

			((TextView)view.findViewById(R.id.alliance_list_item_price)).setText("(#" + perk.getId() + ")");
			((TextView)view.findViewById(R.id.alliance_list_company_tg)).setText(perk.getTag());
			((TextView)view.findViewById(R.id.alliance_list_item_revenue)).setText((perk.getRevenue()) + "");

		} catch ( Exception e ) {
			e.printStackTrace();
		}

		return view;
	}

	/**
	 * The server call happens only after confirmation, and it receives the listener passed in, not
	 * the field.
	 */
	private void showRemoveDialog(final int id, final String name, final int position, final com.michael.next_business_tycoon_3.listeners.RefreshListener refreshListener) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch ( which) {
					// One listener handles both buttons, and which tells them apart: Yes sends the
					// request, No does nothing more.
					case DialogInterface.BUTTON_POSITIVE:
						try {
							// A JSONException is printed and dropped, so no request goes out and
							// the refresh listener is not called from here.
							ServerApi.removeAllianceMember(id, name, position, refreshListener);
						} catch (JSONException je) {
							je.printStackTrace();
						}
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						break;
				}
			}
		};
		// The member's name goes into the question, for example "Are you sure you want to remove
		// Acme?".
		new AlertDialog.Builder(context).setMessage("Are you sure you want to remove " + name + "?").setPositiveButton("Yes", listener).setNegativeButton("No", listener).show();
	}

	
	/* Nothing to implement for now */
	@Override
	public void onClick(View v) {
	}
}
