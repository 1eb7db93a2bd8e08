/*
 * Shows the messages that ChatMessageManager returns for getMessages(0) in a ListView, and lets
 * the player post a new chat message or send a private message to the company behind a tapped
 * message. The fragment is registered as a ChatMessageManager listener from onStart to onStop.
 * Each onDone callback in that window rebuilds the adapter on the UI thread, but only when the
 * current activity is ChatRoom. The send button opens a compose dialog whose text becomes a
 * ChatMessage posted through ServerApi.postNewChat. The adapter reports taps back through
 * onItemChosen, which opens a dialog whose text becomes a MessageRecord sent through
 * ServerApi.sendPrivateMessage. Both dialogs refuse empty text and text longer than 150
 * characters.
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

public class ChatFragment extends Fragment implements DoneListener, ItemChosenListener {


    ListView messageList;
    Button sendButton;

    ChatMessageAdapter adapter;

    TextView emptyView;

    /**
     * Host activity, captured in onActivityCreated; the private-message dialog passes it to
     * sendPrivateMessage, so that path relies on onActivityCreated having run first.
     */
    Context activity;

    /**
     * Builds the private-message dialog for the author of the given message; the recipient label
     * combines name and id, so a company named Alpha with id 42 reads "Alpha (42)".
     */
    private void showSendMessageDialog(final ChatMessage message) {
        final Dialog d = new Dialog(MyApplication.getCurrentActivity());
        d.setContentView(R.layout.dialog_send_message);
        d.setTitle("Send personal message");

        final EditText messageInput = (EditText) d.findViewById(R.id.message_input);
        Button sendButton = (Button) d.findViewById(R.id.send_message_button);
        TextView companyName = (TextView) d.findViewById(R.id.recipient_name);

        messageInput.requestFocus();
        d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        companyName.setText(message.companyName + " (" + message.companyId + ")");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageInput.getText().toString().isEmpty()) {
                    GameUtils.showToast(MyApplication.getCurrentActivity(), "please enter message", 0);
                    return;
                }
                // A 150-character message is accepted, while 151 characters are refused and the
                // toast reports the current length.
                if (messageInput.getText().toString().length() > 150) {
                    GameUtils.showToast(MyApplication.getCurrentActivity(), "max text size is 150 characters, currently have " + messageInput.getText().toString().length(), 0);
                    return;
                }

                // message.companyId must parse as an int, because Integer.valueOf runs outside the
                // try below.
                MessageRecord record = new MessageRecord(Integer.valueOf(message.companyId), message.companyName, String.valueOf(GameUtils.companyId), GameUtils.companyName, messageInput.getText().toString(), false, Formatter.formatDate(System.currentTimeMillis(), "date time"));
                try {
                    ServerApi.sendPrivateMessage(activity, record);

                } catch (Exception e) {
                    Log.e(GameUtils.LOG_TAG, String.valueOf(e.getMessage()));
                    GameUtils.showToast(MyApplication.getCurrentActivity(), "Error posting message please try later", 0);
                    return;
                }
                // When sending threw, the failure is shown and the dialog stays open with the text.
                d.dismiss();

            }
        });

        d.show();
    }

    /**
     * Posts a public chat message; only a JSONException is caught here and shown as a toast, and
     * any other exception reaches the caller.
     */
    private void sendMessage(ChatMessage record) {
        try {
            ServerApi.postNewChat(record);
        } catch (JSONException e1) {
            GameUtils.showToast(MyApplication.getAppContext(), "Error posting message please try later", 0);
        }


    }

    /**
     * Rebuilds the adapter over the manager's current list rather than updating the old one, then
     * selects the last index so the final item is in view.
     */
    private void refreshMessages() {
        adapter = new ChatMessageAdapter(getActivity(), ChatMessageManager.getInstance().getMessages(0), this);
        // Bind adapter to the UI widget
        messageList.setAdapter(adapter);
        messageList.setSelection(ChatMessageManager.getInstance().getMessages(0).size() - 1);
    }

    /**
     * Builds the public compose dialog from the same layout as the private one, with no title and
     * with the recipient label hidden.
     */
    private void showComposeDialog() {
        final Dialog d = new Dialog(MyApplication.getCurrentActivity());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_send_message);

        final EditText messageInput = (EditText) d.findViewById(R.id.message_input);
        Button sendButton = (Button) d.findViewById(R.id.send_message_button);
        TextView companyName = (TextView) d.findViewById(R.id.recipient_name);
        companyName.setVisibility(View.GONE);

        messageInput.requestFocus();
        d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageInput.getText().toString().isEmpty()) {
                    GameUtils.showToast(MyApplication.getCurrentActivity(), "please enter message", 0);
                    return;
                }
                if (messageInput.getText().toString().length() > 150) {
                    GameUtils.showToast(MyApplication.getCurrentActivity(), "max text size is 150 characters, currently have " + messageInput.getText().toString().length(), 0);
                    return;
                }

                ChatMessage record = new ChatMessage(messageInput.getText().toString(), GameUtils.companyId, GameUtils.companyName, 0, Formatter.formatDate(System.currentTimeMillis(), "date_time"));
                // sendMessage handles its own JSONException, so the dialog closes right after the
                // call whether or not posting succeeded.
                ChatFragment.this.sendMessage(record);
                d.dismiss();

            }
        });

        d.show();

    }

    /**
     * Called back by the adapter, which is given this fragment as its listener in
     * onActivityCreated and in refreshMessages.
     */
    @Override
    public void onItemChosen(ChatMessage message) {
        showSendMessageDialog(message);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.activity = getActivity();

        messageList = (ListView) getView().findViewById(R.id.message_list);
        sendButton = (Button) getView().findViewById(R.id.send_button);
        emptyView = (TextView) getActivity().findViewById(R.id.empty_view);


        adapter = new ChatMessageAdapter(getActivity(), ChatMessageManager.getInstance().getMessages(0), this);
        messageList.setAdapter(adapter);

        // Scrolling only when the list has items keeps the target index from being -1.
        if (ChatMessageManager.getInstance().getMessages(0).size() > 0) {
            messageList.smoothScrollToPosition(ChatMessageManager.getInstance().getMessages(0).size() - 1);
        }


        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatFragment.this.showComposeDialog();

            }
        });

        // The empty-state text is only ever hidden, here and in onDone; nothing in this class
        // shows it again.
        if (ChatMessageManager.getInstance().getMessages(0).size() > 0) {
            emptyView.setVisibility(View.GONE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Invoked by ChatMessageManager while this fragment is registered. The empty view is hidden on
     * the calling thread, while the list refresh is posted with runOnUiThread and runs only when
     * the current activity's simple class name equals ChatRoom's; otherwise the call just logs.
     * Any exception is logged and swallowed.
     */
    @Override
    public void onDone() {
        try {
            if (ChatMessageManager.getInstance().getMessages(0).size() > 0) emptyView.setVisibility(View.GONE);
            if (MyApplication.getCurrentActivity().getClass().getSimpleName().equals(ChatRoom.class.getSimpleName())) {
                MyApplication.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshMessages();
                    }
                });
            } else Log.e(GameUtils.LOG_TAG, "onNewMessagesArrive current activity is not ChatRoom!");

        } catch (Exception e) {
            Log.e(GameUtils.LOG_TAG, "onNewMessagesArrive exception " + e.getMessage());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and removing in onStop limits callbacks to the time the fragment
        // is started, so onDone does not touch views after a stop.
        ChatMessageManager.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ChatMessageManager.getInstance().removeListener(this);
    }

}
