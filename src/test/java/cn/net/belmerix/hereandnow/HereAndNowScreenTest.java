/*
 * A Robolectric test of HereAndNowActivity on expo 967's synced data, with the Chinese language
 * chosen. With no location its first button only shows a toast. Once HereAndNowActivity.bean holds
 * an exhibitor, the screen shows that exhibitor's name and booth. Its two buttons then pass
 * serialised lists of exhibitors and products, under the "hereAndNow" extra, to ExhibitorsActivity
 * and ProductActivity, which show exactly those rows.
 */
package cn.net.belmerix.hereandnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.net.belmerix.expo.ExhibitorsActivity;
import cn.net.belmerix.expo.FairFixture;
import cn.net.belmerix.expo.ProductActivity;
import cn.net.belmerix.expo.db.ExhibitorBean;
import cn.net.belmerix.expo.db.ProductBean;
import cn.net.belmerix.expo.db.SearchTool;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.MConfig;

/** Job 21: my location and the here-and-now lists, on data synced from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HereAndNowScreenTest {

	/**
	 * Started before each test and stopped after it.
	 */
	FairFixture f;

	@Before
	public void sync() throws Exception {
		f = FairFixture.startSynced();
		MConfig.SELECTED_EXPO_ID = 967;
		RuntimeEnvironment.getApplication().getSharedPreferences("appLanguage", 0).edit()
				.putString("language", "chinese").commit();
	}

	@After
	public void stop() {
		f.stop();
	}

	@Test
	public void showsMyLocationAndOpensTheListsOfTheExhibitorsHereNearestFirst() {
		// bean is a static field, so it is cleared in case an earlier test left a location set.
		HereAndNowActivity.bean = null;
		ActivityController<HereAndNowActivity> controller = Robolectric.buildActivity(HereAndNowActivity.class).setup();
		HereAndNowActivity here = controller.get();
		here.findViewById(R.id.one).performClick();
		// With no location nothing is started; only the toast appears.
		assertNull(shadowOf(here).getNextStartedActivity());
		assertEquals(here.getString(R.string.here_and_now_no_location), ShadowToast.getTextOfLatestToast());

		// my location is booth A05 of Hall 1 (set by showing it on the map)
		HereAndNowActivity.bean = new SearchTool(here, 967).getExhibitorBeanByExhibitorID("2");
		// The screen is paused and resumed after bean is set; the title and booth checks below
		// confirm it shows the new location.
		controller.pause().resume();
		assertEquals("翠湖高尔夫度假村", ((TextView) here.findViewById(R.id.title)).getText().toString());
		assertEquals("A05", ((TextView) here.findViewById(R.id.info)).getText().toString());

		here.findViewById(R.id.one).performClick();
		Intent exhibitors = shadowOf(here).getNextStartedActivity();
		assertEquals(ExhibitorsActivity.class.getName(), exhibitors.getComponent().getClassName());
		assertEquals("hereAndNow", exhibitors.getStringExtra("flag"));
		List<Integer> ids = new ArrayList<Integer>();
		List<Integer> featured = new ArrayList<Integer>();
		// The extra holds a serialised list; each element is cast back to ExhibitorBean.
		for (Object bean : (List<?>) exhibitors.getSerializableExtra("hereAndNow")) {
			ids.add(((ExhibitorBean) bean).getId());
			featured.add(((ExhibitorBean) bean).getFeatured());
		}
		assertEquals("[2, 1, 5]", ids.toString()); // A05 itself, A01 400 px away, A10 640 px away
		// The featured flags stay in the same order as the ids.
		assertEquals("[1, 1, 0]", featured.toString());
		ExhibitorsActivity list = Robolectric.buildActivity(ExhibitorsActivity.class, exhibitors).setup().get();
		// Opening the list with that intent shows exactly the three exhibitors passed to it.
		assertEquals(3, ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount());

		here.findViewById(R.id.two).performClick();
		Intent products = shadowOf(here).getNextStartedActivity();
		assertEquals(ProductActivity.class.getName(), products.getComponent().getClassName());
		assertEquals("hereAndNow", products.getStringExtra("flag"));
		List<String> productIds = new ArrayList<String>();
		for (Object bean : (List<?>) products.getSerializableExtra("hereAndNow")) {
			// Product ids are strings, so they print without conversion.
			productIds.add(((ProductBean) bean).getId());
		}
		assertEquals("[201, 202]", productIds.toString()); // Dragon Golf Clubs' (A01) products
		ProductActivity productList = Robolectric.buildActivity(ProductActivity.class, products).setup().get();
		// The product list likewise shows only the two products it was given.
		assertEquals(2, ((ListView) productList.findViewById(R.id.listView)).getAdapter().getCount());
	}
}
