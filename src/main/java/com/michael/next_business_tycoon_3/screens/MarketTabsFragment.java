/*
 * Builds a three-tab FragmentTabHost in code, hosting FriendsFragment, ItemListFragment and
 * CommunityFragment as child fragments under the "Get Coins", "Upgrades" and "Free Offers" tabs.
 * Each tab gets a Bundle with one integer argument, tab indicators are forced to 50 dp high, and
 * MyApplication.freeOffersTabPending opens the third tab once. Becoming visible records 8 in
 * HomeActivity.pendingTab.
 */
package com.michael.next_business_tycoon_3.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.classes.MyApplication;

public class MarketTabsFragment extends Fragment {

    private FragmentTabHost tabHost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tabHost = new FragmentTabHost(getActivity());
        // Uses the child fragment manager so the tab fragments are nested in this fragment and
        // placed in R.id.tab_host_container.
        tabHost.setup(getActivity(), getChildFragmentManager(), R.id.tab_host_container);

        Bundle arg1 = new Bundle();
        arg1.putInt("Arg for Frag1", 1);

        tabHost.addTab(tabHost.newTabSpec("Tab1").setIndicator("Get Coins"),
                FriendsFragment.class,arg1);

        Bundle arg2 = new Bundle();
        arg2.putInt("Arg for Frag2", 2);

        tabHost.addTab(tabHost.newTabSpec("Tab2").setIndicator("Upgrades"),
                ItemListFragment.class, arg2);

        Bundle arg3 = new Bundle();
        arg3.putInt("Arg for Frag3", 3);

        tabHost.addTab(tabHost.newTabSpec("Tab3").setIndicator("Free Offers"),
                CommunityFragment.class,arg3);

        for(int i=0;i<tabHost.getTabWidget().getTabCount();i++)
        {
            // Converts 50 dp to pixels, for example density 2.0 gives 100 px, with the int cast
            // dropping any fraction.
            tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int)(50*this.getResources().getDisplayMetrics().density);
        }
        if(MyApplication.freeOffersTabPending){
            tabHost.setCurrentTab(2);
            // The flag is cleared after use, so the next time the view is created the first tab is
            // shown by default.
            MyApplication.freeOffersTabPending = false;
        }

        return tabHost;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the host with the view; onCreateView builds a new one when the view is
        // recreated.
        tabHost = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            HomeActivity.pendingTab = 8;
        }
    }

}
