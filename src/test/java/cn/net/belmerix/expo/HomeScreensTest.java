/*
 * Drives Home, About and the agenda and card queries with Robolectric over a database filled by
 * FairFixture.startSynced, with expo 967 chosen through the "expoInfo" preferences before each
 * test and the fixture stopped after it. Each test builds an activity, taps its views and checks
 * texts, visibility, drawables and the next intent its shadow recorded. The static helpers select,
 * text, started and sql keep those steps short; sql and select go through the shared application
 * and the MyDatabase singleton. Several tests change rows with sql and then pause and resume the
 * controller, so that the screen reloads its counts from the changed tables.
 */
package cn.net.belmerix.expo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import cn.net.belmerix.customview.ViewFlipperView;
import cn.net.belmerix.expo.db.ExhibitorBean;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.SearchTool;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.treasure.TreasureMainActivity;
import cn.net.belmerix.hereandnow.HereAndNowActivity;
import cn.net.belmerix.map.MapChooseActivity;
import cn.net.belmerix.notification.MainService;

/** Home (job 5) and the title and bottom bars (job 6), on data synced from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

	/**
	 * Built fresh in setUp and stopped in tearDown, so each test gets its own synced data.
	 */
	FairFixture f;

	@Before
	public void setUp() throws Exception {
		f = FairFixture.startSynced();
		// Home and SearchTool read the expo from this preference, so every test starts on 967
		// unless it selects another.
		select(967);
	}

	@After
	public void tearDown() {
		f.stop();
	}

	static void select(int expoid) {
		// Uses commit, which writes at once, so the value is stored before the next activity is
		// built and reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("expoInfo", 0).edit().putInt("expoid", expoid).commit();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Intent started(Activity a) {
		// Each call takes one intent off the shadow's queue of started activities, so a check
		// calls it once per tap and gets null when no screen was started.
		return shadowOf(a).getNextStartedActivity();
	}

	static void sql(String sql, Object... args) {
		// Goes through the app's own database singleton, so the activities see the change on their
		// next query without reopening anything.
		MyDatabase.getInstance(RuntimeEnvironment.getApplication()).execSQL(sql, args);
	}

	@Test
	public void homeShowsTheExpoAndOpensEveryScreen() throws Exception {
		// setup runs create, start and resume, so the tiles, badges and started service are in
		// place before the checks.
		ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class,
				new Intent().putExtra("from", "fromMainbtn1")).setup();
		HomeActivity home = screen.get();

		assertEquals("China Golf Show", text(home, R.id.secondLeftTextView));
		// agenda tile: today's weekday and day of the month as digit images
		Calendar today = Calendar.getInstance();
		// The weekday is formatted with the test JVM's default locale.
		assertEquals(new SimpleDateFormat("EEEE").format(today.getTime()), text(home, R.id.agenda_week));
		int[] digits = { R.drawable.number0, R.drawable.number1, R.drawable.number2, R.drawable.number3,
				R.drawable.number4, R.drawable.number5, R.drawable.number6, R.drawable.number7,
				R.drawable.number8, R.drawable.number9 };
		int day = today.get(Calendar.DAY_OF_MONTH);
		// The ones image shows digits[day % 10]: on day 23 it is number3, on day 7 number7.
		ImageView ones = home.findViewById(R.id.agendaNumber2);
		assertEquals(digits[day % 10], shadowOf(ones.getDrawable()).getCreatedFromResId());
		// The tens image is hidden on days 1 to 9 and shown from day 10 on.
		assertEquals(day < 10 ? View.GONE : View.VISIBLE, home.findViewById(R.id.agendaNumber1).getVisibility());
		// badges: one unread alarm, five exhibitors of 967 and their four products
		assertEquals("1", text(home, R.id.newsNumber));
		assertEquals("5", text(home, R.id.exhibitorsNumber));
		assertEquals("4", text(home, R.id.productsNumber));
		// A count above zero keeps the badge visible; the third test shows it turns INVISIBLE at
		// zero.
		assertEquals(View.VISIBLE, home.findViewById(R.id.newsNumber).getVisibility());
		// MainService
		assertEquals(new ComponentName(home, MainService.class), shadowOf(home).getNextStartedService().getComponent());

		// the second banner bar flips banner 701, whose tap opens exhibitor 1
		ViewFlipperView flipper = (ViewFlipperView) ((ViewGroup) home.findViewById(R.id.adbanner02)).getChildAt(0);
		// The synced data has one banner row for this bar, so the flipper holds one child to tap.
		assertEquals(1, flipper.getChildCount());
		long t = SystemClock.uptimeMillis();
		// A DOWN then UP at the same point and time reads as a tap rather than a swipe, so the
		// flipper opens the banner's target instead of flipping.
		flipper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		flipper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		Intent banner = started(home);
		assertEquals(ExhibitorDetialActivity.class.getName(), banner.getComponent().getClassName());
		// The banner hands the exhibitor over as a serialized bean under "mybean".
		assertEquals(1, ((ExhibitorBean) banner.getSerializableExtra("mybean")).getId());

		// each tile: the screen it opens and the "flag" extra it puts
		Object[][] tiles = {
				{ R.id.secondLine_sub1, ExhibitorsActivity.class, "fromMain_Featured" },
				{ R.id.secondLine_sub2, UserLoginActivity.class, "fromHome" },
				{ R.id.thirdLine_sub1, ExhibitorsActivity.class, "fromMain_exhibitors" },
				{ R.id.thirdLine_sub2, NewsActivity.class, "fromMain" },
				{ R.id.conferenceBtn, ConferenceWithThreeSelectActivity.class, "fromMain" },
				{ R.id.specialBtn, ProductActivity.class, "fromMain" },
				{ R.id.eighthLine_sub1, InfoActivity.class, "fromMain" },
				{ R.id.eighthLine_sub2, SettingActivity.class, null },
				{ R.id.seventhLine_sub1, MapChooseActivity.class, null },
				{ R.id.seventhLine_sub2, SocialMediaActivity.class, null },
				{ R.id.treasure, TreasureMainActivity.class, null },
				{ R.id.lastLine, AboutActivity.class, null },
				{ R.id.firstLine, AboutActivity.class, null } };
		// Snapshot of the looping app threads before the tiles, compared at the end to prove no
		// loading dialog thread is left running.
		Set<Thread> loopers = FairFixture.loopingAppThreads();
		for (Object[] tile : tiles) {
			// Cleared so that awaitLoadingDialog sees only a dialog created by this tap, not the
			// one left by the previous tile.
			home.loadingAlertDialog = null;
			home.findViewById((Integer) tile[0]).performClick();
			// Only the exhibitors, products and map tiles show the dialog; for every other tile it
			// must stay null.
			awaitLoadingDialog(home, tile[1] == ExhibitorsActivity.class || tile[1] == ProductActivity.class
					|| tile[1] == MapChooseActivity.class);
			Intent intent = started(home);
			assertEquals(((Class<?>) tile[1]).getName(), intent.getComponent().getClassName());
			// A null in the table means the tile puts no "flag", and getStringExtra returns null
			// then.
			assertEquals(tile[2], intent.getStringExtra("flag"));
			// back on Home: the dialog goes, and with it its thread
			screen.pause().resume();
		}
		// two taps before the next screen covers Home
		home.findViewById(R.id.thirdLine_sub1).performClick();
		home.findViewById(R.id.thirdLine_sub1).performClick();
		FairFixture.waitForLoadingDialogThreads();
		screen.pause().resume();
		// After a double tap, waiting for the dialog threads and a pause and resume, no thread
		// started since the snapshot may still be looping.
		assertEquals(Collections.emptySet(), FairFixture.loopersLeftBeyond(loopers));
		home.findViewById(R.id.agendaBtn).performClick();
		// The agenda tile opens the calendar at a time URI, not a screen of the app.
		assertTrue(started(home).getData().toString().startsWith("content://com.android.calendar/time/"));

		// search box: type, Enter
		home.findViewById(R.id.searchBtn).performClick();
		EditText box = home.findViewById(R.id.edit_search);
		box.setText("golf");
		// Enter in the box starts the search itself, with no second tap on searchBtn.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		Intent search = started(home);
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("golf", search.getStringExtra("keyWord"));
	}

	/**
	 * the tiles of long lists show a loading dialog from a thread of their own: waits until it is
	 * up, so that the thread is done with it before the test ends
	 */
	private static void awaitLoadingDialog(HomeActivity home, boolean shown) throws InterruptedException {
		// Polls every 20 ms for up to ten seconds because the dialog is shown from another thread;
		// when shown is false the loop never runs and the check is immediate.
		long end = System.currentTimeMillis() + 10000;
		while (shown && !(home.loadingAlertDialog != null && home.loadingAlertDialog.isShowing())
				&& System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// A timeout fails here rather than hanging: the dialog must be showing exactly when
		// expected.
		assertEquals(shown, home.loadingAlertDialog != null && home.loadingAlertDialog.isShowing());
	}

	@Test
	public void titleAndBottomBarsWork() {
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(about, AboutActivity.class);
		// Gives ActivityManager a running task whose top activity is About, so code that reads the
		// top task sees this screen.
		shadowOf(am).setTasks(Arrays.asList(task));

		about.findViewById(R.id.shareBtn).performClick();
		Intent share = started(about);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// Share sends the app's share_content string as plain EXTRA_TEXT.
		assertEquals(about.getString(R.string.share_content), share.getStringExtra(Intent.EXTRA_TEXT));

		// search: the first tap shows the field, the second opens the search with its text
		EditText box = about.findViewById(R.id.edit_search);
		// The first tap only swaps the title for the field; the null from started below shows no
		// screen was opened.
		about.findViewById(R.id.searchBtn).performClick();
		assertEquals(View.VISIBLE, box.getVisibility());
		assertEquals(View.GONE, about.findViewById(R.id.secondLeftTextView).getVisibility());
		assertEquals(null, started(about));
		box.setText("driver");
		// The second tap, with text in the field, opens SearchActivity with that text as
		// "keyWord".
		about.findViewById(R.id.searchBtn).performClick();
		Intent search = started(about);
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("driver", search.getStringExtra("keyWord"));

		// the tabs
		about.findViewById(R.id.secondbar).performClick();
		assertEquals(NewsActivity.class.getName(), started(about).getComponent().getClassName());
		about.findViewById(R.id.thirdbar).performClick();
		assertEquals(HereAndNowActivity.class.getName(), started(about).getComponent().getClassName());
		about.findViewById(R.id.forthbar).performClick();
		// Only the authority is compared, so any path after it does not matter.
		assertEquals(Uri.parse("content://com.android.calendar").getAuthority(), started(about).getData().getAuthority());
		about.findViewById(R.id.fifthbar).performClick();
		assertEquals(MapChooseActivity.class.getName(), started(about).getComponent().getClassName());
		// home and search tabs open Home, which reads their "from": title, or the search field
		about.findViewById(R.id.firstbar).performClick();
		// The intent the tab started is fed to a new Home, so Home reads its "from" extra as on a
		// real start.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, started(about)).setup().get();
		assertEquals(View.VISIBLE, home.findViewById(R.id.secondLeftTextView).getVisibility());
		assertEquals(View.INVISIBLE, home.findViewById(R.id.edit_search).getVisibility());
		about.findViewById(R.id.sixthbar).performClick();
		home = Robolectric.buildActivity(HomeActivity.class, started(about)).setup().get();
		// The search tab's "from" makes Home show the search field instead of the title.
		assertEquals(View.VISIBLE, home.findViewById(R.id.edit_search).getVisibility());

		about.findViewById(R.id.leftTop).performClick();
		// The top-left button finishes the screen instead of starting another.
		assertTrue(about.isFinishing());
	}

	@Test
	public void badgesCountUnreadAlarmsAndComeBackAboveZero() throws Exception {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		// the alarm read: its badge hides
		sql("update message set hasRead=1 where messagetype='alarm'");
		// unread news do not count
		sql("update message set hasRead=0 where messagetype='news'");
		// pause then resume makes Home recount its badges from the changed rows.
		controller.pause().resume();
		// Zero unread alarms hides the badge with INVISIBLE, which keeps its place in the layout.
		assertEquals(View.INVISIBLE, home.findViewById(R.id.newsNumber).getVisibility());

		// the stand-in sends a new alarm, and one of the other expo: the badge comes back with 1
		JSONObject data = new JSONObject(new String(Files.readAllBytes(f.data.toPath()), StandardCharsets.UTF_8));
		// _changed is in seconds since the epoch, set one second past now.
		data.getJSONObject("tables").getJSONArray("message").put(new JSONObject()
				.put("_changed", System.currentTimeMillis() / 1000 + 1).put("messageid", 522)
				.put("messagetype", "alarm").put("sender", "Organiser").put("title", "Putting contest")
				.put("message", "At the practice green.").put("created", "2015-04-09 08:00:00")
				.put("expoid", 967).put("announce", "2015-04-09 08:00:00").put("sequence", "522"));
		// A copy of the eighth message row, renumbered 523 and moved to expo 924; it must not
		// count for 967, so the badge shows 1 and not 2.
		data.getJSONObject("tables").getJSONArray("message").put(new JSONObject(data.getJSONObject("tables")
				.getJSONArray("message").getJSONObject(7).toString()).put("messageid", 523).put("expoid", 924)
				.put("_changed", System.currentTimeMillis() / 1000 + 1));
		Files.write(f.data.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		// Pulls the edited data into the database before Home resumes and recounts.
		f.sync();
		controller.pause().resume();
		assertEquals(View.VISIBLE, home.findViewById(R.id.newsNumber).getVisibility());
		assertEquals("1", text(home, R.id.newsNumber));

		// no products for the expo's exhibitors: that badge hides, and comes back with one
		sql("update product set exhibitorid=99 where productid in (201,202,203,204)");
		controller.pause().resume();
		assertEquals(View.INVISIBLE, home.findViewById(R.id.productsNumber).getVisibility());
		sql("update product set exhibitorid=1 where productid=201");
		controller.pause().resume();
		assertEquals(View.VISIBLE, home.findViewById(R.id.productsNumber).getVisibility());
		// Giving product 201 back to exhibitor 1 brings the badge back with a count of one.
		assertEquals("1", text(home, R.id.productsNumber));
	}

	/** the agenda tile's first line, in English, for an expo starting at start and lasting days days */
	private String[] agenda(long start, int days) {
		// The same pattern is used for both the start and end columns written below.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The end falls on the last day at 8 hours after the start time: for 3 days from 09:00 it
		// is two days later at 17:00.
		sql("update expo set start=?, end=? where expoid=967", format.format(new Date(start)),
				format.format(new Date(start + (days - 1) * 86400000L + 8 * 3600000L)));
		// English is chosen so that labels such as "Day 1" can be compared as text.
		RuntimeEnvironment.getApplication().getSharedPreferences("appLanguage", 0).edit().putString("language", "english").commit();
		// A fresh Home on each call, so it reads the updated expo row.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TextView togo = home.findViewById(R.id.agenda_days_togo);
		// Returns the countdown text, or "hidden" when it is not visible, and "right" when
		// agenda_right is shown.
		return new String[] { togo.getVisibility() == View.VISIBLE ? togo.getText().toString() : "hidden",
				home.findViewById(R.id.agenda_right).getVisibility() == View.VISIBLE ? "right" : "" };
	}

	@Test
	public void agendaCountsDaysToGoThenTheDayOfTheExpo() {
		// the expo opens at 09:00: the days count from midnight, whatever the time now
		Calendar today = Calendar.getInstance();
		// Fixing 09:00 today makes the starts below whole days apart, whatever the current time.
		today.set(Calendar.HOUR_OF_DAY, 9);
		today.set(Calendar.MINUTE, 0);
		long nine = today.getTimeInMillis();
		long day = 86400000L;
		// A start two days ahead gives "2" to go and shows the right part.
		assertEquals(Arrays.asList("2", "right"), Arrays.asList(agenda(nine + 2 * day, 3)));
		// A start today gives "Day 1" and hides the right part.
		assertEquals(Arrays.asList("Day 1", ""), Arrays.asList(agenda(nine, 3)));
		// Started four days ago and three days long, its last day was two days ago, so both parts
		// are hidden.
		assertEquals(Arrays.asList("hidden", ""), Arrays.asList(agenda(nine - 4 * day, 3)));
	}

	@Test
	public void cardsAreThoseOfTheSizeNearestTheScreenWidth() {
		// one card of 480 x 800, two of 720 x 1280, three of 1080 x 1920
		sql("insert into card (cardid, cardtype, expoid, width, height, sequence) values (1, 'slide', '967', '480', '800', '1'),"
				+ " (2, 'slide', '967', '720', '1280', '1'), (3, 'slide', '967', '720', '1280', '2'),"
				+ " (4, 'slide', '967', '1080', '1920', '1'), (5, 'slide', '967', '1080', '1920', '2'), (6, 'slide', '967', '1080', '1920', '3')");
		SearchTool st = new SearchTool(RuntimeEnvironment.getApplication(), 967);
		// For width 768 the nearest size is 720 (48 away, against 288 for 480 and 312 for 1080),
		// so its two cards are returned.
		assertEquals(2, st.getCards("slide", 768, 1280, st.getCardScreenResolution()).size());
	}
}
