/*
 * Looks up the current map's row in the local SQLite map table and turns it into what the map view
 * needs. That covers the map image downloaded when its file is absent, the image as a Drawable,
 * the map's real size published to StaticInfo, and per-level sizes summed from slice rows through
 * SearchTool. Image files sit at imageDownloadPath + id + ".jpg", joined with no separator added.
 * Each query takes the database from MyDatabase.getInstance.
 */
package cn.net.belmerix.expo.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import cn.net.belmerix.expo.constant.StaticInfo;
import cn.net.belmerix.expo.db.MapSliceBean;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.SearchTool;
import cn.net.belmerix.expo.utils.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

@SuppressLint("NewApi")
public class DrawMapTool {

	private final String TAG = "DrawMapTool";

	String server;
	int selectedExpoid;
	int currentMapid;
	Context context;
	SearchTool searchTool;
	SQLiteDatabase db;
	ImageUtils imageUtils;
	String imageDownloadPath;

	/**
	 * need select_expo_id and select_map_id to init
	 * 
	 * @param context
	 * @param selectedExpoID
	 * @param currentMapid
	 */
	public DrawMapTool(Context context, int selectedExpoID, int currentMapid,
			String server, String imageDownloadPath) {
		this.context = context;
		this.selectedExpoid = selectedExpoID;
		this.currentMapid = currentMapid;
		this.server = server;
		this.imageDownloadPath = imageDownloadPath;
		// SearchTool is built with the same expo and map ids passed here, and getMapWidthAndHeight
		// queries slices through it.
		searchTool = new SearchTool(context, selectedExpoID, currentMapid);
		imageUtils = new ImageUtils(context, server, imageDownloadPath);
	}

	public void checkAndDownlaodMap() {
		SQLiteDatabase db = MyDatabase.getInstance(context);
		String sql = "select * from map where mapid=" + currentMapid;
		Cursor cursor = db.rawQuery(sql, null);
		// No map row for currentMapid means there is nothing to download.
		if (cursor.getCount() == 0 || cursor == null) {
			cursor.close();
			return;
		} else {
			cursor.moveToFirst();
			String imageid = cursor.getString(cursor
					.getColumnIndexOrThrow("map_imageid"));
			// The literal text "null" in map_imageid marks a map without an image; it is compared
			// as a string, not as SQL NULL.
			if (imageid.equals("null")) {
				cursor.close();
				return;
			}
			String pathName = imageDownloadPath + imageid + ".jpg";
			File file = new File(pathName);
			// A download starts only when the file is absent, so an existing file is never
			// replaced here.
			if (!file.exists()) {
				Log.i(TAG, "map is not exits");
				new ImageUtils(context, server, imageDownloadPath)
						.downloadImageById(imageid);
			}
			cursor.close();
		}
	}

	/**
	 * 从数据库查找当前mapid的地图
	 * 
	 * @return
	 */
	public boolean hasMap() {
		// True when at least one map row matches currentMapid; several matching rows also give
		// true.
		String sql = "select * from map where mapid=" + currentMapid;
		boolean hasMap;
		Log.i(TAG, "has map sql:" + sql);
		db = MyDatabase.getInstance(context);

		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() == 0)
			hasMap = false;
		else
			hasMap = true;
		cursor.close();
		return hasMap;
	}

	public Drawable getMapDrawable() {
		Drawable mapDrawable = null;

		String sql = "select * from map where mapid=" + currentMapid;
		db = MyDatabase.getInstance(context);

		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() == 0 || cursor == null) {
			cursor.close();
			return mapDrawable;
		} else {
			cursor.moveToFirst();
			String imageid = cursor.getString(cursor
					.getColumnIndexOrThrow("map_imageid"));
			if (imageid.equals("null")) {
				cursor.close();
				return mapDrawable;
			}
			String pathName = imageDownloadPath + imageid + ".jpg";
			try {
				// The stream only tests that the file can be opened: a missing file throws
				// FileNotFoundException and the method returns null, while the bitmap itself is
				// decoded from the path.
				FileInputStream is = new FileInputStream(pathName);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				Bitmap bitmap = BitmapFactory.decodeFile(pathName, opts);
				mapDrawable = new BitmapDrawable(bitmap);
				cursor.close();
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.i(TAG, "do getMap");
				cursor.close();
				return null;
			}
		}
		return mapDrawable;
	}

	public Point getRealMapWidthANdHeight() {
		// Returns (0, 0) when no map row matches, and in that case StaticInfo is left unchanged.
		Point p = new Point(0, 0);
		String sql = "select * from map where mapid=" + currentMapid;
		db = MyDatabase.getInstance(context);

		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() == 0 || cursor == null) {
			cursor.close();
			return p;
		} else {
			cursor.moveToFirst();
			p.x = cursor.getInt(cursor.getColumnIndexOrThrow("width"));
			p.y = cursor.getInt(cursor.getColumnIndexOrThrow("height"));
			// MyFrameLayout.initMatrix and LocationOverlay.setInitLocation divide by these
			// StaticInfo values, so this should run before the map is first drawn.
			StaticInfo.realMapWidth = p.x;
			StaticInfo.realMapHeigth = p.y;
			Log.i(TAG, "realMapWidth:" + p.x + " realMapHeight:" + p.y);
			cursor.close();
		}
		return p;
	}

	public Point getMapWidthAndHeight(int level) {

		Point p = new Point(0, 0);

		// Width is the sum of the widths of row-0 slices, and height is the sum of the heights of
		// column-0 slices. For example, row-0 widths 400, 400 and 150 give x = 950. A level with
		// no slices gives (0, 0).
		List<MapSliceBean> beans = searchTool.searchFromMapslice(level);
		for (MapSliceBean bean : beans) {
			if (bean.getRow() == 0)
				p.x = p.x + bean.getWidth();
			if (bean.getCol() == 0)
				p.y = p.y + bean.getHeight();
		}
		return p;
	}

	public Bitmap getBitmapFromImageid(int imageid) {
		// The numeric id is appended as decimal text, so id 12 reads imageDownloadPath + "12.jpg";
		// the decoder returns null when the file cannot be decoded.
		String pathName = imageDownloadPath + imageid + ".jpg";

		return BitmapFactory.decodeFile(pathName);
	}

	public Drawable getDrawableFromImageid(int imageid) {

		String pathName = imageDownloadPath + imageid + ".jpg";

		// Drawable.createFromPath returns null when the file cannot be read.
		return Drawable.createFromPath(pathName);
	}
}
