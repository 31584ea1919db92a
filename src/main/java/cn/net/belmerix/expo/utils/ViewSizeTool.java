package cn.net.belmerix.expo.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/** Sizes views to the screen width from their size in the 540-pixel-wide screen design. */
public class ViewSizeTool {

	/**
	 * the width of the screen the designs are drawn for
	 */
	private static final int DESIGN_WIDTH = 540;

	int screenWidth;

	public ViewSizeTool(Context context) {
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * a list as tall as all its rows, see ListHeightUtils
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListHeightUtils.setListViewHeightBasedOnChildren(listView);
	}

	/**
	 * an expo button of the start screen: its design width out of 540, e.g. 520 x 330 on a 1080
	 * screen gives 1040 x 660
	 */
	public void resetMainButtonViewSize(View view, int width, int height) {
		scaleToDesign(view, width, height);
	}

	/**
	 * the full screen width, the height in the design's proportion; the view sits in a
	 * LinearLayout
	 */
	public void resetViewSizeFillScreenWidthParentisLinearLayout(View view,
			int width, int height) {
		setSize(view, screenWidth, screenWidth * height / width,
				new LinearLayout.LayoutParams(0, 0));
	}

	/**
	 * the full screen width, the height in the design's proportion; the view sits in a
	 * FrameLayout
	 */
	public void resetViewSizeFillScreenWidthParentisFrameLayout(View view,
			int width, int height) {
		setSize(view, screenWidth, screenWidth * height / width,
				new FrameLayout.LayoutParams(0, 0));
	}

	/**
	 * half the screen width (a tile of a two-column row), the height in the design's proportion
	 */
	public void resetViewSizeHalfScreenWidthParentisLinearLayout(View view,
			int width, int height) {
		int half = screenWidth / 2;
		setSize(view, half, half * height / width, new LinearLayout.LayoutParams(0, 0));
	}

	/**
	 * the box of an exhibitor's logo before the logo is known: its design size out of 540
	 */
	public void resetInitCompanyLogoViewSize(View view, int width, int height) {
		scaleToDesign(view, width, height);
	}

	/**
	 * fits the box to the logo of imageWidth x imageHeight: the box keeps its width and takes the
	 * logo's proportions
	 */
	public void resetCompanyLogoViewSize(View view, int imageWidth, int imageHeight) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null || params.width <= 0 || imageWidth <= 0) {
			return;
		}
		params.height = params.width * imageHeight / imageWidth;
		view.setLayoutParams(params);
	}

	/**
	 * exactly width x height pixels, moved offset pixels from the left of its FrameLayout
	 */
	public void setViewSizeParentisFrameLayout(View view, int width, int height,
			int offset) {
		FrameLayout.LayoutParams params;
		if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
			params = (FrameLayout.LayoutParams) view.getLayoutParams();
		} else {
			params = new FrameLayout.LayoutParams(width, height);
		}
		params.width = width;
		params.height = height;
		params.leftMargin = offset;
		view.setLayoutParams(params);
	}

	private void scaleToDesign(View view, int width, int height) {
		int newWidth = screenWidth * width / DESIGN_WIDTH;
		setSize(view, newWidth, newWidth * height / width,
				new ViewGroup.LayoutParams(0, 0));
	}

	/**
	 * keeps the view's own layout parameters (margins, gravity, weight) and changes only the
	 * size; fresh ones of the parent's kind when it has none yet
	 */
	private void setSize(View view, int width, int height, ViewGroup.LayoutParams fresh) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = fresh;
		}
		params.width = width;
		params.height = height;
		view.setLayoutParams(params);
	}
}
