/*
 * Shows an expo's exhibitors in one list that switches between four tabs (featured, exhibitors,
 * categories and a fourth exhibitor list) or shows a list handed in by the launching intent.
 * onCreate binds the views and banners, wires the tabs, picks the starting list from the intent's
 * flag, then attaches the search box and item clicks. onResume rebuilds the current list through
 * restore() and scrolls back to the saved offset. The static SELECT field carries the current mode
 * between these steps and across instances, and every click, search and restore branches on it.
 * Item clicks open an exhibitor's detail screen, or, for a category, a screen with that category's
 * exhibitors.
 */
package cn.net.belmerix.expo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import cn.net.belmerix.expo.db.MyExhibitorWithIndexAdapter;
import cn.net.belmerix.expo.db.MyExhibitorWithIndexFeaturedOnTopAdapter;
import cn.net.belmerix.expo.db.SearchTool;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.ADTool;
import cn.net.belmerix.expo.utils.ImageUtils;
import cn.net.belmerix.expo.utils.MConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class ExhibitorsActivity extends AbsTitleActivity {

	private final String TAG = "ExhibitorsActivity";
	private final int DoSearch = 1;
	FrameLayout adBanner;
	LoadingAlertDialog loadingAlertDialog;
	/**
	 * Current list mode: 1 featured, 2 exhibitors, 3 categories, 4 the fourth tab, 5 a search
	 * result from the intent, 10 the here-and-now list from the intent. Being static, it survives
	 * this instance, so a new one starts in whatever mode the last one left.
	 */
	private static int SELECT = 2;

	TextView textFirst, textSecond, textThird, title, textForth;
	ImageView selectForthImageView;
	ListView listView;
	SQLiteDatabase db;
	SearchTool searchTool;
	ExhibitorBean bean;
	TranslateTool translateTool;

	/**
	 * Backs the exhibitor adapter; item clicks index into it, so it is replaced whenever the
	 * adapter is rebuilt from a new list.
	 */
	List<ExhibitorBean> beans = new ArrayList<ExhibitorBean>();
	/**
	 * Backs the category adapter in mode 3; category clicks index into it.
	 */
	List<CategoryBean> categorys = new ArrayList<CategoryBean>();
	List<ImageView> imageBanners1 = new ArrayList<ImageView>();
	public static List<ImageView> imagePointers1 = new ArrayList<ImageView>();

	
	/**
	 * Tab areas and their indicator strips; the highlighted strip marks the current mode.
	 */
	RelativeLayout first, second, third,forth;
	TextView select1, select2, select3, select4;

	@SuppressLint("ResourceAsColor")
	private void init() {
		// searchTool must exist before addBanners below, which queries banners through it.
		searchTool = new SearchTool(this, MConfig.SELECTED_EXPO_ID);
		editsearch = (EditText) findViewById(R.id.edit_search);
		textFirst = (TextView) findViewById(R.id.textFirst);
		textSecond = (TextView) findViewById(R.id.textsecond);
		listView = (ListView) findViewById(cn.net.belmerix.libs.R.id.listView);
		textForth = (TextView) findViewById(R.id.textforth);
		selectForthImageView = (ImageView) findViewById(R.id.smallWhiteStar);
		selectForthImageView.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.secondLeftTextView);
		title.setText(getString(cn.net.belmerix.libs.R.string.Exhibitors));
		translateTool = new TranslateTool(this);
		adBanner = (FrameLayout) findViewById(R.id.adbanner01);
		addBanners();

		// Catching Error rather than Exception lets a platform without this method (a
		// NoSuchMethodError) carry on without fast scroll.
		try {
			listView.setFastScrollAlwaysVisible(true);
		} catch (Error e) {
		}
	}

	private void addBanners() {
		ADTool adTool = new ADTool(this);
		LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.linearLayoutPointers01);
		// Banners are fetched under the exhibitor-list key; with none, the whole ad area is
		// hidden. Otherwise fresh image and pointer lists replace any earlier ones, including the
		// static pointer list.
		List<BannerBean> bannerBeans = searchTool.getBanners("exhibitorlist");
		Log.i(TAG, "bannerBeansSize:" + bannerBeans.size());

		if (bannerBeans.size() < 1) {
			View adParentLayout = findViewById(R.id.adParentlayout);
			adParentLayout.setVisibility(View.GONE);
			adBanner.setVisibility(View.GONE);
		} else {
			setADBarHeight(adBanner);
			imageBanners1 = new ArrayList<ImageView>();
			imagePointers1 = new ArrayList<ImageView>();
			adTool.setBannerBar(bannerBeans, linearLayout1, imageBanners1,
					imagePointers1, adBanner, 5);
		}
	}

	/**
	 * Gives the banner the full display width and a 640:120 shape; a 1080-pixel-wide display gets
	 * 1080*120/640 = 202 pixels of height after integer division.
	 */
	private void setADBarHeight(View view) {
		int normalButtonWidth;
		int normalButtonHeight;
		int displayWidth;
		displayWidth = getWindowManager().getDefaultDisplay().getWidth();
		normalButtonWidth = displayWidth;
		normalButtonHeight = normalButtonWidth * 120 / 640;

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				normalButtonWidth, normalButtonHeight);
		view.setLayoutParams(params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expo 924 gets its own layout; both layouts must supply the view ids looked up below.
		switch (MConfig.SELECTED_EXPO_ID) {	
		case 924:
			setContentView(R.layout.e1_activity_exhibitors);
			break;
		default: 
			setContentView(R.layout.activity_exhibitors);
		}
		// Order matters: init creates searchTool and the list, selectAction binds select1 and
		// select2, which setInitData recolours, and the search and click listeners come last so
		// they act on the list setInitData built.
		init();
		selectAction();
		setInitData();
		doSearch();
		listViewAction();
	}

	/**
	 * select :value 1 featured value 2 exhibitors value 3 category
	 */
	private List<ExhibitorBean> getData(int select) {
		// The query reads the static SELECT rather than the argument; every caller passes SELECT
		// itself, so they agree. Modes other than 1, 2 and 4, such as 3, fall through and return
		// the empty list.
		List<ExhibitorBean> beans = new ArrayList<ExhibitorBean>();
		switch (select) {
		case 1:
			beans = new SearchTool(this, MConfig.SELECTED_EXPO_ID).searchFromExhibitor("",
					SELECT);
			break;
		case 2:
			beans = new SearchTool(this, MConfig.SELECTED_EXPO_ID).searchFromExhibitor("",
					SELECT);
			break;
		case 4:
			beans = new SearchTool(this, MConfig.SELECTED_EXPO_ID).searchFromExhibitor("",
					SELECT);
			break;
		}
		return beans;
	}

	@SuppressLint("ResourceAsColor")
	private void setInitData() {
		// The intent must carry a flag extra; getStringExtra gives null when it is absent and the
		// equals calls would throw. The first two flags show a list carried in the intent, the
		// next two open the featured or exhibitors tab, and any other flag keeps the mode held in
		// SELECT.
		String flag = this.getIntent().getStringExtra("flag");
		if (flag.equals("fromSearch")) {
			beans = (List<ExhibitorBean>) this.getIntent()
					.getSerializableExtra("fromSearch");
			updateExhibitorBeansLike(beans);
			// Mode 5 has no branch in restore(), so this intent list stays in place when onResume
			// runs.
			SELECT = 5;
			listView.setAdapter(new MyExhibitorWithIndexAdapter(this, beans,
					2));

			if (beans.size() == 0) {
				showNoItemsBackground();
			} else {
				hideNoItemsBackground();
			}
			select2.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		} else if (flag.equals("hereAndNow")) {
			beans = (List<ExhibitorBean>) this.getIntent()
					.getSerializableExtra("hereAndNow");
			updateExhibitorBeansLike(beans);
			listView.setAdapter(new MyExhibitorWithIndexAdapter(this, beans,
					2));
			SELECT = 5;
			if (beans.size() == 0) {
				showNoItemsBackground();
			} else {
				hideNoItemsBackground();
			}
			select2.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			// SELECT ends at 10, so the search box filters this intent list in memory instead of
			// querying the database.
			SELECT = 10;
		} else if (flag.equals("fromMain_Featured")) {
			SELECT = 1;
			Log.i(TAG, "from MainFeatured");
			beans = getData(SELECT);
			listView.setAdapter(new MyExhibitorWithIndexAdapter(this, beans,
					SELECT));
			editsearch.setText("");
			if (beans.size() == 0) {
				showNoItemsBackground();
			} else {
				hideNoItemsBackground();
			}
			select2.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			setBackGroundColorTheme(select1);
		} else if (flag.equals("fromMain_exhibitors")) {
			// No adapter is set here; restore() in onResume builds the mode-2 adapter from these
			// beans.
			SELECT = 2;
			beans = getData(SELECT);
		} else {
			// Trace: if the last instance left SELECT at 3, getData returns an empty list and the
			// no-items view shows, until restore() in onResume replaces it with the category list.
			beans = getData(SELECT);
			if (beans.size() == 0) { // display no items background
				showNoItemsBackground();
			} else {
				hideNoItemsBackground(); // hide no items background
			}

			// Mode 2 uses the same adapter as the second tab and restore(); other modes use the
			// plain indexed adapter.
			if (SELECT == 2) {
				listView.setAdapter(new MyExhibitorWithIndexFeaturedOnTopAdapter(
						this, beans, SELECT));
			} else {
				listView.setAdapter(new MyExhibitorWithIndexAdapter(this, beans,
						SELECT));

			}

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "on Resume");
		// Dismisses any loading dialog still referenced from the second tab's click.
		if (loadingAlertDialog != null) {
			loadingAlertDialog.dismiss();
		}
		shareBtn.setVisibility(View.GONE);
		// restore() rebuilds the list for modes 1 to 4 and reapplies the static position saved by
		// scrollListener.
		restore();
		listView.setOnScrollListener(scrollListener);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i(TAG, "onResart");
	}

	@SuppressLint("ResourceAsColor")
	private void selectAction() {
		// Each click below highlights its own strip, clears the other three, sets SELECT, rebuilds
		// the list and its adapter together, and empties the search box.
		first = (RelativeLayout) findViewById(R.id.first);
		second = (RelativeLayout) findViewById(R.id.second);
		third = (RelativeLayout) findViewById(R.id.third);
		forth = (RelativeLayout) findViewById(R.id.forth);
		select1 = (TextView) findViewById(R.id.select1);
		select2 = (TextView) findViewById(R.id.select2);
		select3 = (TextView) findViewById(R.id.select3);
		select4 = (TextView) findViewById(R.id.select4);
		select1.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		setBackGroundColorTheme(select2);
		first.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setBackGroundColorTheme(select1);
				select2.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				select3.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				select4.setBackgroundColor(android.graphics.Color.TRANSPARENT);

				SELECT = 1;
				beans = getData(SELECT);
				try {
					listView.setFastScrollAlwaysVisible(true);
				} catch (Error e) {
				}
				listView.setAdapter(new MyExhibitorWithIndexAdapter(
						ExhibitorsActivity.this, beans, SELECT));
				// Clearing the box fires onTextChanged with an empty keyword, which does nothing,
				// so the tab's full list stays.
				editsearch.setText("");
				if (beans.size() == 0) {
					showNoItemsBackground();
					// The no-items text is set here each time because the fourth tab swaps in its
					// own message.
					TextView tv1 = (TextView) findViewById(R.id.no_list_text);
					tv1.setText(getResources().getString(cn.net.belmerix.libs.R.string.no_list_item));
				} else {
					hideNoItemsBackground();
				}
			}
		});

		second.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				// The dialog goes up before the query and adapter build and is dismissed at the
				// end of this handler.
				loadingAlertDialog = LoadingAlertDialog.showOnNewThread(ExhibitorsActivity.this);

				setBackGroundColorTheme(select2);
				select1.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				select3.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				select4.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				SELECT = 2;

				beans = getData(SELECT);
				try {
					listView.setFastScrollAlwaysVisible(true);
				} catch (Error e) {
				}
				listView.setAdapter(new MyExhibitorWithIndexFeaturedOnTopAdapter(
						ExhibitorsActivity.this, beans, SELECT));
				editsearch.setText("");
				if (beans.size() == 0) {
					showNoItemsBackground();
				} else {
					hideNoItemsBackground();
				}
				// the dialog shown at the start of this click goes once the list is up
				if (loadingAlertDialog != null) {
					loadingAlertDialog.dismiss();
				}
			}
		});

		third.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setBackGroundColorTheme(select3);
				select1.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				select2.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				select4.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				SELECT = 3;
				Log.i(TAG, "test select:" + SELECT);
				try {
					listView.setFastScrollAlwaysVisible(false);
				} catch (Error e) {
				}
				// Categories are queried with an empty keyword, as restore() does, and fast scroll
				// is off for this list.
				categorys = new SearchTool(ExhibitorsActivity.this,
						MConfig.SELECTED_EXPO_ID).searchFromCategory("");
				listView.setAdapter(new MyCategoryAdapter(
						ExhibitorsActivity.this, categorys, 1));
				editsearch.setText("");

				if (categorys.size() == 0) {
					showNoItemsBackground();
				} else {
					hideNoItemsBackground();
				}
			}
		});
		
		forth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setBackGroundColorTheme(select4);
				select1.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				select3.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				select2.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				SELECT = 4;
				beans = getData(SELECT);
				try {
					listView.setFastScrollAlwaysVisible(true);
				} catch (Error e) {
				}
				listView.setAdapter(new MyExhibitorWithIndexAdapter(
						ExhibitorsActivity.this, beans, SELECT));
				editsearch.setText("");
				if (beans.size() == 0) {
					showNoItemsBackground();
					TextView tv1 = (TextView) findViewById(R.id.no_list_text);
					tv1.setText(getResources().getString(cn.net.belmerix.libs.R.string.no_collect));
				} else {
					hideNoItemsBackground();
				}
			}
		});
	}

	/**
	 * Opens the detail screen for one exhibitor, passed serialized as mybean. If the exhibitor's
	 * image can't be loaded from its local path, a download by image id starts first. The
	 * here-and-now flag is passed on so the detail screen knows its origin; any other origin is
	 * sent as normal.
	 */
	private void startM1010DataActivity(ExhibitorBean bean) {
		List<ExhibitorBean> beans = new ArrayList<ExhibitorBean>();
		beans.add(bean);
		updateExhibitorBeansLike(this.beans);
		Intent intent = new Intent(ExhibitorsActivity.this,
				ExhibitorDetialActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("mybean", bean);
		
		Drawable drawableLeftTop = Drawable.createFromPath(MConfig.setImagePath(""+bean.getImageid()));
		 if(drawableLeftTop==null){
			 new ImageUtils(this, MConfig.Server, MConfig.imageDoloadPath).downloadImageThById(""+bean.getImageid());
		 }
		
		String flag = this.getIntent().getStringExtra("flag");// from hereandnow
		if (flag.equals("hereAndNow")) {
			intent.putExtra("flag", flag);
		} else {
			intent.putExtra("flag", "normal");
		}

		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void listViewAction() {

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes categorys in mode 3 and beans in every other mode, so each list
				// must be the one the current adapter was built from.
				switch (SELECT) {

				case 1:

					if (beans.size() >= position) {
						startM1010DataActivity(beans.get(position));
					}

					break;
				case 2:
					if (beans.size() >= position) {
						startM1010DataActivity(beans.get(position));
					}

					break;
				case 3:
					// The clicked category's exhibitors are looked up and handed over as one
					// serialized list.
					List<ExhibitorBean> mbeans = searchTool.getExhibitorsWithCategoryID(categorys
							.get(position).getCategoryid());
					Intent intent = new Intent(ExhibitorsActivity.this,
							CategoryDetialsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("beans", (Serializable) mbeans);
					intent.putExtras(bundle);
					ExhibitorsActivity.this.startActivity(intent);
					break;
				case 4:

					if (beans.size() >= position) {
						startM1010DataActivity(beans.get(position));
					}
					break;
				default:
					if (beans.size() >= position) {
						startM1010DataActivity(beans.get(position));
					}
					break;
				}

			}

		});
	}

	/**
	 * Static, so the saved position outlives this instance; it is shared by all modes, so
	 * restore() applies whatever offset the last scrolled list left.
	 */
	static int scrollPos;
	static int scrollTop;

	private void restore() {
		// Modes 1 and 4 share the plain adapter and mode 2 uses its own; each reuses the current
		// beans. Mode 3 queries categories afresh. Modes 5 and 10 match no branch and keep their
		// list.
		Log.i(TAG, "restore select:" + SELECT);
		if (SELECT == 1 || SELECT == 4) {
			updateExhibitorBeansLike(this.beans);
			listView.setAdapter(new MyExhibitorWithIndexAdapter(this, beans,
					SELECT));
			listView.setSelectionFromTop(scrollPos, scrollTop);
			if (beans.size() == 0) {
				showNoItemsBackground();
			} else {
				hideNoItemsBackground();
			}
		}

		if (SELECT == 2) {
			updateExhibitorBeansLike(this.beans);
			listView.setAdapter(new MyExhibitorWithIndexFeaturedOnTopAdapter(
					this, beans, SELECT));
			listView.setSelectionFromTop(scrollPos, scrollTop);
			if (beans.size() == 0) {
				showNoItemsBackground();
			} else {
				hideNoItemsBackground();
			}
		}

		if (SELECT == 3) {
			categorys = new SearchTool(this, MConfig.SELECTED_EXPO_ID)
					.searchFromCategory("");
			Log.i(TAG, "resotore categorySize:" + categorys.size());
			listView.setAdapter(new MyCategoryAdapter(this, categorys, 1));
			listView.setSelectionFromTop(scrollPos, scrollTop);

			if (categorys.size() == 0) { // display no items background
				showNoItemsBackground();
			} else {
				hideNoItemsBackground(); // hide no items background
			}
		}

	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The first visible row is saved only once scrolling stops, but the top offset of the
			// first child is read on every state change, and is 0 when the list has no children.
			if (scrollState == SCROLL_STATE_IDLE) {
				scrollPos = listView.getFirstVisiblePosition();
			}
			View v = listView.getChildAt(0);
			scrollTop = (v == null) ? 0 : v.getTop();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	private void searchCategory(String keyWord) {
		// Replaces categorys with the matches so category clicks index the filtered rows.
		categorys = new SearchTool(this, MConfig.SELECTED_EXPO_ID)
				.searchFromCategory(keyWord);
		listView.setAdapter(new MyCategoryAdapter(this, categorys, 1));

		if (categorys.size() == 0) { // display no items background
			showNoItemsBackground();
		} else {
			hideNoItemsBackground(); // hide no items background
		}
	}

	private void doSearch() {
		editsearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String keyWord = editsearch.getText().toString();
				// An emptied box changes nothing, so deleting a keyword keeps the last filtered
				// rows rather than restoring the full list.
				if (!keyWord.equals("")) {
					if (SELECT == 3) {
						searchCategory(keyWord);
					} else if (SELECT == 10) {
						List<ExhibitorBean> results = new ArrayList<ExhibitorBean>();
						// Filters by contains on the translated name, which is case-sensitive;
						// each new keyword filters the full here-and-now list of the intent again,
						// and beans becomes the results, so item clicks open the rows shown.
						for (ExhibitorBean bean : (List<ExhibitorBean>) getIntent()
								.getSerializableExtra("hereAndNow")) {
							String title = translateTool.translate(bean
									.getExhibitorName());
							if (title.contains(keyWord))
								results.add(bean);
						}
						beans = results;
						listView.setAdapter(new MyExhibitorWithIndexAdapter(
								ExhibitorsActivity.this, results,
								2));
						if (results.size() == 0) {
							showNoItemsBackground();
						} else {
							hideNoItemsBackground();
						}

					} else {
						Log.i(TAG, "keyWord:" + keyWord);
						// beans is replaced by the results, so item clicks and restore() then work
						// on the filtered list. The search-results list (5) shows its rows as the
						// exhibitors tab does, since the adapter draws rows for 1, 2 and 4 only.
						beans = new SearchTool(ExhibitorsActivity.this,
								MConfig.SELECTED_EXPO_ID).searchFromExhibitor(keyWord,
								SELECT);
						listView.setAdapter(new MyExhibitorWithIndexAdapter(
								ExhibitorsActivity.this, beans, SELECT == 5 ? 2 : SELECT));
						if (beans.size() == 0) {
							showNoItemsBackground();
						} else {
							hideNoItemsBackground();
						}

					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

}
