/*
 * Supplies the nine pages of the main pager, creating a fresh fragment for each position from 0 to
 * 8 in a fixed order. FragmentPagerAdapter calls getItem only when it holds no fragment for a
 * position, so each page is built once rather than on every swipe.
 */
package com.michael.next_business_tycoon_3.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.michael.next_business_tycoon_3.screens.AllianceTabsFragment;
import com.michael.next_business_tycoon_3.screens.ActionsFragment;
import com.michael.next_business_tycoon_3.screens.ArmyFragment;
import com.michael.next_business_tycoon_3.screens.ContractsFragment;
import com.michael.next_business_tycoon_3.screens.FinanceFragment;
import com.michael.next_business_tycoon_3.screens.MarketTabsFragment;
import com.michael.next_business_tycoon_3.screens.MyCompanyFragment;
import com.michael.next_business_tycoon_3.screens.RankingFragment;
import com.michael.next_business_tycoon_3.screens.StockMarketFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // The case order fixes which page each index shows; reordering cases changes what is shown
        // at every index.
        switch (position) {
            case 0:
                return new RankingFragment();
            case 1:
                return new FinanceFragment();

            case 2:
                return new AllianceTabsFragment();
            case 3:
                return new ContractsFragment();
            case 4:
                return new ActionsFragment();
            case 5:
                return new MyCompanyFragment();
            case 6:
                return new ArmyFragment();
            case 7:
                return new StockMarketFragment();
            case 8:
                return new MarketTabsFragment();

            default:
                // Not reached while getCount returns 9, because the pager asks only for positions
                // below the count.
                return null;
        }
    }

    @Override
    public int getCount() {
        // Must equal the number of cases above; a larger count would make getItem return null for
        // the extra positions.
        return 9;
    }
}
