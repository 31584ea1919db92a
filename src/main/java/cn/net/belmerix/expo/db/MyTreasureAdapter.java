/*
 * Shows one row per treasure entry, each with an image read from a file named by its image id plus
 * .jpg under MConfig.imageDoloadPath. getView stores the entry in the static bean field and then
 * hands off to setView.
 */
package cn.net.belmerix.expo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.MConfig;

import java.util.ArrayList;
import java.util.List;

public class MyTreasureAdapter extends BaseAdapter {
	private static String TAG = "MyCategoryAdapter";
	List<TreasureBean> beans = new ArrayList<TreasureBean>();
	Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Static, so shared by all instances; it holds the bean of the row most recently passed to
	 * getView.
	 */
	public static TreasureBean bean;
	TranslateTool translateTool;
	public SQLiteDatabase db;
	int type;

	public MyTreasureAdapter(Context context, List<TreasureBean> beans) {
		this.context = context;
		this.beans = beans;
		this.layoutInflater = LayoutInflater.from(context);
		translateTool = new TranslateTool(context);
	}

	@Override
	public int getCount() {

		return beans.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position, not the TreasureBean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		bean = beans.get(position);

		return setView(position, convertView, parent);
	}

	/**
	 * The row is inflated only when none is recycled; the image is set for this position on every
	 * call. createFromPath gives null for an absent file, and the image then has no background.
	 */
	private View setView(int position, View convertView, ViewGroup parent) {
		// A new ViewHolder is made on each call and is not stored as the row's tag, so every bind
		// repeats the findViewById lookups.
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.e1_listitem_treasure, null);
		}

		// Image id 7 gives imageDoloadPath followed by 7.jpg.
		String imagePath = MConfig.imageDoloadPath
				+ beans.get(position).getImageid() + ".jpg";
		Drawable drawable = Drawable.createFromPath(imagePath);
		viewHolder.title = (TextView) convertView.findViewById(R.id.title);
		viewHolder.imageBtn = (ImageView) convertView
				.findViewById(R.id.image);
		viewHolder.imageBtn.setBackgroundDrawable(drawable);

		return convertView;
	}

	class ViewHolder {
		View backLayout;
		ImageView imageBtn;
		TextView title;
		TextView numbers;

	}
}
