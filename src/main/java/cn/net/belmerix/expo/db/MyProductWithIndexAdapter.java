/*
 * Supplies product rows for a list that shows an alphabet header above the first row of each
 * initial. The constructor walks the products once, takes the pinyin initial of each translated
 * name and records where each initial's run starts in two maps inherited from
 * IndexListviewAdapter. getView routes on select as in MyProductAdapter; product rows are bound
 * the same way, plus a header shown only at the positions the constructor recorded.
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

public class MyProductWithIndexAdapter extends IndexListviewAdapter {
	private static final String TAG = "MyProductWithIndexAdapter";

	/**
	 * The index maps hold positions in this list's order as it was at construction.
	 */
	List<ProductBean> listItems = new ArrayList<ProductBean>();
	Context context;
	private LayoutInflater layoutInflater;

	TranslateTool translateTool;

	public static ProductBean bean;
	public SQLiteDatabase db;
	Drawable drawable;
	int select;

	public MyProductWithIndexAdapter() {
		super();
	}

	public MyProductWithIndexAdapter(Context context,
			List<ProductBean> listItems, int select) {
		super();
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.select = select;
		this.listItems = listItems;
		Log.i(TAG, "listsize:" + listItems.size());

		translateTool = new TranslateTool(context);

		// Example: if row 3 has another initial and rows 4, 5 and 6 have A, A and B,
		// mAlphaIndexMap gets A to 4 and B to 6 and mAlphaIndexMapShow gets 4 to A and 6 to B, so
		// only rows 4 and 6 show a header. Whether row 0 is recorded depends on the starting value
		// of the inherited tempAlpha.
		int position = 0;
		for (ProductBean bean : listItems) {

			String alpha = "-1";
			String translatedProductName = bean.getTranslatedProductName();
			if (translatedProductName != null
					&& translatedProductName.length() > 0) {
				// Only the first character of the pinyin initials is kept, and anything isLetter
				// rejects is grouped under #.
				alpha = PingYinUtil.getPinYinHeadChar(translatedProductName)
						.substring(0, 1);

				if (!isLetter(alpha)) {
					alpha = "#";
				}
				if (!alpha.equals(tempAlpha)) {

					mAlphaIndexMap.put(alpha, position);
					mAlphaIndexMapShow.put(position, alpha);

					tempAlpha = alpha;
				}
			}


			// For a named row the block above has already set tempAlpha, so this check only acts
			// while alpha is still -1, recording the start of a run of rows with no translated
			// name under the key -1.
			if (!alpha.equals(tempAlpha)) {

				mAlphaIndexMap.put(alpha, position);
				mAlphaIndexMapShow.put(position, alpha);

				tempAlpha = alpha;
			}

			position++;
		}

		
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the one-character pinyin initial rather than the bean, or "" when the translated
		// name is null or empty. setProducts uses it as header text.
		String head = PingYinUtil
				.getPinYinHeadChar(listItems.get(position)
						.getTranslatedProductName());
		return head.length() > 0 ? head.substring(0, 1) : head;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		return setMyView(select, position, convertView, parent);
	}

	private View setProducts(final int position, View convertView,
			ViewGroup parent) {

		// The list entry supplies only the id; the row shows the bean SearchTool returns for it.
		bean = listItems.get(position);

		SearchTool searchtool = new SearchTool(context,
				MConfig.SELECTED_EXPO_ID);
		bean = searchtool.getProductById("" + bean.getId());
		final ViewHolder viewHolder;

		// Recycled rows bring back their ViewHolder from the tag; both layouts the expo id can
		// pick must hold a header view besides the usual ids.
		if (convertView == null) {

			viewHolder = new ViewHolder();
			Log.i(TAG, "position:" + position);

			switch (MConfig.SELECTED_EXPO_ID) {
			case 924:
				convertView = layoutInflater.inflate(
						R.layout.e1_listitem_products, null);

				break;
			default:
				convertView = layoutInflater.inflate(
						R.layout.listitem_products, null);

				break;
			}

			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.image);
			viewHolder.imageBtn = (ToggleButton) convertView
					.findViewById(R.id.image2);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title); // 标题
			viewHolder.info = (TextView) convertView.findViewById(R.id.info); // 详细信息

			viewHolder.header = (TextView) convertView
					.findViewById(R.id.header);
			viewHolder.backLayout = convertView.findViewById(R.id.backLayout);
			convertView.setTag(viewHolder); // 绑定ViewHolder对象
		} else {
			viewHolder = (ViewHolder) convertView.getTag(); // 取出ViewHolder对象

		}

		Drawable productListDrawable ;
		switch (MConfig.SELECTED_EXPO_ID) {
		case 924:

			productListDrawable = context.getResources().getDrawable(
					R.drawable.e1_product_list_image);
			viewHolder.image
					.setBackgroundResource(R.drawable.e1_product_list_image);
			break;
		default:

			productListDrawable = context.getResources().getDrawable(
					R.drawable.product_list_image);
			viewHolder.image
					.setBackgroundResource(R.drawable.product_list_image);
			break;
		}

		// 显示 header
		String alpha = "#";
		// getItem gives empty text for an unnamed row, so such a row and any non-letter initial
		// both show #. The header is visible only where the constructor put an entry in
		// mAlphaIndexMapShow; other rows set it GONE so a recycled row drops an old header.
		if (getItem(position).toString().length() > 0) {
			alpha = getItem(position).toString();
		}
		if (!isLetter(alpha)) {
			alpha = "#";
		}
		Log.i(TAG, "alpha:" + alpha);
		if (mAlphaIndexMapShow.get(position) != null) {
			Log.i(TAG,
					"apphaIndexMapShow:" + mAlphaIndexMapShow.get(position));
			viewHolder.header.setVisibility(View.VISIBLE);
			viewHolder.header.setText(alpha);
		} else {
			viewHolder.header.setVisibility(View.GONE);
		}

		viewHolder.imageBtn.setBackgroundDrawable(context.getResources()
				.getDrawable(R.drawable.star2));

		final String id = bean.getId();
		final String imageid = bean.getImageid();
		String title = translateTool.translate(bean.getProduct());
		String info = bean.getProducttype();
		if (info == null) {
			info = "";
		}
		if (info.contains("null")) {
			info = " ";
		}
		viewHolder.title.setText(title);
		viewHolder.info.setText(info);

		drawable = Drawable.createFromPath(MConfig.imageDoloadPath + imageid
				+ "th.jpg");
		Log.i(TAG, MConfig.imageDoloadPath + imageid + "th.jpg");

		if (drawable != null) {
			Log.i(TAG, "drawable is not null");
			new DrawableManager().setDrawableOnThread(drawable,
					viewHolder.image);


		} else {


			// With no thumbnail file: a null image id, or one equal to the text null, shows the
			// placeholder; any other id tags the ImageView with id plus st, sets the selector
			// background, fetches from the ImageUtils URL and starts a download by id.
			if (imageid == null) {
				new DrawableManager().setDrawableOnThread(productListDrawable,
						viewHolder.image);

			} else if (!imageid.equals("null")) {
				ImageUtils imageUtils = new ImageUtils(context,
						MConfig.Server, MConfig.imageDoloadPath);
				viewHolder.image.setTag(imageid + "st");
				String imageuri = imageUtils.getDownladImagethURL(bean
						.getImageid());
				viewHolder.backLayout.setBackgroundResource(R.drawable.s_listitem_selector);

				new DrawableManager()
						.fetchDrawableOnThread(imageuri, viewHolder.image);

				imageUtils.downloadImageThById(bean.getImageid());
			} else {
				new DrawableManager().setDrawableOnThread(productListDrawable,
						viewHolder.image);

			}
		}

		// The star follows the liked value of the bean BeanUpdateTool returns: 1 gives star3 and
		// checked, anything else star2 and unchecked.
		bean = new BeanUpdateTool(context).updateProductliked(bean);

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
		// Captured per row so the listener updates this row's bean, not whatever the shared static
		// bean field holds when the tap comes.
		final ProductBean rowBean = bean;
		viewHolder.imageBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// ToggleButton has already flipped when onClick runs, so checked means the star
				// was just turned on; the SQL sets liked to 1 or 0 for the captured product id.
				if (holder.imageBtn.isChecked()) {
					db = MyDatabase.getInstance(context);

					holder.imageBtn.setBackgroundDrawable(context
							.getResources().getDrawable(R.drawable.star3));
					String sql = "update product set liked = 1 where productid=?";
					rowBean.setLiked(1);
					db.execSQL(sql, new Object[] { id });

					new ToastTool(context).showCollectSuccessToast();

				} else {
					db = MyDatabase.getInstance(context);
					holder.imageBtn.setBackgroundDrawable(context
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

	private View setCategory(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();

		View view = layoutInflater.inflate(R.layout.listitem_category, null);

		viewHolder.title = (TextView) view.findViewById(R.id.title); // 标题
		viewHolder.title.setText(listItems.get(position).getProduct());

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
		// select 1, 2 and 4 give product rows and 3 a category row; any other value returns null.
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

		default:
			break;
		}

		return view;
	}

	static class ViewHolder {
		ImageView image;
		View backLayout;
		ToggleButton imageBtn;
		TextView title;
		TextView info;

		TextView header;
	}
}
