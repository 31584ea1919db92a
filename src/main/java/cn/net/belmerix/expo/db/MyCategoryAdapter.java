/*
 * Supplies an adapter-backed list with one row per CategoryBean, showing the category name
 * translated by TranslateTool and upper-cased, followed by its count in parentheses. getView
 * stores the row's bean in the static field bean and delegates to setCategory. setCategory
 * inflates one of two layouts, chosen by whether MConfig.SELECTED_EXPO_ID equals
 * Const.EXTRA_EXPO_ID, and caches the looked-up views in a ViewHolder set as the row's tag so that
 * recycled rows skip findViewById.
 */
package cn.net.belmerix.expo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.net.belmerix.expo.constant.Const;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.DeviceInfo;
import cn.net.belmerix.expo.utils.MConfig;

import java.util.ArrayList;
import java.util.List;

public class MyCategoryAdapter extends BaseAdapter {


	Context context;
	List<CategoryBean> categorylist = new ArrayList<CategoryBean>();
	private LayoutInflater layoutInflater;

	private static String TAG = "MyCategoryAdapter";

	public SQLiteDatabase db;
	public static CategoryBean bean;
	TranslateTool translateTool;
	int type;

	/**
	 * The list is kept by reference, so later changes by the caller appear after
	 * notifyDataSetChanged; a null list throws NullPointerException at the size log.
	 */
	public MyCategoryAdapter(Context context, List<CategoryBean> categorylist ,int type) {
		this.context = context;
		this.categorylist = categorylist;
        this.layoutInflater = LayoutInflater.from(context);
		Log.i(TAG, "category:" + categorylist.size());
		translateTool = new TranslateTool(context);
		this.type = type;
	}

	@Override
	public int getCount() {

		return categorylist.size();
	}

	/**
	 * Returns the position boxed as an Integer, not the CategoryBean; callers that need the bean
	 * must index categorylist themselves.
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
	public View getView(int position, View convertview, ViewGroup parent) {
		// The static field is overwritten on every call, so it holds the bean of the row rendered
		// most recently, across all adapter instances.
		bean = categorylist.get(position);
		return setCategory(position, convertview, parent);
	}
	
	
	private View setCategory(int position, View convertview, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertview == null) {

			viewHolder = new ViewHolder();
			// The layout is chosen only when a new row is inflated; a recycled row keeps the
			// layout it was created with even if SELECTED_EXPO_ID has changed since.
			if(MConfig.SELECTED_EXPO_ID==Const.EXTRA_EXPO_ID){
				convertview = layoutInflater.inflate(R.layout.e1_listitem_category, null);

			}else{
				convertview = layoutInflater.inflate(R.layout.listitem_category, null);


			}
			viewHolder.title = (TextView) convertview.findViewById(R.id.title);
			viewHolder.numbers = (TextView) convertview.findViewById(R.id.numbers);
			viewHolder.backLayout = convertview.findViewById(R.id.backLayout);

			convertview.setTag(viewHolder);

		}

		else {
			viewHolder = (ViewHolder) convertview.getTag();
		}



		String category = (categorylist.get(position).getCategory());
		int number = categorylist.get(position).getCount();

		// Translation happens before upper-casing, so the translator receives the category text
		// exactly as stored.
		category = translateTool.translate(category).toUpperCase();
		Paint paint = new Paint();
		paint.setTextSize(viewHolder.title.getTextSize());
		float textlength = paint.measureText(category);
		// Example: with screenWidth 1080 and text measuring 1000 px, distance is -80, which is
		// greater than -120, so the title width becomes 960. At 900 px distance is -180, and the
		// width is left unchanged.
		float distance = textlength - DeviceInfo.screenWidth ;
		float maxDistance = -120;
		// limit the title width when the text nearly fills the screen
		if (distance > maxDistance) {
			viewHolder.title.setWidth(DeviceInfo.screenWidth - 120);
		}
		viewHolder.title.setText(category);
		viewHolder.numbers.setText("(" + number + ")");

		return convertview;
	}

	class ViewHolder {
		TextView title;
		TextView numbers;
		ToggleButton imageBtn;
		View backLayout;



	}

}
