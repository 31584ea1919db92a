/*
 * Checks the rules beneath the exhibitor and product screens against the synced sample data of
 * expo 967: SearchTool's numbered selects in Chinese and English, keyword matching, product
 * lookups, and the letter headers and A-Z index of the two exhibitor adapters. Each test starts
 * from a freshly synced FairFixture with the app set to Chinese, borrows app, list and open from
 * ExhibitorScreensTest, and edits the app database directly through sql before querying. Since
 * DeviceInfo.language is a static, the tests build each SearchTool only after setting the language
 * they want.
 */
package cn.net.belmerix.expo;

import static cn.net.belmerix.expo.ExhibitorScreensTest.app;
import static cn.net.belmerix.expo.ExhibitorScreensTest.list;
import static cn.net.belmerix.expo.ExhibitorScreensTest.open;
import static cn.net.belmerix.expo.ExhibitorScreensTest.row;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.net.belmerix.expo.db.ExhibitorBean;
import cn.net.belmerix.expo.db.IndexListviewAdapter;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.MyExhibitorWithIndexAdapter;
import cn.net.belmerix.expo.db.MyExhibitorWithIndexFeaturedOnTopAdapter;
import cn.net.belmerix.expo.db.ProductBean;
import cn.net.belmerix.expo.db.SearchTool;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.DeviceInfo;
import cn.net.belmerix.pinyin.PingYinUtil;

