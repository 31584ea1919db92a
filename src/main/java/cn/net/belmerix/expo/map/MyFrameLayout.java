/*
 * Holds the map's pan and zoom matrix and draws its content through it. On the first draw it reads
 * the map's deepest slice level from the database. It then builds a matrix that fits the map's
 * real size from StaticInfo into the screen; later draws reuse that matrix, which MapsliceTool and
 * LocationOverlay read through the public field. Every draw also scales the canvas by
 * 0.5^(maxLevel - level), and getCurrentLevel maps the zoom scale back to a level number.
 */
package cn.net.belmerix.expo.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import cn.net.belmerix.expo.constant.StaticInfo;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.utils.DeviceInfo;

@SuppressLint("DrawAllocation")
public class MyFrameLayout extends FrameLayout {
	private final static String TAG = "MyFrameLayout";
	Context context;
	Bitmap bitmap;
	/**
	 * initMatrix replaces this instance on the first draw, so a reference taken earlier misses
	 * later changes.
	 */
	public Matrix matrix;
	public PointF centerPiont;
	public boolean pointerUP;
	SQLiteDatabase db;
	private int maxLevel = 4;
	public float canvasScale = 1;
	/**
	 * Replaced by 2^(maxLevel - 1) when setMaxLevel runs; maxLevel 4 gives 8.
	 */
	public float standScale = 4;
	public int level;
	public boolean firstDraw;
	public boolean levelChanged;
	public Matrix levelMatrix;
	/**
	 * Pixels taken off the screen height when the map is fitted and centred vertically.
	 */
	public int minusHeight = 160;
	public Matrix canvasMatrix;

	public MyFrameLayout(Context context) {
		super(context);
		this.context = context;
		setWillNotDraw(false);
		matrix = new Matrix();
		this.centerPiont = new PointF();
		levelChanged = false;
		level = 3;
		firstDraw = true;
		pointerUP = false;
		invalidate();
	}

