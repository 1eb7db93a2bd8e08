/*
 * Lists inbox messages in a ListView. getView reuses or inflates a message_row view and fills it
 * with one MessageRecord's sender, time and text. The adapter only reads the list it is given, and
 * it keeps no observers, so it has no way of telling the list to redraw when the data changes.
 */
package com.michael.next_business_tycoon_3.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.classes.MessageRecord;

import java.util.List;

public class InboxAdapter implements ListAdapter, View.OnClickListener {
    List<MessageRecord> messages;
    Context context;

    public InboxAdapter(Context context, List<MessageRecord> messages){
        this.context = context;
        this.messages = messages;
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
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getCount() {
        // A null message list counts as zero rows, and isEmpty builds on this.
        if(messages != null){
            return messages.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is rebound in place, and a new message_row is inflated only when
        // convertView is null.
        View view = convertView;
        try{
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.message_row, parent, false);
            }

            MessageRecord message = messages.get(position);
            TextView sender = (TextView) view.findViewById(R.id.sender);
            // The sender shows its name and trimmed id. For example, name "Alpha" with id " 42 "
            // shows as "Alpha (#42)". A null id throws here, and the catch below handles it.
            sender.setText(message.sendingCompanyName +" (#"+ message.sendingCompanyId.trim()+")");

            TextView time = (TextView) view.findViewById(R.id.time);
            time.setText(message.dateTime);

            TextView msg_body = (TextView) view.findViewById(R.id.message);
            msg_body.setText(message.messageText);

        } catch (Exception err){
            // A bind failure is only printed, and the view is returned as far as it was filled.
            err.printStackTrace();
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        // True when the list is null or has no messages, because it uses getCount.
        return getCount() == 0;
    }

    @Override
    public void onClick(View v) {

    }
}
