/*
 * Adapts a list of info messages to list rows, reusing recycled views through a ViewHolder. Each
 * row shows the title passed through TranslateTool, the sender, hidden when absent, and the
 * announce text as a date, with its midnight time cut off. The row layout depends on
 * MConfig.SELECTED_EXPO_ID when a row is first inflated, and the layout's image view is always
 * hidden.
 */
package cn.net.belmerix.expo.db;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.MConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Info message list: translated title, sender and announce date per row, in the news row layout
 * without its read box (info messages have no read state).
 */
public class MyInfoAdapter extends BaseAdapter {
	/**
	 * The constructor keeps the caller's list itself, not a copy, so changes to it show after
	 * notifyDataSetChanged.
	 */
	List<MessageBean> listItems = new ArrayList<MessageBean>();
	Context context;
	private LayoutInflater layoutInflater;

	TranslateTool translateTool;

	public MyInfoAdapter(Context context, List<MessageBean> listItems) {
		this.context = context;
		// Made once here so getView does not look up the inflater for every row.
		layoutInflater = LayoutInflater.from(context);
		this.listItems = listItems;
		this.translateTool = new TranslateTool(context);
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// The layout is picked only when a row is inflated; a recycled row keeps the layout it
			// was built with.
			switch (MConfig.SELECTED_EXPO_ID) {
			case 924:
				// Expo 924 gets the e1 row layout; every other expo gets the standard news row.
				convertView = layoutInflater.inflate(R.layout.e1_listitem_news, null);
				break;
			default:
				convertView = layoutInflater.inflate(R.layout.listitem_news, null);
				break;
			}
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.info = (TextView) convertView.findViewById(R.id.info);
			viewHolder.date = (TextView) convertView.findViewById(R.id.date);
			// Hidden once at inflation, so recycled rows never need to hide it again.
			convertView.findViewById(R.id.image).setVisibility(View.GONE);
			// Caches the three text views on the row so later reuse skips findViewById.
			convertView.setTag(viewHolder);
		} else {
			// Reused rows carry the ViewHolder set when they were inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MessageBean bean = listItems.get(position);
		viewHolder.title.setText(translateTool.translate(bean.getTitle()));

		// The sender line is hidden when there is no sender or it is stored as the text "null".
		String sender = bean.getSender();
		if (sender == null || sender.equals("null") || sender.equals("")) {
			viewHolder.info.setVisibility(View.GONE);
		} else {
			// Set back to visible because a recycled row may have hidden it for an earlier
			// message.
			viewHolder.info.setVisibility(View.VISIBLE);
			viewHolder.info.setText(sender);
		}

		// Like the news rows: a date at midnight loses its time part ("2014-05-01 00:00:00" gives
		// "2014-05-01 ").
		String date = bean.getAnnounce();
		if (date != null && date.contains("00:00")) {
			date = date.substring(0, date.length() - 8);
		}
		// The text "null" is tested after trimming, so a stored "null" hides the date line.
		if (date == null || date.equals("null")) {
			viewHolder.date.setVisibility(View.GONE);
		} else {
			// Made visible again for the same reason as the sender line: recycled rows may arrive
			// hidden.
			viewHolder.date.setVisibility(View.VISIBLE);
			viewHolder.date.setText(date);
		}
		return convertView;
	}

	/**
	 * Static so it holds no reference to the adapter; one is created per inflated row.
	 */
	static class ViewHolder {
		TextView title;
		TextView info;
		TextView date;
	}
}
