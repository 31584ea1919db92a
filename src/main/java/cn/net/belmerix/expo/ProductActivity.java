/*
 * Shows the products of the selected expo in four tabs (by exhibitor, A-Z, by category, and a
 * fourth tab), or a list handed in through the intent from search or here-and-now. The int field
 * SELECT holds the current mode and decides which loader runs, what typed keywords do and what a
 * row click opens. onCreate builds the views and tab handlers, then picks the first list from the
 * flag extra. onStart attaches the search, click and scroll listeners. Each load queries
 * SearchTool, replaces productBeans and the adapter, toggles the empty background and dismisses
 * the loading dialog.
 */
package cn.net.belmerix.expo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.belmerix.dialog.LoadingAlertDialog;
import cn.net.belmerix.expo.db.BannerBean;
import cn.net.belmerix.expo.db.CategoryBean;
import cn.net.belmerix.expo.db.ExhibitorBean;
import cn.net.belmerix.expo.db.MyCategoryAdapter;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.MyProductAdapter;
import cn.net.belmerix.expo.db.MyProductWithIndexAdapter;
import cn.net.belmerix.expo.db.ProductAdapterGroupByExhibitor;
import cn.net.belmerix.expo.db.ProductBean;
import cn.net.belmerix.expo.db.SearchTool;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.ADTool;
import cn.net.belmerix.expo.utils.MConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductActivity extends AbsTitleActivity {
	private static final String TAG = "productsActivity";
	/**
	 * Static, so both values outlive this instance and are shared by every instance;
	 * scrollListener writes them and loadingProductsGroupByExhibitor reapplies them with
	 * setSelectionFromTop.
	 */
	private static int scrollTop;
	private static int scrollPos;
	TextView title;
	private TextView textFirst, textSecond, textThird, textForth, select1, select2,
			select3, select4;
	private ListView listView;

	SearchTool searchTool;
	public SQLiteDatabase db;
	private TranslateTool translateTool;
	private RelativeLayout first, second, third, forth;
	private FrameLayout adBanner;
	/**
	 * Tab codes compared with SELECT: 1 groups by exhibitor, 2 is A-Z, 3 lists categories, 4 is
	 * the fourth tab.
	 */
	private final int ONE = 1;
	private final int TWO = 2;
	private final int THREE = 3;
	private final int FOUR = 4;
	/**
	 * Values 1 to 4 are the tabs; setInitData sets 5 for results passed from search and 10 for the
	 * here-and-now list, and no tab label matches either. It starts at 1, so selectAction's first
	 * restoreSelectColor marks tab 1 until setInitData decides.
	 */
	private int SELECT = 1;
	LoadingAlertDialog loadingAlertDialog;
	/**
	 * Backs every product list: in modes other than 3, item clicks read
	 * productBeans.get(position), so it is replaced whenever a product adapter is set.
	 */
	List<ProductBean> productBeans = new ArrayList<ProductBean>();
	List<ExhibitorBean> exhibitorsBeans = new ArrayList<ExhibitorBean>();
	/**
	 * Category rows of tab 3; a click uses categorys.get(position) to fetch that category's
	 * products.
	 */
	List<CategoryBean> categorys = new ArrayList<CategoryBean>();
	List<ImageView> imageBanners1 = new ArrayList<ImageView>();
	/**
	 * Public and static, so it is shared across instances; addBanners replaces it with a new list
	 * rather than clearing it.
	 */
	public static List<ImageView> imagePointers1 = new ArrayList<ImageView>();

	/**
	 * Must run after the layout is set, as every lookup uses findViewById. It creates searchTool
	 * before addBanners queries it, and creates the dialog that loadingProducts later dismisses.
	 */
	@SuppressLint("NewApi")
	private void init() {
		loadingAlertDialog = new LoadingAlertDialog(this);
		searchTool = new SearchTool(this, MConfig.SELECTED_EXPO_ID);
		editsearch = (EditText) findViewById(R.id.edit_search);
		title = (TextView) findViewById(R.id.secondLeftTextView);
		title.setText(getString(cn.net.belmerix.libs.R.string.Products));
		listView = (ListView) findViewById(cn.net.belmerix.libs.R.id.listView);
		textFirst = (TextView) findViewById(R.id.textFirst);
		textFirst.setText(getString(cn.net.belmerix.libs.R.string.Exhibitors));
		textSecond = (TextView) findViewById(R.id.textsecond);
		textSecond.setText(getString(cn.net.belmerix.libs.R.string.A_Z));
		textForth = (TextView) findViewById(R.id.textforth);
		ImageView smallWhiteStar = (ImageView) findViewById(R.id.smallWhiteStar);
		smallWhiteStar.setVisibility(View.VISIBLE);
		translateTool = new TranslateTool(this);
		adBanner = (FrameLayout) findViewById(R.id.adbanner01);
		addBanners();
		// Catching Error lets a platform without setFastScrollAlwaysVisible, which raises
		// NoSuchMethodError, skip this call. The tab handlers repeat the pattern.
		try {
			listView.setFastScrollAlwaysVisible(true);
		} catch (Error e) {
		}
	}

	private void addBanners() {
		setADBarHeight(adBanner);
		ADTool adTool = new ADTool(this);
		LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.linearLayoutPointers01);
		List<BannerBean> bannerBeans = searchTool.getBanners("productlist");

		// With no banners for the productlist slot, the whole ad area is hidden. Otherwise ADTool
		// fills new image and pointer lists and the frame sized by setADBarHeight.
		if (bannerBeans.size() < 1) {
			findViewById(R.id.adParentlayout).setVisibility(View.GONE);
		} else {
			imageBanners1 = new ArrayList<ImageView>();
			imagePointers1 = new ArrayList<ImageView>();
			adTool.setBannerBar(bannerBeans, linearLayout1, imageBanners1,
					imagePointers1, adBanner, 6);
		}
	}

	/**
	 * Sizes the ad frame to the full display width at a 640:120 ratio using integer math: a
	 * 720-pixel-wide display gives 720*120/640 = 135 pixels high. The frame's layout params are
	 * replaced by new FrameLayout params.
	 */
	private void setADBarHeight(View adBar) {
		Display display = getWindowManager().getDefaultDisplay();
		int windowsWith = display.getWidth();
		int normalButtonWidth = windowsWith;
		int normalButtonHeight = (normalButtonWidth * 120) / 640;
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(normalButtonWidth,
				normalButtonHeight);
		adBar.setLayoutParams(layoutParams);
	}

	/**
	 * Order matters: the layout must exist before init looks up views, init creates searchTool and
	 * the dialog, selectAction looks up the select labels, and only then can setInitData mark a
	 * tab and load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewProduct();
		init();
		selectAction();
		setInitData();
	}

	/**
	 * Closes a loading dialog that may still be showing when the user comes back from a detail
	 * screen, and keeps the share button hidden on this screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (loadingAlertDialog != null) {
			loadingAlertDialog.dismiss();
		}
		shareBtn.setVisibility(View.GONE);
	}

	/**
	 * Loads the products for the given tab (1, 2 or 4); other tabs give an empty list.
	 */
	private List<ProductBean> getData(int select, String keyWord) {
		List<ProductBean> list = new ArrayList<ProductBean>();
		switch (select) {
		case ONE:
			list = searchTool.searchFromProducts(keyWord, 1);
			break;
		case TWO:
			list = searchTool.searchFromProducts(keyWord, 1);
			break;
		case FOUR:
			// Passes the field rather than the parameter; the field is 4 whenever this case is
			// reached, since tab 4 sets it before loading.
			list = searchTool.searchFromProducts(keyWord, SELECT);
			break;
		default:
			break;
		}
		Log.i(TAG, "listSize:" + list.size());
		return list;
	}

	/**
	 * Refreshes each bean's liked flag in place, one query per bean, and returns the same list. A
	 * bean keeps its old value unless exactly one row has its id, and an empty list makes no
	 * query.
	 */
	private List<ProductBean> updateBeansLike(List<ProductBean> beans) {
		SQLiteDatabase sqLiteDatabase = MyDatabase
				.getInstance(getApplicationContext());
		for (ProductBean bean : beans) {
			String id = bean.getId();
			String sql = "select * from product where productid=?";
			Cursor cursor = sqLiteDatabase.rawQuery(sql,
					new String[] { String.valueOf(id) });

			if (cursor.getCount() == 1) {
				cursor.moveToFirst();
				// getColumnIndexOrThrow throws IllegalArgumentException if the row has no liked
				// column.
				bean.setLiked(cursor.getInt(cursor.getColumnIndexOrThrow("liked")));
			}
			cursor.close();
		}
		return beans;
	}

	// init data.
	private void setInitData() {
		// return from search page.
		String flag = getIntent().getStringExtra("flag");
		// The intent must carry a flag extra, since equals is called on it. fromSearch and
		// hereAndNow show a list passed in the intent, with liked flags refreshed from the
		// database; any other value opens the A-Z tab.
		if (flag.equals("fromSearch")) {
			productBeans = (List<ProductBean>) getIntent().getSerializableExtra(
					"fromSearch");
			productBeans = updateBeansLike(productBeans);
			listView.setAdapter(new MyProductAdapter(ProductActivity.this,
					productBeans, 2));
			// 5 matches no tab, so typing is ignored and row clicks take the default branch.
			// selectAction marked tab 1, so clearing select1 leaves no tab marked.
			SELECT = 5;
			select1.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			if (productBeans.size() == 0) {
				showNoItemsBackground();
			} else {
				hideNoItemsBackground();
			}
		} else if (flag.equals("hereAndNow")) {
			productBeans = (List<ProductBean>) getIntent().getSerializableExtra(
					"hereAndNow");
			productBeans = updateBeansLike(productBeans);
			listView.setAdapter(new MyProductAdapter(ProductActivity.this,
					productBeans, 2));
			select1.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			// 10 makes the text watcher filter the intent's here-and-now list by keyword.
			SELECT = 10;

			if (productBeans.size() == 0) {
				showNoItemsBackground();
			} else {
				hideNoItemsBackground();
			}
		} else {
			// restoreSelectColor moves the highlight from tab 1, set in selectAction, to tab 2
			// before loading.
			SELECT = TWO;
			restoreSelectColor();
			loadingProducts(SELECT, "");
		}
	}

	/**
	 * Runs on each start, after onCreate has already shown the first list.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		doSearch();
		listAction();
		listView.setOnScrollListener(scrollListener);
	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The first visible position is saved only when scrolling stops (SCROLL_STATE_IDLE). The
			// pixel offset of the top child is saved on every state change, and is 0 when the list
			// is empty.
			if (scrollState == SCROLL_STATE_IDLE) { // 滚动停止时，获取第一个位置
				scrollPos = listView.getFirstVisiblePosition();
			}
			View v = listView.getChildAt(0);
			scrollTop = (v == null) ? 0 : v.getTop();
		}
	};

	/**
	 * Each tab click marks its own label with the theme colour, clears the other three, sets
	 * SELECT and then loads. Tabs 1, 2 and 4 show the loading dialog first. Tab 3 loads categories
	 * directly without it.
	 */
	@SuppressLint("ResourceAsColor")
	private void selectAction() {
		editsearch = (EditText) findViewById(R.id.edit_search);
		first = (RelativeLayout) findViewById(R.id.first);
		second = (RelativeLayout) findViewById(R.id.second);
		third = (RelativeLayout) findViewById(R.id.third);
		forth = (RelativeLayout) findViewById(R.id.forth);

		select1 = (TextView) findViewById(R.id.select1);
		select2 = (TextView) findViewById(R.id.select2);
		select3 = (TextView) findViewById(R.id.select3);
		select4 = (TextView) findViewById(R.id.select4);
		restoreSelectColor();
		/**
		 * By A-Z
		 */
		second.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// loading: loadingProducts below runs on the UI thread, where runOnUiThread
				// executes the work at once, and dismisses this dialog.
				loadingAlertDialog = LoadingAlertDialog.showOnNewThread(ProductActivity.this);
				setBackGroundColorTheme(select2);
				select1.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				select3.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				select4.setBackgroundColor(android.graphics.Color.TRANSPARENT);

				SELECT = TWO;
				try {
					listView.setFastScrollAlwaysVisible(true);
				} catch (Error e) {
				}

				loadingProducts(SELECT, "");
			}
		});
		// By exhibitor
		first.setOnClickListener(new View.OnClickListener() {
			@SuppressLint({ "ResourceAsColor", "NewApi" })
			@Override
			public void onClick(View v) {
				// loading
				loadingAlertDialog = LoadingAlertDialog.showOnNewThread(ProductActivity.this);
				setBackGroundColorTheme(select1);
				select2.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				select3.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				select4.setBackgroundColor(android.graphics.Color.TRANSPARENT);

				SELECT = ONE;
				try {
					listView.setFastScrollAlwaysVisible(true);
				} catch (Error e) {
				}
				loadingProductsGroupByExhibitor("");
			}
		});
		// By category
		third.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				setBackGroundColorTheme(select3);
				select1.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				select2.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				select4.setBackgroundColor(android.graphics.Color.TRANSPARENT);

				SELECT = THREE;
				categorys = searchTool.searchFromProductCategory("");
				try {
					// The category list turns fast scrolling off; the other tabs set the fast
					// scroller always visible.
					listView.setFastScrollEnabled(false);
					listView.setFastScrollAlwaysVisible(false);
				} catch (Error e) {
				}
				listView.setAdapter(new MyCategoryAdapter(ProductActivity.this,
						categorys, 2));
				// Clearing the field fires the text watcher, which returns at once because SELECT
				// was set to THREE above.
				editsearch.setText("");
				if (categorys.size() == 0) {
					showNoItemsBackground();
				} else {
					hideNoItemsBackground();
				}
			}
		});
		forth.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				setBackGroundColorTheme(select4);
				select1.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				select3.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				select2.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				SELECT = FOUR;

				try {
					listView.setFastScrollAlwaysVisible(true);
				} catch (Error e) {
				}
				loadingProducts(SELECT, "");
			}
		});
	}

	/**
	 * For 5 and 10, which match no case, nothing changes.
	 */
	private void restoreSelectColor() {
		switch (SELECT) {
		case ONE:
			setBackGroundColorTheme(select1);
			select2.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			select3.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			select4.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			break;
		case TWO:
			setBackGroundColorTheme(select2);
			select1.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			select3.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			select4.setBackgroundColor(android.graphics.Color.TRANSPARENT);

			break;
		case THREE:
			setBackGroundColorTheme(select3);
			select2.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			select1.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			select4.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			break;
		case FOUR:
			setBackGroundColorTheme(select4);
			select2.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			select3.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			select1.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			break;
		default:
			break;
		}
	}

	/**
	 * Tabs 1 and 2 run their search again with the keyword, and mode 10 filters its list. Tab 4
	 * and mode 5 ignore typing.
	 */
	private void doSearch() {
		editsearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String keyWord = editsearch.getText().toString();
				Log.i(TAG, "keyWord:" + keyWord);
				// An empty keyword returns early, so deleting all the text leaves the last results
				// on screen instead of reloading the full list.
				if (keyWord.length() == 0 || SELECT == THREE) {
					return;
				}

				if (SELECT == ONE) {
					loadingProductsGroupByExhibitor(keyWord);
				} else if (SELECT == TWO) {
					loadingProducts(SELECT, keyWord);
				} else if (SELECT == 10) {
					List<ProductBean> results = new ArrayList<ProductBean>();
					// Each keyword filters the full here-and-now list of the intent; productBeans
					// becomes the results, so item clicks open the rows shown.
					for (ProductBean bean : (List<ProductBean>) getIntent()
							.getSerializableExtra("hereAndNow")) {
						String title = translateTool
								.translate(bean.getProduct());
						// String.contains on the translated name is case-sensitive and matches
						// anywhere in the name.
						if (title.contains(keyWord)) {
							results.add(bean);
						}
					}
					productBeans = results;
					listView.setAdapter(new MyProductAdapter(
							ProductActivity.this, results, 2));
					if (results.size() == 0) {
						showNoItemsBackground();
					} else {
						hideNoItemsBackground();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * In modes 1, 2 and 4, and in any mode without its own case, a click passes
	 * productBeans.get(position) with flag products to ProductDetialActivity, so productBeans must
	 * line up with the rows shown.
	 */
	private void listAction() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// case ONE : By EXHIBITOR
				switch (SELECT) {
				case ONE:
					final Intent productDetail0 = new Intent(
							ProductActivity.this, ProductDetialActivity.class);
					Bundle productBundle0 = new Bundle();
					productBundle0.putSerializable("product",
							productBeans.get(position));
					productDetail0.putExtra("flag", "products");
					productDetail0.putExtras(productBundle0);
					startActivity(productDetail0);
					break;
				// case TWO : By A-Z
				case TWO:
					final Intent productDetail = new Intent(
							ProductActivity.this, ProductDetialActivity.class);
					Bundle productBundle = new Bundle();
					productBundle.putSerializable("product",
							productBeans.get(position));
					productDetail.putExtra("flag", "products");
					productDetail.putExtras(productBundle);
					startActivity(productDetail);
					break;
				// case THREE : By category
				case THREE:
					// In tab 3 the position indexes categorys; that category's products go to
					// ProductTypeDetialActivity as the beans extra.
					List<ProductBean> beans = searchTool
							.getProductsWithCategoryID(categorys.get(position)
									.getCategoryid());
					Intent intent = new Intent(ProductActivity.this,
							ProductTypeDetialActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("beans", (Serializable) beans);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				case FOUR:
					final Intent productDetail1 = new Intent(
							ProductActivity.this, ProductDetialActivity.class);
					Bundle productBundle1 = new Bundle();
					productBundle1.putSerializable("product",
							productBeans.get(position));
					productDetail1.putExtra("flag", "products");
					productDetail1.putExtras(productBundle1);
					startActivity(productDetail1);
					break;
				default:
					final Intent productDetail2 = new Intent(
							ProductActivity.this, ProductDetialActivity.class);
					Bundle productBundle2 = new Bundle();
					productBundle2.putSerializable("product",
							productBeans.get(position));
					productDetail2.putExtra("flag", "products");
					productDetail2.putExtras(productBundle2);
					startActivity(productDetail2);
					break;
				}
			}
		});
	}

	/**
	 * Reloads the list for the current tab.
	 */
	@SuppressWarnings("unused")
	private void restore() {
		if (SELECT == TWO) {
			loadingProducts(SELECT, "");
		}
		if (SELECT == THREE) {
			categorys = searchTool.searchFromProductCategory("");
			listView.setAdapter(new MyCategoryAdapter(ProductActivity.this,
					categorys, 2));
			listView.setSelectionFromTop(scrollPos, scrollTop);
			if (categorys.size() == 0) {
				showNoItemsBackground();
			} else {
				hideNoItemsBackground();
			}
		}
		if (SELECT == ONE) {
			loadingProductsGroupByExhibitor("");

		}

		if (SELECT == FOUR) {
			loadingProducts(SELECT, "");
		}
	}

	/**
	 * Load Products
	 */
	private void loadingProducts(final int SELECT, final String keyWord) {
		// The parameter SELECT shadows the field, but getData still reads the field for tab 4.
		// Every caller shown here runs on the UI thread, where runOnUiThread runs the work at once
		// instead of queuing it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				productBeans = getData(SELECT, keyWord);
				Log.i(TAG, "products Size:" + productBeans.size());
				listView.setAdapter(new MyProductWithIndexAdapter(
						ProductActivity.this, productBeans, 2));
				// A tab load (empty keyword) clears the field, which fires the text watcher with an
				// empty keyword, and the watcher returns at once, so this does not trigger another
				// load. A search keeps what is typed.
				if (keyWord.length() == 0) {
					editsearch.setText("");
				}
				// The same query runs a second time, and the size of this second result, not of
				// productBeans, decides the empty background.
				List<ProductBean> beans = getData(SELECT, keyWord);
				if (beans.size() == 0) {
					showNoItemsBackground();
				} else {
					hideNoItemsBackground();
				}
				// This dismisses whichever dialog is current: a tab click waits until its
				// background thread has shown the new one.
				loadingAlertDialog.dismiss();
			}
		});
	}

	/**
	 * Load Products grouped by exhibitors
	 */
	private void loadingProductsGroupByExhibitor(final String keyWord) {
		// Replaces productBeans with the grouped results and reapplies the static scroll position.
		// That position comes from whichever list was scrolled last: after stopping at row 40 in
		// the A-Z list, this list also opens at row 40.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				productBeans = searchTool
						.searchFromProductsGroupByExhibitor(keyWord);
				Log.i(TAG, "products Size:" + productBeans.size());
				listView.setAdapter(new ProductAdapterGroupByExhibitor(
						ProductActivity.this, productBeans, 2));
				listView.setSelectionFromTop(scrollPos, scrollTop);
				if (productBeans.size() == 0) {
					showNoItemsBackground();
				} else {
					hideNoItemsBackground();
				}
				loadingAlertDialog.dismiss();
			}
		});
	}
}
