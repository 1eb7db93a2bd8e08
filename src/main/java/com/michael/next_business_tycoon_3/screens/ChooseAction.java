package com.michael.next_business_tycoon_3.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.adapters.MainMenuAdapter;
import com.michael.next_business_tycoon_3.classes.GameUtils;

import java.util.HashMap;

/**
 * Fragment holding the actions grid; both the first adapter and any rebuilt one are built from
 * R.array.actions.
 */
public class ChooseAction extends Fragment{
	Context context;
	MainMenuAdapter adapter;
	private GridView actionsGrid;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.test_actions, container, false);

		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{	

		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		actionsGrid = (GridView) getView().findViewById(R.id.actions_grid);
		adapter = new MainMenuAdapter(context, getResources().getStringArray(R.array.actions));
		actionsGrid.setAdapter(adapter);
	}

	@Override
	public void setUserVisibleHint(boolean visible)
	{
		super.setUserVisibleHint(visible);
		// Set to 3 on every hint change, whether the fragment is becoming visible or hidden.
		HomeActivity.pendingTab = 3;
		if (visible)
		{
			// One-shot flag: clearing it after the rebuild lets later visits keep the current
			// adapter until it is raised again. Before onActivityCreated the grid is null, and
			// the flag waits for a later hint.
			if (GameUtils.refreshActionsGrid && actionsGrid != null) 
			{
				// rebuild the adapter when the actions were flagged as changed
				adapter = new MainMenuAdapter(context, getResources().getStringArray(R.array.actions));
				actionsGrid.setAdapter(adapter);
				GameUtils.refreshActionsGrid = false;
			}
			// The key defaults to true, so each visible call posts the intro dialog 500 ms later
			// until Proceed stores false; it shows only if this page is still attached and visible.
			if(GameUtils.getPreferences().getBoolean("first_t_buy", true)){
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (isAdded() && getUserVisibleHint())
							showStartDialog();
					}}, 500);


			}
		}
	}

	public void showStartDialog() {
		final Dialog dialog = new Dialog(context); 
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  //<Remove the Title>
		dialog.setContentView(R.layout.dialog_on_board);
		GameUtils.playSound(context, "social");

		TextView address = (TextView) dialog.findViewById(R.id.address);
		address.setText("Actions screen");
		TextView assistantText  = (TextView) dialog.findViewById(R.id.assistant_text);
		assistantText.setText("Lets start buying some transportation units and start generating some solid income");
		
		Button proceedButton = (Button) dialog.findViewById(R.id.build_BT);
		proceedButton.setText("Proceed");
		proceedButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				// The only place the key is cleared, so the dialog returns on later visits until
				// Proceed is pressed.
				GameUtils.getPreferences().edit().putBoolean("first_t_buy", false).apply();
				GameUtils.playSound(context, "transportation");
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("screen", "ChooseAction_showStartMakeMoneyDialog_proceed");
				Intent intent = new Intent(context, TransportaionMain.class);
				// Request code 55 must match the check in onActivityResult.
				startActivityForResult(intent, 55);	
				dialog.dismiss();
			}
		});
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("screen", "ChooseAction_showStartMakeMoneyDialog");
		// Back and outside touches are ignored, so Proceed is the only way to close the dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.getWindow().setGravity(Gravity.BOTTOM);

		dialog.show();


	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from request 55 switches the action bar to item 1 and sets
		// pendingTab to match.
		if (requestCode == 55 && resultCode == Activity.RESULT_OK) 
		{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("screen", "ChooseAction_onActivityResult");
			this.getActivity().getActionBar().setSelectedNavigationItem(1);
			HomeActivity.pendingTab = 1;
			
		}
	}

}
