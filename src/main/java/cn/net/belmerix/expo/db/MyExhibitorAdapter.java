/*
 * Shows exhibitor rows with a translated name, a booth line, a featured or normal background, and
 * a star toggle that records a like in the exhibitor table. For select values 1, 2 and 4, getView
 * goes through setMyView to setExhibitors; any other value yields null. Before drawing, each row
 * reloads its bean by id through SearchTool and refreshes liked through BeanUpdateTool, so the
 * star shows the database state rather than the list passed in. A click on the star writes liked 1
 * or 0 for that id through the shared MyDatabase connection.
 */
package cn.net.belmerix.expo.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.net.belmerix.customview.ResourceTool;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.MConfig;
import cn.net.belmerix.expo.utils.ToastTool;

import java.util.List;

public class MyExhibitorAdapter extends MyAdapter {

	private LayoutInflater layoutInflater;
	List<ExhibitorBean> beans;
	Context context;
	/**
	 * Reassigned on every setExhibitors call, first from the list and then from SearchTool.
	 */
	private ExhibitorBean bean;
	int select;
	public SQLiteDatabase db;
	TranslateTool translateTool;
	private static String TAG = "MyExhibitorAdapter";

	public MyExhibitorAdapter(Context context, List<ExhibitorBean> aListItems,
			int select) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.beans = aListItems;
		this.select = select;
		this.translateTool = new TranslateTool(context);
	}

	public MyExhibitorAdapter() {
	}

	@Override
	public int getCount() {
		return beans.size();
	}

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
	 * Copies the liked column onto the bean only when exactly one row has this id; zero or several
	 * rows leave it unchanged.
	 */
	private ExhibitorBean updateliked(ExhibitorBean bean) {
		db = MyDatabase.getInstance(context);

		String sql = "select * from exhibitor where exhibitorid=" + bean.getId();

		Cursor cursor = db.rawQuery(sql, null);

		if (cursor.getCount() == 1) {
			cursor.moveToFirst();
			bean.setLiked(cursor.getInt(cursor.getColumnIndexOrThrow("liked")));
		}

		cursor.close();

		return bean;
	}

	private View setExhibitors(final int position, View convertView,
			ViewGroup parent) {

		bean = beans.get(position);
		SearchTool searchtool = new SearchTool(context,
				MConfig.SELECTED_EXPO_ID);

		// Replaces the list entry with a bean loaded by id; the int id becomes a String through +
		// "".
		bean = searchtool.getExhibitorBeanByExhibitorID(bean.getId() + "");

		ViewHolder viewHolder;
		// The holder is kept in the tag, but its views are looked up again below on every call.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			switch (MConfig.SELECTED_EXPO_ID) {
			case 924:
				convertView = layoutInflater.inflate(
						R.layout.e1_listitem_exhibitors, null);
				break;
			default:
				convertView = layoutInflater.inflate(
						R.layout.listitem_exhibitors, null);
				break;
			}

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.imageBtn = (ToggleButton) convertView.findViewById(R.id.image);
		viewHolder.imageBtn.setBackgroundDrawable(context.getResources()
				.getDrawable(R.drawable.star2));
		viewHolder.title = (TextView) convertView.findViewById(R.id.title);
		viewHolder.info = (TextView) convertView.findViewById(R.id.info);
		viewHolder.backView = convertView
				.findViewById(R.id.backLayout);

		// Captured as final so the click listener writes the id of the row that was clicked.
		final int id = bean.getId();

		String title = translateTool.translate(bean.getExhibitorName());
		String subtitle = bean.getBooth();

		viewHolder.title.setText(title);
		viewHolder.info.setText(subtitle);

		bean = (new BeanUpdateTool(context)).updateExhibitorliked(bean);

		if (bean.getFeatured() == 1) {
			ResourceTool.setBackGroundFeaturedResourse(viewHolder.backView);
		} else {
			ResourceTool.setBackGroundResourse(viewHolder.backView);
		}

		// setChecked does not fire the OnClickListener set below, so restoring the star on a
		// recycled row writes nothing.
		if (bean.getLiked() == 1) {
			viewHolder.imageBtn.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.star3));
			viewHolder.imageBtn.setChecked(true);
		} else {
			viewHolder.imageBtn.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.star2));
			viewHolder.imageBtn.setChecked(false);
		}

		final ViewHolder holder = viewHolder;

		// A ToggleButton flips its checked state before the click listener runs, so isChecked
		// gives the new state.
		viewHolder.imageBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (holder.imageBtn.isChecked() == true) {

					new ToastTool(context).showCollectSuccessToast();

					db = MyDatabase.getInstance(context);

					holder.imageBtn.setBackgroundDrawable(context
							.getResources().getDrawable(R.drawable.star3));

					// Example: id 42 gives "update exhibitor set liked = 1 where exhibitorid=42".
					String sql = "update exhibitor set liked = 1" + " where "
							+ "exhibitorid" + "=" + id;
					Log.i(TAG, sql);
					bean.setLiked(1);
					db.execSQL(sql);
				} else {

					new ToastTool(context).showCollectCancelToast();

					db = MyDatabase.getInstance(context);

					holder.imageBtn.setBackgroundDrawable(context
							.getResources().getDrawable(R.drawable.star2));

					String sql = "update exhibitor set liked = 0" + " where "
							+ "exhibitorid" + "=" + id;
					Log.i(TAG, sql);

					bean.setLiked(0);
					db.execSQL(sql);
				}

			}
		});

		return convertView;
	}

	/**
	 * Cases 1, 2 and 4 all produce the same exhibitor row.
	 */
	private View setMyView(int select, int position, View convertView,
			ViewGroup parent) {
		View view = null;
		switch (select) {
		case 1:
			view = setExhibitors(position, convertView, parent);
			break;
		case 2:
			view = setExhibitors(position, convertView, parent);
			break;
		case 4:
			view = setExhibitors(position, convertView, parent);
			break;
		}
		return view;
	}

	static class ViewHolder {
		TextView title;
		TextView info;
		ToggleButton imageBtn;
		View backView;

	}

}
