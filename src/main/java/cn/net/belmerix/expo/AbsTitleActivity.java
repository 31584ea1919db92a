/*
 * Base screen for the app's titled activities. On creation it registers itself with
 * ActivityStackControlUtil, loads config, restores the saved expo id and applies the saved UI
 * language, all before the platform onCreate runs. On every resume it looks up the title bar, the
 * search field and six bottom-bar cells in whatever layout the subclass has set, then attaches
 * their click handlers. Helpers copy per-item read and liked flags from local SQLite rows into
 * bean lists, and toggle an empty-list placeholder.
 */
package cn.net.belmerix.expo;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.belmerix.expo.db.ExhibitorBean;
import cn.net.belmerix.expo.db.MessageBean;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.ActivityStackControlUtil;
import cn.net.belmerix.expo.utils.CalendarTool;
import cn.net.belmerix.expo.utils.DensityUtil;
import cn.net.belmerix.expo.utils.DeviceInfo;
import cn.net.belmerix.expo.utils.MConfig;
import cn.net.belmerix.hereandnow.HereAndNowActivity;
import cn.net.belmerix.map.MapChooseActivity;

import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class AbsTitleActivity extends BaseActivity {

	protected TextView title;
	LinearLayout btnBack;
	RelativeLayout contentLayout;
	protected ImageButton shareBtn;
	protected ImageButton searchBtn;
	public TextView secondTextView;

	/**
	 * Bottom-bar cells looked up in init: four opens the calendar, five the map, and six opens
	 * home marked as coming from the search button.
	 */
	View one, two, four, five, six;
	protected View three;
	/**
	 * Icons inside the bottom-bar cells, found in init so a subclass can give its own tab the
	 * selected drawable through BaseActivity's setBottombar helpers.
	 */
	protected ImageView imgHome, imgNews, imgHere, imgAgenda, imgMap,
			imgSearch;
	protected EditText editsearch;

	/**
	 * A bean takes hasRead only when exactly one news row has its message id; zero or several
	 * matches leave the bean unchanged, and an empty list runs no query. Each cursor is closed
	 * before the next lookup.
	 */
	public void updateMessageBeansLike(List<MessageBean> messageBeans) {
		SQLiteDatabase db = MyDatabase
				.getInstance(this.getApplicationContext());

		for (MessageBean messageBean : messageBeans) {
			String sql = "select * from message where messagetype='news' and messageid="
					+ messageBean.getMessageid();
			Cursor cu = db.rawQuery(sql, null);
			if (cu.getCount() == 1) {
				cu.moveToFirst();
				messageBean.setHasRead(cu.getInt(cu.getColumnIndexOrThrow("hasRead")));
			}
			cu.close();
		}

	}

	/**
	 * Same per-bean lookup for exhibitor liked flags, limited to the current SELECTED_EXPO_ID,
	 * which is bound as the query argument.
	 */
	public void updateExhibitorBeansLike(List<ExhibitorBean> exhibitorBeans) {
		SQLiteDatabase db = MyDatabase
				.getInstance(this.getApplicationContext());

		for (ExhibitorBean item : exhibitorBeans) {
			String sql = "select * from exhibitor where expoid=? and exhibitorid="
					+ item.getId();
			Cursor cu = db.rawQuery(sql, new String[] { "" + MConfig.SELECTED_EXPO_ID });
			if (cu.getCount() == 1) {
				cu.moveToFirst();
				item.setLiked(cu.getInt(cu.getColumnIndexOrThrow("liked")));
				if (item.getLiked() == 1) {
					Log.i(TAG, "you liked this.");
				}
			}
			cu.close();
		}

	}

	/**
	 * Runs on every resume through init, so DeviceInfo's shared screen size follows the current
	 * display metrics.
	 */
	private void getDeviceInfo() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int height = (int) Math.ceil(25.0F
				* getResources().getDisplayMetrics().density);

		DensityUtil d = new DensityUtil(this);
		int dip = DensityUtil.dip2px(90);

		DeviceInfo.screenHeight = dm.heightPixels;
		DeviceInfo.screenWidth = dm.widthPixels;
		Log.i(TAG, "seceenWidth:" + DeviceInfo.screenWidth);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// restoreExpoid falls back to the current SELECTED_EXPO_ID, so it must follow initConfig;
		// the locale is applied before super.onCreate so resources loaded afterwards use the
		// chosen language.
		ActivityStackControlUtil.add(this);
		new MConfig(this).initConfig();
		restoreExpoid();

		initLanguage();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * Called on every resume, so each call replaces the previous listeners. Every view used here
	 * must exist in the current layout.
	 */
	private void MyOnClickListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Back does nothing when the top activity of the most recent task has
				// MainMenuActivity in its class name; otherwise it closes this screen.
				if (!getRunningActivityName().contains("MainMenuActivity")) {
					finish();
				}
			}
		});

		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String shareContent = "";
				// Only expo id 924 gets its own share text; every other id shares share_content.
				switch (MConfig.SELECTED_EXPO_ID) {
				case 924:
					shareContent = getResources().getString(R.string.e1_share_content);
					break;
				default:
					shareContent=getResources().getString(R.string.share_content);
					break;
				}

				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
				sendIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
				sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(sendIntent);
			}
		});

		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The first tap reveals the field in place of secondTextView and opens the
				// keyboard. Once the field is visible, the next tap opens SearchActivity with the
				// typed text, which may be empty. A field set to GONE rather than INVISIBLE goes
				// straight to search.
				if (editsearch.getVisibility() == View.INVISIBLE) {
					secondTextView.setVisibility(View.GONE);
					editsearch.setVisibility(View.VISIBLE);
					editsearch.setFocusable(true);
					showSoftKeyboard(editsearch);

				} else {
					Intent intent = new Intent(AbsTitleActivity.this,
							SearchActivity.class);
					intent.putExtra("flag", "fromMain");
					intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);

					String key = editsearch.getText().toString();

					intent.putExtra("keyWord", key);

					startActivity(intent);
				}
			}
		});

		// 首页

		one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AbsTitleActivity.this,
						HomeActivity.class);
				intent.putExtra("from", "frombottomBar");
				// The static flag stays set for later launches; the six cell below does not reset
				// it.
				HomeActivity.flag = "fromBottomBar";
				startActivity(intent);
				Log.i("AbsTitleActivity","you clicked homebtn");
			}
		});

		// 新闻
		two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AbsTitleActivity.this,
						NewsActivity.class);
				intent.putExtra("flag", "fromMain");
				// REORDER_TO_FRONT brings an existing NewsActivity in this task forward instead of
				// stacking a new one; the here-and-now and map cells do the same.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});
		// here and now
		three.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AbsTitleActivity.this,
						HereAndNowActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});

		six.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AbsTitleActivity.this,
						HomeActivity.class);
				intent.putExtra("from", "fromSearchButton");
				startActivity(intent);

			}
		});

		// calendar
		four.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				CalendarTool calendarTool = new CalendarTool(
						AbsTitleActivity.this);

				calendarTool.launchCalendar();

			}
		});

		// map
		five.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent(AbsTitleActivity.this,
						MapChooseActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});

	}

	/**
	 * The subclass must have set its content view before the first resume, because every lookup
	 * here reads the current layout.
	 */
	private void init() {
		btnBack = (LinearLayout) findViewById(R.id.leftTop);
		shareBtn = (ImageButton) findViewById(R.id.shareBtn);
		searchBtn = (ImageButton) this.findViewById(R.id.searchBtn);
		this.secondTextView = (TextView) findViewById(R.id.secondLeftTextView);
		one = findViewById(R.id.firstbar);
		two = findViewById(R.id.secondbar);
		three = findViewById(R.id.thirdbar);
		four = findViewById(R.id.forthbar);
		five = findViewById(R.id.fifthbar);
		six = findViewById(R.id.sixthbar);

		editsearch = (EditText) findViewById(R.id.edit_search);

		// bottom bar
		imgHome = (ImageView) findViewById(R.id.homeBar);
		imgNews = (ImageView) findViewById(R.id.newsBar);
		imgHere = (ImageView) findViewById(R.id.hereandnowBar);
		imgAgenda = (ImageView) findViewById(R.id.agendaBar);
		imgMap = (ImageView) findViewById(R.id.mapBar);
		imgSearch = (ImageView) findViewById(R.id.searchBar);

		this.MyOnClickListener();

		getDeviceInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		init();
	}

	private void catchException() {
		// An uncaught exception on any thread is logged and then ends the program through
		// finishProgram, in place of the platform's default handling.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				Log.i(TAG, "catchException");
				ActivityStackControlUtil.finishProgram();

			}

		});
	}

	private String getRunningActivityName() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// The top activity of the single most recent task is returned as a full class name, which
		// is why the back handler matches by substring.
		return am.getRunningTasks(1).get(0).topActivity
				.getClassName();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}

	private final String TAG = "AbsTitleActivity";

	/**
	 * 读取已保存的语言设置（默认跟随系统语言），并据此更新界面语言
	 * 
	 */
	public void initLanguage() {

		String systemLanguage;
		// Without a saved preference, a zh system language gives chinese and anything else gives
		// english. For example, a French device gets Locale.ENGLISH, while a saved value other
		// than chinese or english keeps the system locale.
		String country = Locale.getDefault().getLanguage();
		Log.i(TAG, "country:" + country);
		if (country.equals("zh")) {
			systemLanguage = "chinese";
		} else {
			systemLanguage = "english";
		}
		SharedPreferences sp = getSharedPreferences("appLanguage", Context.MODE_PRIVATE);
		DeviceInfo.language = sp.getString("language", systemLanguage);
		Log.i(TAG, "language:" + DeviceInfo.language);
		Locale locale;
		if (DeviceInfo.language.equals("chinese")) {
			locale = Locale.SIMPLIFIED_CHINESE;
		} else if (DeviceInfo.language.equals("english")) {
			locale = Locale.ENGLISH;
		} else {
			// 默认语言 就用系统的語言就好
			locale = Locale.getDefault();
		}
		Configuration config = getResources().getConfiguration();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Later resource lookups through getResources follow this locale.
		config.locale = locale;
		getResources().updateConfiguration(config, dm);
	}

	/**
	 * 恢复已保存的期数（expoid）
	 * 
	 */
	private void restoreExpoid() {

		SharedPreferences sp = getSharedPreferences("expoInfo", Context.MODE_PRIVATE);
		// If nothing was saved under expoid, the current SELECTED_EXPO_ID is left as it is.
		MConfig.SELECTED_EXPO_ID = sp.getInt("expoid", MConfig.SELECTED_EXPO_ID);

	}

	public void showNoItemsBackground() {
		// Needs a noListItemlayout view in the current layout; hiding uses INVISIBLE, so the
		// placeholder keeps its space.
		findViewById(R.id.noListItemlayout).setVisibility(View.VISIBLE);
	}

	public void hideNoItemsBackground() {
		findViewById(R.id.noListItemlayout).setVisibility(View.INVISIBLE);
	}
}
