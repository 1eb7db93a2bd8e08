/*
 * Lists the chat messages that ChatMessageManager holds under key 2, and lets the player post a
 * new message or send a private message to the company behind a listed message. The adapter gets
 * this fragment as its ItemChosenListener, so tapping a message opens the private dialog for that
 * message's company. Between onStart and onStop the fragment is registered as a DoneListener.
 * onDone then rebuilds the list on the UI thread, but only while the current activity is ChatRoom.
 * Both compose dialogs use one layout and accept 1 to 150 characters.
 */
package com.michael.next_business_tycoon_3.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.api.ServerApi;
import com.michael.next_business_tycoon_3.classes.ChatMessage;
import com.michael.next_business_tycoon_3.classes.ChatMessageAdapter;
import com.michael.next_business_tycoon_3.classes.ChatMessageManager;
import com.michael.next_business_tycoon_3.classes.Formatter;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MessageRecord;
import com.michael.next_business_tycoon_3.classes.MyApplication;
import com.michael.next_business_tycoon_3.listeners.DoneListener;
import com.michael.next_business_tycoon_3.listeners.ItemChosenListener;

import org.json.JSONException;

public class PersonalMessageScreen extends Fragment implements DoneListener, ItemChosenListener {

    ChatMessageAdapter adapter;
    ListView messageList;
    Button sendButton;
    TextView emptyView;

    /**
     * Captured in onActivityCreated and used for sendPrivateMessage. The dialogs and toasts use
     * MyApplication.getCurrentActivity instead.
     */
    Context activity;

