/*
 * Checks, with matrices set by hand rather than by gestures, which tile level a zoom selects,
 * which level-1 tiles MapsliceTool reports around the view, and what a tap given in map pixels
 * hits. Only the last two tests need synced map data; they start a FairFixture, which the @After
 * method stops.
 */
package cn.net.belmerix.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.net.belmerix.expo.ExhibitorDetialActivity;
import cn.net.belmerix.expo.FairFixture;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.ExhibitorBean;
import cn.net.belmerix.expo.db.MapSliceBean;
import cn.net.belmerix.expo.map.MapsliceTool;
import cn.net.belmerix.expo.map.MyFrameLayout;
import cn.net.belmerix.expo.utils.DeviceInfo;
import cn.net.belmerix.expo.utils.MConfig;

/** The rules the floor map rests on: tile level, visible tiles, what a tap hits. */
@RunWith(RobolectricTestRunner.class)
public class MapRulesTest {

	FairFixture f;

	@After
	public void stop() throws InterruptedException {
		if (f != null) {
			f.stop();
		}
	}

	@Test
	public void theTileLevelFollowsTheZoomUpToTheMapsCoarsestLevel() {
		MyFrameLayout frame = new MyFrameLayout(RuntimeEnvironment.getApplication());
		frame.setMaxLevel(4);
		assertEquals(8f, frame.standScale, 0);
		assertEquals(4, frame.getCurrentLevel()); // before the first draw: the whole map's level
		// Cleared so that getCurrentLevel follows the matrix scale instead of returning the whole
		// map's level.
		frame.firstDraw = false;
		// The expected string pairs with the scales like this: below 1.5 the coarsest level 4,
		// from 1.5 level 3, from 3 level 2, from 6 level 1. The thresholds double each time, so
		// 5.9 still gives 2.
		assertEquals("4 4 3 2 2 1 1", levels(frame, 0.5f, 1f, 1.5f, 3f, 5.9f, 6f, 12f));
		assertEquals(0.125f, frame.levelToScale(1), 0); // level 1 is drawn at 1/8: eight times the pixels
		assertEquals(1f, frame.levelToScale(4), 0);

		// With two levels the same kind of scales are capped at 2: everything from 0.5 up to 3
		// gives 2, and 6 still gives 1.
		frame.setMaxLevel(2);
		assertEquals("2 2 2 1", levels(frame, 0.5f, 1.5f, 3f, 6f));
	}

	@Test
	public void theTilesAroundTheViewShowOnceTheirImagesAreThere() throws Exception {
		f = FairFixture.startSynced();
		DeviceInfo.screenWidth = 720;
		DeviceInfo.screenHeight = 470;
		MyFrameLayout frame = new MyFrameLayout(RuntimeEnvironment.getApplication());
		frame.setMaxLevel(2); // Hall 1: level 2 is 2 x 2 tiles, level 1 is 4 x 3
		frame.firstDraw = false;
		// Scale 6 is the least that selects level 1 in the first test. The matrix has no
		// translation, so the view starts at layout point (0, 0).
		frame.matrix = new Matrix();
		frame.matrix.setScale(6, 6);
		MapsliceTool tool = new MapsliceTool(RuntimeEnvironment.getApplication(), frame, 967, 21);

		assertEquals(4, tool.getShowMapSliceBean(2).size()); // up to 9 tiles: all, wherever the view is
		// level 1 tiles are 200 layout px: from the view's first row and column, two more columns
		// (720 px) and two more rows (470 px); 8 or more not downloaded yet: not ready
		assertNull(tool.getShowMapSliceBean(1));
		long end = System.currentTimeMillis() + 10000;
		List<MapSliceBean> tiles = null;
		// Polls every 100 ms for up to 10 s while the images download in the background; null
		// means the tiles are not ready yet.
		while (tiles == null && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			tiles = tool.getShowMapSliceBean(1);
		}
		assertEquals("[0,0, 0,1, 0,2, 1,0, 1,1, 1,2, 2,0, 2,1, 2,2]", rowCol(tiles));
		assertEquals(1, frame.level);

		frame.matrix.postTranslate(-1200, -1200); // the view starts at layout point (200, 200)
		// The start point (200, 200) over 200 px tiles is row 1, column 1. Two more columns reach
		// column 3, the last of four, but two more rows would pass row 2, the last of three, so
		// only six tiles are listed.
		assertEquals("[1,1, 1,2, 1,3, 2,1, 2,2, 2,3]", rowCol(tool.getShowMapSliceBean(1)));
	}

	@Test
	public void aTapHitsTheBoothsItIsStrictlyInsideAndTheHotspotsWithinTheirRadius() throws Exception {
		f = FairFixture.startSynced();
		MConfig.SELECTED_EXPO_ID = 967;
		Variable.currentMapID = 21;
		MyMapActivity map = Robolectric.buildActivity(MyMapActivity.class).setup().get();

		// booth A01 spans 200-400 x 200-350 (map pixels)
		for (PointF miss : new PointF[] { new PointF(200, 275), new PointF(400, 275), new PointF(300, 350),
				new PointF(450, 275) }) {
			// These are the left, right and bottom edges and a point outside. A point on the
			// border does not count as inside the booth.
			map.overlayTool.setClickExhibitor(miss);
		}
		// getNextStartedActivity takes the intent off Robolectric's queue, so each check sees only
		// the activities started since the previous one.
		assertNull(shadowOf(map).getNextStartedActivity());
		// One pixel in from the left and bottom edges is a hit.
		map.overlayTool.setClickExhibitor(new PointF(201, 349));
		Intent exhibitor = shadowOf(map).getNextStartedActivity();
		assertEquals(ExhibitorDetialActivity.class.getName(), exhibitor.getComponent().getClassName());
		assertEquals(1, ((ExhibitorBean) exhibitor.getSerializableExtra("mybean")).getId());

		// the hotspot to Hall 2: centre (1500, 600), radius 60
		map.overlayTool.setClickHotspot(new PointF(1560, 600));
		// A tap exactly 60 from the centre misses, while (1500, 659), 59 away, hits: the distance
		// must be under the radius.
		assertNull(shadowOf(map).getNextStartedActivity());
		map.overlayTool.setClickHotspot(new PointF(1500, 659));
		assertEquals(MyMapActivity.class.getName(),
				shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		assertEquals(22, Variable.currentMapID);
	}

	/**
	 * Sorted "row,col" strings keep the expected lists independent of the order in which the tool
	 * returns its tiles.
	 */
	private static String rowCol(List<MapSliceBean> tiles) {
		List<String> rowCol = new ArrayList<String>();
		for (MapSliceBean tile : tiles) {
			rowCol.add(tile.getRow() + "," + tile.getCol());
		}
		java.util.Collections.sort(rowCol);
		return rowCol.toString();
	}

	private static String levels(MyFrameLayout frame, float... scales) {
		StringBuilder levels = new StringBuilder();
		for (float scale : scales) {
			// Each scale gets a fresh matrix, since getCurrentLevel reads frame.matrix, so no
			// translation or earlier scale carries over.
			frame.matrix = new Matrix();
			frame.matrix.setScale(scale, scale);
			levels.append(levels.length() == 0 ? "" : " ").append(frame.getCurrentLevel());
		}
		return levels.toString();
	}
}
