/*
 * Shows the player's alliance, or an empty state when there is none, and opens dialogs that
 * create, update or leave an alliance or send an invitation through ServerApi. The shared
 * GameUtils.alliance decides which state is shown. showAlliance fills the info views and rebinds
 * the buttons; showNoAlliance hides those views and points the main button at the create dialog.
 * Views are looked up in onActivityCreated, so every show method depends on that step having run.
 * While the fragment is resumed, a local broadcast receiver redraws the alliance after a create or
 * update result arrives.
 */
package com.michael.next_business_tycoon_3.screens;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.adapters.RemovableListAdapter;
import com.michael.next_business_tycoon_3.api.ServerApi;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.HelpTexts;
import com.michael.next_business_tycoon_3.listeners.RefreshListener;

import org.json.JSONException;

/**
 * This fragment is handed to RemovableListAdapter as its RefreshListener, and refresh rebinds
 * memberAdapter to the list.
 */
public class AllianceScreen extends Fragment implements RefreshListener {

    TextView nameView, memberCountView, descriptionView, scoreView, levelView, noAllianceView;
    RemovableListAdapter memberAdapter;
    ListView membersList;
    ImageView logoView;
    /**
     * Host activity captured in onActivityCreated and used as the Context for dialogs, toasts and
     * server calls; it is null before that callback.
     */
    Context activity;
    RelativeLayout infoLayout;
    LinearLayout buttonLayout;
    Button updateButton, allianceButton, joinButton, rankingsButton;

