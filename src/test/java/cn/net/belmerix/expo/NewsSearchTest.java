/*
 * Opens the news, info, social media and search screens on data synced by FairFixture, for expo
 * 967 in Chinese, and checks lists, details, read state and result counts. The list, open, text,
 * titles and waitFor helpers come from ConferenceScreensTest; the local helpers read the five
 * count views, follow a count to the list screen it opens, read each row's read-box drawable and
 * query hasRead in the message table. The selected expo is held both in MConfig.SELECTED_EXPO_ID
 * and in the "expoInfo" preference, and the tests always set the two together.
 */
package cn.net.belmerix.expo;

import static cn.net.belmerix.expo.ConferenceScreensTest.list;
import static cn.net.belmerix.expo.ConferenceScreensTest.open;
import static cn.net.belmerix.expo.ConferenceScreensTest.text;
import static cn.net.belmerix.expo.ConferenceScreensTest.titles;
import static cn.net.belmerix.expo.ConferenceScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.net.belmerix.expo.db.EventBean;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.SearchTool;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.MConfig;

/** News, info, social media (job 17) and the search (job 18) on data synced from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsSearchTest {

	FairFixture fair;
	/**
	 * One application object serves the whole test, so the helpers share it.
	 */
	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		fair = FairFixture.startSynced();
		// Both the static field and the preference are set, so code reading either sees 967.
		MConfig.SELECTED_EXPO_ID = 967;
		app.getSharedPreferences("expoInfo", 0).edit().putInt("expoid", 967).commit();
		// Chinese by default; the case test switches to English part way through.
		language("chinese");
	}

	@After
	public void tearDown() {
		fair.stop();
	}

	@Test
	public void newsFilterOpensTheRowWhichTurnsReadAndItsDetailShowsTheImage() throws Exception {
		// The controller is kept so the screen can be stopped and restarted at the end.
		ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class, fromMain(NewsActivity.class)).setup();
		NewsActivity news = controller.get();
		// Two news rows for 967, both unread at first.
		assertEquals(Arrays.asList("场馆班车", "观众登记已开放"), titles(list(news)));
		assertEquals(Arrays.asList(R.drawable.box_not_read, R.drawable.box_not_read), readBoxes(list(news)));

		((EditText) news.findViewById(R.id.edit_search)).setText("15");
		assertEquals(Arrays.asList("场馆班车"), titles(list(news)));
		// Deleting the cached image makes the detail screen fetch it again, so the file check
		// below proves the download.
		new File(MConfig.imageDoloadPath + "502.jpg").delete();
		shadowOf(list(news)).performItemClick(0);
		// Tapping the row marks the message read in the database before the detail opens.
		assertEquals(1, hasRead(502));

		NewDetialsActivity detail = open(NewDetialsActivity.class, shadowOf(news).getNextStartedActivity());
		assertEquals("场馆班车", text(detail, R.id.title));
		assertEquals("地铁站每15分钟一班免费班车。", text(detail, R.id.info));
		// The date shows only the day part followed by a space.
		assertEquals("2015-03-20 ", text(detail, R.id.date));
		ImageView image = detail.findViewById(R.id.image);
		// The image arrives off the main thread, so the test polls until a background is set.
		waitFor(() -> image.getBackground() != null);
		assertTrue(new File(MConfig.imageDoloadPath + "502.jpg").exists());
		// The intrinsic width of the drawable shows the downloaded file was decoded and used.
		assertEquals(400, image.getBackground().getIntrinsicWidth());

		// A full stop and restart reloads the list, so the first row now shows the read box.
		controller.pause().stop().restart().start().resume();
		assertEquals(Arrays.asList(R.drawable.box_has_read, R.drawable.box_not_read), readBoxes(list(news)));
	}

	@Test
	public void infoListOpensTheMessage() {
		InfoActivity info = open(InfoActivity.class, fromMain(InfoActivity.class));
		assertEquals(Arrays.asList("开放时间", "交通指南"), titles(list(info)));
		shadowOf(list(info)).performItemClick(1);
		InfoDetialsActivity detail = open(InfoDetialsActivity.class, shadowOf(info).getNextStartedActivity());
		assertEquals("交通指南", text(detail, R.id.title));
		assertEquals("交通指南", text(detail, R.id.secondLeftTextView));
		assertEquals("地铁2号线博览中心站。", text(detail, R.id.info));
	}

	@Test
	public void socialMediaRowsOpenTheirLinks() {
		SocialMediaActivity social = Robolectric.buildActivity(SocialMediaActivity.class).setup().get();
		assertEquals(Arrays.asList("微博", "微信"), titles(list(social)));
		shadowOf(list(social)).performItemClick(1);
		Intent browser = shadowOf(social).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("https://www.example.com/wechat/chinagolfshow"), browser.getData());
		// A search over the social rows finds the same entry by its name.
		assertEquals(1, new SearchTool(app, 967).searchFromSocial("微信").size());
	}

	@Test
	public void searchCountsOpenTheirListsWithTheResults() {
		// Opens with an empty keyWord; Enter in the field runs the search.
		SearchActivity search = open(SearchActivity.class, new Intent(app, SearchActivity.class).putExtra("flag", "fromMain").putExtra("keyWord", ""));
		EditText field = search.findViewById(R.id.edit_search);
		field.setText("高尔夫");
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Counts come in the order counts reads them: exhibitors, products, conferences, news,
		// info.
		assertEquals(Arrays.asList("4", "0", "1", "0", "0"), counts(search));

		// Each count tap hands its results to the list screen as the serializable "fromSearch"
		// extra.
		assertEquals(4, results(search, R.id.one, ExhibitorsActivity.class).size());
		assertEquals(0, results(search, R.id.two, ProductActivity.class).size());
		assertEquals(0, results(search, R.id.four, NewsActivity.class).size());
		assertEquals(0, results(search, R.id.five, InfoActivity.class).size());
		// The conference count is checked through the rows its screen shows and the event its
		// first row opens.
		search.findViewById(R.id.three).performClick();
		ConferenceWithThreeSelectActivity events = open(ConferenceWithThreeSelectActivity.class, shadowOf(search).getNextStartedActivity());
		assertEquals(Arrays.asList("中国高尔夫的未来"), titles(list(events)));
		shadowOf(list(events)).performItemClick(0);
		Intent details = shadowOf(events).getNextStartedActivity();
		assertEquals(ConferenceDetialsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("302", ((EventBean) details.getSerializableExtra("event")).getEventid());

		MConfig.SELECTED_EXPO_ID = 924;
		app.getSharedPreferences("expoInfo", 0).edit().putInt("expoid", 924).commit();
		// For expo 924 an empty keyword gives another set of counts, so the search covers only the
		// selected expo.
		assertEquals(Arrays.asList("3", "2", "3", "1", "1"), counts(search("")));
	}

	// ---- the rules

	@Test
	public void newsAndInfoMatchTheirShownTitleOrBodyIgnoringCase() {
		// in the titles of news 501 and info 511 only
		assertEquals(Arrays.asList("1", "1"), counts(search("开放")).subList(3, 5));
		language("english");
		// In English the same two rows match in upper case, so matching ignores case.
		assertEquals(Arrays.asList("1", "1"), counts(search("OPEN")).subList(3, 5));
	}

	@Test
	public void readBoxTogglesTheMessageWithTheArtOfTheSelectedExpo() {
		NewsActivity news = open(NewsActivity.class, fromMain(NewsActivity.class));
		View row = list(news).getAdapter().getView(0, null, list(news));
		View box = row.findViewById(R.id.image);
		// Each tap on the box flips hasRead between 1 and 0 and swaps the box drawable with it.
		box.performClick();
		assertEquals(1, hasRead(502));
		assertEquals(R.drawable.box_has_read, shadowOf(box.getBackground()).getCreatedFromResId());
		box.performClick();
		assertEquals(0, hasRead(502));
		assertEquals(R.drawable.box_not_read, shadowOf(box.getBackground()).getCreatedFromResId());
	}

	@Test
	public void aRowRebuiltAfterItsBoxWasTappedShowsTheNewReadState() {
		NewsActivity news = open(NewsActivity.class, fromMain(NewsActivity.class));
		// The row is built outside the list; readBoxes then builds fresh rows from the adapter,
		// which must show the new state.
		list(news).getAdapter().getView(0, null, list(news)).findViewById(R.id.image).performClick();
		assertEquals(1, hasRead(502));
		assertEquals(Arrays.asList(R.drawable.box_has_read, R.drawable.box_not_read), readBoxes(list(news)));
	}

	// ---- helpers

	SearchActivity search(String keyWord) {
		return open(SearchActivity.class, new Intent(app, SearchActivity.class).putExtra("flag", "fromMain").putExtra("keyWord", keyWord));
	}

	/**
	 * Reads the five result views in a fixed order, so callers compare whole lists or subLists by
	 * position.
	 */
	static List<String> counts(SearchActivity search) {
		List<String> counts = new ArrayList<String>();
		for (int id : new int[] { R.id.result_number_exhibitors, R.id.result_number_products,
				R.id.result_number_conference, R.id.result_number_news, R.id.result_number_info }) {
			counts.add(text(search, id));
		}
		return counts;
	}

	/** taps a count and returns the results the list screen it opens is given */
	static List<?> results(SearchActivity search, int count, Class<?> screen) {
		// Fails unless the tap opened the expected screen with flag "fromSearch", then returns the
		// list it was handed.
		search.findViewById(count).performClick();
		Intent intent = shadowOf(search).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals("fromSearch", intent.getStringExtra("flag"));
		return (List<?>) intent.getSerializableExtra("fromSearch");
	}

	static List<Integer> readBoxes(ListView list) {
		List<Integer> art = new ArrayList<Integer>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convert view makes the adapter build a fresh row each time, so it reflects
			// the current data.
			View box = list.getAdapter().getView(i, null, list).findViewById(R.id.image);
			art.add(shadowOf(box.getBackground()).getCreatedFromResId());
		}
		return art;
	}

	int hasRead(int messageid) {
		// The message must exist: the cursor is read right after moveToFirst without checking its
		// result.
		Cursor c = MyDatabase.getInstance(app).rawQuery("select hasRead from message where messageid=" + messageid, null);
		c.moveToFirst();
		int value = c.getInt(0);
		c.close();
		return value;
	}

	void language(String language) {
		// Committed at once, so the next screen built reads the new language.
		app.getSharedPreferences("appLanguage", 0).edit().putString("language", language).commit();
	}

	Intent fromMain(Class<?> screen) {
		return new Intent(app, screen).putExtra("flag", "fromMain");
	}
}
