/*
 * Builds one list row per social media entry, showing the translated social name, its link and an
 * image. Each getView inflates a fresh row and looks for the image as a file named by the image id
 * plus .jpg. It tries a download by id and a second file read before handing the ImageView to an
 * ImageAsyncDownload task.
 */
package cn.net.belmerix.expo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.ImageAsyncDownload;
import cn.net.belmerix.expo.utils.ImageUtils;
import cn.net.belmerix.expo.utils.MConfig;

import java.util.List;

public class MySocialMediaAdapter extends BaseAdapter {
	List<SocialMediaBean> listItems;
	Context context;
	private LayoutInflater layoutInflater;

	SocialMediaBean bean;
	TranslateTool translateTool;
	public SQLiteDatabase db;

	public MySocialMediaAdapter(Context context, List<SocialMediaBean> listItems) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.listItems = listItems;
		translateTool = new TranslateTool(context);
	}

	public MySocialMediaAdapter() {

	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	/**
	 * Returns the position, not the SocialMediaBean.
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
		// Kept in the field so the tag set below can read this row's image id.
		bean = listItems.get(position);

		ViewHolder viewHolder = new ViewHolder();

		// Every call inflates a new row; convertView is never reused.
		View view = layoutInflater.inflate(R.layout.e1_listitem_social_media,
				null);

		viewHolder.imageBtn = (ImageView) view.findViewById(R.id.image);
		viewHolder.title = (TextView) view.findViewById(R.id.title); // 标题
		viewHolder.info = (TextView) view.findViewById(R.id.info); // 详细

		String title = translateTool.translate(listItems.get(position)
				.getSocial());
		String info = listItems.get(position).getLink();
		viewHolder.title.setText(title);
		viewHolder.info.setText(info);
		String imageid = listItems.get(position).getImageid();
		Drawable drawable = Drawable.createFromPath(MConfig.imageDoloadPath
				+ imageid + ".jpg");

		viewHolder.imageBtn.setBackgroundColor(Color.TRANSPARENT);
		if (drawable != null) {

			viewHolder.imageBtn.setBackgroundDrawable(drawable);

		} else {

			// An image id equal to the text null skips all loading. Otherwise downloadImageById
			// runs and the file is read again; only if that read still finds nothing is the
			// ImageView tagged with the id plus sn and passed to a background ImageAsyncDownload
			// task.
			if (!imageid.equals("null")) {

				ImageUtils imageUtils = new ImageUtils(context,
						MConfig.Server, MConfig.imageDoloadPath);
				imageUtils.downloadImageById(imageid);
				drawable = Drawable.createFromPath(MConfig.imageDoloadPath
						+ imageid + ".jpg");
				if (drawable != null) {
					viewHolder.imageBtn.setBackgroundDrawable(drawable);
				} else {

					viewHolder.imageBtn.setTag(bean.getImageid() + "sn");
					ImageAsyncDownload task = new ImageAsyncDownload(context,
							"n", imageid, MConfig.Server,
							MConfig.imageDoloadPath);
					task.execute(viewHolder.imageBtn);

				}

			}

		}

		return view;
	}

	class ViewHolder {

		ImageView imageBtn;
		TextView title;

		TextView info;

	}
}
