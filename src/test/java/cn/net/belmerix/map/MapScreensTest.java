/*
 * Drives MapChooseActivity and MyMapActivity under Robolectric as a user would: picking a hall,
 * panning and pinching with built MotionEvents, tapping booths and hotspots, and arriving from an
 * exhibitor's page. Each test gets freshly synced data and a known language and location. The map
 * shown is chosen through the static Variable.currentMapID before an activity is built. Results
 * are read from started intents, the layout's Matrix values and the tile rects a recording Canvas
 * sees; tiles download in the background, so tile checks redraw until enough appear.
 */
package cn.net.belmerix.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import cn.net.belmerix.expo.ExhibitorDetialActivity;
import cn.net.belmerix.expo.FairFixture;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.ExhibitorBean;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.map.MyFrameLayout;
import cn.net.belmerix.expo.utils.DeviceInfo;
import cn.net.belmerix.expo.utils.MConfig;
import cn.net.belmerix.hereandnow.HereAndNowActivity;

/** Jobs 19 and 20: choosing a floor map and using it, on data synced from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {

	FairFixture f;

	@Before
	public void sync() throws Exception {
		f = FairFixture.startSynced();
		MConfig.SELECTED_EXPO_ID = 967;
		RuntimeEnvironment.getApplication().getSharedPreferences("appLanguage", 0).edit()
				.putString("language", "chinese").commit();
		HereAndNowActivity.bean = null;
	}

	@After
	public void stop() throws InterruptedException {
		f.stop();
	}

	@Test
	public void chooseListsTheMapsAndOpensThePickedOne() {
		MapChooseActivity choose = Robolectric.buildActivity(MapChooseActivity.class).setup().get();
		ListView list = (ListView) choose.findViewById(R.id.listView);
		// Hall 1 and Hall 2 come in list order; the item click at position 1 below picks Hall 2.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("博览中心 1号馆", list.getAdapter().getItem(0));
		assertEquals("博览中心 2号馆", list.getAdapter().getItem(1));

		shadowOf(list).performItemClick(1);
		Intent next = shadowOf(choose).getNextStartedActivity();
		assertEquals(MyMapActivity.class.getName(), next.getComponent().getClassName());
		// Picking a map sets the static map id. The next activity is then built from the captured
		// intent, as the system would start it.
		assertEquals(22, Variable.currentMapID);
		MyMapActivity map = Robolectric.buildActivity(MyMapActivity.class, next).setup().get();
		assertEquals("2号馆", text(map, R.id.secondLeftTextView));
	}

	@Test
	public void mapDrawsTheDownloadedTilesOfItsLevel() throws Exception {
		MyMapActivity map = open(21);
		assertEquals(View.GONE, map.findViewById(R.id.noMapText).getVisibility());
		// Level 2 covers the map with 2 x 2 tiles. The lower row's rects stop at 600, so they are
		// only 200 high.
		assertEquals("[0 0 400 400, 0 400 400 600, 400 0 800 400, 400 400 800 600]",
				sorted(waitForTiles(map, 4)));
		assertEquals(2, map.mapFramelayout.level);
	}

	@Test
	public void panAndPinchZoomMoveTheMapAndChangeTheTileLevel() throws Exception {
		MyMapActivity map = open(21);
		waitForTiles(map, 4);
		MyFrameLayout frame = map.mapFramelayout;
		float[] fit = values(frame.matrix);

		// One finger moved by (50, 30): only the translation entries 2 and 5 should change, by
		// exactly that much.
		touch(frame, MotionEvent.ACTION_DOWN, 100, 100);
		touch(frame, MotionEvent.ACTION_MOVE, 150, 130);
		touch(frame, MotionEvent.ACTION_UP, 150, 130);
		assertEquals(fit[2] + 50, values(frame.matrix)[2], 0.01);
		assertEquals(fit[5] + 30, values(frame.matrix)[5], 0.01);

		// spread two fingers from 20 to 340 px apart: 17 times the zoom, level 1 (scale 6 or more)
		float[] panned = values(frame.matrix);
		pinch(frame, 160, 155, 20, 340);
		// The fitted scale on this screen is 0.3625, and 0.3625 × 17 = 6.16, just past the scale 6
		// at which level 1 starts.
		assertEquals(panned[0] * 17, values(frame.matrix)[0], 0.01);
		assertEquals(1, frame.level);
		assertEquals(0.5f, frame.levelToScale(1), 0);
		// the level-1 tiles around the view (column 1, rows 0-1; 200 layout px a tile)
		assertEquals("[400 0 800 400, 400 400 800 800, 400 800 800 1200, 800 0 1200 400, "
				+ "800 400 1200 800, 800 800 1200 1200]", sorted(waitForTiles(map, 6)));
	}

	@Test
	public void pinchingInStopsAtTheSmallestZoom() {
		MyMapActivity map = open(21);
		draw(map);
		MyFrameLayout frame = map.mapFramelayout;
		float fit = values(frame.matrix)[0]; // 0.3625 on this small screen: below the smallest zoom
		// Pinching in from a scale already under MinScale is expected to leave the scale as it is,
		// not raise it to MinScale.
		pinch(frame, 160, 155, 340, 20);
		assertEquals(fit, values(frame.matrix)[0], 0.001);
		pinch(frame, 160, 155, 20, 340);
		pinch(frame, 160, 155, 340, 20); // back by 17 times would be 0.3625 again
		// This implies MinScale lies above 0.3625, and a pinch that crosses it from above ends
		// exactly on it.
		assertEquals(MyTouchListenerWithOverlay.MinScale, values(frame.matrix)[0], 0.001);
	}

	@Test
	public void tapOnABoothOpensItsExhibitor() {
		MyMapActivity map = open(21);
		draw(map);
		tap(map, 300, 275); // booth A01: 200-400 x 200-350

		Intent next = shadowOf(map).getNextStartedActivity();
		assertEquals(ExhibitorDetialActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, ((ExhibitorBean) next.getSerializableExtra("mybean")).getId());
		assertEquals("fromMap", next.getStringExtra("flag"));
	}

	@Test
	public void tapOnAHotspotOpensTheLinkedMap() {
		MyMapActivity map = open(21);
		draw(map);
		tap(map, 1500, 600); // the hotspot to Hall 2

		Intent next = shadowOf(map).getNextStartedActivity();
		assertEquals(MyMapActivity.class.getName(), next.getComponent().getClassName());
		// Hall 2's id 22 is set before the next activity is built; building that activity from the
		// intent then shows the Hall 2 title.
		assertEquals(22, Variable.currentMapID);
		assertEquals("2号馆", text(Robolectric.buildActivity(MyMapActivity.class, next).setup().get(),
				R.id.secondLeftTextView));
	}

	@Test
	public void theLoadingDialogsOfTapsEndWithTheirThreadsOnceTheMapIsBack() throws Exception {
		Variable.currentMapID = 21;
		// the hotspot moved into booth A05, so that one tap hits both
		MyDatabase.getInstance(RuntimeEnvironment.getApplication()).execSQL(
				"update hotspot set realx=700, realy=275 where hotspotid=1");
		ActivityController<MyMapActivity> controller = Robolectric.buildActivity(MyMapActivity.class).setup();
		MyMapActivity map = controller.get();
		draw(map);
		// A snapshot of the looping threads already alive, so that at the end only threads started
		// by the taps count.
		Set<Thread> earlier = FairFixture.loopingAppThreads();
		// a booth tapped twice before its page covers the map, then booth A05 with the hotspot
		for (PointF at : new PointF[] { new PointF(300, 275), new PointF(300, 275), new PointF(700, 275) }) {
			tap(map, at.x, at.y);
			// Waiting for the loading-dialog threads after each tap keeps the three taps from
			// overlapping.
			FairFixture.waitForLoadingDialogThreads();
		}
		// Leaving the map and coming back is the point by which the taps' threads are expected to
		// have ended; the assertion then allows no new looping threads.
		controller.pause().resume();
		assertEquals(Collections.emptySet(), FairFixture.loopersLeftBeyond(earlier));
	}

	@Test
	public void showBoothFromAnExhibitorPinsItAndSetsMyLocation() {
		MyMapActivity map = showBooth(1, "normal");
		assertEquals(1, HereAndNowActivity.bean.getId());
		assertEquals(4f, values(map.mapFramelayout.matrix)[0], 0);
		assertEquals(1, map.locationOverLay.getChildCount());
		// Booth A01 spans 200-400 x 200-350, so the pin's tip sits at its top centre (300, 200).
		assertPinOn(map, map.locationOverLay.getChildAt(0), 300, 200);

		// the booth's label: booth number and exhibitor name, over the booth
		View label = map.overlay.getChildAt(0);
		assertEquals("A01", ((TextView) label.findViewById(R.id.booth)).getText().toString());
		assertEquals("龙腾高尔夫球具", ((TextView) label.findViewById(R.id.title)).getText().toString());
		assertEquals(100, ((RelativeLayout.LayoutParams) label.getLayoutParams()).leftMargin);
	}

	@Test
	public void routeFromMyLocationPinsBothBoothsOnScreen() {
		showBooth(2, "normal"); // my location: A05
		MyMapActivity map = showBooth(5, "hereAndNow"); // to A10

		// HereAndNowActivity.bean is static, so the location set by the first call carries into
		// the second, and the order of the two calls matters. Pin 0 is the location (A05) and pin
		// 1 the target (A10).
		assertEquals(2, map.locationOverLay.getChildCount());
		assertPinOn(map, map.locationOverLay.getChildAt(0), 700, 200);
		assertPinOn(map, map.locationOverLay.getChildAt(1), 1100, 700);
	}

	@Test
	public void noMapTextWhenThereIsNoMap() {
		MyMapActivity map = open(0);
		assertEquals(View.VISIBLE, map.findViewById(R.id.noMapText).getVisibility());
	}

	/** opens the exhibitor's page with the flag and presses its "show booth" button */
	private MyMapActivity showBooth(int exhibitorid, String flag) {
		ExhibitorBean bean = new ExhibitorBean();
		bean.setId(exhibitorid);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExhibitorDetialActivity.class)
				.putExtra("mybean", bean).putExtra("flag", flag);
		ExhibitorDetialActivity detail = Robolectric
				.buildActivity(ExhibitorDetialActivity.class, intent).setup().get();
		// toprightBtn1 opens the map, and its intent must carry the flag "Booth" whichever flag
		// the page was opened with.
		detail.findViewById(R.id.toprightBtn1).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals("Booth", next.getStringExtra("flag"));
		return Robolectric.buildActivity(MyMapActivity.class, next).setup().get();
	}

	/** the threads of the map's taps that are still alive, but for the earlier ones */
	/** the pin's tip is on the map point (x, y), and on screen */
	private static void assertPinOn(MyMapActivity map, View pin, int x, int y) {
		// A map point's screen x is x / standScale × scale + translation. The pin's margins hold
		// the first part, offset by the tip, which lies 20 px right of and 64 px below the pin's
		// top-left; the check allows 1 px.
		float[] m = values(map.mapFramelayout.matrix);
		float standScale = map.mapFramelayout.standScale;
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) pin.getLayoutParams();
		assertEquals(x / standScale * m[0], p.leftMargin + 20, 1);
		assertEquals(y / standScale * m[4], p.topMargin + 64, 1);
		// Only x is checked against the screen width, after adding the matrix's x translation.
		float screenX = p.leftMargin + 20 + m[2];
		assertTrue("pin at " + screenX, screenX > 0 && screenX < DeviceInfo.screenWidth);
	}

	private static MyMapActivity open(int mapid) {
		Variable.currentMapID = mapid;
		return Robolectric.buildActivity(MyMapActivity.class).setup().get();
	}

	/** a tap on the map point (x, y) */
	private static void tap(MyMapActivity map, float x, float y) {
		// Uses the same map-to-screen conversion as assertPinOn. DOWN and UP are sent at one
		// point, with no MOVE in between.
		float[] m = values(map.mapFramelayout.matrix);
		float standScale = map.mapFramelayout.standScale;
		float sx = x / standScale * m[0] + m[2];
		float sy = y / standScale * m[4] + m[5];
		touch(map.mapFramelayout, MotionEvent.ACTION_DOWN, sx, sy);
		touch(map.mapFramelayout, MotionEvent.ACTION_UP, sx, sy);
	}

	private static void touch(View v, int action, float x, float y) {
		if (action == MotionEvent.ACTION_DOWN) {
			// At a touch-down the listener copies the layout's matrix into its own, which after the
			// first gesture is the same object: a no-op on a device, but Robolectric's legacy
			// Matrix.set clears a matrix set from itself. Hand the layout a copy first.
			((MyFrameLayout) v).setMatrix(new Matrix(((MyFrameLayout) v).matrix));
		}
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** two fingers around (x, y), from `from` to `to` px apart, and up */
	private static void pinch(View v, float x, float y, float from, float to) {
		// For example, pinch(160, 155, 20, 340) puts the fingers at 150 and 170, then at 0 and
		// 320, 17 times as far apart. Pointer index 1 in the action bits marks the second finger
		// going down or up.
		touch(v, MotionEvent.ACTION_DOWN, x - from / 2, y);
		two(v, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, from);
		two(v, MotionEvent.ACTION_MOVE, x, y, to);
		two(v, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, to);
		touch(v, MotionEvent.ACTION_UP, x - to / 2, y);
	}

	private static void two(View v, int action, float x, float y, float apart) {
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(),
				new MotionEvent.PointerProperties() };
		// props[0].id keeps its default 0, so the pointers are ids 0 and 1, placed symmetrically
		// about x on one line.
		props[1].id = 1;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		at[0].x = x - apart / 2;
		at[1].x = x + apart / 2;
		at[0].y = at[1].y = y;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** draws the map as the screen does (the first draw fits it); returns the tiles drawn */
	private static List<String> draw(MyMapActivity map) {
		final List<String> tiles = new ArrayList<String>();
		// A 1x1 backing bitmap is enough because nothing is kept but the destination rects passed
		// to this drawBitmap overload. Tiles drawn through other overloads would not be recorded.
		Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
				tiles.add((int) dst.left + " " + (int) dst.top + " " + (int) dst.right + " " + (int) dst.bottom);
			}
		};
		map.mapFramelayout.draw(canvas);
		return tiles;
	}

	/** draws until n tiles show (their images come in the background), for up to 10 s */
	private static List<String> waitForTiles(MyMapActivity map, int n) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		List<String> tiles = draw(map);
		while (tiles.size() < n && System.currentTimeMillis() < end) {
			// Runs the tasks queued on the main looper, then sleeps briefly so background
			// downloads can land. After 10 s the short list is returned, and the caller's
			// assertEquals shows what was missing.
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
			tiles = draw(map);
		}
		return tiles;
	}

	private static String sorted(List<String> tiles) {
		// Sorts the caller's list in place.
		java.util.Collections.sort(tiles);
		return tiles.toString();
	}

	private static float[] values(Matrix matrix) {
		float[] values = new float[9];
		// In getValues order, index 0 is scale x, 2 translate x, 4 scale y and 5 translate y, the
		// entries these tests read.
		matrix.getValues(values);
		return values;
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
