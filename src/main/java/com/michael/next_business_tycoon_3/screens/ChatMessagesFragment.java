/*
 * Shows the chat list for messages id 1 from ChatMessageManager, and lets the player post to that
 * chat or send a private message to the company of a tapped message. Both actions use the same
 * text-input dialog layout, which rejects empty text and text over 150 characters before anything
 * is sent. The fragment is registered as a manager listener only between onStart and onStop. When
 * the manager calls onDone, the list is rebuilt on the UI thread, but only while the current
 * activity is ChatRoom.
 */
package com.michael.next_business_tycoon_3.screens;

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

public class ChatMessagesFragment extends Fragment implements DoneListener, ItemChosenListener {

    /**
     * Set to the host activity in onActivityCreated; used as the context for private-message
     * sends.
     */
    Context context;
    ListView messageList;
    /**
     * Replaced by a new adapter on each refresh instead of being updated in place.
     */
    ChatMessageAdapter messageAdapter;
    Button sendButton;
    TextView emptyText;

    //region Private Methods

    private void showPersonalMessageDialog(final ChatMessage chatMessage) {
        // The dialog is built on whatever activity MyApplication reports as current, not on the
        // context field.
        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.setContentView(R.layout.dialog_text_input);
        dialog.setTitle("Send personal message");
        final EditText input = dialog.findViewById(R.id.edt_input);
        Button send = dialog.findViewById(R.id.btn_send);
        TextView title = dialog.findViewById(R.id.tv_dialog_title);
        input.requestFocus();
        // Together with requestFocus on the input, this opens the soft keyboard as soon as the
        // dialog appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Names the recipient, e.g. a company "Bakery" with id 42 shows "Bakery (42)".
        title.setText(chatMessage.companyName + " (" + chatMessage.companyId + ")");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both validation failures only toast and keep the dialog open. Exactly 150
                // characters passes; 151 shows "currently have 151".
                if (input.getText().toString().isEmpty()) {
                    GameUtils.showToast(MyApplication.getCurrentActivity(), "please enter message", Toast.LENGTH_SHORT);
                } else if (input.getText().toString().length() > 150) {

                    GameUtils.showToast(MyApplication.getCurrentActivity(), "max text size is 150 characters, currently " +
                            "have " + input.getText().toString().length(), Toast.LENGTH_SHORT);

                } else {

                    // The recipient id is parsed from companyId with Integer.valueOf. A non-numeric
                    // id throws NumberFormatException here, before the try below.
                    MessageRecord messageToSend = new MessageRecord(Integer.valueOf(chatMessage.companyId), chatMessage.companyName,
                            String.valueOf(GameUtils.companyId), GameUtils.companyName, input.getText().toString(), false,
                            Formatter.formatDate(System.currentTimeMillis(), "date time"));
                    // A send that throws is logged and shown, and the dialog stays open with the
                    // typed text.
                    try {
                        ServerApi.sendPrivateMessage(context, messageToSend);
                    } catch (Exception ex) {
                        Log.e(GameUtils.LOG_TAG, String.valueOf(ex.getMessage()));
                        GameUtils.showToast(MyApplication.getCurrentActivity(), "Error posting message please try later", Toast.LENGTH_SHORT);
                        return;
                    }
                    // Reached only when sendPrivateMessage returned without throwing.
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * Only JSONException is caught, and the toast uses the application context. The new message is
     * not added to the list here; it shows up when the manager calls onDone.
     */
    private void sendMessage(ChatMessage msg) {
        try {
            ServerApi.postNewChat(msg);
        } catch (JSONException ex) {
            GameUtils.showToast(MyApplication.getAppContext(), "Error posting message please try later", Toast.LENGTH_SHORT);
        }
    }

    private void refreshMessages() {

        messageAdapter = new ChatMessageAdapter(getActivity(), ChatMessageManager.getInstance().getMessages(1), this);
        messageList.setAdapter(messageAdapter);
        messageList.setSelection(ChatMessageManager.getInstance().getMessages(1).size() - 1);

    }

    private void showNewMessageDialog() {

        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        // Unlike the private-message dialog, this one has no window title, and its in-layout title
        // is hidden below, because there is no single recipient to name.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_text_input);
        final EditText input = dialog.findViewById(R.id.edt_input);
        Button send = dialog.findViewById(R.id.btn_send);
        TextView title = dialog.findViewById(R.id.tv_dialog_title);
        title.setVisibility(View.GONE);
        input.requestFocus();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (input.getText().toString().isEmpty()) {
                    GameUtils.showToast(MyApplication.getCurrentActivity(), "please enter message", Toast.LENGTH_SHORT);
                } else if (input.getText().toString().length() > 150) {

                    GameUtils.showToast(MyApplication.getCurrentActivity(), "max text size is 150 characters, currently " +
                            "have " + input.getText().toString().length(), Toast.LENGTH_SHORT);

                } else {

                    // The sender is the player's own company from GameUtils, and 1 matches the id
                    // used to read the list.
                    ChatMessage newMsg = new ChatMessage(input.getText().toString(), GameUtils.companyId,
                            GameUtils.companyName, 1, Formatter.formatDate(System.currentTimeMillis(), "date_time"));
                    sendMessage(newMsg);
                    // Dismissal happens whatever sendMessage's outcome, since sendMessage reports
                    // a failure only by toast, so typed text is dropped on failure.
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    //endregion

    //region Overriden Methods

    @Override public void onItemChosen(final ChatMessage chatMessage) {
        // The adapter receives this fragment as its listener, so tapping a message opens a private
        // message to that message's company.
        showPersonalMessageDialog(chatMessage);
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        // Views are found through the host activity rather than the fragment's own view. This
        // works only once the inflated layout is attached, which is why it happens here and not in
        // onCreateView.
        messageList = getActivity().findViewById(R.id.lv_message_list);
        sendButton = getActivity().findViewById(R.id.btn_new_message);
        emptyText = getActivity().findViewById(R.id.tv_empty_text);

        messageAdapter = new ChatMessageAdapter(getActivity(), ChatMessageManager.getInstance().getMessages(1), this);
        messageList.setAdapter(messageAdapter);

        // Scrolls to the newest message only when there is one.
        if (ChatMessageManager.getInstance().getMessages(1).size() > 0) {
            messageList.smoothScrollToPosition(ChatMessageManager.getInstance().getMessages(1).size() - 1);
        }

        /*
        send message
         */
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNewMessageDialog();
            }
        });


        /*
        if we have messages from previous time we visit this screen we hide the empty text
         */
        if (ChatMessageManager.getInstance().getMessages(1).size() > 0) {
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_messages, container, false);
    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override public void onResume() {
        super.onResume();

    }

    @Override public void onStart() {
        super.onStart();
        // Paired with removeListener in onStop, so onDone is called only while the fragment is
        // started.
        ChatMessageManager.getInstance().addListener(this);
    }

    @Override public void onStop() {
        super.onStop();
        ChatMessageManager.getInstance().removeListener(this);
    }

    //endregion

    /**
     * Called when new chat messages have arrived; reloads the list if the chat room is on screen.
     */
    @Override
    public void onDone() {
        try {

            // The empty text is only ever hidden, never shown again.
            if (ChatMessageManager.getInstance().getMessages(1).size() > 0) emptyText.setVisibility(View.GONE);
            // Activities are matched by simple class name. Any other current activity is only
            // logged. runOnUiThread is used because onDone may be called off the UI thread.
            if (MyApplication.getCurrentActivity().getClass().getSimpleName().equals(ChatRoom.class.getSimpleName())) {
                MyApplication.getCurrentActivity().runOnUiThread(new Runnable() { // start actions in UI thread
                    @Override
                    public void run() {
                        refreshMessages();
                    }
                });
            } else {
                Log.e(GameUtils.LOG_TAG, "onNewMessagesArrive current activity is not ChatRoom!");
            }
        } catch (Exception ex) {
            // Any exception, such as no current activity, is logged and swallowed so the caller's
            // notification is not interrupted.
            Log.e(GameUtils.LOG_TAG, "onNewMessagesArrive exception " + ex.getMessage());
        }
    }

}
