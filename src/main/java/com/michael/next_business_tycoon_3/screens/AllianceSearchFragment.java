/*
 * Lets the player look up an alliance by numeric id and lists the alliances held in
 * GameUtils.alliancesByCountry. onActivityCreated finds the views, wires the search button to
 * ServerApi.searchAlliance, and then either requests the country list or draws the cached copy.
 * Answers come back as local broadcasts, which searchReceiver turns into list rows or toasts; it
 * is registered in onResume and removed in onPause. Every list goes through showAlliances. The
 * alliances and selectedAlliance fields are shared across receiver calls.
 */
package com.michael.next_business_tycoon_3.screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.adapters.ScoreListAdapter;
import com.michael.next_business_tycoon_3.classes.CompanyData;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.api.ServerApi;

import java.util.ArrayList;

import org.json.JSONException;

public class AllianceSearchFragment extends Fragment {

    Context context;
    Button searchButton;
    EditText searchInput;
    ListView allianceList;
    ArrayList<CompanyData> alliances;
    CompanyData selectedAlliance;

    /**
     * Builds a new ScoreListAdapter on every call instead of updating the old one; does nothing
     * when the list view was not found in the activity layout.
     */
    private void showAlliances(ArrayList<CompanyData> data){
        ScoreListAdapter adapter = new ScoreListAdapter(context, data);
        if (allianceList != null) {
            allianceList.setAdapter(adapter);
        }
    }

    /**
     * Returns an empty string when the input passes and a user message otherwise, so callers test
     * isEmpty() rather than a flag. The pattern allows an optional leading minus followed by
     * digits only: "42" and "-7" pass, while "4a" and "" do not.
     */
    private String validateSearch(EditText editText){
        if (editText.getText().toString().isEmpty()) {
            return "Please insert id to search";
        } else if (!editText.getText().toString().matches("^-?\\d+$")) {
            return "Please enter an id number";
        } else  {
            return "";
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are looked up through the activity, after onCreateView has inflated the
        // fragment layout; the button and the list are null-checked before use.
        context = getActivity();
        searchButton = (Button) (getActivity()).findViewById(R.id.search_alliance_btn);
        searchInput = (EditText) (getActivity()).findViewById(R.id.search_input);
        allianceList = (ListView) getActivity().findViewById(R.id.search_result_alliance_row);
        if (searchButton != null) {
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String err_msg = validateSearch(searchInput);

                    if (err_msg.isEmpty()) {
                        try {
                            // The raw text is sent unchanged and nothing is drawn here; only the
                            // searchResults branch of searchReceiver shows a hit.
                            ServerApi.searchAlliance(context, searchInput.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        GameUtils.showToast(context, err_msg, 0);
                    }
                }
            });
        }

        // refetch the alliance list at most once a minute
        if (GameUtils.timeDifference(System.currentTimeMillis(), GameUtils.lastAllianceFetchTime, 0) > 60){

            // The fetch time is recorded only when the call returns without a JSONException, so a
            // failed call lets the next visit retry. Nothing is drawn on this path; the
            // getReleventAlliances branch of searchReceiver shows the list.
            try {
                ServerApi.getAlliancesByCountry(context);
                GameUtils.lastAllianceFetchTime = System.currentTimeMillis();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Within the interval the cached list is drawn at once; if it was never filled, the
            // list stays empty.
            if (GameUtils.alliancesByCountry != null)
                showAlliances(GameUtils.alliancesByCountry);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_alliance_search, container, false);
        alliances = new ArrayList<>();

        return rootview;
    }

    @Override
    public void onPause() {
        super.onPause();
        // One unregister call drops searchReceiver for all three filters registered in onResume.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(searchReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // One receiver serves three actions; onReceive tells them apart by the "type" extra, not
        // by the intent action.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(searchReceiver,
                new IntentFilter("searchResults"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(searchReceiver,
                new IntentFilter("afterAllianceJoin"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(searchReceiver,
                new IntentFilter("getReleventAlliances"));
    }

    private BroadcastReceiver searchReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // Cleared on every broadcast type, so a search result starts from an empty
                    // list and holds at most the one hit added below.
                    alliances.clear();

                    if (intent.getExtras().getString("type").equals("searchResults")) {
                        if(intent.getExtras().getString("is_exist").equals("yes")) {
                            Bundle extras = intent.getExtras();
                            // The id arrives as a string and is parsed with Integer.valueOf, while
                            // score and members_num are read as int extras; the remaining slots
                            // get 0, empty strings or null.
                            selectedAlliance = new CompanyData(Integer.valueOf(extras.getString("alliance_id")), 0,
                                    "", extras.getString("alliance_name"), extras.getString("slogan"),
                                    extras.getString("country"), null, extras.getInt("score"), 0, "",
                                    extras.getInt("members_num"));
                            Log.d(GameUtils.LOG_TAG, "curr_alliance: " + selectedAlliance.toString());
                            alliances.add(selectedAlliance);

                            showAlliances(alliances);

                        } else {
                            GameUtils.showToast(AllianceSearchFragment.this.context, "No alliance found!", 0);
                        }
                    } else if (intent.getExtras().getString("type").equals("getReleventAlliances")){
                        // Shows the shared country list from GameUtils, not this fragment's own
                        // list.
                        showAlliances(GameUtils.alliancesByCountry);
                    } else if (intent.getExtras().getString("type").equals("afterAllianceJoin")){
                        // Only the MAX_MEMBERS status is acted on; any other join status is
                        // ignored.
                        if (intent.getExtras().getString("status").equals("MAX_MEMBERS")){
                            Log.i("NBT", "Max members in alliance");
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    GameUtils.showToast(AllianceSearchFragment.this.context, "Alliance already at max members allowed", 1);
                                }
                            });
                        }
                    }
                }
            };

}