	public MyFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setWillNotDraw(false);
		matrix = new Matrix();
		this.centerPiont = new PointF();
		levelChanged = false;
		firstDraw = true;
		level = 3;
		pointerUP = false;
		invalidate();

	}

	public MyFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
		this.centerPiont = new PointF();
		matrix = new Matrix();
		levelChanged = false;
		this.context = context;
		firstDraw = true;
		level = 3;
		pointerUP = false;
		invalidate();
	}

	public int getMaxLevel() {
		return maxLevel;
	}

	public void setMaxLevel(int maxStandLevel) {
		this.maxLevel = maxStandLevel;
		// Also resets the current level to the new maximum; maxStandLevel 3 gives standScale 4.
		level = maxStandLevel;
		standScale = (float) Math.pow(2, maxStandLevel - 1);
		Log.i(TAG, "setMaxLevel standScale:" + standScale);
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public Matrix getMatrix() {
		return matrix;
	}

	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

	private void initMatrix(Canvas canvas) {
		// Runs first because it may change maxLevel and standScale, which the scales below use.
		setMapInitLevel(Variable.currentMapID);
		float[] matrixValues = new float[9];
		matrix = new Matrix();
		matrix.getValues(matrixValues);
		Log.i(TAG, "canvasWidth" + DeviceInfo.screenWidth);
		Log.i(TAG, "DeviceWidth" + DeviceInfo.screenWidth);

		float scaleX, scaleY;
		float padding = 15;
		Log.i(TAG, "standScale:" + standScale);
		// With a 1080x1920 screen, standScale 8 and a 2000x1500 map: scaleX = 1050 * 8 / 2000 =
		// 4.2 and scaleY = 1760 * 8 / 1500 ≈ 9.39. The smaller, 4.2, is kept so both sides fit.
		scaleX = (DeviceInfo.screenWidth - 2 * padding)
				* standScale / StaticInfo.realMapWidth;
		scaleY = (DeviceInfo.screenHeight - minusHeight)
				* standScale / StaticInfo.realMapHeigth;
		Log.i(TAG, "getWidth:" + this.getWidth() + " getHeight:"
				+ this.getHeight());
		Log.i(TAG, "scaleX:" + scaleX + " scaleY:" + scaleY);
		// fit the whole map on screen
		float shrinkScale = scaleX > scaleY ? scaleY : scaleX;
		Log.i(TAG, "shrinkScale:" + shrinkScale);
		matrixValues[Matrix.MSCALE_X] = shrinkScale;
		matrixValues[Matrix.MSCALE_Y] = shrinkScale;
		Log.i(TAG, "realMapWidth:" + StaticInfo.realMapWidth);
		// Continuing the example: transX = (1080 - 2000 * 4.2 / 8) / 2 = 15, and transY = (1760 -
		// 787.5) / 2 = 486.25.
		float transX = (DeviceInfo.screenWidth - StaticInfo.realMapWidth
				* shrinkScale / standScale) / 2;
		float transY = (DeviceInfo.screenHeight - minusHeight - StaticInfo.realMapHeigth
				* shrinkScale / standScale) / 2;
		Log.i(TAG, "transX:" + transX + " transY:" + transY);
		matrixValues[Matrix.MTRANS_X] = transX;
		matrixValues[Matrix.MTRANS_Y] = transY;
		matrix.setValues(matrixValues);
	}

	public void setInitLocation(Canvas canvas) {
		Log.i(TAG, "init location");
		initMatrix(canvas);
		canvas.concat(matrix);
		// The next draw sees firstDraw false and only applies the matrix.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (firstDraw)
			setInitLocation(canvas);
		else
			canvas.concat(matrix);
		float[] matrixValues = new float[9];
		matrix.getValues(matrixValues);
		canvasScale = matrixValues[Matrix.MSCALE_X];
		float ttx = matrixValues[Matrix.MTRANS_X];
		float tty = matrixValues[Matrix.MTRANS_Y];

		// With maxLevel 4 and level 2 the canvas is scaled by 0.25; at the maximum level by 1.
		float levelScale = levelToScale(level);
		levelMatrix = new Matrix();
		levelMatrix.postScale(levelScale, levelScale);

		canvas.concat(levelMatrix);
		super.onDraw(canvas);

		// firstDraw is public; setting it back to true makes the next draw fit the map again.
		firstDraw = false;
	}

	public float levelToScale(int mylevel) {
		int lev;
		// During the first draw the maximum level is used, so the scale is 1.
		if (firstDraw)
			lev = maxLevel;
		else
			lev = mylevel;
		float max = standScale / 2;
		return (float) Math.pow(0.5, maxLevel - lev);
	}

	public int getCurrentLevel() {
		int levelForOverLay = 4;
		if (firstDraw) {
			levelForOverLay = maxLevel;
		} else {
			float[] matrixValues = new float[9];
			matrix.getValues(matrixValues);
			float scale = matrixValues[Matrix.MSCALE_X];
			// Higher zoom gives a lower level number: scale 4 gives 2, scale 1.5 gives 3, and
			// scale 1 or less gives 4, each capped at maxLevel.
			if (scale >= 8) {
				levelForOverLay = 1;
			} else if (scale >= 6) {
				levelForOverLay = 1;
			} else if (scale >= 3) {
				levelForOverLay = 2 > maxLevel ? maxLevel : 2;
			} else if (scale > 1) {
				levelForOverLay = 3 > maxLevel ? maxLevel : 3;
			} else {
				levelForOverLay = 4 > maxLevel ? maxLevel : 4;
			}
		}
		return levelForOverLay;
	}

	private void setMapInitLevel(int mapid) {
		// Map id 0 leaves maxLevel and standScale unchanged.
		if (mapid == 0) {
			return;
		}
		db = MyDatabase.getInstance(context);
		// Groups the map's slices by level, keeps levels with more than two slices and takes the
		// highest, which is capped at 4 below. If no level qualifies, the cursor is empty and
		// nothing changes.
		String sql = "SELECT " + "max(level) as maxlevel,"
				+ "count(level) as slicecount FROM mapslice "
				+ "where mapid= ? group by level  having slicecount>2"
				+ " order by level desc limit 0,1";
		Log.i(TAG, sql);
		Cursor cursor = db.rawQuery(sql, new String[] { mapid + "" });
		if (cursor.getCount() == 1) {

			cursor.moveToFirst();
			int maxLevel = cursor.getInt(cursor
					.getColumnIndexOrThrow("maxlevel"));
			if (maxLevel >= 4) {
				maxLevel = 4;
			}
			Log.i(TAG, "maxLevel:" + maxLevel);
			this.setMaxLevel(maxLevel);
		}
		cursor.close();
	}
}
