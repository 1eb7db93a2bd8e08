/*
 * Shows NewsItem entries as rows and opens a detail dialog from each row's "more" icon. The fields
 * are mapped by the code rather than by name: title picks the image, the row heading shows link,
 * and the row text shows body. In the dialog, the heading shows body, desc shows source, and the
 * date field shows category. Rows are not selectable, and observers are ignored.
 */
package com.michael.next_business_tycoon_3.adapters;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.NewsItem;

import java.util.List;

public class NoticeListAdapter implements ListAdapter, OnClickListener {

	Context context;
	List<NewsItem> notices;
	
	public NoticeListAdapter(Context context,List<NewsItem> list)
	{
	    this.context = context;
	    this.notices = list;
	}

	/**
	 * Builds a new dialog each time it is called; the dialog closes only through its OK button or
	 * the standard dialog dismissal.
	 */
	public void showNoticeDialog(final Context context, final NewsItem notice)
	{
		 final Dialog dialog = new Dialog(context);
		 
		 dialog.setContentView(R.layout.news_dialog);
		 
		 // Both the window title and the title text view use body.
		 dialog.setTitle(notice.body);
		 
		 ImageView icon = (ImageView) dialog.findViewById(R.id.news_image);
		 // The image is looked up from the title string through GameUtils.getImageResourceId.
		 icon.setImageResource(GameUtils.getImageResourceId(notice.title));
		 TextView title = (TextView) dialog.findViewById(R.id.title);
		 title.setText(notice.body);
		 TextView desc = (TextView) dialog.findViewById(R.id.desc);
		 desc.setText(notice.source);
		 TextView pubDate = (TextView) dialog.findViewById(R.id.pub_date);
		 pubDate.setText(notice.category);
		 
		
		 
		 Button okButton = (Button) dialog.findViewById(R.id.news_ok_button);
		 okButton.setOnClickListener(new OnClickListener()
		 {

			public void onClick(View v) {
				// Plays the click sound before dismissing the dialog.
				GameUtils.playSound(context, "general_button_click");
				dialog.dismiss();
			}
			 
		 });
		 
		 dialog.show();
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int arg0) {
		// Rows are never enabled, so taps reach only the more icon's listener.
		return false;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver arg0) {

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver arg0) {

	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		if( notices != null)
			return notices.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int arg0) {
		return notices.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public int getItemViewType(int arg0) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		
		// Reuses a recycled row when one is given; if inflation fails, null is returned.
		if (view == null) 
		{
			try
			{
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        view = inflater.inflate(R.layout.notification_layout, parent, false);
	        }
			catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		
		try
		{
			// Any exception during binding is printed, and the partly bound view is still
			// returned.
			final NewsItem notice = notices.get(i);
			
			ImageView icon = (ImageView) view.findViewById(R.id.icon);
			icon.setImageResource(GameUtils.getImageResourceId(notice.title));
			
			TextView title = (TextView) view.findViewById(R.id.title);
			// The row heading shows the item's link, while the dialog heading shows body.
			title.setText(notice.link);
			
			TextView description = (TextView) view.findViewById(R.id.description);
			description.setText(notice.body);
			
			ImageView moreIcon = (ImageView) view.findViewById(R.id.more_icon);
			// Only the more icon opens the dialog. Its listener is reset on each bind, so a
			// recycled row shows the notice now bound to it.
			moreIcon.setOnClickListener(new OnClickListener()
			 {

				public void onClick(View v)
				{
					
					GameUtils.playSound(context, "buy_sell_panel");
					showNoticeDialog(context, notice);
					
			
				}
				 
			 });

		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return view;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		// Reports non-empty even when getCount is 0.
		return false;
	}

	@Override
	public void onClick(View v) {
		
	}

}
