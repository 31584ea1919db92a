/*
 * Shows a list of products grouped under exhibitor headers, and lets the user star (like) each
 * product. The constructor makes one pass over the list and records where each group starts in the
 * maps inherited from the parent adapter. The list is grouped by the pinyin head character of the
 * exhibitor name. getView hands each row to setMyView, which uses select to choose a product row
 * or a category row. Product rows reuse recycled views through ViewHolder and show the header only
 * at group starts. They load a thumbnail from local storage or the network and write star toggles
 * to the product table.
 */
package cn.net.belmerix.expo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.DrawableManager;
import cn.net.belmerix.expo.utils.ImageUtils;
import cn.net.belmerix.expo.utils.MConfig;
import cn.net.belmerix.expo.utils.ToastTool;
import cn.net.belmerix.pinyin.PingYinUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapterGroupByExhibitor extends IndexListviewAdapter {

	private static final String TAG = "MyProductAdapter";

	private LayoutInflater layoutInflater;

	/**
	 * The constructor stores the caller's list reference itself, so later changes to that list
	 * show in the adapter.
	 */
	List<ProductBean> listItems = new ArrayList<ProductBean>();

	/**
	 * Holds the product of the row most recently bound by setProducts; being static, it is shared
	 * by every instance.
	 */
	public static ProductBean bean;

	/**
	 * Caches the child views of an inflated row and is stored as the row's tag, so recycled rows
	 * skip findViewById.
	 */
	static class ViewHolder {
		ImageView image;
		ToggleButton imageBtn;
		TextView title;
		TextView info;
		TextView header;
		View backLayout;
	}

	TranslateTool translateTool;

	Context context;

	public SQLiteDatabase db;
	Drawable drawable;

	/**
	 * Row kind used by setMyView: 1, 2 and 4 give product rows, 3 gives category rows, and any
	 * other value makes getView return null.
	 */
	int select;

	public ProductAdapterGroupByExhibitor(Context context,
			List<ProductBean> list, int select) {

		super();
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.select = select;
		this.listItems = list;
		Log.i(TAG, "listsize:" + list.size());

		translateTool = new TranslateTool(context);
		// remember the first position of each exhibitor group
		int beanIndex = 0;
		for (ProductBean bean : list) {
			// Items whose exhibitor name is null or empty get the key "-1", so a run of them forms
			// one group.
			String alpha = "-1";

			if (bean.getExhibitorTranslatedName() != null
					&& bean.getExhibitorTranslatedName().length() > 0) {
				alpha = PingYinUtil.getPinYinHeadChar(bean
						.getExhibitorTranslatedName());
			}

			// A group starts only where the key differs from the previous item's key. For example,
			// keys A, A, B at positions 0, 1, 2 record headers at 0 and 2. Keys A, B, A give
			// headers at all three positions.
			if (!alpha.equals(tempAlpha)) {

				mAlphaIndexMap.put(alpha, beanIndex);
				mAlphaIndexMapShow.put(beanIndex,
						bean.getExhibitorTranslatedName());
				tempAlpha = alpha;

			}
			beanIndex++;

		}

	}

	/**
	 * Leaves context, inflater and translateTool unset and listItems empty, so getCount returns 0.
	 */
	public ProductAdapterGroupByExhibitor() {
		super();
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the pinyin head character of the exhibitor name rather than the bean itself.
		return PingYinUtil.getPinYinHeadChar(listItems.get(position)
				.getExhibitorTranslatedName());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		return setMyView(select, position, convertView, parent);
	}
	

	private View setProducts(int position, View convertView, ViewGroup parent) {
		bean = listItems.get(position);

		ViewHolder holder;
		// A row is inflated only when there is no recycled view; otherwise its cached holder is
		// reused.
		if (convertView == null) {
			holder = new ViewHolder();
			Log.i(TAG, "position:" + position);

			convertView = layoutInflater.inflate(
					R.layout.e1_listitem_products, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.imageBtn = (ToggleButton) convertView
					.findViewById(R.id.image2);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.info = (TextView) convertView.findViewById(R.id.info);
			holder.header = (TextView) convertView.findViewById(R.id.header);
			holder.backLayout = convertView.findViewById(R.id.backLayout);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The placeholder depends on the selected expo: expo 924 has its own image. It is applied
		// only when the image id is the literal string "null".
		Drawable defaultDrawable;
		switch(MConfig.SELECTED_EXPO_ID) {
		case 924:
			holder.image.setBackgroundResource(R.drawable.e1_product_list_image);
			defaultDrawable = context.getResources()
			.getDrawable(R.drawable.e1_product_list_image);
			break;
		default:
			holder.image.setBackgroundResource(R.drawable.product_list_image);
			defaultDrawable = context.getResources()
			.getDrawable(R.drawable.product_list_image);
			break;
		}

		// Used only for the log line; "#" stands in when the head character is empty.
		String alpha = "#";
		if (getItem(position).toString().length() > 0) {
			alpha = getItem(position).toString();
		}
		Log.i(TAG, "alpha:" + alpha);
		Log.i(TAG, "companyName:" + bean.getExhibitorTranslatedName());
		// The header shows only at positions recorded as group starts. It must be hidden
		// explicitly elsewhere, because a recycled view may still have it visible.
		if (mAlphaIndexMapShow.get(position) != null) {
			// set header
			holder.header.setVisibility(View.VISIBLE);

			holder.header.setText(bean.getExhibitorTranslatedName());

		} else {
			holder.header.setVisibility(View.GONE);
		}

		final String id = bean.getId();
		final String imageid = bean.getImageid();
		holder.image.setBackgroundResource(R.drawable.product_list_image);
		holder.imageBtn.setBackgroundDrawable(context.getResources()
				.getDrawable(R.drawable.star2));
		// translate returns "" when there is no translation or it equals the name, so the title
		// can be blank.
		String title = translateTool.translate(bean.getProduct());

		String info = bean.getProducttype();
		if (info == null) {
			info = "";
		}
		// Any product type containing the text "null" is shown as a single space.
		if (info.contains("null")) {
			info = " ";
		}

		holder.title.setText(title);
		holder.info.setText(info);
		// Tries the cached thumbnail file (download path + id + "th.jpg"); createFromPath gives
		// null when the file is absent or cannot be decoded.
		drawable = Drawable.createFromPath(MConfig.imageDoloadPath + imageid
				+ "th.jpg");

		Log.i(TAG, MConfig.imageDoloadPath + imageid + "th.jpg");
		if (drawable != null) {
			Log.i(TAG, "drawable is not null");

			DrawableManager dm = new DrawableManager();
			dm.setDrawableOnThread(drawable, holder.image);

		} else {

			// A null id leaves the image untouched. The string "null" shows the placeholder. Any
			// other id is fetched from the server URL for display and also downloaded into the
			// cache, so a later bind finds the local file.
			if (imageid != null) {
				if (!imageid.equals("null")) {
					ImageUtils imageUtils = new ImageUtils(context,
							MConfig.Server, MConfig.imageDoloadPath);

					holder.image.setTag(imageid + "st");
					String imageuri = imageUtils.getDownladImagethURL(bean
							.getImageid());
					holder.backLayout
							.setBackgroundResource(R.drawable.s_listitem_selector);
					DrawableManager dm = new DrawableManager();
					dm.fetchDrawableOnThread(imageuri, holder.image);
					imageUtils.downloadImageThById(bean.getImageid());

				} else {

					DrawableManager dm = new DrawableManager();
					dm.setDrawableOnThread(defaultDrawable, holder.image);

				}

			}

		}
		// Reloads the liked flag from the database before the star is drawn, so the row reflects
		// earlier toggles.
		bean = new BeanUpdateTool(context).updateProductliked(bean);
		Log.i(TAG, "bean liked1:" + bean.getLiked());

		if (bean.getLiked() == 1) {

			holder.imageBtn.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.star3));
			holder.imageBtn.setChecked(true);
		} else {
			holder.imageBtn.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.star2));
			holder.imageBtn.setChecked(false);
		}
		// Final copies are required so the anonymous listener can capture the holder and this
		// row's product (the static bean moves on to the next row bound).
		final ViewHolder tempHolder = holder;
		final ProductBean rowBean = bean;
		// The listener is replaced on every bind, so a recycled button acts on this row's id. By
		// the time onClick runs, the ToggleButton has already flipped, so isChecked is the new
		// state. That state is written as liked 1 or 0 for this productid and mirrored into the
		// bean.
		holder.imageBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.i(TAG, "you click me");
				if (tempHolder.imageBtn.isChecked()) {
					db = MyDatabase.getInstance(context);
					tempHolder.imageBtn.setBackgroundDrawable(context
							.getResources().getDrawable(R.drawable.star3));

					String sql = "update product set liked = 1 where productid=?";

					rowBean.setLiked(1);
					db.execSQL(sql, new Object[] { id });
					new ToastTool(context).showCollectSuccessToast();

				} else {
					db = MyDatabase.getInstance(context);

					tempHolder.imageBtn.setBackgroundDrawable(context
							.getResources().getDrawable(R.drawable.star2));
					String sql = "update product set liked = 0 where productid=?";

					rowBean.setLiked(0);
					db.execSQL(sql, new Object[] { id });
					new ToastTool(context).showCollectCancelToast();

				}
			}

		});

		return convertView;

	}

	/**
	 * Always inflates a new view and ignores convertView; it shows the raw, untranslated product
	 * text and gives the row a click listener that does nothing.
	 */
	private View setCategory(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View view = layoutInflater.inflate(R.layout.listitem_category, null);
		holder.title = (TextView) view.findViewById(R.id.title);

		holder.title.setText(listItems.get(position).getProduct());

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		return view;

	}

	private View setMyView(int select, int position, View convertView,
			ViewGroup parent) {

		View view = null;
		switch (select) {
		case 1:
			view = setProducts(position, convertView, parent);
			break;

		case 2:

			view = setProducts(position, convertView, parent);

			break;

		case 3:

			view = setCategory(position, convertView, parent);
			break;

		case 4:

			view = setProducts(position, convertView, parent);
			break;

		}

		return view;

	}

}
