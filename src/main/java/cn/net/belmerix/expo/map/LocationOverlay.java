/*
 * Draws a layer over the map that follows MyFrameLayout's pan but not its zoom. Each onDraw copies
 * the map matrix and records its scale in static fields, with a flag telling whether the scale
 * changed since the previous draw. It then concatenates the copy with its scales reset to 1.
 * setInitLocation instead fits the canvas width to the map's real size from StaticInfo.
 */
package cn.net.belmerix.expo.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;
import android.widget.RelativeLayout;

import cn.net.belmerix.expo.constant.StaticInfo;

@SuppressLint("DrawAllocation")
public class LocationOverlay extends RelativeLayout {
	private final String TAG = "LocationOverlay";
	Matrix matrix = new Matrix();
	Context context;
	Bitmap bitmap;
	SQLiteDatabase db;

	MyFrameLayout myFrameLayout;

	public LocationOverlay(Context context, MyFrameLayout myFrameLayout) {
		super(context);
		this.context = context;
		// A ViewGroup skips onDraw unless this flag is cleared.
		setWillNotDraw(false);
		firstDraw = true;
		this.myFrameLayout = myFrameLayout;

	}

	public Matrix getMatrix() {
		return matrix;
	}

	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

	/**
	 * Static, so the last seen scale and the change flag are shared by every overlay instance.
	 */
	public static float matirxScaleX = 1;
	public static boolean scaleChanged;
	public static float matrixScaleY = 1;

	@Override
	protected void onDraw(Canvas canvas) {
		// follow the map's translation but keep the overlay unscaled
		float[] matrixValues = new float[9];
		myFrameLayout.matrix.getValues(matrixValues);
		// Compared with the previous draw's scale: 1 then 2 sets scaleChanged true, and a next
		// draw still at 2 sets it false.
		if (matirxScaleX != matrixValues[Matrix.MSCALE_X])
			scaleChanged = true;
		else
			scaleChanged = false;
		matirxScaleX = matrixValues[Matrix.MSCALE_X];
		matrixScaleY = matrixValues[Matrix.MSCALE_Y];
		// Setting the scales to 1 keeps the map's translation but drops its zoom.
		matrixValues[Matrix.MSCALE_X] = 1;
		matrixValues[Matrix.MSCALE_Y] = 1;
		matrix.setValues(matrixValues);

		canvas.concat(matrix);

		super.onDraw(canvas);

		firstDraw = false;

	}

	private boolean firstDraw = true;

	public void setInitLocation(Canvas canvas) {
		float[] matrixValues = new float[9];
		matrix.getValues(matrixValues);
		Log.i(TAG, "realMapWidth" + canvas.getWidth());
		// A 1080-wide canvas and a 2160-wide map give scalex 0.5; with canvas height 1920 and map
		// height 1000, y = (1920 - 500) / 2 = 710, which centres the map vertically while the
		// existing x translation is kept.
		float scalex = (float) (canvas.getWidth() * 1.0 / StaticInfo.realMapWidth);
		matrixValues[Matrix.MSCALE_X] = scalex;
		matrixValues[Matrix.MSCALE_Y] = scalex;
		float y = (canvas.getHeight() - StaticInfo.realMapHeigth * scalex) / 2;
		matrixValues[Matrix.MTRANS_Y] = y;
		matrix.setValues(matrixValues);
		canvas.concat(matrix);
	}
}
