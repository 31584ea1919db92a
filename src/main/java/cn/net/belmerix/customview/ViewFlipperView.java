/*
 * Shows a banner carousel whose pages are children of a ViewFlipper, with a row of dot ImageViews
 * marking the current page. A horizontal swipe of more than 10 pixels slides to the previous or
 * next page, pauses automatic flipping and restarts it six seconds later. A touch that ends within
 * 5 pixels of where it began opens the matching exhibitor detail screen or the about screen.
 * currentAdImgIndex keeps the dots, the shown child and the tapped banner in step.
 */
package cn.net.belmerix.customview;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import cn.net.belmerix.expo.AboutActivity;
import cn.net.belmerix.expo.ExhibitorDetialActivity;
import cn.net.belmerix.expo.db.BannerBean;
import cn.net.belmerix.expo.db.ExhibitorBean;
import cn.net.belmerix.expo.db.SearchTool;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.ImageUtils;
import cn.net.belmerix.expo.utils.MConfig;

import java.util.ArrayList;
import java.util.List;

public class ViewFlipperView extends ViewFlipper {

	private LinearLayout mTipLinearLayout;
	/**
	 * Index of the page shown. It selects both the highlighted dot and the banner opened on tap,
	 * so it must stay below the sizes of imagePointers and bannerBeans.
	 */
	private int currentAdImgIndex = 0;
	private int animationDuration = 500;// in milliseconds

