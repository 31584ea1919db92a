/*
 * Draws one floor map as a whole-map image stretched underneath a grid of slice bitmaps for the
 * zoom level chosen by MyFrameLayout. addMapSlices asks MapsliceTool for the slices of the
 * layout's current level, keeps any bitmaps already loaded for them, and starts a retry loop that
 * looks for missing images on disk through DrawMapTool while ImageUtils downloads them. onDraw
 * paints only what is loaded, so slices appear one by one as their files arrive. The view also
 * records its canvas size and the tap and centre points the touch listener reports.
 */
package cn.net.belmerix.expo.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import cn.net.belmerix.expo.constant.StaticInfo;
import cn.net.belmerix.expo.db.MapSliceBean;
import cn.net.belmerix.expo.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The floor map itself: draws the slices (table mapslice) of the current level that cover the
 * visible part of the map, over the whole map image. It sits in MyFrameLayout, whose matrix and
 * level scale it is drawn through.
 */
@SuppressLint("DrawAllocation")
public class MyMapbackView extends View {
	private final String TAG = "MyMapbackView";
	/**
	 * A slice is 400 x 400 pixels of its own level (edge slices may be smaller): slice (row, col)
	 * starts at (col * 400, row * 400), as MapsliceTool counts.
	 */
	private final int SLICE_SIZE = 400;

	Context context;
	MyFrameLayout myFrameLayout;
	MapsliceTool mapsliceTool;
	DrawMapTool drawMapTool;
	ImageUtils imageUtils;
	String server;
	String imageDownloadPath;

	/**
	 * The slices on show and their images by imageid.
	 */
	List<MapSliceBean> showSlices = new ArrayList<MapSliceBean>();
	/**
	 * Holds bitmaps only for slices in showSlices; addMapSlices rebuilds it, so images of slices
	 * that left the view are dropped from this map.
	 */
	Map<Integer, Bitmap> sliceBitmaps = new HashMap<Integer, Bitmap>();
	/**
	 * The whole map image (map.map_imageid), drawn under the slices; null when there is none.
	 */
	Drawable mapDrawable;
	/**
	 * Bitmap filtering smooths the slices when the canvas scales them between levels.
	 */
	Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	/**
	 * Size of the last canvas drawn on; MyTouchListenerWithOverlay turns its centre into map
	 * coordinates.
	 */
	public int canvasWidth, canvasHeight;
	/**
	 * Last tap and last view centre in map coordinates, as MyTouchListenerWithOverlay reports them.
	 */
	PointF clickPoint;
	PointF centerPoint;

	public MyMapbackView(Context context, MyFrameLayout myFrameLayout,
			int selectedExpoid, int currentMapid, String server,
			String imageDownloadPath) {
		super(context);
		this.context = context;
		this.myFrameLayout = myFrameLayout;
		this.server = server;
		this.imageDownloadPath = imageDownloadPath;
		mapsliceTool = new MapsliceTool(context, myFrameLayout, selectedExpoid, currentMapid);
		drawMapTool = new DrawMapTool(context, selectedExpoid, currentMapid, server,
				imageDownloadPath);
		imageUtils = new ImageUtils(context, server, imageDownloadPath);
		setWillNotDraw(false);
	}

	/**
	 * Picks the slices for the layout's current zoom and draws them. Returns false when
	 * MapsliceTool says that level is not ready (its slices are still being fetched): the slices on
	 * show stay, and so does the layout's level. Returns true when the slices were replaced; the
	 * layout's level is then the level drawn, which the level scale of MyFrameLayout and the booth
	 * labels both go by.
	 */
	public boolean addMapSlices() {
		int level = myFrameLayout.getCurrentLevel();
		List<MapSliceBean> beans = mapsliceTool.getShowMapSliceBean(level);
		if (beans == null) {
			Log.i(TAG, "level " + level + " not ready, keep level " + myFrameLayout.level);
			return false;
		}
		// Assigned only after MapsliceTool has returned slices, so a level that is not ready never
		// becomes the drawn level.
		myFrameLayout.level = level;

		// Images already loaded are kept for the slices still on show.
		Map<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();
		for (MapSliceBean bean : beans) {
			Bitmap bitmap = sliceBitmaps.get(bean.getImageid());
			if (bitmap != null)
				bitmaps.put(bean.getImageid(), bitmap);
		}
		showSlices = beans;
		sliceBitmaps = bitmaps;
		Log.i(TAG, "level:" + level + " slices:" + beans.size());

		// Cancels the previous level's retry loop and resets its counter, so each level gets its
		// own RELOAD_TRIES passes and two loops never run at once.
		removeCallbacks(reloadMissing);
		reloadTries = 0;
		// The loop starts only when something is missing; when every file is already on disk, this
		// single pass is enough.
		if (loadMissingImages())
			postDelayed(reloadMissing, RELOAD_DELAY);
		invalidate();
		return true;
	}

