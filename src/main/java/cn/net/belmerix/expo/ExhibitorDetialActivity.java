/*
 * Shows the detail screen for one exhibitor of the selected expo. onCreate reads the saved token
 * and the "flag" extra. init then replaces the exhibitor passed in the "mybean" extra with the
 * database record for its id, fills the text views, category line, logo, product list and like
 * toggle, and disables buttons whose data is missing. The click listeners all act on that reloaded
 * bean: booth map, calendar entry, dialing, notes, messages and opening the address in a map app.
 * onResume dismisses the loading dialog started for the map and wires the share button.
 */
package cn.net.belmerix.expo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.net.belmerix.dialog.LoadingAlertDialog;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.ExhibitorBean;
import cn.net.belmerix.expo.db.MyDBOpenHelper;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.MyProductAdapter;
import cn.net.belmerix.expo.db.ProductBean;
import cn.net.belmerix.expo.db.SearchTool;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.dialog.LeaveMessageDialog;
import cn.net.belmerix.expo.dialog.NoteDialog;
import cn.net.belmerix.expo.utils.CalendarTool;
import cn.net.belmerix.expo.utils.DateTool;
import cn.net.belmerix.expo.utils.DensityUtil;
import cn.net.belmerix.expo.utils.DownloadImagesTask;
import cn.net.belmerix.expo.utils.ListHeightUtils;
import cn.net.belmerix.expo.utils.MConfig;
import cn.net.belmerix.expo.utils.ToastTool;
import cn.net.belmerix.expo.utils.ViewSizeTool;
import cn.net.belmerix.hereandnow.HereAndNowActivity;
import cn.net.belmerix.libs.R;
import cn.net.belmerix.map.MyMapActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExhibitorDetialActivity extends AbsTitleActivity {
	/**
	 * Shared by the like toggle, getProducts and getCategory, each of which reassigns it, so it
	 * only ever holds the most recently opened handle.
	 */
	SQLiteDatabase db;
	TextView txtTitle;
	TextView txtCategory;
	TextView txtSubTitle;
	TextView txtDescrition1;
	TextView lastTitle;
	ImageView imageleftTop;
	TextView title;
	TextView companyInfo;
	ToggleButton togglelike;
	ListView productsListView;
	ExhibitorBean bean;
	List<ProductBean> products = new ArrayList<ProductBean>();
	/**
	 * Set by setlistViewHeight to 90dp converted to pixels; used only there.
	 */
	private int PRODUCT_ITEM_HEIGHT;
	private TranslateTool translateTool;
	static final String TAG = "ExhibitorDetialActivity";
	TextView subTitle;
	View btnNote;
	View productsLayout;
	ImageView openMap;
	/**
	 * Never null after onCreate; the value "hereAndNow" changes what the booth-map button does
	 * with the bean.
	 */
	String flag;
	View rightBtn1;
	View rightbtn2;
	View rightBtn3;
	View rightBtn4;
	LoadingAlertDialog loadingAlertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewM1010data();
		SharedPreferences shp = ExhibitorDetialActivity.this
				.getSharedPreferences("token", Context.MODE_PRIVATE);
		// Read before init so that the note and message dialogs get the stored token; an empty
		// string when none has been saved.
		token = shp.getString("token", "");
		flag = this.getIntent().getStringExtra("flag");
		// Defaulting to "" lets the booth-map listener call flag.equals without a null check.
		if (flag == null)
			flag = "";
		// init must run before the listeners below are attached, because it assigns
		// productsListView, btnNote, openMap and the four top-right buttons, and it also sets
		// bean; otherwise every setOnClickListener call would hit a null view.
		init();
		productListItemAction();
		btnNote.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new NoteDialog(ExhibitorDetialActivity.this, bean.getId() + "",
						ExhibitorDetialActivity.this.token).show();
			}
		});

		openMap.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// A geo URI with 0,0 and a query asks a map app to search the translated
					// address. If building or starting this intent throws, the catch block shows a
					// toast and opens the same address as a web map URL instead.
					String geo = "geo:0,0?q="
							+ translateTool.translate(bean.getAddress1());
					Uri uri = Uri.parse(geo);
					Intent i = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(i);
				} catch (Exception e) {
					Toast.makeText(ExhibitorDetialActivity.this,
							getString(R.string.no_map_alert), Toast.LENGTH_LONG)
							.show();
					String googleMap = "http://ditu.google.cn/?q="
							+ translateTool.translate(bean.getAddress1());
					Uri uri = Uri.parse(googleMap);
					Intent i = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(i);
				}
			}
		});
		rightBtn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The loading dialog runs on its own thread with its own Looper. onResume
				// dismisses it when the user comes back from the map, so an earlier tap's
				// dialog goes first.
				if (loadingAlertDialog != null) {
					loadingAlertDialog.dismiss();
				}
				loadingAlertDialog = LoadingAlertDialog.showOnNewThread(ExhibitorDetialActivity.this);
				Intent intent = new Intent(ExhibitorDetialActivity.this,
						MyMapActivity.class);
				intent.putExtra("flag", "Booth");
				Bundle bundle = new Bundle();
				// Coming from the here-and-now screen, the bean gets position 2 before it is sent.
				// Otherwise it is stored in HereAndNowActivity's static field. Either way, the map
				// screen also reads the map id from Variable.currentMapID.
				if (flag.equals("hereAndNow")) {
					bean.setPosition(2);
				} else {
					HereAndNowActivity.bean = bean;
				}
				bundle.putSerializable("bean", bean);
				Variable.currentMapID = bean.getMapid();
				Log.i("ExhibitorDetialActivity",
						"currentMapid:" + Variable.currentMapID);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		rightbtn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String title = translateTool.translate(bean.getExhibitorName());
				String description = translateTool.translate(bean
						.getDescription());
				DateTool dateTool = new DateTool(ExhibitorDetialActivity.this);
				 Date startDate = dateTool.getStartDate(MConfig.SELECTED_EXPO_ID);
				 Date endDate = dateTool.getEndDate(MConfig.SELECTED_EXPO_ID);
				CalendarTool tool = new CalendarTool(ExhibitorDetialActivity.this);	
				// Offsets are in milliseconds: 1000*60*60*9 = 32,400,000 (9 hours) and
				// 1000*60*60*20 = 72,000,000 (20 hours). The event runs from the expo start date
				// plus 9 h to the end date plus 20 h, so midnight dates would give 09:00 to 20:00.
				tool.putToCalendar(startDate.getTime()+1000*60*60*9, endDate.getTime()+1000*60*60*20, title, description);

			}
		});
		rightBtn3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in. init disables this
				// button when the phone is "" or "null".
				String number = bean.getPhone();
				Uri uri = Uri.parse("tel:" + number);
				Intent it = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(it);
			}
		});
		rightBtn4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences spUser = getSharedPreferences("user", Context.MODE_PRIVATE);
				String guest =ExhibitorDetialActivity.this. getString(R.string.guest);
				// The user name falls back to the guest string, so a match means nobody is logged
				// in. That case opens the login screen with flag "fromM1010data"; a logged-in user
				// gets the message dialog with the exhibitor id and token.
				String user = spUser.getString("userName", guest);
				if (user.equals(guest)) {
					Intent intent = new Intent(getApplicationContext(),
							UserLoginActivity.class);
					intent.putExtra("flag", "fromM1010data");
					 startActivity(intent);
				} else {
					LeaveMessageDialog dialog = new LeaveMessageDialog(
							ExhibitorDetialActivity.this, bean.getId() + "", token);
					dialog.show();
				}

			}
		});

	}

	String token;

	private void init() {
		findViewByIDS();
		translateTool = new TranslateTool(this);
		Intent intent = getIntent();
		// Only the id of the passed bean is used: the next line swaps it for the record SearchTool
		// finds for that id in the selected expo. From then on, liked, booth and every other field
		// come from that record.
		bean = (ExhibitorBean) intent.getExtras().get("mybean");
		SearchTool searchtool = new SearchTool(ExhibitorDetialActivity.this,
				MConfig.SELECTED_EXPO_ID);
		bean = searchtool.getExhibitorBeanByExhibitorID(bean.getId() + "");
		Log.i(TAG, bean.toString());
		String subTitlestr = bean.getBooth();
		// The booth line is blanked when the value is null, the literal text "null", or contains
		// "subtitle".
		if (subTitlestr == null || subTitlestr.contains("subtitle")
				|| subTitlestr.equals("null")) {
			subTitlestr = "";
		}
		String titlestr = translateTool.translate(bean.getExhibitorName());
		title.setText(translateTool.translate(bean.getExhibitorName()));
		imageleftTop = (ImageView) findViewById(cn.net.belmerix.expo.golf.R.id.leftTopImage);
		openMap = (ImageView) findViewById(cn.net.belmerix.expo.golf.R.id.open_map_btn);
		txtTitle.setText(titlestr);
		txtSubTitle.setText(subTitlestr);
		String strDescrition1 = translateTool.translate(bean.getDescription());
		Log.i(TAG, "descrition1:" + strDescrition1);
		// When translation returns the raw description unchanged or an empty string, the
		// description view is left as laid out and the share button is hidden instead.
		if (strDescrition1.equals(bean.getDescription())
				|| strDescrition1.equals("")) {
			shareBtn = (ImageButton) findViewById(cn.net.belmerix.expo.golf.R.id.shareBtn);
			shareBtn.setVisibility(View.INVISIBLE);
		} else {

			txtDescrition1.setText(strDescrition1);
		}
		setCategory(bean);
		lastTitle.setText(translateTool.translate(bean.getExhibitorName()));
		String strCompanyAddress = translateTool
				.translate(bean.getAddress1());
		// Same rule for the address: an untranslated address hides the map button and leaves
		// companyInfo untouched. The next check also hides the button whenever companyInfo ends up
		// empty.
		if (strCompanyAddress.equals(bean.getAddress1())) {
			openMap.setVisibility(View.GONE);
		} else {
			companyInfo.setText(translateTool.translate(bean.getAddress1()));
		}
		if (companyInfo.getText().toString().equals("")) {
			openMap.setVisibility(View.GONE);
		}
		TextView textWebURL = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.webURL);
		// The website is shown only when it is neither "" nor the literal "null". The phone is
		// always set, then hidden under the same two conditions.
		if (!bean.getWebsiteURl().equals("")
				&& !bean.getWebsiteURl().equals("null")) {
			textWebURL.setText(bean.getWebsiteURl());
		}
		TextView phoneInfoView = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.phoneInfo);
		phoneInfoView.setText(bean.getPhone());
		if (bean.getPhone().equals("") || bean.getPhone().equals("null")) {
			phoneInfoView.setVisibility(View.GONE);
		}
		products = getProducts(bean);
		productsListView = (ListView) findViewById(cn.net.belmerix.expo.golf.R.id.productsList);
		// The adapter gets the list loaded just above; the product click listener reads the same
		// products field, so list positions map straight onto it.
		MyProductAdapter productAdapter = new MyProductAdapter(this, products,
				2);
		productsListView.setAdapter(productAdapter);
		setLiked(bean);
		subTitle = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.booth_subtitle);
		subTitle.setText(subTitlestr);
		btnNote = findViewById(cn.net.belmerix.expo.golf.R.id.second);
		productsLayout = findViewById(cn.net.belmerix.expo.golf.R.id.productsText);
		// Must follow the lookup of productsLayout on the line above, because setlistViewHeight
		// hides that view when there are no products.
		setlistViewHeight(productsListView, products);
		rightBtn1 = findViewById(cn.net.belmerix.expo.golf.R.id.toprightBtn1);
		rightbtn2 = findViewById(cn.net.belmerix.expo.golf.R.id.toprightBtn2);
		rightBtn3 = findViewById(cn.net.belmerix.expo.golf.R.id.toprightBtn3);
		rightBtn4 = findViewById(cn.net.belmerix.expo.golf.R.id.toprightBtn4);
		Log.i(TAG, bean.toString());
		
		
		/* 是否推荐过的 */
		if (bean.getFeatured()!=1){
			findViewById(cn.net.belmerix.expo.golf.R.id.secondLine).setVisibility(View.GONE);
		}
		
		
		initCompanyLogo();
		ScrollView scrollView = (ScrollView) findViewById(cn.net.belmerix.expo.golf.R.id.scrollView);
		// post queues the scroll to run later on the UI thread, after the content filled in above,
		// so the page opens at the top.
		scrollView.post(new Runnable() {

			@Override
			public void run() {

				scrollView.scrollTo(0, 0);
			}
		});
		// Booth coordinates of (0, 0) are treated as having no booth position: the map button is
		// disabled and given the greyed background.
		if(bean.getX1() == 0 && bean.getY1() == 0){
			rightBtn1.setEnabled(false);
			rightBtn1.setClickable(false);
			rightBtn1.setBackgroundResource(cn.net.belmerix.expo.golf.R.drawable.disable_button);
		}
		if(bean.getPhone().equals("") || bean.getPhone().equals("null"))
			rightBtn3.setEnabled(false);
		
	}

	/** 赋值LEFTTOP 的IMAGE */
	private void initCompanyLogo() {
		// The logo view is first sized for a 127 by 127 image. If the cached file decodes, it
		// becomes the background and the view is resized to the drawable's intrinsic size.
		// Otherwise a non-zero image id is tagged with the id plus "en" and handed to
		// DownloadImagesTask; an id of 0 leaves the view as it is.
		ViewSizeTool sizeTool = new ViewSizeTool(this);

		// 创建一个自适应的高与宽
		sizeTool.resetInitCompanyLogoViewSize(imageleftTop, 127, 127);
		String id = bean.getImageid() + "";
		// 如果为NULL, 也就是没下载完成 则初始化IMAGEVIEW
		Drawable drawableLeftTop = Drawable.createFromPath(MConfig
				.setImagePath(id));
		Log.i(TAG, MConfig.setImagePath(id));
		if (drawableLeftTop != null) {
			
			imageleftTop.setBackgroundDrawable(drawableLeftTop);
			Log.i(TAG, "logoWidth:" + imageleftTop.getWidth());
			new ViewSizeTool(this).resetCompanyLogoViewSize(imageleftTop,
					drawableLeftTop.getIntrinsicWidth(),
					drawableLeftTop.getIntrinsicHeight());
		} else {
			if (drawableLeftTop == null && bean.getImageid() != 0) {
				imageleftTop.setTag(bean.getImageid() + "en");
				// 如果给定的IMAGEID不为0 便从网络下载
				new DownloadImagesTask(this).execute(imageleftTop);
				
			}

		}

	}

	/** 设置分类 */
	private void setCategory(ExhibitorBean bean) {
		// Joins the names with ", " and cuts the trailing two characters: ["A", "B"] builds "A, B,
		// " and becomes "A, B". An empty list stays "", and the isEmpty check keeps substring from
		// running on it.
		List<String> listCategroys = getCategory(bean);
		StringBuilder sbcategory = new StringBuilder();
		Log.i(TAG, "categorySize:" + listCategroys.size());
		for (int i = 0; i < listCategroys.size(); i++) {
			sbcategory.append(listCategroys.get(i) + ", ");
		}
		String temp = sbcategory.toString();
		if (!listCategroys.isEmpty()) {
			temp = temp.substring(0, temp.length() - 2);
		}
		txtCategory.setText(temp);
	}

	/**
	 * 设置列表的高度
	 * 
	 * @param pListView
	 * @param products
	 */
	private void setlistViewHeight(ListView pListView,
			List<ProductBean> products) {
		// The cast requires the list's layout params to be LinearLayout params. The height is one
		// 90dp row per product: if dip2px(90) returns 180, three products give 540 pixels and none
		// give 0.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pListView
				.getLayoutParams();
		new DensityUtil(this);
		/* 得到每一个ITEM的高, 默认为90 */
		PRODUCT_ITEM_HEIGHT = DensityUtil.dip2px(90.0F);
		params.height = PRODUCT_ITEM_HEIGHT * products.size();
		if (products.size() == 0)
			productsLayout.setVisibility(View.GONE);
	}

	/** 如果设置为此董事喜欢的 则在收藏里显示 */
	private void setLiked(ExhibitorBean bean) {
		// The initial checked state is set before the listener is attached, so showing a liked
		// exhibitor does not fire the toast or the database update.
		if (bean.getLiked() == 1) {
			togglelike.setBackgroundDrawable(getResources().getDrawable(
					cn.net.belmerix.expo.golf.R.drawable.e1_m1010data_star_slected));
			togglelike.setChecked(true);
		} else {
			togglelike.setBackgroundDrawable(getResources().getDrawable(
					cn.net.belmerix.expo.golf.R.drawable.e1_m1010data_star));
			togglelike.setChecked(false);
		}
		togglelike.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking stores liked=1 for this exhibitor and unchecking stores liked=0. Each
				// change opens a writable database from MyDBOpenHelper and closes it.
				if (isChecked) {
					db = new MyDBOpenHelper(ExhibitorDetialActivity.this)
							.getWritableDatabase();
					String sql1 = "update exhibitor set liked=1 where exhibitorid="
							+ bean.getId();
					togglelike.setBackgroundDrawable(getResources().getDrawable(
							cn.net.belmerix.expo.golf.R.drawable.e1_m1010data_star_slected));
					ToastTool tool = new ToastTool(ExhibitorDetialActivity.this);
					tool.showCollectSuccessToast();
					db.execSQL(sql1);
					db.close();
				} else {
					db = new MyDBOpenHelper(ExhibitorDetialActivity.this)
							.getWritableDatabase();
					String sql2 = "update exhibitor set liked=0 where exhibitorid="
							+ bean.getId();
					togglelike.setBackgroundDrawable(getResources().getDrawable(
							cn.net.belmerix.expo.golf.R.drawable.e1_m1010data_star));
					ToastTool tool = new ToastTool(ExhibitorDetialActivity.this);
					tool.showCollectCancelToast();
					db.execSQL(sql2);
					db.close();
				}
			}
		});
	}

	private void findViewByIDS() {
		// These lookups must come before anything in init sets text on these views.
		togglelike = (ToggleButton) findViewById(cn.net.belmerix.expo.golf.R.id.like);
		title = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.secondLeftTextView);
		txtTitle = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.title);
		txtCategory = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.category);
		txtSubTitle = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.subTitle);
		txtDescrition1 = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.des1);
		lastTitle = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.lastTitle);
		companyInfo = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.companyInfo);
		productsListView = (ListView) findViewById(cn.net.belmerix.expo.golf.R.id.productsList);
		ListHeightUtils.setListViewHeightBasedOnChildren(productsListView);
	}

	/**
	 * The subquery limits products to the exhibitor only when that exhibitor belongs to the
	 * selected expo. On an empty cursor, moveToFirst fails and isAfterLast is already true, so the
	 * loop is skipped and an empty list is returned. The cursor is closed here, but the shared
	 * database handle is not.
	 */
	private List<ProductBean> getProducts(ExhibitorBean bean) {
		List<ProductBean> list = new ArrayList<ProductBean>();
		db = MyDatabase.getInstance(this);
		String sql = "select * from product where exhibitorid=" + bean.getId()
				+ " and exhibitorid in (select exhibitorid from exhibitor where expoid="
				+ MConfig.SELECTED_EXPO_ID + ")";
		Cursor cursor = db.rawQuery(sql, null);
		// 游标移到第一条记录准备获取数据
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ProductBean productbean = new ProductBean();
			String id = cursor.getString(cursor.getColumnIndexOrThrow("productid"));
			String title = cursor.getString(cursor
					.getColumnIndexOrThrow("product"));
			String info = cursor.getString(cursor
					.getColumnIndexOrThrow("description"));
			int liked = cursor.getInt(cursor.getColumnIndexOrThrow("liked"));
			String imageid = cursor.getString(cursor
					.getColumnIndexOrThrow("imageid"));
			productbean.setId(id);
			productbean.setProduct(title);
			productbean.setDescription(info);
			productbean.setLiked(liked);
			productbean.setImageid(imageid);
			productbean.setExhibitorid(cursor.getString(cursor.getColumnIndexOrThrow("exhibitorid")));
			list.add(productbean);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}

	/**
	 * Each exhibitorcategory row for this exhibitor triggers a second query on category by its id.
	 * Every matching name is translated and added in cursor order, so an id with several category
	 * rows adds several names and an id with none adds nothing.
	 */
	private List<String> getCategory(ExhibitorBean bean) {
		List<String> listcategorysIds = new ArrayList<String>();
		List<String> listcategorys = new ArrayList<String>();
		db = MyDatabase.getInstance(this);
		String sqlgetCategoryID = "SELECT distinct * FROM exhibitorcategory where exhibitorid="
				+ bean.getId();
		Cursor c = db.rawQuery(sqlgetCategoryID, null);
		// 游标移到第一条记录准备获取数据
		c.moveToFirst();
		while (!c.isAfterLast()) {
			String categoryid = c.getString(c
					.getColumnIndexOrThrow("categoryid"));
			String sqlgetCategorys = "SELECT distinct * FROM category where categoryid="
					+ categoryid;
			Cursor cur = db.rawQuery(sqlgetCategorys, null);
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				String category = cur.getString(cur.getColumnIndexOrThrow("category"));
				Log.i(TAG, "category:" + category);
				category = translateTool.translate(category);
				listcategorys.add(category);
				cur.moveToNext();
			}
			cur.close();
			listcategorysIds.add(categoryid);
			c.moveToNext();
		}
		c.close();
		return listcategorys;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes the loading dialog that the booth-map button started once this screen is shown
		// again.
		if (loadingAlertDialog != null) {
			loadingAlertDialog.dismiss();
		}
		
		searchBtn.setVisibility(View.GONE);
		// The listener is set again on every resume, replacing the previous one. The subject is
		// the translated name, and the text is the translated description with HTML removed by
		// Html.fromHtml.
		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				shareIntent.setType("image/*");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT,
						translateTool.translate(bean.getExhibitorName()));
				Spanned message = Html.fromHtml(translateTool.translate(bean
						.getDescription()));
				String shareMessage = message.toString();
				shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
				
				String filePath = MConfig.imageDoloadPath+bean.getImageid()+".jpg";
				File file = new File(filePath);
				// The downloaded logo JPEG is attached only when it exists as a regular file and
				// the image id is non-zero; otherwise the share carries text only.
				if (file.exists() && file.isFile() && bean.getImageid() != 0) {
					Log.i(TAG, "fileExits");
					Uri uri = Uri.fromFile(file);
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				}
				startActivity(shareIntent);

			}
		});
	}

	@Override
	protected void onStart() {
		
		super.onStart();
	}

	private void productListItemAction() {
		productsListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(
								ExhibitorDetialActivity.this,
								ProductDetialActivity.class);
						Bundle bundle = new Bundle();
						// The tapped product is passed whole as a serializable extra, together
						// with flag "m1010data" for the product screen.
						bundle.putSerializable("product", products.get(position));
						intent.putExtra("flag", "m1010data");
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
	}
}