	private Animation left2RightInAnimation;
	private Animation left2RightOutAnimation;
	private Animation right2LeftInAnimation;
	private Animation right2LeftOutAnimation;
	private ViewFlipper mViewFlipper;
	private Context context;
	List<BannerBean> bannerBeans = new ArrayList<BannerBean>();
	SearchTool searchTool;
	int bannerNumber;
	List<ImageView> imagePointers = new ArrayList<ImageView>();
	private float startX = 0;
	private float endX = 0;
	PointF startPointF = new PointF();
	PointF endPointF = new PointF();
	private static final String TAG = "ViewFlipperView";
	BannerBean bannerBean;
	Handler handler = new Handler();
	private final Long DELAY = 5000l;
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			showNext();
		}
	};
	/**
	 * Posted six seconds after a swipe. It moves one page on, then restarts automatic flipping so
	 * the interval counts from this page.
	 */
	Runnable startFlippingRunnable = new Runnable() {

		@Override
		public void run() {
			showNext();
			stopFlipping();
			startFlipping();
		}
	};

	public ViewFlipperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setView();
	}

	public ViewFlipperView(Context context, List<BannerBean> bannerBeans,
			int bannerNumber, List<ImageView> imagePointers) {
		super(context);
		this.context = context;
		this.bannerBeans = bannerBeans;
		searchTool = new SearchTool(context, MConfig.SELECTED_EXPO_ID);
		this.bannerNumber = bannerNumber;
		this.imagePointers = imagePointers;
		setView();

	}

	public void setFlipInterval(int milliseconds) {
		super.setFlipInterval(milliseconds);
	}

	public void startFlipping() {
		super.startFlipping();
	}

	/**
	 * Sets every dot to normal and then the current one to selected, so exactly one dot is
	 * highlighted whenever any dots exist.
	 */
	private void resetPointers() {
		for (int i = 0; i < imagePointers.size(); i++) {
			imagePointers.get(i).setBackgroundResource(R.drawable.point_normal);
		}
		if (imagePointers.size() > 0) {
			imagePointers.get(currentAdImgIndex).setBackgroundResource(
					R.drawable.point_selected);
		}
	}

	@Override
	public void showNext() {
		this.setInAnimation(right2LeftInAnimation);
		this.setOutAnimation(right2LeftOutAnimation);
		currentAdImgIndex++;
		if (currentAdImgIndex >= this.getChildCount()) {
			currentAdImgIndex = 0;
		}
		resetPointers();
		super.showNext();
	}

	@Override
	public void showPrevious() {
		this.setInAnimation(left2RightInAnimation);
		this.setOutAnimation(left2RightOutAnimation);
		currentAdImgIndex--;
		if (currentAdImgIndex < 0) {
			// Wraps to the last dot rather than the last child, so the dot list must match the
			// page count.
			currentAdImgIndex = imagePointers.size() - 1;
		}
		resetPointers();
		super.showPrevious();
	}

	/**
	 * Builds four slide animations that each move a full screen width over 500 ms, then marks the
	 * first dot as selected. A single banner hides its only dot because there is nothing to flip
	 * to.
	 */
	private void setView() {
		int windowWidth = getResources().getDisplayMetrics().widthPixels;
		left2RightInAnimation = new TranslateAnimation(-windowWidth, 0, 0, 0);
		left2RightInAnimation.setDuration(animationDuration);

		left2RightOutAnimation = new TranslateAnimation(0, windowWidth, 0, 0);
		left2RightOutAnimation.setDuration(animationDuration);

		right2LeftInAnimation = new TranslateAnimation(windowWidth, 0, 0, 0);
		right2LeftInAnimation.setDuration(animationDuration);

		right2LeftOutAnimation = new TranslateAnimation(0, -windowWidth, 0, 0);
		right2LeftOutAnimation.setDuration(animationDuration);
		if (imagePointers.size() != 0) {
			imagePointers.get(0).setBackgroundResource(R.drawable.point_selected);
		}
		if (imagePointers.size() == 1) {
			imagePointers.get(0).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns true without calling super, so this view consumes every gesture and its children
	 * never see touches. Only the down and up positions are kept; move events are ignored.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = event.getX();
			startPointF.x = event.getX();
			startPointF.y = event.getY();
			Log.i(TAG, "startX:" + startPointF.x + " startY:" + startPointF.y);
			break;
		case MotionEvent.ACTION_UP:
			action(event);
			Log.i(TAG, "action up");
			break;
		}
		return true;
	}

	private void action(MotionEvent event) {
		endX = event.getX();
		endPointF.x = event.getX();
		endPointF.y = event.getY();

		if (bannerBeans.size() > 1) {
			if (endX - startX > 10) {
				showPrevious();
				stopFlipping();
				Log.i(TAG, "move to previous");
				handler.removeCallbacks(startFlippingRunnable);
				// The pending restart is removed first, so repeated swipes push automatic flipping
				// back to six seconds after the last swipe.
				handler.postDelayed(startFlippingRunnable, 3 * 2 * 1000l);
			}
			if (endX < startX - 10) {
				showNext();
				Log.i(TAG, "move to next");
				stopFlipping();
				handler.removeCallbacks(startFlippingRunnable);
				handler.postDelayed(startFlippingRunnable, 3 * 2 * 1000l);
			}
		}
		// A tap is a straight-line movement under 5 pixels. Down at (100,50) and up at (103,54)
		// gives a distance of exactly 5, which is not a tap, and at 3 pixels across it is not a
		// swipe either.
		float x1 = endPointF.x - startPointF.x;
		float y1 = endPointF.y - startPointF.y;
		float distance = (float) Math.sqrt(Math.abs(y1 * y1 + x1 * x1));
		Log.i(TAG, "x1:" + startPointF.x + " y1:" + startPointF.y);
		Log.i(TAG, "x2:" + endPointF.x + " y2:" + endPointF.y);
		Log.i(TAG, "distance:" + distance);
		if (distance < 5) {
			// Falls back to the about screen when there are no banners, when the banner's
			// exhibitor ID is 0, or when no exhibitor with that ID is found.
			if (bannerBeans.size() == 0) {
				Intent intent = new Intent(context, AboutActivity.class);
				context.startActivity(intent);
			} else {
				bannerBean = bannerBeans.get(currentAdImgIndex);
				if (bannerBean.getExhibitorid() == 0) {
					Intent intent = new Intent(context, AboutActivity.class);
					context.startActivity(intent);
				} else {
					ExhibitorBean exhibitorBean = searchTool
							.getExhibitorBeanByExhibitorID(bannerBean
									.getExhibitorid() + "");
					if (exhibitorBean != null) {
						startM1010DataActivity(exhibitorBean);
					} else {
						Intent intent = new Intent(context,
								AboutActivity.class);
						context.startActivity(intent);
					}
				}
			}
		}
	}

	/**
	 * Passes the exhibitor under "mybean" and tags the launch with flag "fromBanner". If the
	 * exhibitor's image cannot be loaded from its local path, a download by image ID starts before
	 * the detail screen opens.
	 */
	private void startM1010DataActivity(ExhibitorBean bean) {
		Intent intent = new Intent(context, ExhibitorDetialActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("mybean", bean);
		Drawable drawableLeftTop = Drawable.createFromPath(MConfig
				.setImagePath(bean.getImageid() + ""));
		if (drawableLeftTop == null) {
			ImageUtils imageUtils = new ImageUtils(context,
					MConfig.Server, MConfig.imageDoloadPath);
			imageUtils.downloadImageThById(bean.getImageid() + "");
		}
		intent.putExtras(bundle);
		intent.putExtra("flag", "fromBanner");
		context.startActivity(intent);
	}

	/**
	 * An IllegalArgumentException from the superclass detach is caught and only flipping is
	 * stopped, so detaching does not end in a crash.
	 */
	@Override
	protected void onDetachedFromWindow() {
		try {
			super.onDetachedFromWindow();
		} catch (IllegalArgumentException e) {
			this.stopFlipping();
		}
	}

}
