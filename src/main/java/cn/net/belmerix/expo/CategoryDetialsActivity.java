/*
 * Shows a list of exhibitors handed over by the launching intent and opens a detail screen for the
 * one tapped. onCreate sets the layout and reads the list from the "beans" extra. onStart calls
 * the inherited updateExhibitorBeansLike on the list, then binds the adapter and the click
 * listener. Before the detail screen opens, the exhibitor's image is downloaded when no local copy
 * can be decoded.
 */
package cn.net.belmerix.expo;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.belmerix.expo.db.ExhibitorBean;
import cn.net.belmerix.expo.db.MyExhibitorAdapter;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.ImageUtils;
import cn.net.belmerix.expo.utils.MConfig;

import java.util.ArrayList;
import java.util.List;

public class CategoryDetialsActivity extends AbsTitleActivity {

	ListView listView;
	List<ExhibitorBean> beans = new ArrayList<ExhibitorBean>();
	private static final String TAG = "CategoryDetialsActivity";



	private void init() {
		beans.clear();
		title = (TextView) findViewById(R.id.secondLeftTextView);
		title.setText(getString(cn.net.belmerix.libs.R.string.Exhibitors));
		listView = (ListView) findViewById(cn.net.belmerix.libs.R.id.listView);
		Intent intent = getIntent();
		// Replaces the list cleared above with the one the caller stored under "beans". The cast
		// assumes the caller put a List of ExhibitorBean there.
		beans = (List<ExhibitorBean>) intent.getExtras().get("beans");
	}

	
	/**
	 * Hands the tapped exhibitor to ExhibitorDetialActivity under "mybean".
	 * Drawable.createFromPath returns null when the file at the built path is missing or can't be
	 * decoded, so that case starts a download by image id before the screen opens.
	 */
	private void startM1010DataActivity(ExhibitorBean bean) {

		Intent intent = new Intent(this, ExhibitorDetialActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("mybean", bean);
		// check image
		Drawable drawableLeftTop = Drawable.createFromPath(MConfig
				.setImagePath("" + bean.getImageid()));
		if (drawableLeftTop == null) {
			// no image, then download
			ImageUtils imageUtils = new ImageUtils(this,
					MConfig.Server, MConfig.imageDoloadPath);
			imageUtils.downloadImageThById("" + bean.getImageid());
		}
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewCategoryDetial();
		init();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not only the first, so the list and adapter are rebuilt each time
		// the user returns here.
		updateExhibitorBeansLike(beans);
		listView.setAdapter(new MyExhibitorAdapter(this, beans, 2));
		Log.i(TAG, "beansSize:" + beans.size());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				updateExhibitorBeansLike(beans);
				// The position indexes the same beans list the adapter was built from, so the
				// tapped row and the bean passed on match.
				startM1010DataActivity(beans.get(arg2));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		shareBtn.setVisibility(View.GONE);
		searchBtn.setVisibility(View.GONE);
	}

}