    /**
     * Registered in onResume and removed in onPause, so broadcasts sent while the fragment is
     * paused never reach it. It branches on the "type" extra, not on the intent action. An intent
     * without extras or without that key throws a NullPointerException from the equals call.
     */
    private BroadcastReceiver allianceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getExtras().getString("type").equals("AfterCreateAlliance")) {
                reloadAlliance();
                // The help dialog follows only a create, not an update.
                GameUtils.showHelpDialog(activity , "Alliance", HelpTexts.allianceCreatedHelp);
            } else if(intent.getExtras().getString("type").equals("AfterUpdateAlliance")) {
                reloadAlliance();
            }

        }
    };

    /**
     * Requires GameUtils.alliance to be non-null and the views to be bound. Click listeners are
     * reassigned on each call, which replaces the create handler that showNoAlliance put on
     * allianceButton, so the same button turns from create into leave.
     */
    private void showAlliance() {

        allianceButton.setText("LEAVE");
        // For example, name "Falcons" with id 42 shows as "Falcons #42".
        nameView.setText( GameUtils.alliance.getName() + " #" + GameUtils.alliance.getId());
        descriptionView.setText(GameUtils.alliance.getDescription());
        levelView.setText("" + GameUtils.alliance.getLevel());
        scoreView.setText("" + GameUtils.alliance.getScore());
        logoView.setImageResource(GameUtils.getAllianceLogo(GameUtils.alliance.getLogo()));
        // The count shown is the size of the perks list, the same list populateMembers hands to
        // the adapter. A null list shows 0.
        if(GameUtils.alliance.getPerks() != null) {
            memberCountView.setText("" + GameUtils.alliance.getPerks().size());
        } else {
            memberCountView.setText("0");
        }

        infoLayout.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.VISIBLE);
        joinButton.setVisibility(View.VISIBLE);

        noAllianceView.setVisibility(View.GONE);

        populateMembers();
        membersList.setVisibility(View.VISIBLE);

        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showJoinDialog();
            }
        });
        allianceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLeaveDialog();
            }
        });

        // Only the owner, whose owner id equals the local company id, sees the update button.
        // Otherwise it is hidden explicitly, because an earlier call may have left it visible.
        if(GameUtils.alliance.getOwnerId() == GameUtils.companyId) {
            updateButton.setVisibility(View.VISIBLE);
            updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAllianceDialog(true);
                }
            });
        } else {
            updateButton.setVisibility(View.GONE);
        }
    }

    /**
     * With a null perks list no new adapter is made, so memberAdapter keeps its earlier value, and
     * refresh keeps binding that value.
     */
    private void populateMembers() {

        if(GameUtils.alliance.getPerks() != null) {
            memberAdapter = new RemovableListAdapter(activity, GameUtils.alliance.getPerks(), AllianceScreen.this);
            membersList.setAdapter(memberAdapter);
        }
    }

    /**
     * One dialog serves both create and update; the flag changes only the button label and which
     * server call is made.
     */
    private void showAllianceDialog(final boolean update) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.create_alliance_dialog);

        final EditText name = (EditText) dialog.findViewById(R.id.name_input);
        final EditText slogan = (EditText) dialog.findViewById(R.id.slogan_input);
        final EditText description = (EditText) dialog.findViewById(R.id.description_input);
        description.setHint(GameUtils.defaultAllianceDescription);

        Button button = (Button) dialog.findViewById(R.id.submit_button);
        if(update) {
            button.setText("Update");
        }

        button.setOnClickListener(new View.OnClickListener() {
            private void submit() {
                // Name is checked before slogan. The first empty field produces a toast, and the
                // dialog stays open with its input.
                if (name.getText() != null && !name.getText().toString().isEmpty()) {
                    if (slogan.getText() != null && !slogan.getText().toString().isEmpty()) {

                        if (update) {
                            try {

                                // An empty description field falls back to the default description
                                // text.
                                String descriptionString = GameUtils.defaultAllianceDescription;
                                if(description.getText().toString() != null && !description.getText().toString().isEmpty()) {
                                    descriptionString = description.getText().toString();
                                }

                                // The alliance id comes from the current GameUtils.alliance. The
                                // dialog closes only if no JSONException is thrown. The screen is
                                // redrawn only when an AfterUpdateAlliance broadcast reaches the
                                // receiver.
                                ServerApi.updateAlliance(activity, GameUtils.alliance.getId(), name.getText().toString(), slogan.getText().toString(), GameUtils.country);
                                dialog.dismiss();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // Unlike update, create is gated by GameUtils.checkPurchase with fixed
                            // arguments, whose meaning lives in GameUtils.
                            String errorMessage = GameUtils.checkPurchase(0, 5, 10, false);

                            // Creation goes ahead only when checkPurchase returns an empty string;
                            // anything else is shown as a toast.
                            if (errorMessage.isEmpty()) {
                                try {
                                    ServerApi.createAlliance(activity, name.getText().toString(), slogan.getText().toString(), GameUtils.country);
                                    dialog.dismiss();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                GameUtils.showToast(activity, errorMessage, Toast.LENGTH_SHORT);
                            }
                        }
                    } else {
                        GameUtils.showToast(activity, "Please enter alliance slogan", Toast.LENGTH_SHORT);
                    }
                } else {
                    GameUtils.showToast(activity, "Please enter alliance name", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onClick(View v) {
                submit();
            }
        });

        dialog.show();

    }

    /**
     * The entered company id is passed to inviteToAlliance as text with no numeric check here.
     * Empty input only shows a toast.
     */
    private void showJoinDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.join_alliance_layout);

        final EditText companyId = (EditText) dialog.findViewById(R.id.company_id);

        Button button = (Button) dialog.findViewById(R.id.submit_join_alliance_button);
        button.setOnClickListener(new View.OnClickListener() {
            private void submit() {
                if(companyId.getText() != null && !companyId.getText().toString().isEmpty()) {
                    try {
                        ServerApi.inviteToAlliance(activity, companyId.getText().toString());
                        dialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    GameUtils.showToast(activity, "Please enter company id", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onClick(View v) {
                submit();
            }
        });

        dialog.show();
    }

    private void showLeaveDialog() {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.confirm_dialog);

        TextView header = (TextView) dialog.findViewById(R.id.dialog_header);
        TextView messageView = (TextView) dialog.findViewById(R.id.dialog_message);
        header.setText("Leave alliance?");
        messageView.setText("Are you sure you want to leave the alliance?");

        Button leaveButton = (Button) dialog.findViewById(R.id.dialog_button);
        leaveButton.setText("YES");

        leaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Local alliance state is cleared and the empty state shown as soon as the
                    // call returns, without waiting for any reply. A JSONException skips all of
                    // this and leaves the dialog open.
                    ServerApi.leaveAlliance(activity);
                    GameUtils.alliance = null;
                    GameUtils.allianceDetails = null;
                    showNoAlliance();
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        dialog.show();
    }

    /**
     * Any exception thrown while switching views is caught and ignored, which leaves the screen
     * partly switched at whatever step failed.
     */
    private void showNoAlliance() {
        try {
            allianceButton.setText("CREATE ALLIANCE");
            allianceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAllianceDialog(false);
                }
            });

            joinButton.setVisibility(View.GONE);
            infoLayout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
            membersList.setVisibility(View.GONE);
            updateButton.setVisibility(View.GONE);
            noAllianceView.setVisibility(View.VISIBLE);
        } catch (Exception ex) {}

    }

    /**
     * Re-reads GameUtils.alliance at broadcast time, so it needs that value to be non-null then.
     */
    private void reloadAlliance() {
        showAlliance();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_alliance_screen, container,false);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Lookups go through the activity's whole view tree rather than this fragment's view. An
        // id that also exists elsewhere in the activity returns the first match found.
        activity = getActivity();

        joinButton = (Button) getActivity().findViewById(R.id.join_alliance_button);
        updateButton = (Button) getActivity().findViewById(R.id.update_alliance_button);
        allianceButton = (Button) getActivity().findViewById(R.id.alliance_button);
        nameView =(TextView)  getActivity().findViewById(R.id.alliance_name);
        rankingsButton = (Button) getActivity().findViewById(R.id.alliance_rankings_button);
        descriptionView = (TextView) getActivity().findViewById(R.id.alliance_description);
        memberCountView = (TextView) getActivity().findViewById(R.id.member_count);
        scoreView = (TextView) getActivity().findViewById(R.id.alliance_score);
        levelView = (TextView) getActivity().findViewById(R.id.alliance_level);
        membersList = (ListView) getActivity().findViewById(R.id.members_list);
        infoLayout = (RelativeLayout) getActivity().findViewById(R.id.info_layout);
        allianceButton = (Button) getActivity().findViewById(R.id.alliance_button);
        buttonLayout = (LinearLayout) getActivity().findViewById(R.id.buttons_layout);
        noAllianceView = (TextView) getActivity().findViewById(R.id.no_alliance_view);
        logoView = (ImageView) getActivity().findViewById(R.id.alliance_logo);

        // Of all the views looked up, only this button is null-checked before use.
        if(rankingsButton != null) {
            rankingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(getActivity(), AllinaceRankings.class);
                    startActivity(i);
                }
            });
        }

        // The initial state is chosen once here; later changes come through the receiver, the
        // leave dialog and showAlliance calls.
        if(GameUtils.alliance != null) {
            showAlliance();
        } else {
            showNoAlliance();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the two registrations in onResume. A receiver registered under two filters is
        // removed by a single unregister.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(allianceReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same receiver is registered under two filters so that it hears both actions.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(allianceReceiver, new IntentFilter("AfterCreateAlliance"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(allianceReceiver, new IntentFilter("AfterUpdateAlliance"));
    }

    @Override
    public void refresh() {
        // Setting the adapter again makes the ListView redraw from memberAdapter's current data.
        membersList.setAdapter(memberAdapter);
    }
}
