/*
 * Converts dip values to pixels, either through a density cached in a static field or from a given
 * context's display metrics.
 */
package cn.net.belmerix.expo.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Converts dip to pixels for the screen's density.
 */
public class DensityUtil {

	/**
	 * the screen's density, kept by the constructor for the static dip2px
	 */
	private static float scale = Resources.getSystem().getDisplayMetrics().density;

	public DensityUtil(Context context) {
		// Overwrites the shared static value, so every later dip2px call uses this context's
		// density.
		scale = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * e.g. 90 dip is 135 px at density 1.5
	 */
	public static int dip2px(float dpValue) {
		// Adding 0.5 before the cast rounds to the nearest pixel for positive values: 7 dip at 1.5
		// gives 10.5 + 0.5, which is 11.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int DipToPixels(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
