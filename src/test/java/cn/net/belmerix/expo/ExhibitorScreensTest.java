/*
 * Drives the exhibitor screens through Robolectric against the synced sample data of expo 967:
 * ExhibitorsActivity's tabs, search box, stars and categories, its Here and Now and search-result
 * entries, ExhibitorDetialActivity's fields and actions, the note and contact detail screens, and
 * rows with null fields. Each test gets a FairFixture already synced from the FairServer, then
 * chinese967 fixes language and expo id in both the shared preferences and the statics
 * DeviceInfo.language and MConfig.SELECTED_EXPO_ID. The static helpers are shared with
 * ExhibitorScreensRulesTest. Navigation is checked through the next Intent a screen starts; a test
 * opens the target screen itself with open when it must go further.
 */
package cn.net.belmerix.expo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.EventBean;
import cn.net.belmerix.expo.db.ExhibitorBean;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.PersonBean;
import cn.net.belmerix.expo.db.ProductBean;
import cn.net.belmerix.expo.db.SearchTool;
import cn.net.belmerix.expo.dialog.LeaveMessageDialog;
import cn.net.belmerix.expo.dialog.NoteDialog;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.DeviceInfo;
import cn.net.belmerix.expo.utils.MConfig;
import cn.net.belmerix.hereandnow.HereAndNowActivity;
import cn.net.belmerix.map.MyMapActivity;

