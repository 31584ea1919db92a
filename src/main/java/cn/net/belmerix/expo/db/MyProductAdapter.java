/*
 * Supplies rows for a product list: getView sends a position to a product row when select is 1, 2
 * or 4, and to a plain category row when it is 3. A product row looks its bean up again by id and
 * picks its layout and placeholder by MConfig.SELECTED_EXPO_ID. It then fills the title and type
 * text, shows a cached thumbnail file or starts a fetch, and sets a star toggle from the liked
 * value BeanUpdateTool returns. Tapping the star writes liked as 1 or 0 to the product table and
 * shows a toast.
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

import java.util.ArrayList;
import java.util.List;

public class MyProductAdapter extends MyAdapter {
	private static final String TAG = "MyProductAdapter";
	/**
	 * The constructor replaces this with the caller's own list rather than a copy, so getCount and
	 * getItem see any later change to that list.
	 */
	List<ProductBean> listItems = new ArrayList<ProductBean>();
	Context context;
	private LayoutInflater layoutInflater;

	TranslateTool translateTool;

	/**
	 * Static, so one value is shared by every instance; each product bind overwrites it, and the
	 * star listeners read whatever it holds when they run.
	 */
	public static ProductBean bean;
	public SQLiteDatabase db;
	Drawable drawable;
	int select;

	public MyProductAdapter() {
		super();
	}

	public MyProductAdapter(Context context, List<ProductBean> listItems,
			int select) {
		super();
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.select = select;
		this.listItems = listItems;
		Log.i(TAG, "listsize:" + listItems.size());

		translateTool = new TranslateTool(context);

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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		return setMyView(select, position, convertView, parent);
	}

	private View setProducts(final int position, View convertView,
			ViewGroup parent) {

		bean = listItems.get(position);

		SearchTool searchtool = new SearchTool(context,
				MConfig.SELECTED_EXPO_ID);
		// The list entry is used only for its id; everything shown comes from the bean SearchTool
		// returns. The empty-string concatenation turns a null id into the text null.
		bean = searchtool.getProductById("" + bean.getId());
		final ViewHolder viewHolder;

		// A row is built only when no recycled view is offered; a recycled row brings back its
		// ViewHolder from the tag, so either layout must carry the image, image2, title, info and
		// backLayout ids.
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
			viewHolder.backLayout = convertView.findViewById(R.id.backLayout);
			setBackGroundResourse(viewHolder.backLayout);

			convertView.setTag(viewHolder); // 绑定ViewHolder对象
		} else {
			viewHolder = (ViewHolder) convertView.getTag(); // 取出ViewHolder对象
			setBackGroundResourse(viewHolder.backLayout);
		}

		Drawable productListDrawable ;
		// The placeholder is set both as a background resource and as a Drawable, which is handed
		// to DrawableManager below whenever no thumbnail file is found.
		switch (MConfig.SELECTED_EXPO_ID) {
		case 924:
			viewHolder.image
					.setBackgroundResource(R.drawable.e1_product_list_image);
			productListDrawable = context.getResources().getDrawable(
					R.drawable.e1_product_list_image);
			break;
		default:
			viewHolder.image
					.setBackgroundResource(R.drawable.product_list_image);
			productListDrawable = context.getResources().getDrawable(
					R.drawable.product_list_image);
			break;
		}
		
		viewHolder.imageBtn.setBackgroundDrawable(context.getResources()
				.getDrawable(R.drawable.star2));

		new DrawableManager().setDrawableOnThread(productListDrawable, viewHolder.image);

		final String id = bean.getId();
		final String imageid = bean.getImageid();
		String title = translateTool.translate( bean.getProduct());
		String info = bean.getProducttype();
		// Type text rules: null becomes empty, and any value containing the text null, such as
		// null itself, shows as a single space.
		if (info == null) {
			info = "";
		}
		if (info.contains("null")) {
			info = " ";
		}
		viewHolder.title.setText(title);
		viewHolder.info.setText(info);

		// Thumbnails are files named by image id plus th.jpg, so image id 42 gives imageDoloadPath
		// followed by 42th.jpg; createFromPath yields null when that file is absent or cannot be
		// decoded.
		drawable = Drawable.createFromPath(MConfig.imageDoloadPath + imageid
				+ "th.jpg");
		Log.i(TAG, MConfig.imageDoloadPath + imageid + "th.jpg");
		
		if (drawable != null) {
			Log.i(TAG, "drawable is not null");
			new DrawableManager().setDrawableOnThread(drawable, viewHolder.image);

		} else {
			new DrawableManager().setDrawableOnThread(productListDrawable, viewHolder.image);
			// An image id equal to the text null leaves only the placeholder; any other id tags
			// the ImageView with the id plus st, fetches from the URL ImageUtils builds and starts
			// a thumbnail download by id.
			if (!imageid.equals("null")) {
				ImageUtils imageUtils = new ImageUtils(context, MConfig.Server,
						MConfig.imageDoloadPath);
				viewHolder.image.setTag(imageid + "st");
				String imageuri = imageUtils.getDownladImagethURL(bean
						.getImageid());
				setBackGroundResourse(viewHolder.backLayout);
				new DrawableManager()
						.fetchDrawableOnThread(imageuri, viewHolder.image);


				imageUtils.downloadImageThById(bean.getImageid());
			} else {
				new DrawableManager().setDrawableOnThread(productListDrawable, viewHolder.image);
			}
		}

		// The star follows the liked value of the bean BeanUpdateTool returns: 1 gives star3 and
		// checked, anything else star2 and unchecked.
		bean = new BeanUpdateTool(context).updateProductliked(bean);
		Log.i(TAG, "bean liked1:"+bean.getLiked());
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
		// A ToggleButton flips its checked state before calling onClick, so isChecked here is the
		// state after the tap: checked writes liked = 1, unchecked liked = 0, both keyed by the id
		// captured at bind time.
		viewHolder.imageBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (holder.imageBtn.isChecked()) {
					db = MyDatabase.getInstance(context);

					holder.imageBtn.setBackgroundDrawable(context
							.getResources().getDrawable(R.drawable.star3));
					String sql = "update product set liked = 1 where productid=?";
					bean.setLiked(1);
					db.execSQL(sql, new Object[] { id });

					new ToastTool(context).showCollectSuccessToast();

				} else {
					db = MyDatabase.getInstance(context);
					holder.imageBtn.setBackgroundDrawable(context
							.getResources().getDrawable(R.drawable.star2));
					String sql = "update product set liked = 0 where productid=?";
					bean.setLiked(0);
					db.execSQL(sql, new Object[] { id });

					new ToastTool(context).showCollectCancelToast();

				}

			}
		});

		return convertView;
	}

	/**
	 * Builds a fresh row on every call without reusing convertView, showing the product name as
	 * stored, not passed through TranslateTool.
	 */
	private View setCategory(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();

		View view = layoutInflater.inflate(R.layout.e1_listitem_category, null);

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
		// Any select value other than 1 to 4 makes getView return null.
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
		View backLayout;
		ImageView image;

		ToggleButton imageBtn;
		TextView title;
		TextView info;

	}
}
