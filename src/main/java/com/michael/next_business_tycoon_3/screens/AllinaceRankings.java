/*
 * Shows alliance rankings in a list and reuses the last fetched data for one minute. onResume
 * either redraws from the held rankings or asks ServerApi to fetch them, passing this activity as
 * the ListLoadListener. onListLoaded receives the result. It records the load time and builds a
 * GroupListAdapter, or it shows an error toast when the data is null.
 */
package com.michael.next_business_tycoon_3.screens;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.adapters.GroupListAdapter;
import com.michael.next_business_tycoon_3.api.ServerApi;
import com.michael.next_business_tycoon_3.classes.CompanyData;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MyApplication;
import com.michael.next_business_tycoon_3.listeners.ListLoadListener;

import java.util.ArrayList;

import org.json.JSONException;

@SuppressWarnings("deprecation")
public class AllinaceRankings extends Activity implements ListLoadListener {

	Context context;
	ListView rankingList;
	ArrayList<CompanyData> rankings;
	/**
	 * Milliseconds of the last successful load. Because it starts at 0, the time test in onResume
	 * fails on the first resume, so the first resume always fetches.
	 */
	private long lastLoadTime = 0;
	
	private void populateList()
	{
		GroupListAdapter adapter = new GroupListAdapter(context, rankings);
		rankingList.setAdapter(adapter);
	}

	@Override
	public void onListLoaded(ArrayList<CompanyData> data) {

		if (data != null) {
			// Only a non-null result moves the timestamp and replaces the held list, so a failed
			// load keeps whatever was shown before.
			lastLoadTime = System.currentTimeMillis();
			rankings = data;
			populateList();
		} else {
			GameUtils.showToast(context,
					"Error fetching rankings, please try later", 2000);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.rankings_list);
		context = this;

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_va);

		TextView titleLabel = (TextView) findViewById(R.id.screen_text);
		ImageView icon = (ImageView) findViewById(R.id.title_icon);
		titleLabel.setText("ALLIANCE RANKINGS");
		icon.setVisibility(View.GONE);

		rankingList = (ListView)findViewById(R.id.rankings_list_view);
		
	}

	@Override
	public void onResume() {
		super.onResume();

		MyApplication.setCurrentActivity(this);

		try {
			
			// reuse the loaded rankings for one minute before fetching again
			if (rankingList != null && (System.currentTimeMillis() - 60000L) < lastLoadTime)
			{
				// With a load at time t, a resume at t+45000 ms lands here and redraws the held
				// list, while a resume at t+61000 ms takes the else branch and fetches again.
				populateList();
			}
			else
			{
				// The result arrives later through onListLoaded. A JSONException thrown by this
				// call gets the same toast as a null result.
				ServerApi.fetchAlliancesRankings(this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			GameUtils.showToast(context,
					"Error fetching rankings, please try later", 2000);
		}
	}
}
