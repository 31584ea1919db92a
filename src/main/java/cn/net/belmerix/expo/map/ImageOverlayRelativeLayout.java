/*
 * Draws its child label views through a matrix handed in from outside, so labels placed in map
 * coordinates follow the same pan and zoom as the map tiles.
 */
package cn.net.belmerix.expo.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.widget.RelativeLayout;

/**
 * Layer over the map tiles that holds the booth labels (MapOverlayTool adds and removes them). It
 * sits in MyFrameLayout beside MyMapbackView, so the layout's pan, zoom and level scale reach both
 * alike, and it draws through the map view's own matrix, given by setMatrix.
 */
@SuppressLint("DrawAllocation")
public class ImageOverlayRelativeLayout extends RelativeLayout {
	Matrix matrix;

	public ImageOverlayRelativeLayout(Context context) {
		super(context);
		// A ViewGroup skips onDraw by default; without this call the matrix below would never be
		// applied.
		setWillNotDraw(false);
	}

	/**
	 * Keeps the caller's matrix object itself, so whatever it holds at the next draw is what gets
	 * used.
	 */
	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The concat also applies to the labels, which are drawn after onDraw.
		if (matrix != null)
			canvas.concat(matrix);
		super.onDraw(canvas);
	}
}
