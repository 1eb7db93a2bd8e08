/*
 * Fills a leaderboard list from GameUtils.rankingList each time the fragment resumes, but only
 * once GameUtils.loadLevel has reached 2. Below that level the list is left with whatever adapter
 * it already had.
 */
package com.michael.next_business_tycoon_3.screens;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.adapters.LeaderboardAdapter;
import com.michael.next_business_tycoon_3.classes.GameUtils;

public class RankingsScreen extends Fragment {

    ListView listView;
    Context activity;

    private void populateList() {
        LeaderboardAdapter adapter = new LeaderboardAdapter(activity, GameUtils.rankingList);
        listView.setAdapter(adapter);
    }

    /**
     * For example, loadLevel 1 skips the fill, while 2 or higher fills the list.
     */
    private void populateListIfReady() {

        if(GameUtils.loadLevel >= 2) {
            populateList();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_rankings_screen, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // onActivityCreated runs before the first onResume, so listView is set by the time
        // populateList uses it.
        listView = (ListView) getActivity().findViewById(R.id.ranking_list);

    }

    @Override
    public void onResume() {
        super.onResume();
        populateListIfReady();
    }
}