    private void showPersonalMessageDialog(final ChatMessage message) {

        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.setContentView(R.layout.simple_compose_layout);
        dialog.setTitle("Send personal message");

        final EditText input = (EditText) dialog.findViewById(R.id.personal_message_input);

        Button okButton = (Button) dialog.findViewById(R.id.ok_button);

        TextView toView = (TextView) dialog.findViewById(R.id.to_view);

        input.requestFocus();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // For example, company "Acme" with id 17 shows as "Acme (17)".
        String toText = message.companyName + " (" + message.companyId + ")";
        toView.setText(toText);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty input gives a toast. Input over 150 characters gives a toast with the
                // length; for example, 151 characters reads "currently have 151". Exactly 150
                // characters is accepted.
                if (input.getText().toString().isEmpty()) {
                    GameUtils.showToast(MyApplication.getCurrentActivity(), "please enter message", Toast.LENGTH_SHORT);
                } else {

                    if (input.getText().toString().length() > 150) {
                        GameUtils.showToast(MyApplication.getCurrentActivity(), "max text size is 150 characters, currently have " + input.getText().toString().length(), Toast.LENGTH_SHORT);
                    } else {
                        // The recipient id is parsed with Integer.valueOf outside the try, so a
                        // non-numeric companyId throws NumberFormatException from the click
                        // handler. The sender id goes the other way, from int to String.
                        MessageRecord msg = new MessageRecord(Integer.valueOf(message.companyId), message.companyName,
                                String.valueOf(GameUtils.companyId), GameUtils.companyName,
                                input.getText().toString(), false, Formatter.formatDate(System.currentTimeMillis(), "date time"));
                        try {
                            // A send that throws is logged and shown, and the dialog stays open
                            // with the typed text.
                            ServerApi.sendPrivateMessage(activity, msg);
                        } catch (Exception ex) {
                            Log.e(GameUtils.LOG_TAG, String.valueOf(ex.getMessage()));
                            GameUtils.showToast(MyApplication.getCurrentActivity(), "Error posting message please try later", Toast.LENGTH_SHORT);
                            return;
                        }

                        dialog.dismiss();
                    }
                }
            }
        });

        dialog.show();
    }

    /**
     * A JSONException becomes a toast shown with the application context, so no dialog or activity
     * is needed. The caller closes its dialog either way.
     */
    private void sendMessage(ChatMessage message) {
        try {

            ServerApi.postNewChat(message);

        } catch (JSONException e) {
            GameUtils.showToast(MyApplication.getAppContext(), "Error posting message please try later", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Builds a fresh adapter over the current list and jumps to the last message without
     * animation, unlike the smooth scroll used on first load.
     */
    private void updateMessages() {

        adapter = new ChatMessageAdapter(getActivity(), ChatMessageManager.getInstance().getMessages(2), PersonalMessageScreen.this);
        messageList.setAdapter(adapter);
        messageList.setSelection(ChatMessageManager.getInstance().getMessages(2).size() - 1);
    }

    /**
     * Hides the recipient line because the message goes to the shared list rather than to one
     * company. The message is tagged with 2, the same key the list reads from.
     */
    private void showComposeDialog() {

        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.simple_compose_layout);

        final EditText input = (EditText) dialog.findViewById(R.id.personal_message_input);

        Button okButton = (Button) dialog.findViewById(R.id.ok_button);

        TextView toView = (TextView) dialog.findViewById(R.id.to_view);

        toView.setVisibility(View.GONE);

        input.requestFocus();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (input.getText().toString().isEmpty()) {
                    GameUtils.showToast(MyApplication.getCurrentActivity(), "please enter message", Toast.LENGTH_SHORT);
                } else {

                    if (input.getText().toString().length() > 150) {
                        GameUtils.showToast(MyApplication.getCurrentActivity(), "max text size is 150 characters, currently have " + input.getText().toString().length(), Toast.LENGTH_SHORT);
                    } else {
                        ChatMessage message = new ChatMessage(input.getText().toString(), GameUtils.companyId,
                                GameUtils.companyName, 2, Formatter.formatDate(System.currentTimeMillis(), "date_time"));
                        sendMessage(message);
                        // Runs whether or not the post failed, because sendMessage handles its own
                        // JSONException.
                        dialog.dismiss();
                    }
                }
            }
        });

        dialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_message_screen, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = getActivity();

        // The list and send button come from this fragment's view, while the empty-state text is
        // looked up in the whole activity.
        messageList = (ListView) getView().findViewById(R.id.message_list);
        sendButton = (Button) getView().findViewById(R.id.send_button);
        emptyView = (TextView) getActivity().findViewById(R.id.empty_screen_text);

        adapter = new ChatMessageAdapter(getActivity(), ChatMessageManager.getInstance().getMessages(2), PersonalMessageScreen.this);
        messageList.setAdapter(adapter);
        // The scroll is skipped for an empty list, which would otherwise ask for position -1.
        if (ChatMessageManager.getInstance().getMessages(2).size() > 0) {
            messageList.smoothScrollToPosition(ChatMessageManager.getInstance().getMessages(2).size() - 1);
        }

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showComposeDialog();
            }
        });

        // The empty text is only ever hidden, here and in onDone. Nothing in this class makes it
        // visible again.
        if (ChatMessageManager.getInstance().getMessages(2).size() > 0) {
            emptyView.setVisibility(View.GONE);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Updates are received only between onStart and onStop. removeListener in onStop pairs
        // with this call.
        ChatMessageManager.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ChatMessageManager.getInstance().removeListener(this);
    }

    @Override
    public void onItemChosen(ChatMessage message) {
        showPersonalMessageDialog(message);
    }

    @Override
    public void onDone() {

        try {

            if (ChatMessageManager.getInstance().getMessages(2).size() > 0) emptyView.setVisibility(View.GONE);
            ChatMessageManager.getInstance().getMessages(2).size();

            // Classes are compared by simple name. runOnUiThread posts the rebuild to the main
            // thread, which view changes require, or runs it at once if onDone is already on that
            // thread.
            final Activity activity = MyApplication.getCurrentActivity();

            if(activity.getClass().getSimpleName().equals(ChatRoom.class.getSimpleName())) {

                MyApplication.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateMessages();
                    }
                });
            } else {
                Log.e(GameUtils.LOG_TAG, "onNewMessagesArrive current activity is not ChatRoom!");
            }

        } catch (Exception e) {
            Log.e(GameUtils.LOG_TAG, "onNewMessagesArrive exception " + e.getMessage());
        }
    }
}
