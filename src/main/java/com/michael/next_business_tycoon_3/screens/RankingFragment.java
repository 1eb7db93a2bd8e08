/*
 * Builds the ranking screen as a two-tab host inside this fragment. Before creating the tabs, it
 * asks the server for company data when either the ranking list or the relevant-companies list in
 * GameUtils is null or empty. It then adds a ranking table tab and a market research tab, and both
 * are placed in the R.id.viewTabs container.
 */
package com.michael.next_business_tycoon_3.screens;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.api.ServerApi;
import com.michael.next_business_tycoon_3.classes.GameUtils;

import org.json.JSONException;

public class RankingFragment extends Fragment {

    private FragmentTabHost tabHost;

    Context context;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        //fetch companies data if missing
        if(GameUtils.rankingList == null || GameUtils.rankingList.isEmpty()
                || GameUtils.relevantCompanies == null || GameUtils.relevantCompanies.isEmpty()){
           try{
               Log.i("NBT", "RankingFragment: fetching companies data");
               ServerApi.fetchRelevantCompanies(context);
           }catch (JSONException e ){
               e.printStackTrace();
           }
        }

        tabHost = new FragmentTabHost(getActivity());
        // The host must be set up before addTab. Passing the child fragment manager nests the tab
        // fragments inside this fragment.
        tabHost.setup(getActivity(), getChildFragmentManager(),R.id.viewTabs);

        Bundle bundle1 = new Bundle();
        bundle1.putInt("Arg for Frag1", 1);
        tabHost.addTab(tabHost.newTabSpec("Tab1").setIndicator("RANKING TABLE"), RankingsScreen.class, bundle1);

        Bundle bundle2 = new Bundle();
        bundle2.putInt("Arg for Frag2", 2);
        tabHost.addTab(tabHost.newTabSpec("Tab2").setIndicator("RESEARCH"), MarketResearchFragment.class, bundle2);
        //manage tabs size
        for(int i=0;i<tabHost.getTabWidget().getTabCount();i++) {
            // Converts 50 dp to pixels for each tab indicator's height. For example, at density
            // 2.0 the height is 100 px.
            tabHost.getTabWidget().getChildAt(i).getLayoutParams().height= (int)(50 * getResources().getDisplayMetrics().density);
        }
        return tabHost;
    }


}//end class
