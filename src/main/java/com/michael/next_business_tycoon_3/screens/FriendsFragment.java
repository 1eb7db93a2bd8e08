/*
 * Lists the player's friends and lets the player submit a referral. Each onResume calls
 * GameUtils.loadFriends and binds a new ShopAdapter over GameUtils.friendList. The refer button
 * opens a dialog whose id and username go to ServerApi.submitReferral, but only once both are
 * filled and the id differs from the player's own. Views are looked up in the host activity during
 * onActivityCreated, which runs before the first onResume uses friendsList.
 */
package com.michael.next_business_tycoon_3.screens;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.adapters.ShopAdapter;
import com.michael.next_business_tycoon_3.api.ServerApi;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.HelpTexts;

public class FriendsFragment extends Fragment {

    ListView friendsList;
    Button referralButton;

    Context activity;


    /**
     * The dialog stays open after a submission and after a refused one, so the player can correct
     * the fields; closing it is left to the user.
     */
    private void showAddFriendDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_add_friend);
        dialog.setTitle("Enter friend details");
        final EditText idInput = (EditText) dialog.findViewById(R.id.id_input);
        final EditText usernameInput = (EditText) dialog.findViewById(R.id.username_input);
        Button submitButton = (Button) dialog.findViewById(R.id.submit_id_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (idInput.getText().toString().equals("") || usernameInput.getText().toString().equals("")) {
                        GameUtils.showToast(context, "Please fill all fields", 1);
                    } else {
                        System.out.println(idInput.getText().toString());
                        System.out.println(GameUtils.companyId);
                        // Self-referral is detected by comparing the typed text with companyId as
                        // a string, so input 42 matches companyId 42.
                        if (idInput.getText().toString().equals(String.valueOf(GameUtils.companyId))) {
                            GameUtils.showToast(context, "You cant refer yourself!", 1);
                        } else {
                            ServerApi.submitReferral(context, idInput.getText().toString(), usernameInput.getText().toString());
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    GameUtils.showToast(context, "Sorry, There was a problem submiting... please try again later", 1);
                }
            }
        });
        dialog.show();
    }

    /**
     * loadFriends must run first so that GameUtils.friendList is filled before the adapter wraps
     * it; a new adapter is bound on every call.
     */
    private void populateFriendList() {
        GameUtils.loadFriends();
        ShopAdapter shopAdapter = new ShopAdapter(activity, GameUtils.friendList, 0);
        friendsList.setAdapter(shopAdapter);

    }

    private void refreshFriendList() {
        populateFriendList();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        friendsList = (ListView) getActivity().findViewById(R.id.friends_list);
        referralButton = (Button) getActivity().findViewById(R.id.refer_button);
        referralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendsFragment.this.showAddFriendDialog(FriendsFragment.this.activity);
                // The referral help opens after the add-friend dialog, and so above it, and only
                // while GameUtils.referralHelpShown is false; the shown state is persisted through
                // saveBoolean.
                if (!GameUtils.referralHelpShown) {
                    GameUtils.showHelpDialog(activity, "Referral", HelpTexts.referralHelp);
                    GameUtils.saveBoolean("is_refferal_help_shown", true);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_friends, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshFriendList();
    }

}