/** Jobs 11, 12 and 14: the exhibitor list, an exhibitor's details, a note and a contact. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorScreensTest {

	/**
	 * Set by chinese967 in every setUp and read by all helpers; static so
	 * ExhibitorScreensRulesTest can import it.
	 */
	static Application app;
	FairFixture f;

	@Before
	public void setUp() throws Exception {
		f = FairFixture.startSynced();
		chinese967();
	}

	@After
	public void tearDown() {
		// HereAndNowActivity.bean is a static that one test sets; clearing it keeps it from
		// reaching the next test.
		HereAndNowActivity.bean = null;
		f.stop();
	}

	/** expo 967 in Chinese, where the sample data's names and texts have translations */
	static void chinese967() {
		// Language and expo id go both into preferences and into the statics; commit writes
		// synchronously, so a screen opened right after sees them.
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("appLanguage", 0).edit().putString("language", "chinese").commit();
		app.getSharedPreferences("expoInfo", 0).edit().putInt("expoid", 967).commit();
		DeviceInfo.language = "chinese";
		MConfig.SELECTED_EXPO_ID = 967;
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setClass points the given Intent at the screen and keeps its extras; setup takes the
		// activity through create, start, resume and visible, so its views exist when it is
		// returned.
		return Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().get();
	}

	static ListView list(Activity a) {
		// The list's id comes from the libs module's R, not the app's golf R.
		return (ListView) a.findViewById(cn.net.belmerix.libs.R.id.listView);
	}

	static int count(Activity a) {
		return list(a).getAdapter().getCount();
	}

	/** the row the list's adapter draws at this position */
	static View row(ListView lv, int position) {
		// A null convertView makes the adapter inflate a fresh row, so each call gives an
		// independent view.
		return lv.getAdapter().getView(position, null, lv);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static void type(Activity a, String keyWord) {
		((EditText) a.findViewById(R.id.edit_search)).setText(keyWord);
	}

	static Intent next(Activity a) {
		// Each call removes one Intent from Robolectric's queue of started activities, so
		// successive calls read them in order, and null comes back when none is left.
		return shadowOf(a).getNextStartedActivity();
	}

	static Intent clickRow(Activity a, int position) {
		// A null view is enough for performItemClick to run the list's OnItemClickListener for
		// that position.
		list(a).performItemClick(null, position, position);
		return next(a);
	}

	static int query(String sql) {
		Cursor c = MyDatabase.getInstance(app).rawQuery(sql, null);
		try {
			// First column of the first row, or -1 when the query returns no row; the cursor is
			// closed either way.
			return c.moveToFirst() ? c.getInt(0) : -1;
		} finally {
			c.close();
		}
	}

	/**
	 * Depth-first search for the first EditText in a view tree; null if there is none.
	 */
	static EditText editText(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = editText(((ViewGroup) v).getChildAt(i));
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}

	/** types into the dialog's text box and presses its positive button */
	static void answer(AlertDialog dialog, String text) {
		// After the click the main looper runs, so handlers the dialog posted have run before the
		// caller checks.
		editText(dialog.getWindow().getDecorView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	static ExhibitorBean exhibitor(int id) {
		// Only the id is set; the detail screens tested here show the rest of exhibitor 1 from
		// that id alone.
		ExhibitorBean bean = new ExhibitorBean();
		bean.setId(id);
		return bean;
	}

	@Test
	public void exhibitorListTabsSearchStarsAndCategories() throws Exception {
		ExhibitorsActivity a = open(ExhibitorsActivity.class, new Intent().putExtra("flag", "fromMain_exhibitors"));
		ListView lv = list(a);
		assertEquals(View.VISIBLE, a.findViewById(R.id.adParentlayout).getVisibility());
		// A-Z: the two featured ones on top under "Featured", then by pinyin with letter headers
		assertEquals(5, count(a));
		View top = row(lv, 0);
		assertEquals("翠湖高尔夫度假村", text(top, R.id.title));
		assertEquals(a.getString(cn.net.belmerix.libs.R.string.Featured), text(top, R.id.header));
		View green = row(lv, 2);
		assertEquals("绿茵草坪科技", text(green, R.id.title));
		assertEquals("L", text(green, R.id.header));
		assertEquals("A10", text(green, R.id.info));

		// Tapping a row's image stars that exhibitor: a success toast and liked=1 for exhibitor 5.
		green.findViewById(R.id.image).performClick();
		assertEquals(a.getString(R.string.toast_collect_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, query("select liked from exhibitor where exhibitorid=5"));

		// The forth tab lists only the liked exhibitor, and typing then filters within that tab.
		a.findViewById(R.id.forth).performClick();
		assertEquals(1, count(a));
		assertEquals("绿茵草坪科技", text(row(lv, 0), R.id.title));
		type(a, "绿茵");
		assertEquals(1, count(a));

		a.findViewById(R.id.first).performClick();
		assertEquals(2, count(a));

		// Snapshot before the second tab, so only threads that tab starts are checked for ending.
		Set<Thread> loopers = FairFixture.loopingAppThreads();
		a.findViewById(R.id.second).performClick();
		// the tab's loading dialog is gone once the list is there, and so is its thread
		assertEquals(Collections.emptySet(), FairFixture.loopersLeftBeyond(loopers));
		assertFalse(a.loadingAlertDialog.isShowing());
		type(a, "龙腾");
		assertEquals(1, count(a));
		// The position refers to the filtered list: row 0 after typing 龙腾 opens exhibitor 1
		// through an Intent to ExhibitorDetialActivity with the bean under mybean.
		Intent detail = clickRow(a, 0);
		assertEquals(ExhibitorDetialActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, ((ExhibitorBean) detail.getSerializableExtra("mybean")).getId());
		type(a, "zzz");
		// No match leaves the list empty and shows the no-items layout.
		assertEquals(0, count(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.noListItemlayout).getVisibility());

		// The third tab lists categories with their counts; 高尔夫球具 has two, and its category screen
		// lists them, the second being exhibitor 3.
		a.findViewById(R.id.third).performClick();
		assertEquals(5, count(a));
		assertEquals("高尔夫球具", text(row(lv, 0), R.id.title));
		assertEquals("(2)", text(row(lv, 0), R.id.numbers));
		CategoryDetialsActivity category = open(CategoryDetialsActivity.class, clickRow(a, 0));
		assertEquals(2, count(category));
		assertEquals(3, ((ExhibitorBean) clickRow(category, 1).getSerializableExtra("mybean")).getId());
		// Typing filters the category list; 养护 leaves one category, whose first exhibitor is 5.
		type(a, "养护");
		assertEquals(1, count(a));
		category = open(CategoryDetialsActivity.class, clickRow(a, 0));
		assertEquals(5, ((ExhibitorBean) clickRow(category, 0).getSerializableExtra("mybean")).getId());
	}

	@Test
	public void hereAndNowFilterOpensTheRowShownAndSearchResultsTypingShowsRows() {
		// The Here and Now screen takes its exhibitor from the static bean; tapping R.id.one
		// starts ExhibitorsActivity with three rows, and typing then filters within those.
		HereAndNowActivity.bean = new SearchTool(app, 967).getExhibitorBeanByExhibitorID("1");
		HereAndNowActivity here = open(HereAndNowActivity.class, new Intent());
		here.findViewById(R.id.one).performClick();
		ExhibitorsActivity a = open(ExhibitorsActivity.class, next(here));
		assertEquals(3, count(a));
		type(a, "绿茵");
		assertEquals(1, count(a));
		assertEquals(5, ((ExhibitorBean) clickRow(a, 0).getSerializableExtra("mybean")).getId());

		// A search result travels as a Serializable list under fromSearch; the screen shows those
		// four rows, and typing filters within them.
		List<ExhibitorBean> found = new SearchTool(app, 967).searchFromExhibitor("高尔夫", 2);
		a = open(ExhibitorsActivity.class, new Intent().putExtra("flag", "fromSearch")
				.putExtra("fromSearch", (Serializable) found));
		assertEquals(4, count(a));
		type(a, "龙腾");
		assertEquals(1, count(a));
		assertEquals("龙腾高尔夫球具", text(row(list(a), 0), R.id.title));
		assertEquals(1, ((ExhibitorBean) clickRow(a, 0).getSerializableExtra("mybean")).getId());
	}

	@Test
	public void exhibitorDetailShowsItsDataAndRunsItsActions() throws Exception {
		// Kept as a controller so the end of the test can pause and resume the screen, as when
		// coming back from the map.
		ActivityController<ExhibitorDetialActivity> screen = Robolectric.buildActivity(ExhibitorDetialActivity.class,
				new Intent(app, ExhibitorDetialActivity.class).putExtra("mybean", exhibitor(1)).putExtra("flag", "normal")).setup();
		ExhibitorDetialActivity a = screen.get();
		assertEquals("龙腾高尔夫球具", text(a, R.id.title));
		assertEquals("A01", text(a, R.id.subTitle));
		assertEquals("高尔夫球具", text(a, R.id.category));
		assertEquals("自1998年起在深圳制造高尔夫球杆。", text(a, R.id.des1));
		assertEquals("高尔夫路8号", text(a, R.id.companyInfo));
		assertEquals("https://www.example.com/exhibitor/1", text(a, R.id.webURL));
		assertEquals("021-55550001", text(a, R.id.phoneInfo));
		View logo = a.findViewById(R.id.leftTopImage);
		// The logo arrives from the background; the loop runs the main looper every 20 ms until a
		// background is set or 10 s pass.
		long end = System.currentTimeMillis() + 10000;
		while (logo.getBackground() == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertTrue(logo.getBackground() != null);

		a.findViewById(R.id.like).performClick();
		assertEquals(1, query("select liked from exhibitor where exhibitorid=1"));
		assertEquals(a.getString(R.string.toast_collect_success), ShadowToast.getTextOfLatestToast());

		// R.id.second opens a NoteDialog; the answer is stored in the note table for exhibitor 1
		// and expo 967.
		a.findViewById(R.id.second).performClick();
		AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(note instanceof NoteDialog);
		answer(note, "Ask for the price list");
		assertEquals(1, query("select count(*) from note where exhibitorid=1 and expoid=967 and note='Ask for the price list'"));

		a.findViewById(R.id.open_map_btn).performClick();
		// The map button opens a geo URI that queries the exhibitor's address text.
		assertEquals("geo:0,0?q=高尔夫路8号", next(a).getData().toString());
		a.findViewById(R.id.toprightBtn2).performClick();
		Intent calendar = next(a);
		assertEquals(Intent.ACTION_INSERT, calendar.getAction());
		assertEquals("龙腾高尔夫球具", calendar.getStringExtra(CalendarContract.Events.TITLE));
		// from 09:00 on the first day to 20:00 on the last
		SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		assertEquals("2015-04-08 09:00", minute.format(calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0)));
		assertEquals("2015-04-10 20:00", minute.format(calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0)));
		a.findViewById(R.id.toprightBtn3).performClick();
		Intent dial = next(a);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:021-55550001", dial.getData().toString());
		// Sharing sends the Chinese description as the text extra.
		a.findViewById(R.id.shareBtn).performClick();
		Intent share = next(a);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("自1998年起在深圳制造高尔夫球杆。", share.getStringExtra(Intent.EXTRA_TEXT));

		ListView products = (ListView) a.findViewById(R.id.productsList);
		assertEquals(2, products.getAdapter().getCount());
		// Tapping product row 0 starts ProductDetialActivity with product 201's ProductBean under
		// product.
		products.performItemClick(null, 0, 0);
		Intent product = next(a);
		assertEquals(ProductDetialActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("201", ((ProductBean) product.getSerializableExtra("product")).getId());

		// Snapshot before the booth button, so loopersLeftBeyond reports only threads that button
		// started.
		Set<Thread> loopers = FairFixture.loopingAppThreads();
		a.findViewById(R.id.toprightBtn1).performClick(); // twice before the map covers this screen
		a.findViewById(R.id.toprightBtn1).performClick();
		// Two clicks queue two Intents; the first is dropped, and the second must still be the
		// map, flagged Booth, with Variable.currentMapID set to 21.
		next(a);
		Intent map = next(a);
		assertEquals(MyMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("Booth", map.getStringExtra("flag"));
		assertEquals(21, Variable.currentMapID);
		// back from the map: the loading dialog goes, and with it its thread
		FairFixture.waitForLoadingDialogThreads();
		// Pausing and resuming stands for the return from the map; no looping thread started by
		// the booth button may be left afterwards.
		screen.pause().resume();
		assertEquals(Collections.emptySet(), FairFixture.loopersLeftBeyond(loopers));
	}

	@Test
	public void leaveMessageSendsAGuestToSignUpAndAUsersMessageToTheServer() throws Exception {
		ExhibitorDetialActivity a = open(ExhibitorDetialActivity.class,
				new Intent().putExtra("mybean", exhibitor(2)).putExtra("flag", "normal"));
		// With the user preferences cleared the visitor is a guest, so the leave-message button
		// starts UserLoginActivity instead of opening the dialog.
		app.getSharedPreferences("user", 0).edit().clear().commit();
		a.findViewById(R.id.toprightBtn4).performClick();
		assertEquals(UserLoginActivity.class.getName(), next(a).getComponent().getClassName());

		// Once a name, phone and email are saved, the same button opens a LeaveMessageDialog.
		app.getSharedPreferences("user", 0).edit().putString("userName", "Wang Fang")
				.putString("phone", "13812345678").putString("email", "wang@example.com").commit();
		a.findViewById(R.id.toprightBtn4).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof LeaveMessageDialog);
		answer(dialog, "Please send the catalogue.");
		// The message goes out off the main thread, so the test polls the FairServer's received
		// leavemessage requests for up to 10 s.
		long end = System.currentTimeMillis() + 10000;
		while (f.server.received("leavemessage").isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// The first received request must carry exhibitor 2 and the typed message together with
		// the saved name and phone.
		JSONObject sent = f.server.received("leavemessage").get(0);
		assertEquals("2", sent.getString("exhibitorid"));
		assertEquals("Please send the catalogue.", sent.getString("message"));
		assertEquals("Wang Fang", sent.getString("name"));
		assertEquals("13812345678", sent.getString("phone"));
		awaitToast(a.getString(R.string.leave_message_sent));

		// an expired token: the stand-in answers status "1" and the message is not sent
		a.token = "expired";
		a.findViewById(R.id.toprightBtn4).performClick();
		answer((AlertDialog) ShadowDialog.getLatestDialog(), "Again");
		awaitToast(a.getString(R.string.exception_network));
	}

	/** waits up to 10 s for the app to show that toast */
	static void awaitToast(String expected) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// The main looper is run between checks, so a toast posted after a background reply can
		// appear.
		while (!expected.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noteDetailShowsTheNoteAndOpensItsExhibitor() {
		// A note inserted straight into the database for exhibitor 3; the note screen, opened by
		// exhibitorid, shows it and links to that exhibitor by name.
		ContentValues note = new ContentValues();
		note.put("expoid", 967);
		note.put("exhibitorid", 3);
		note.put("note", "Test drive on Friday");
		MyDatabase.getInstance(app).insert("note", null, note);
		NoteDetialActivity a = open(NoteDetialActivity.class, new Intent().putExtra("exhibitorid", 3));
		assertEquals("Test drive on Friday", text(a, R.id.note));
		assertEquals("迅捷高尔夫球车", text(a, R.id.openExhibitor));
		a.findViewById(R.id.openExhibitor).performClick();
		assertEquals(3, ((ExhibitorBean) next(a).getSerializableExtra("mybean")).getId());
	}

	@Test
	public void contactDetailShowsThePersonTheirEventsAndAddsThemToContacts() {
		PersonBean li = null;
		// Person 401 from the full person list (empty keyword); li stays null if that id is
		// absent.
		for (PersonBean person : new SearchTool(app, 967).searchFromPerson("")) {
			if (person.getId().equals("401")) {
				li = person;
			}
		}
		ContactDetialActivity a = open(ContactDetialActivity.class, new Intent().putExtra("bean", li));
		assertEquals("伟 李", text(a, R.id.speaker));
		assertEquals("主席", text(a, R.id.occupation));
		assertEquals("中国高尔夫球协会", text(a, R.id.organization));
		assertEquals(1, count(a));
		assertEquals("302", ((EventBean) clickRow(a, 0).getSerializableExtra("event")).getEventid());

		// The add-contact button starts a wrapping Intent; the insert Intent rides inside it under
		// EXTRA_INTENT with name, phone, email and company extras.
		a.findViewById(R.id.btnAddPerson).performClick();
		Intent insert = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("伟 李", insert.getStringExtra("name"));
		assertEquals("13900000401", insert.getStringExtra("phone"));
		assertEquals("speaker401@example.com", insert.getStringExtra("email"));
		assertEquals("中国高尔夫球协会", insert.getStringExtra("company"));
	}

	@Test
	public void rowsWithMissingValuesOpenOnTheNewsExhibitorAndContactScreens() throws Exception {
		// One second past now, so the edited rows count as changed since the last sync and the
		// next sync pulls them.
		long later = System.currentTimeMillis() / 1000 + 1;
		// Nulls the website and phone of exhibitor 3 (index 2), the image of message index 1, and
		// the mobile and email of person 402 (index 1) in the FairServer's data file.
		f.editData(d -> {
			d.getJSONObject("tables").getJSONArray("exhibitor").getJSONObject(2)
					.put("websiteurl", JSONObject.NULL).put("phone", JSONObject.NULL).put("_changed", later);
			d.getJSONObject("tables").getJSONArray("message").getJSONObject(1).put("imageid", JSONObject.NULL).put("_changed", later);
			d.getJSONObject("tables").getJSONArray("person").getJSONObject(1)
					.put("mobile", JSONObject.NULL).put("email", JSONObject.NULL).put("_changed", later);
		});
		// A fresh sync brings the nulls into the app database before the screens open.
		f.sync();
		SearchTool st = new SearchTool(app, 967);
		NewDetialsActivity news = open(NewDetialsActivity.class, new Intent().putExtra("news", st.searchFromNews("").get(0)));
		assertEquals("场馆班车", text(news, R.id.title));
		ExhibitorDetialActivity exhibitor = open(ExhibitorDetialActivity.class,
				new Intent().putExtra("mybean", exhibitor(3)).putExtra("flag", "normal"));
		// A null website shows as empty text, a null phone hides its view, and a person without
		// mobile and email gets no add-contact button.
		assertEquals("", text(exhibitor, R.id.webURL));
		assertEquals(View.GONE, exhibitor.findViewById(R.id.phoneInfo).getVisibility());
		PersonBean wang = null;
		for (PersonBean person : st.searchFromPerson("")) {
			if (person.getId().equals("402")) {
				wang = person;
			}
		}
		ContactDetialActivity contact = open(ContactDetialActivity.class, new Intent().putExtra("bean", wang));
		assertEquals(View.GONE, contact.findViewById(R.id.btnAddPerson).getVisibility());
	}
}
