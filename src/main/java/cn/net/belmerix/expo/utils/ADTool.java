/*
 * Builds a banner bar from a list of banner records. Each banner gets an image view, loaded from
 * the local image folder or downloaded, and a dot in the pointer row. The images then go into a
 * ViewFlipperView, which also receives the banners, the bar number and the dots, and the flipper
 * is inserted beneath the bar's existing children. Flipping starts only when there are at least
 * two banners.
 */
package cn.net.belmerix.expo.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.net.belmerix.customview.ViewFlipperView;
import cn.net.belmerix.expo.db.BannerBean;
import cn.net.belmerix.expo.golf.R;

import java.util.List;

/** Fills a banner bar with a flipping ViewFlipperView of the banners and their pointer dots. */
public class ADTool {

	/**
	 * Time between banners in milliseconds: 5000 is 5 seconds.
	 */
	private static final int FLIP_INTERVAL = 5000;

	Context context;

	public ADTool(Context context) {
		this.context = context;
	}

	/**
	 * @param bannerBeans
	 *            the banners to show, in order
	 * @param pointersLayout
	 *            gets one dot per banner
	 * @param imageBanners
	 *            gets the banner pictures
	 * @param imagePointers
	 *            gets the dots
	 * @param adBanner
	 *            the bar; the flipper goes under what it already holds (the dots)
	 * @param bannerNumber
	 *            which bar of the screen this is
	 */
	public void setBannerBar(List<BannerBean> bannerBeans,
			LinearLayout pointersLayout, List<ImageView> imageBanners,
			List<ImageView> imagePointers, FrameLayout adBanner, int bannerNumber) {
		// Only the dot row is cleared. imageBanners and imagePointers are appended to, and each
		// call adds one more flipper to adBanner, so callers pass empty lists and call this once
		// per bar.
		pointersLayout.removeAllViews();
		for (BannerBean bean : bannerBeans) {
			imageBanners.add(getBannerImage("" + bean.getImageid()));

			ImageView pointer = new ImageView(context);
			pointer.setBackgroundResource(R.drawable.point_normal);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The margins are raw pixels, 5 on each side, not dip.
			params.setMargins(5, 0, 5, 0);
			pointersLayout.addView(pointer, params);
			imagePointers.add(pointer);
		}

		ViewFlipperView flipper = new ViewFlipperView(context, bannerBeans,
				bannerNumber, imagePointers);
		// Every image in imageBanners goes into the flipper, including any the caller put there
		// before this call.
		for (ImageView image : imageBanners) {
			flipper.addView(image, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Index 0 places the flipper first among the frame's children, so it is drawn under the
		// dots added earlier.
		adBanner.addView(flipper, 0, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		if (bannerBeans.size() > 1) {
			flipper.setFlipInterval(FLIP_INTERVAL);
			flipper.startFlipping();
		}
	}

	/**
	 * the banner's picture from the image folder, or downloaded into it and shown when it arrives
	 */
	private ImageView getBannerImage(String imageid) {
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		// createFromPath gives null for a missing or undecodable file, and that is what triggers
		// the download.
		Drawable drawable = Drawable.createFromPath(MConfig.setImagePath(imageid));
		if (drawable != null) {
			image.setImageDrawable(drawable);
		} else {
			image.setTag(imageid + "an");
			new ImageAsyncDownload(context, "n", imageid, MConfig.Server,
					MConfig.imageDoloadPath).execute(image);
		}
		return image;
	}
}
