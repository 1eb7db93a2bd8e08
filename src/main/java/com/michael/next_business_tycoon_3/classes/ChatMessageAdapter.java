/*
 * Feeds a list of ChatMessage objects into an Android list view, one item_chat_message row per
 * message. getView binds sender, time and text into a row and sends taps on the message area to
 * the ItemChosenListener given at construction. Every row reports itself disabled, so taps reach
 * that listener rather than the list's own item selection. A row plays a bounce animation once,
 * when it appears at a position past the furthest one animated so far.
 */
package com.michael.next_business_tycoon_3.classes;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.listeners.ItemChosenListener;

import java.util.ArrayList;

public class ChatMessageAdapter extends BaseAdapter implements ListAdapter, View.OnClickListener {
    Context context;
    ArrayList<ChatMessage> messages;
    ItemChosenListener listener;



    /**
     * Highest position that has played the bounce. It only grows, so rows scrolled back into view
     * do not bounce again.
     */
    int lastAnimatedPosition = 0;

    public ChatMessageAdapter(Context context, ArrayList<ChatMessage> messages, ItemChosenListener listener) {
        this.context = context;
        this.messages = messages;
        this.listener = listener;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public int getCount() {
        // A null message list counts as zero rows.
        if (messages != null) {
            return messages.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int pos) {
        return messages.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // inflate the layout for each list row

        if (convertView == null) {
            // A row is inflated only when there is no recycled view to reuse. If inflation throws,
            // the error is printed and null is returned for this position.
            try {
                LayoutInflater layoutInflater = (LayoutInflater) context.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.item_chat_message, parent, false);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        try {
            final ChatMessage message = messages.get(position);

            TextView sender = (TextView) convertView.findViewById(R.id.sender);
            // Shows the company name followed by its id; for example, companyName Foo and
            // companyId 42 give Foo (#42).
            sender.setText(message.companyName + " (#" + String.valueOf(message.companyId).trim() + ")");

            TextView time = (TextView) convertView.findViewById(R.id.time);
            time.setText(message.dateTime);

            TextView messageText = (TextView) convertView.findViewById(R.id.message);
            messageText.setText(message.messageText);

            RelativeLayout messageRl = (RelativeLayout) convertView.findViewById(R.id.message_ll);
            // A new listener is set on every bind, so a recycled row reports the message now at
            // this position and not the one it showed before.
            messageRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemChosen(message);
                }
            });

            // Position 0 never bounces because the mark starts at 0. Scrolling down through rows
            // 1, 2 and 3 bounces each of them once and moves the mark to 3.
            if (position > lastAnimatedPosition) {
                Animation animation = AnimationUtils.loadAnimation(MyApplication.getCurrentActivity(), R.anim.bounce_animation);
                messageRl.startAnimation(animation);
            }

            if (position > lastAnimatedPosition) {
                lastAnimatedPosition = position;
            }

        } catch (Exception e) {
            // A binding error is printed, and the row is returned as far as it was filled.
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int pos) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onClick(View v) {

    }


}
