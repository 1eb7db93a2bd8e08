/*
 * Binds Contract entries to list rows showing the name, amount with type, bid, winner count, a
 * type icon and a time status. Each row for an active contract starts a one-second Handler loop
 * that asks the owning ContractsFragment to redraw that row's timer. The loop runs until timeLeft
 * reaches zero or setAutoRefresh(false) stops it from rescheduling. Tapping a row opens
 * ContractScreen for that list position unless bidding has ended.
 */
package com.michael.next_business_tycoon_3.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.classes.Contract;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MyApplication;
import com.michael.next_business_tycoon_3.listeners.CompleteListener;
import com.michael.next_business_tycoon_3.screens.ContractScreen;
import com.michael.next_business_tycoon_3.screens.ContractsFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ContractListAdapter implements ListAdapter, View.OnClickListener {

	Context context;
	List<Contract> contracts;
	ContractsFragment fragment;
	/**
	 * Starts as true and is checked on every tick; once it is false, each running loop stops after
	 * its next run.
	 */
	private boolean autoRefresh;

	public ContractListAdapter(Context context, ArrayList<Contract> contracts, CompleteListener l,
							   ContractsFragment fragment) {
		super();
		this.context = context;
		this.fragment = fragment;
		this.contracts = contracts;

		// A null list becomes an empty one, so getItem and getView never dereference null.
		if (this.contracts == null)
			this.contracts = new ArrayList<>();

		autoRefresh = true;
	}

	/**
	 * Passes the list position, not an id, as "cont_ind", so the receiving screen must find the
	 * contract at that same position. The activity is started from the current Activity, which
	 * avoids the new-task flag that starting from the application context would require.
	 */
	private void openContract(int cont_ind) {
		Intent intent = new Intent(MyApplication.getAppContext(), ContractScreen.class);
		Bundle contractTransfer = new Bundle();
		contractTransfer.putInt("cont_ind", cont_ind);
		intent.putExtras(contractTransfer);
		MyApplication.getCurrentActivity().startActivity(intent);
	}

	/**
	 * Runs the first tick immediately, then repeats every 1000 ms on the looper of the calling
	 * thread, which is the UI thread when called from getView. Each tick reads contract.timeLeft
	 * without changing it, so the displayed time only moves when the Contract object itself is
	 * updated. When timeLeft is zero or less, the loop sends a final 0 and stops.
	 */
	private void startCountdown(final Contract contract, final TextView timeText, final int viewPosition) {
		final Handler handler = new Handler();

		final Runnable time_update = new Runnable() {

			@Override
			public void run() {

				if (contract.timeLeft > 0) {

					refreshCountdown(viewPosition, contract.timeLeft, contract);

					if (ContractListAdapter.this.autoRefresh) {
						handler.postDelayed(this, 1000);
					}
				} else {
					refreshCountdown(viewPosition, 0, contract);
				}
			}
		};
		//first time run
		time_update.run();
	}

	/**
	 * Hands the timer update to the fragment, identifying the row by its list position.
	 */
	private void refreshCountdown(final int viewPosition, long timeLeft, final Contract contract) {
		fragment.updateTimerText(viewPosition, timeLeft, contract);
	}

	public void setAutoRefresh(boolean autoRefresh) {
		this.autoRefresh = autoRefresh;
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
	 * A null list counts as zero rows.
	 */
	@Override
	public int getCount() {
		if (contracts != null)
			return contracts.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		return contracts.get(position);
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
	public View getView(int index, View convertView, ViewGroup parent) {
		View view = null;
		try {
			if (convertView == null) {
				LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = li.inflate(R.layout.item_contract, parent, false);
			} else {
				view = convertView;
			}
			final Contract contract = contracts.get(index);

			ImageView contract_icon = (ImageView) view.findViewById(R.id.contract_icon_left); // get the image view
			TextView contract_name = (TextView) view.findViewById(R.id.contract_name); // get the name TextView
			TextView contract_value = (TextView) view.findViewById(R.id.contract_value); // get the value TextView
			TextView contract_time = (TextView) view.findViewById(R.id.contract_time); // get the time TextView
			TextView contract_amount = (TextView) view.findViewById(R.id.contract_amount); // get the amount TextView
			TextView contract_winners = (TextView) view.findViewById(R.id.contract_winners); // get the winners TextView
			RelativeLayout contract_main_row = (RelativeLayout) view.findViewById(R.id.row); // get the main row layout
			LinearLayout row_eye_main = (LinearLayout) view.findViewById(R.id.row_eye_main);
			TextView txt_contract_bid = (TextView) view.findViewById(R.id.txt_contract_bid);

			// set some fields
			if (contract.bid > 0) {
				txt_contract_bid.setText("$" + GameUtils.formatMoney(contract.bid));
			} else {
				txt_contract_bid.setText("0");
			}

			// Setting the color of the row
			if (contract.timed) {
				contract_main_row.setBackgroundResource(R.drawable.table_row);
			} else {
				contract_main_row.setBackgroundResource(R.drawable.contract_nobtn_row);
			}

			contract_name.setText(contract.name);
			contract_amount.setText(GameUtils.formatMoney(contract.amount) + " " + contract.type);
			contract_value.setText("$" + GameUtils.formatMoney(contract.startTime));
			contract_winners.setText(contract.rewardLevel + " winners");

			// if contract is still active
			if (contract.timeLeft > 0 && contract.status == 0) {
				//start auto update timer
				contract_time.setText("" + String.format("%d min, %d sec",
						TimeUnit.MILLISECONDS.toMinutes(contract.timeLeft),
						TimeUnit.MILLISECONDS.toSeconds(contract.timeLeft)
								- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(contract.timeLeft))));
				// A loop is started on every bind of an active row, including when a recycled view
				// is bound again.
				startCountdown(contract, contract_time, index);
			}
			else if (contract.resolved) {
				contract_time.setText("Claimed");
			}
			else if (contract.timed) {
				contract_time.setText("Ended - waiting results");
			}
			else {
				contract_time.setText("ENDED");
			}

			// set contract type icon
			int drawableResId = Contract.getIconRes(contract.type);
			contract_icon.setImageResource(drawableResId);

			//set onClickListener for whole row
			View.OnClickListener onClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (contract.status == 1) {
						GameUtils.showToast(context, "Contract bidding has ended!", 2000);
					} else {
						openContract(index);
					}
				}
			};

			contract_main_row.setOnClickListener(onClickListener);
			contract_icon.setOnClickListener(onClickListener);
			row_eye_main.setOnClickListener(onClickListener);
			contract_amount.setOnClickListener(onClickListener);

			return view;
		} catch (Exception e) {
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
