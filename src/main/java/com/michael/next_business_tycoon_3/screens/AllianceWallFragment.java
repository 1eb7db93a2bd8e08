/*
 * onActivityCreated looks up the wall views in the activity's view hierarchy and wires the send
 * button. It also starts a server fetch when the last wall update is more than 60 old by
 * GameUtils.timeDifference. onResume registers the receiver for two actions and rebuilds the list,
 * and onPause unregisters it, so broadcasts reach the wall only while it is resumed. The server
 * calls answer through those broadcasts, which tell the receiver either to redraw or to clear the
 * input and redraw.
 */
package com.michael.next_business_tycoon_3.screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

import org.json.JSONException;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.adapters.InboxAdapter;
import com.michael.next_business_tycoon_3.api.ServerApi;
import com.michael.next_business_tycoon_3.classes.AllianceMessage;
import com.michael.next_business_tycoon_3.classes.GameUtils;

/**
 * Wall tab of the alliance screen. It lists GameUtils.allianceWallMessages, sends new messages and
 * refreshes itself when local broadcasts arrive.
 */
public class AllianceWallFragment extends Fragment {

    /**
     * Looked up with getActivity().findViewById, so these are found anywhere in the activity's
     * layout, not only inside this fragment's view.
     */
    ListView wallList;
    EditText messageInput;
    Context context;
    Button sendButton;

    /**
     * Dispatches on the "type" extra rather than the intent action. updateAfterOwnMessage also
     * empties the input, which is the only place a sent message's text is cleared.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getExtras().getString("type").equals("updateAllianceWall")) {
                refreshWall();
            }else if(intent.getExtras().getString("type").equals("updateAfterOwnMessage")) {
                messageInput.setText("");
                refreshWall();
            }
        }
    };

    /**
     * Sending is disabled when the player has no alliance.
     */
    private void updateWallState() {
        if (GameUtils.alliance == null) {
            if (this.sendButton != null)
                this.sendButton.setEnabled(false);

        }

        // Both branches redraw whenever the message list exists; only the first also stamps
        // lastWallUpdate, once the last update is more than 60 old. When the list is null, nothing
        // is drawn.
        if (GameUtils.allianceWallMessages != null
                && GameUtils.timeDifference(System.currentTimeMillis(), GameUtils.lastWallUpdate, 0) > 60) {
            refreshWall();
            GameUtils.lastWallUpdate = System.currentTimeMillis();
        } else if (GameUtils.allianceWallMessages != null) {
            refreshWall();
        }
    }
    /**
     * A new adapter is built on every call, so the list also picks up an allianceWallMessages
     * that was replaced by a new list object.
     */
    protected void refreshWall() {
        InboxAdapter adapter = new InboxAdapter(context, GameUtils.allianceWallMessages);
        wallList.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = this.getActivity();
        sendButton = (Button)getActivity().findViewById(R.id.sendButton);
        wallList = (ListView)getActivity().findViewById(R.id.messageList);
        messageInput = (EditText)getActivity().findViewById(R.id.enterTextSign);

        if (sendButton != null) {
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty text only shows a toast. Whitespace-only text is not trimmed, so it is
                    // sent.
                    if (messageInput.getText().toString().isEmpty()) {
                        GameUtils.showToast(context,"Please enter message", 0);
                    } else {
                        try {
                            // Any exception from building or sending the message, including a
                            // missing alliance, is caught and printed, and the input keeps its
                            // text.
                            ServerApi.sendAllianceMessage(context,new AllianceMessage(GameUtils.companyId, GameUtils.companyName, messageInput.getText().toString(), ""), GameUtils.alliance.getId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

            if (GameUtils.alliance != null
                    && GameUtils.timeDifference(System.currentTimeMillis(), GameUtils.lastWallUpdate, 0) > 60) {
                // The list is replaced by an empty one before the fetch, so a redraw shows an
                // empty wall until the update broadcast arrives. lastWallUpdate is not stamped
                // here.
                GameUtils.allianceWallMessages = new ArrayList<>();
                try {
                    ServerApi.fetchAllianceMessages(context, String.valueOf(GameUtils.alliance.getId()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.alliance_wall_fragment,container,false);
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(getActivity()!=null) {
            // The same receiver is registered once per action, and a single unregisterReceiver
            // call in onPause removes both.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
                    new IntentFilter("updateAllianceWall"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
                    new IntentFilter("updateAfterOwnMessage"));
            // Runs after registration, so an update broadcast during the refresh is not missed.
            updateWallState();
        }
    }
}
