/*
 * Tests the product list with its tabs, search, favourites and categories, products shown from an
 * exhibitor's screen or from search results, and a product's detail, on data synced by FairFixture
 * with expo 967 and Chinese chosen by ExhibitorScreensTest.chinese967. Screens are built and
 * driven through ExhibitorScreensTest's helpers (open, list, row, count, type, clickRow, next,
 * query), and productOf reads the product id out of the intent a row starts. tearDown clears the
 * static HereAndNowActivity.bean, which one test sets, before stopping the fixture.
 */
package cn.net.belmerix.expo;

import static cn.net.belmerix.expo.ExhibitorScreensTest.clickRow;
import static cn.net.belmerix.expo.ExhibitorScreensTest.count;
import static cn.net.belmerix.expo.ExhibitorScreensTest.list;
import static cn.net.belmerix.expo.ExhibitorScreensTest.next;
import static cn.net.belmerix.expo.ExhibitorScreensTest.open;
import static cn.net.belmerix.expo.ExhibitorScreensTest.query;
import static cn.net.belmerix.expo.ExhibitorScreensTest.row;
import static cn.net.belmerix.expo.ExhibitorScreensTest.text;
import static cn.net.belmerix.expo.ExhibitorScreensTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.net.belmerix.expo.db.ExhibitorBean;
import cn.net.belmerix.expo.db.ProductBean;
import cn.net.belmerix.expo.db.SearchTool;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.hereandnow.HereAndNowActivity;

/** Job 13: the product list and a product's details. */
@RunWith(RobolectricTestRunner.class)
public class ProductScreensTest {

	FairFixture f;

	@Before
	public void setUp() throws Exception {
		f = FairFixture.startSynced();
		ExhibitorScreensTest.chinese967();
	}

	@After
	public void tearDown() {
		// The static field outlives the test, so it is cleared to keep it from reaching the next
		// one.
		HereAndNowActivity.bean = null;
		f.stop();
	}

	static String productOf(Intent detail) {
		// Fails unless the intent opens the product detail screen, then returns the id of the bean
		// it carries.
		assertEquals(ProductDetialActivity.class.getName(), detail.getComponent().getClassName());
		return ((ProductBean) detail.getSerializableExtra("product")).getId();
	}