/** The rules under the exhibitor and product screens: SearchTool's selects and the A-Z index. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorScreensRulesTest {

	FairFixture f;

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each test gets its own FairServer, its own copy of the sample
		// data and a fresh sync; chinese967 then puts back the Chinese language that an earlier
		// test may have switched to English.
		f = FairFixture.startSynced();
		ExhibitorScreensTest.chinese967();
	}

	@After
	public void tearDown() {
		// Stopping first waits for loading-dialog threads, so a half-started one cannot stall
		// Robolectric's reset.
		f.stop();
	}

	/**
	 * Maps a result list to ids so an assertion checks order as well as membership; anything not
	 * an ExhibitorBean is cast to ProductBean, so exhibitor ids compare as ints (2, 1, …) and
	 * product ids as strings ("202", "201").
	 */
	static List<Object> ids(List<?> beans) {
		List<Object> ids = new ArrayList<Object>();
		for (Object bean : beans) {
			ids.add(bean instanceof ExhibitorBean ? ((ExhibitorBean) bean).getId() : ((ProductBean) bean).getId());
		}
		return ids;
	}

	/**
	 * Writes straight into the app's database, bypassing sync, to build a case the sample data
	 * lacks.
	 */
	static void sql(String sql) {
		MyDatabase.getInstance(app).execSQL(sql);
	}

	@Test
	public void exhibitorSelectsAndTheirKeywordMatch() {
		// The Chinese order of select 2 (2, 1, 5, 4, 3) differs from the English one below (1, 2,
		// 4, 5, 3), so the sort depends on the language; select 1 keeps only ids 2 and 1, the two
		// featured exhibitors.
		SearchTool chinese = new SearchTool(app, 967);
		assertEquals(Arrays.asList(2, 1, 5, 4, 3), ids(chinese.searchFromExhibitor("", 2)));
		assertEquals(Arrays.asList(2, 1), ids(chinese.searchFromExhibitor("", 1)));
		assertEquals(Arrays.asList(5), ids(chinese.searchFromExhibitor("绿茵", 2)));

		DeviceInfo.language = "english";
		SearchTool st = new SearchTool(app, 967);
		assertEquals(Arrays.asList(1, 2, 4, 5, 3), ids(st.searchFromExhibitor("", 2)));
		// name, booth and description, ignoring case as SQL LIKE does
		assertEquals(Arrays.asList(1), ids(st.searchFromExhibitor("dragon", 2)));
		assertEquals(Arrays.asList(4), ids(st.searchFromExhibitor("b07", 2)));
		assertEquals(Arrays.asList(1), ids(st.searchFromExhibitor("Shenzhen", 2)));
		// a match only inside the description's HTML tags does not count
		sql("update exhibitor set description='<span class=\"qx\">Grass and seed</span>' where exhibitorid=5");
		assertEquals(Arrays.asList(), ids(st.searchFromExhibitor("qx", 2)));
		assertEquals(Arrays.asList(5), ids(st.searchFromExhibitor("seed", 2)));
		// selects whose SQL has no description: liked (4), with products (5)
		assertEquals(Arrays.asList(), ids(st.searchFromExhibitor("", 4)));
		sql("update exhibitor set liked=1 where exhibitorid=3");
		assertEquals(Arrays.asList(3), ids(st.searchFromExhibitor("", 4)));
		assertEquals(Arrays.asList(3), ids(st.searchFromExhibitor("swift", 4)));
		assertEquals(Arrays.asList(), ids(st.searchFromExhibitor("dragon", 4)));
		// Select 5 keeps only exhibitors with products, here 1, 4 and 3, in the same relative
		// order as English select 2.
		assertEquals(Arrays.asList(1, 4, 3), ids(st.searchFromExhibitor("", 5)));
	}

	@Test
	public void productsByCategoryAndByExhibitorInBothLanguages() {
		// Both languages must give category 6's products as 202 then 201 and two products for
		// exhibitor 1.
		for (String language : new String[] { "chinese", "english" }) {
			DeviceInfo.language = language;
			SearchTool st = new SearchTool(app, 967);
			assertEquals(language, Arrays.asList("202", "201"), ids(st.getProductsWithCategoryID("6")));
			assertEquals(language, 2, st.getProductsWithExhibitorId("1").size());
		}
	}

	@Test
	public void listRowNameAndNewestFirstWithoutATranslateRow() {
		SearchTool st = new SearchTool(app, 967);
		// getExhibitorBeanOnList returns the name with its HTML paragraph tags still on, even
		// while the app is in Chinese.
		assertEquals("<p>Dragon Golf Clubs</p>", st.getExhibitorBeanOnList("1").getExhibitorName());
		// Exhibitor 3 gets a later update time and loses its translate row; select 9 must still
		// return it, first, so a row without a translation is not dropped.
		sql("update exhibitor set updatetime='2030-01-01 00:00:00' where exhibitorid=3");
		sql("delete from translate where original=(select description from exhibitor where exhibitorid=3)");
		assertEquals(3, st.searchFromExhibitor("", 9).get(0).getId());
	}

	@Test
	public void productSearchesWithoutATranslateRowOrSortKeyAndByEnglishDescription() {
		SearchTool st = new SearchTool(app, 967);
		// The same for product 203 under select 5; then an empty titlePinyin sort key must not
		// drop product 201, so select 1 still counts all four products.
		sql("update product set updatetime='2030-01-01 00:00:00' where productid=203");
		sql("delete from translate where original=(select description from product where productid=203)");
		assertEquals("203", st.searchFromProducts("", 5).get(0).getId());
		sql("update product set titlePinyin='' where productid=201");
		assertEquals(4, st.searchFromProducts("", 1).size());

		DeviceInfo.language = "english";
		// only in the description of 201: "A forgiving driver with a titanium head."
		assertEquals(Arrays.asList("201"), ids(new SearchTool(app, 967).searchFromProducts("titanium", 5)));
	}

	/**
	 * Gives "" when the header view is hidden, so a run of rows under one letter reads as that
	 * letter followed by blanks.
	 */
	static String header(View row) {
		TextView header = (TextView) row.findViewById(R.id.header);
		return header.getVisibility() == View.VISIBLE ? header.getText().toString() : "";
	}

	/**
	 * Section index of a letter in the adapter's getSections array, -1 if the letter is absent.
	 */
	static int section(IndexListviewAdapter adapter, String letter) {
		return Arrays.asList(adapter.getSections()).indexOf(letter);
	}

	@Test
	public void azIndexAndHeadersFollowThePinyinInitials() {
		// getPinYinHeadChar turns each Chinese character into its pinyin initial and passes the
		// rest through: 龙腾 becomes LT, while the space and Golf stay as they are.
		assertEquals("LT Golf", PingYinUtil.getPinYinHeadChar("龙腾 Golf"));
		// The opened screen only supplies a real Activity and ListView parent for the adapters'
		// getView calls.
		ExhibitorsActivity a = open(ExhibitorsActivity.class, new Intent().putExtra("flag", "fromMain_exhibitors"));
		// 翠湖 (featured), 龙腾 (featured), 绿茵, 雄鹰, 迅捷
		List<ExhibitorBean> beans = new SearchTool(app, 967).searchFromExhibitor("", 2);
		MyExhibitorWithIndexAdapter plain = new MyExhibitorWithIndexAdapter(a, beans, 2);
		List<String> headers = new ArrayList<String>();
		for (int i = 0; i < beans.size(); i++) {
			headers.add(header(plain.getView(i, null, list(a))));
		}
		// A header shows only where the initial changes: C for 翠湖, L for 龙腾, hidden for 绿茵 (also
		// L), X for 雄鹰, hidden for 迅捷 (also X).
		assertEquals(Arrays.asList("C", "L", "", "X", ""), headers);
		// A letter without rows maps to the first row of the nearest earlier letter that has rows:
		// rows are C0 L1 L2 X3 X4, so M gives 1, Z gives 3, and # (before every letter) gives 0.
		assertEquals(1, plain.getPositionForSection(section(plain, "L")));
		assertEquals(1, plain.getPositionForSection(section(plain, "M")));
		assertEquals(3, plain.getPositionForSection(section(plain, "Z")));
		assertEquals(0, plain.getPositionForSection(section(plain, "#")));
		assertEquals(section(plain, "X"), plain.getSectionForPosition(4));

		// With featured rows on top, the first featured row carries the Featured header and the
		// second none; 绿茵 then gets L, because the featured 龙腾 does not count as the start of the
		// L run.
		MyExhibitorWithIndexFeaturedOnTopAdapter top = new MyExhibitorWithIndexFeaturedOnTopAdapter(a, beans, 2);
		headers.clear();
		for (int i = 0; i < beans.size(); i++) {
			headers.add(header(top.getView(i, null, list(a))));
		}
		assertEquals(Arrays.asList(a.getString(cn.net.belmerix.libs.R.string.Featured), "", "L", "X", ""), headers);
	}

	@Test
	public void namesInLowerCaseOrWithALeadingSpaceGetTheirHeaders() {
		// Exhibitor 4's English name now starts lower case and exhibitor 5's with a space; their
		// headers must still read E and G, taken from the first letter and upper-cased.
		sql("update translate set english='eagle Golf Apparel' where id=23");
		sql("update translate set english=' Green Turf Technology' where id=25");
		ExhibitorsActivity a = open(ExhibitorsActivity.class, new Intent().putExtra("flag", "fromMain_exhibitors"));
		DeviceInfo.language = "english";
		List<ExhibitorBean> beans = new SearchTool(app, 967).searchFromExhibitor("", 2);
		MyExhibitorWithIndexAdapter plain = new MyExhibitorWithIndexAdapter(a, beans, 2);
		List<String> headers = new ArrayList<String>();
		for (int i = 0; i < beans.size(); i++) {
			headers.add(header(plain.getView(i, null, list(a))));
		}
		// The beans keep select 2's order while each header follows its own name, so every row
		// differs from the one above and all five headers show.
		assertEquals(Arrays.asList(1, 2, 3, 5, 4), ids(beans));
		assertEquals(Arrays.asList("D", "J", "S", "G", "E"), headers);
	}
}
