package cn.net.belmerix.hereandnow;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.belmerix.expo.AbsTitleActivity;
import cn.net.belmerix.expo.ExhibitorsActivity;
import cn.net.belmerix.expo.ProductActivity;
import cn.net.belmerix.expo.db.ExhibitorBean;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.ProductBean;
import cn.net.belmerix.expo.db.SearchTool;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.MConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The here-and-now tab: shows "my location" and lists the exhibitors on the same floor map, the
 * nearest first, and their products, through ExhibitorsActivity and ProductActivity in here-and-now
 * mode.
 */
public class HereAndNowActivity extends AbsTitleActivity {
	private final String TAG = "HereAndNowActivity";

	/**
	 * My location: the booth last shown on the floor map from an exhibitor's page
	 * (ExhibitorDetialActivity sets it). An exhibitor opened from the here-and-now lists is shown
	 * on the map with the way from this booth. Null until a booth has been shown.
	 */
	public static ExhibitorBean bean;

	/**
	 * My location: the exhibitor's name and its booth.
	 */
	TextView locationText, boothText;
	View btnExhibitors, btnProducts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewHereAndNow();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		shareBtn.setVisibility(View.GONE);
		searchBtn.setVisibility(View.GONE);
		// The location may have changed while this screen was in the background.
		showLocation();
	}

	private void init() {
		title = (TextView) findViewById(R.id.secondLeftTextView);
		title.setText(getString(R.string.here_and_now_title));
		locationText = (TextView) findViewById(R.id.title);
		boothText = (TextView) findViewById(R.id.info);
		btnExhibitors = findViewById(R.id.one);
		btnProducts = findViewById(R.id.two);

		// This screen is the here-and-now tab, so the tab is marked and does nothing here.
		three = findViewById(R.id.thirdbar);
		imgHere = (ImageView) findViewById(R.id.hereandnowBar);
		setBottombarHereAndNowSelect(imgHere);
		three.setEnabled(false);

		btnExhibitors.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean == null) {
					showNoLocation();
					return;
				}
				Intent intent = new Intent(HereAndNowActivity.this, ExhibitorsActivity.class);
				intent.putExtra("flag", "hereAndNow");
				intent.putExtra("hereAndNow", getExhibitorsHere());
				startActivity(intent);
			}
		});
		btnProducts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean == null) {
					showNoLocation();
					return;
				}
				Intent intent = new Intent(HereAndNowActivity.this, ProductActivity.class);
				intent.putExtra("flag", "hereAndNow");
				intent.putExtra("hereAndNow", getProductsHere());
				startActivity(intent);
			}
		});
	}

	private void showLocation() {
		if (bean == null) {
			locationText.setText(getString(R.string.here_and_now_no_location));
			boothText.setText("");
		} else {
			locationText.setText(new TranslateTool(this).translateHasOriginal(bean.getExhibitorName()));
			boothText.setText(bean.getBooth() == null ? "" : bean.getBooth());
		}
	}

	private void showNoLocation() {
		Toast.makeText(this, getString(R.string.here_and_now_no_location), Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * Exhibitors with a booth on my location's map, one entry each, the nearest booth first. A name
	 * without translation is shown as stored (the list screens need a name).
	 */
	private ArrayList<ExhibitorBean> getExhibitorsHere() {
		SearchTool searchTool = new SearchTool(this, MConfig.SELECTED_EXPO_ID, bean.getMapid());
		ArrayList<ExhibitorBean> beans = new ArrayList<ExhibitorBean>(
				searchTool.getExhibitorsOnMapDistinct());
		for (ExhibitorBean item : beans) {
			if (item.getTranslatedExhibitorName() == null) {
				item.setTranslatedExhibitorName(item.getExhibitorName());
			}
		}
		Collections.sort(beans, new Comparator<ExhibitorBean>() {
			@Override
			public int compare(ExhibitorBean a, ExhibitorBean b) {
				return Double.compare(distance(a), distance(b));
			}
		});
		Log.i(TAG, "exhibitors here:" + beans.size());
		return beans;
	}

	/**
	 * Distance between the centres of a booth and my location's booth, in map pixels.
	 */
	private double distance(ExhibitorBean other) {
		double dx = (other.getX1() + other.getX2()) / 2.0 - (bean.getX1() + bean.getX2()) / 2.0;
		double dy = (other.getY1() + other.getY2()) / 2.0 - (bean.getY1() + bean.getY2()) / 2.0;
		return Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * The products of the exhibitors here, in the order of getExhibitorsHere.
	 */
	private ArrayList<ProductBean> getProductsHere() {
		ArrayList<ProductBean> products = new ArrayList<ProductBean>();
		String sql = "select * from product where exhibitorid=? and exhibitorid in "
				+ "(select exhibitorid from exhibitor where expoid=?)";
		for (ExhibitorBean exhibitor : getExhibitorsHere()) {
			Cursor cursor = MyDatabase.getInstance(this).rawQuery(sql,
					new String[] { "" + exhibitor.getId(), "" + MConfig.SELECTED_EXPO_ID });
			while (cursor.moveToNext()) {
				ProductBean product = new ProductBean();
				product.setId(cursor.getString(cursor.getColumnIndexOrThrow("productid")));
				product.setProduct(cursor.getString(cursor.getColumnIndexOrThrow("product")));
				product.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
				product.setLiked(cursor.getInt(cursor.getColumnIndexOrThrow("liked")));
				product.setImageid(cursor.getString(cursor.getColumnIndexOrThrow("imageid")));
				product.setExhibitorid(cursor.getString(cursor.getColumnIndexOrThrow("exhibitorid")));
				products.add(product);
			}
			cursor.close();
		}
		Log.i(TAG, "products here:" + products.size());
		return products;
	}
}
