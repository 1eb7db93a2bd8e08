/*
 * Shows the gold item list. On each resume, GameUtils refreshes its shared goldList and a fresh
 * GoldAdapter over that list is set on the ListView. The list view and context come from the host
 * activity in onActivityCreated, which runs before the first onResume.
 */
package com.michael.next_business_tycoon_3.screens;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.adapters.GoldAdapter;
import com.michael.next_business_tycoon_3.classes.GameUtils;

public class ItemListFragment extends Fragment {
    Context context;
    ListView itemList;

    //region Private Methods

    private void refreshList() {
        populateList();
    }

    private void populateList() {

          // Must run first, because the adapter below reads the shared GameUtils.goldList as it
          // stands.
          GameUtils.refreshGoldList();

          GoldAdapter goldAdapter = new GoldAdapter(context, GameUtils.goldList);
          itemList.setAdapter(goldAdapter);
    }

    //endregion

    //region Overriden Methods

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        itemList = getActivity().findViewById(R.id.lv_item_list);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_items_list, container, false);
    }

    @Override public void onResume() {
        super.onResume();

        /*
        refresh the list each time the screen is shown again
         */
        refreshList();
    }

    //endregion
}