	/**
	 * ImageUtils downloads in the background, so images still missing are looked for again every
	 * RELOAD_DELAY ms, at most RELOAD_TRIES times, and drawn once they are there.
	 */
	private final int RELOAD_DELAY = 500;
	private final int RELOAD_TRIES = 20;
	private int reloadTries;
	/**
	 * With RELOAD_DELAY 500 and RELOAD_TRIES 20 there are at most 20 further passes, about 10
	 * seconds; after that, missing images wait for the next addMapSlices.
	 */
	private final Runnable reloadMissing = new Runnable() {
		@Override
		public void run() {
			boolean missing = loadMissingImages();
			// Redraws on every pass, even when nothing new was loaded.
			invalidate();
			if (missing && ++reloadTries < RELOAD_TRIES)
				postDelayed(this, RELOAD_DELAY);
		}
	};

	/**
	 * Loads the images not loaded yet: the whole map image and those of the slices on show; a slice
	 * image not on disk yet is asked of ImageUtils (the whole map image MyMapActivity asks for
	 * through DrawMapTool). Returns whether some are still missing; the whole map image counts only
	 * when there are no slices to show, since a map may have no whole image.
	 */
	private boolean loadMissingImages() {
		boolean missing = false;
		if (mapDrawable == null) {
			mapDrawable = drawMapTool.getMapDrawable();
			if (mapDrawable == null && showSlices.size() == 0)
				missing = true;
		}
		for (MapSliceBean bean : showSlices) {
			int imageid = bean.getImageid();
			// Images already loaded are skipped, so each pass touches only the files still
			// missing.
			if (sliceBitmaps.get(imageid) != null)
				continue;
			Bitmap bitmap = drawMapTool.getBitmapFromImageid(imageid);
			if (bitmap != null) {
				sliceBitmaps.put(imageid, bitmap);
			} else {
				missing = true;
				// Every pass that still misses a file asks for its download again.
				imageUtils.downloadImageById("" + imageid);
			}
		}
		return missing;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Recorded on each draw, so both values stay 0 until the first onDraw.
		canvasWidth = canvas.getWidth();
		canvasHeight = canvas.getHeight();

		// The whole image spans the map: realMapWidth / standScale before the level scale, so
		// this view draws it that size divided by the level scale of MyFrameLayout.
		if (mapDrawable != null && StaticInfo.realMapWidth > 0) {
			// Example: realMapWidth 4000, standScale 2 and a level scale of 1 give shrink 2, so
			// the image is drawn 2000 wide in this view's coordinates.
			float levelScale = myFrameLayout.levelToScale(myFrameLayout.level);
			float shrink = myFrameLayout.standScale * levelScale;
			mapDrawable.setBounds(0, 0, (int) (StaticInfo.realMapWidth / shrink),
					(int) (StaticInfo.realMapHeigth / shrink));
			mapDrawable.draw(canvas);
		}

		for (MapSliceBean bean : showSlices) {
			Bitmap bitmap = sliceBitmaps.get(bean.getImageid());
			if (bitmap == null)
				continue;
			// A width or height of 0 or less in the table is taken as unknown, and the bitmap's
			// own size is used instead.
			int width = bean.getWidth() > 0 ? bean.getWidth() : bitmap.getWidth();
			int height = bean.getHeight() > 0 ? bean.getHeight() : bitmap.getHeight();
			// Example: slice row 2, col 3 starts at left 1200, top 800; an edge slice 150 wide
			// then spans 1200 to 1350.
			float left = bean.getCol() * SLICE_SIZE;
			float top = bean.getRow() * SLICE_SIZE;
			// A null source rect draws the whole bitmap, scaled into the destination when its
			// pixel size differs from the table's size.
			canvas.drawBitmap(bitmap, null, new RectF(left, top, left + width, top + height), paint);
		}
	}

	public void setClickPoint(PointF clickPoint) {
		this.clickPoint = clickPoint;
	}

	public void setCenterPoint(PointF centerPoint) {
		this.centerPoint = centerPoint;
	}
}