	@Test
	public void productListTabsSearchStarsAndCategories() throws Exception {
		ProductActivity a = open(ProductActivity.class, new Intent().putExtra("flag", "fromMain"));
		// The ad area shows when the list is opened with flag "fromMain".
		assertEquals(View.VISIBLE, a.findViewById(R.id.adParentlayout).getVisibility());
		// A-Z by pinyin: E2 DIANDONG, JINGZHUN, QINGFENG, TAITAN
		assertEquals(4, count(a));
		// Row 3 is last in pinyin order and sits under header "T".
		View titan = row(list(a), 3);
		assertEquals("泰坦一号木", text(titan, R.id.title));
		assertEquals("T", text(titan, R.id.header));
		// The row's star sets liked on product 201 and shows the success toast.
		titan.findViewById(R.id.image2).performClick();
		assertEquals(a.getString(R.string.toast_collect_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, query("select liked from product where productid=201"));

		a.findViewById(R.id.forth).performClick();
		// The fourth tab keeps only liked products, so one row remains.
		assertEquals(1, count(a));
		// Snapshot of looping threads before the tab switches, so each switch can be shown to
		// leave none behind.
		Set<Thread> loopers = FairFixture.loopingAppThreads();
		a.findViewById(R.id.second).performClick();
		assertEquals(4, count(a));
		// the tab's loading dialog is gone once the list is there, and so is its thread
		assertEquals(Collections.emptySet(), FairFixture.loopersLeftBeyond(loopers));
		assertFalse(a.loadingAlertDialog.isShowing());
		// Typing filters the current tab's list, and the text stays in the field.
		type(a, "泰坦");
		assertEquals(1, count(a));
		assertEquals("泰坦", ((EditText) a.findViewById(R.id.edit_search)).getText().toString());
		assertEquals("201", productOf(clickRow(a, 0)));

		a.findViewById(R.id.first).performClick();
		assertEquals(4, count(a));
		assertEquals(Collections.emptySet(), FairFixture.loopersLeftBeyond(loopers));
		assertFalse(a.loadingAlertDialog.isShowing());
		type(a, "精准");
		assertEquals(1, count(a));
		assertEquals("202", productOf(clickRow(a, 0)));

		a.findViewById(R.id.third).performClick();
		// The third tab lists categories with their product counts; the first holds two products.
		assertEquals(3, count(a));
		assertEquals("球杆", text(row(list(a), 0), R.id.title));
		assertEquals("(2)", text(row(list(a), 0), R.id.numbers));
		ProductTypeDetialActivity clubs = open(ProductTypeDetialActivity.class, clickRow(a, 0));
		assertEquals(2, count(clubs));
		// Row 1 of that category is product 201.
		assertEquals("201", productOf(clickRow(clubs, 1)));
	}

	@Test
	public void aProductWithAnEmptyNameIsDrawnUnderTheOtherHeader() {
		// An empty name has no first letter, so its row falls under the "#" header.
		ExhibitorScreensRulesTest.sql("update product set product='' where productid=204");
		ProductActivity a = open(ProductActivity.class, new Intent().putExtra("flag", "fromMain"));
		assertEquals(4, count(a));
		View shirt = row(list(a), 2);
		assertEquals("", text(shirt, R.id.title));
		assertEquals("#", text(shirt, R.id.header));
	}

	@Test
	public void hereAndNowFilterOpensTheRowShownAndSearchResultsOpen() {
		// The exhibitor screen reads its exhibitor from this static field; exhibitor 1 has two
		// products.
		HereAndNowActivity.bean = new SearchTool(ExhibitorScreensTest.app, 967).getExhibitorBeanByExhibitorID("1");
		HereAndNowActivity here = open(HereAndNowActivity.class, new Intent());
		here.findViewById(R.id.two).performClick();
		ProductActivity a = open(ProductActivity.class, next(here));
		assertEquals(2, count(a));
		type(a, "精准");
		assertEquals(1, count(a));
		assertEquals("202", productOf(clickRow(a, 0)));

		// The search result is handed to the list as its contents through the "fromSearch" extra.
		List<ProductBean> found = new SearchTool(ExhibitorScreensTest.app, 967).searchFromProducts("衫", 1);
		a = open(ProductActivity.class, new Intent().putExtra("flag", "fromSearch")
				.putExtra("fromSearch", (Serializable) found));
		assertEquals(1, count(a));
		assertEquals("清风Polo衫", text(row(list(a), 0), R.id.title));
		assertEquals("204", productOf(clickRow(a, 0)));
	}

	@Test
	public void productDetailShowsTheProductOpensItsExhibitorAndShares() {
		// A bean with only the id set: the detail screen fills the rest from the database by that
		// id.
		ProductBean bean = new ProductBean();
		bean.setId("204");
		ProductDetialActivity a = open(ProductDetialActivity.class,
				new Intent().putExtra("product", bean).putExtra("flag", "products"));
		assertEquals("清风Polo衫", text(a, R.id.title));
		assertEquals("适合炎热天气的轻薄衬衫。", text(a, R.id.info));
		assertEquals("雄鹰高尔夫服饰", text(a, R.id.openExhibitor));
		a.findViewById(R.id.openExhibitor).performClick();
		Intent exhibitor = next(a);
		assertEquals(ExhibitorDetialActivity.class.getName(), exhibitor.getComponent().getClassName());
		// The product's exhibitor link opens exhibitor 4 as a serialized bean.
		assertEquals(4, ((ExhibitorBean) exhibitor.getSerializableExtra("mybean")).getId());
		a.findViewById(R.id.shareBtn).performClick();
		Intent share = next(a);
		// Sharing sends the product name as subject and its description as text.
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("清风Polo衫", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("适合炎热天气的轻薄衬衫。", share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
