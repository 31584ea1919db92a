/*
 * Builds event list rows in one of two modes set by the select value at construction. Mode 1 draws
 * a timeline row with a translated title, a time string and a reminder toggle backed by the event
 * table's notify column. Mode 3 draws a track row with only the title. getView sends every call
 * through setMyView to the mode's builder, and any other select value yields a null view. Both
 * builders choose their layout from MConfig.SELECTED_EXPO_ID: 967 takes one layout and any other
 * value takes the e1_ variant.
 */
package cn.net.belmerix.expo.db;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.DateTool;
import cn.net.belmerix.expo.utils.MConfig;
import cn.net.belmerix.notification.AlarmBroadcastReceiver;
import cn.net.belmerix.notification.MainService;

import java.util.List;

public class MyConferenceAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	List<EventBean> listItems;
	Context context;
	/**
	 * Reassigned to the current position's event on every setTimeLine call.
	 */
	EventBean bean;
	/**
	 * Selects the row builder in setMyView: 1 for timeline, 3 for tracks.
	 */
	int select;
	public SQLiteDatabase db;
	TranslateTool translateTool;

	public MyConferenceAdapter(Context context, List<EventBean> aListItems,
			int select) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.listItems = aListItems;
		this.select = select;
		translateTool = new TranslateTool(context);
	}

	/**
	 * Leaves every field null, so getCount and getView need an adapter built with the other
	 * constructor.
	 */
	public MyConferenceAdapter() {
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	/**
	 * Returns the position itself, not the EventBean at that position.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		return setMyView(select, position, convertView, parent);
	}

	/**
	 * Always inflates a new row and ignores convertView, so each call gets fresh views and a fresh
	 * toggle listener.
	 */
	private View setTimeLine(final int position, View convertView,
			ViewGroup parent) {
		bean = listItems.get(position);
		ViewHolder viewHolder = new ViewHolder();
		View view = null;
		switch (MConfig.SELECTED_EXPO_ID) {
		case 967:
			view = layoutInflater.inflate(
					R.layout.listitem_conference, null);
			break;
		default:
			view = layoutInflater.inflate(
					R.layout.e1_listitem_conference, null);
			break;
		}

		viewHolder.imageBtn = (ToggleButton) view.findViewById(R.id.image);
		viewHolder.title = (TextView) view.findViewById(R.id.title);
		viewHolder.info = (TextView) view.findViewById(R.id.info);
		viewHolder.backLayout = view.findViewById(R.id.backLayout);

		String title = translateTool.translate(listItems.get(position)
				.getEvent());
		viewHolder.title.setText(title);
		String info = new DateTool().getTimeString(bean);
		viewHolder.info.setText(info);
		// The toggle shows and sets the event's reminder (notify). A mark restarts MainService,
		// which sets the alarms of the marked events; an unmark cancels the event's alarm.
		final String eventid = listItems.get(position).getEventid();
		db = MyDatabase.getInstance(context);
		Cursor cursor = db.rawQuery("select notify from event where eventid=?", new String[] { eventid });
		// The toggle is checked only when a matching row exists and its notify is 1; an unknown
		// eventid leaves it unchecked.
		viewHolder.imageBtn.setChecked(cursor.moveToFirst() && cursor.getInt(0) == 1);
		cursor.close();
		// The listener is attached after setChecked, and the view is newly inflated, so the
		// initial setChecked does not write notify back or touch alarms.
		viewHolder.imageBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				db.execSQL("update event set notify=? where eventid=?", new Object[] { isChecked ? 1 : 0, eventid });
				if (isChecked) {
					Intent service = new Intent(context, MainService.class);
					context.stopService(service);
					context.startService(service);
				} else {
					// Integer.parseInt throws NumberFormatException for a non-numeric eventid.
					// AlarmManager.cancel removes only a pending alarm whose PendingIntent matches
					// this request code and an equal intent action.
					PendingIntent alarm = PendingIntent.getBroadcast(context, Integer.parseInt(eventid),
							new Intent(AlarmBroadcastReceiver.class.getName()), 0);
					((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarm);
				}
			}
		});

		return view;
	}

	/**
	 * Recycles convertView when given one, so only the title lookup and text run on a reused row.
	 */
	private View setTracks(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		// A row is inflated only when none is recycled. The title is set on every call, so a
		// recycled convertView shows this position's track.
		if (convertView == null) {

			switch (MConfig.SELECTED_EXPO_ID) {
			case 967:
				convertView = layoutInflater.inflate(
						R.layout.listitem_category, null);
				break;
			default:
				convertView = layoutInflater.inflate(
						R.layout.e1_listitem_category, null);
				break;
			}
		}

		viewHolder.imageBtn = (ToggleButton) convertView
				.findViewById(R.id.image);
		viewHolder.title = (TextView) convertView.findViewById(R.id.title);

		String title = listItems.get(position).getEvent();
		viewHolder.title.setText(title);

		listItems.get(position).getEventid();

		return convertView;
	}

	/**
	 * Example: select 3 with position 2 returns setTracks(2, ...); select 2 returns null.
	 */
	private View setMyView(int select, int position, View convertView,
			ViewGroup parent) {
		View view = null;
		switch (select) {
		case 1:
			view = setTimeLine(position, convertView, parent);
			break;
		case 3:
			view = setTracks(position, convertView, parent);
			break;
		}
		return view;
	}

	class ViewHolder {
		TextView title;
		TextView info;
		ToggleButton imageBtn;
		View backLayout;
	}

}
