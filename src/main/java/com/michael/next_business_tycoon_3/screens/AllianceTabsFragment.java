/*
 * Builds the alliance section. Below level 3 it shows a disabled placeholder layout. Otherwise it
 * builds a FragmentTabHost in code with My Alliance, Wall and Search tabs and opens Search when
 * the player has no alliance. Becoming visible records pendingTab 2.
 */
package com.michael.next_business_tycoon_3.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.classes.GameUtils;

public class AllianceTabsFragment extends Fragment {
    private FragmentTabHost tabHost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Below level 3 only the placeholder is inflated and tabHost stays null.
        if(GameUtils.level<3) {
            return inflater.inflate(R.layout.alliance_tabs_fragment_disabled,container,false);
        }
        tabHost = new FragmentTabHost(getActivity());
        // Hosting the tabs in the child fragment manager nests the tab fragments under this
        // fragment, and they are shown in R.id.top_layout.
        tabHost.setup(getActivity(), getChildFragmentManager(), R.id.top_layout);
        tabHost.addTab(tabHost.newTabSpec("Tab1").setIndicator("MY ALLIANCE"), AllianceScreen.class, null);
        tabHost.addTab(tabHost.newTabSpec("Tab2").setIndicator("WALL"), AllianceWallFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("Tab3").setIndicator("SEARCH"), AllianceSearchFragment.class, null);

        // A player with no alliance starts on Search (index 2); a member starts on My Alliance
        // (index 0).
        if(GameUtils.alliance == null)
            tabHost.setCurrentTab(2);
        else
            tabHost.setCurrentTab(0);

        for (int i = 0; i < tabHost.getTabWidget().getTabCount(); i++) {
            // Converts 50 dp to pixels: density 2.0 gives 100 px, and density 1.5 gives 75 px
            // after the int cast truncates.
            tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int) (50 * getResources().getDisplayMetrics().density);
        }

        return tabHost;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(isVisibleToUser){
            HomeActivity.pendingTab = 2;
        }
    }
}
