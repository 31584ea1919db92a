/*
 * Turns touches on the map into a transform: one finger drags it, two fingers pinch-zoom it about
 * their midpoint, and a lift almost where the finger went down counts as a tap. Each gesture
 * starts from the layout's current matrix on ACTION_DOWN, rebuilds matrix from savedMatrix plus
 * the gesture so far, and hands it back with layout.setMatrix at the end of every onTouch call. On
 * the final lift, the touch point and the screen centre are mapped back into map coordinates and
 * passed to the image, addMapSlices is called, and the overlay tool refreshes its text. When a
 * location overlay is supplied, its pins are re-laid out on each pinch move.
 */
package cn.net.belmerix.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.net.belmerix.expo.constant.StaticInfo;
import cn.net.belmerix.expo.db.ExhibitorBean;
import cn.net.belmerix.expo.map.ImageOverlayRelativeLayout;
import cn.net.belmerix.expo.map.LocationOverlay;
import cn.net.belmerix.expo.map.MyFrameLayout;
import cn.net.belmerix.expo.map.MyMapbackView;
import cn.net.belmerix.hereandnow.HereAndNowActivity;

import java.util.List;

@SuppressLint("NewApi")
public class MyTouchListenerWithOverlay implements View.OnTouchListener {
	private final String TAG = "MyMulitPointTouchListener";
	MapOverlayTool mapOverlayTool;
	
	//声明矩阵，处理图片移动数据
	Matrix matrix = new Matrix();
	/**
	 * Snapshot taken when a gesture or pinch begins; each move resets matrix to it, so offsets and
	 * scale factors are measured from the gesture start rather than compounding event by event.
	 */
	Matrix savedMatrix = new Matrix();
	/**------地图图片移动刻度 缩放刻度 start-----------*/
	/**
	 * 表示地图图片当前的缩放比例
	 */
	public static float totalScale = 1.0f;
	/**
	 * 表示图片放大的最大刻度
	 */
	public static float MaxScale = 20;
	/**
	 *表示缩小的比例，表示原图的0.7倍
	 */
	public static float MinScale = 0.7f;
	/**------地图图片移动刻度 缩放刻度 end-----------*/
	
	
	// 处理事件的静态变量
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	/**
	 * DRAG on first finger down, ZOOM once a second finger lands far enough away, NONE when a
	 * secondary finger lifts; ACTION_MOVE changes nothing while NONE.
	 */
	int mode = NONE;
	PointF start = new PointF();
	PointF mid = new PointF();
	/**
	 * Finger spacing when the pinch began; each move's factor is the new spacing over this, e.g.
	 * 100 px growing to 150 px gives 1.5.
	 */
	float oldDist = 1f;
	float[] matrixValues = new float[9];
	Rect rect = new Rect();
	/**
	 * 处理移动的偏移刻度
	 */
	float deltaX, deltaY;
	/**
	 * 可以移动的上下左右刻度
	 */
	private float left, right, top, bottom;
	Context context;
	/**-----------自定义的View --------*/
	MyFrameLayout layout;
	MyMapbackView image;
	ImageOverlayRelativeLayout overlay;
	ScrollView mapScrollView;
	/**
	 * 当前地图mapview的坐标
	 */
	public static PointF clickPoint;
	static int times = 0;
	/**
	 * 是否松开手指
	 */
	boolean pointerUP = false;
	/**
	 * Set once a drag passes 5 px on either axis or any pinch move is applied, so the following
	 * ACTION_UP is not taken as a tap.
	 */
	boolean isDragOrZoom = false;
	/**
	 * Map-space position of the matrix translation (translation divided by scale), recomputed on
	 * each ACTION_UP.
	 */
	PointF releativePoint = new PointF();
	List<Button> buttons;
	LocationOverlay locationOverLay;
	ImageView locationIcon;
	ImageView startLocationIcon;
	Matrix locationOverlayMatirx;
	ExhibitorBean exhibitorsBean;
	
	/**
	 * MinScale is static, so this getter and the setter share one bound across every instance.
	 */
	public float getMinScale() {
		return MinScale;
	}

	public void setMinScale(float minScale) {
		MinScale = minScale;
	}
	
	/**
	 * Leaves the location overlay and icons null, so pinches through this listener never move any
	 * pins.
	 */
	public MyTouchListenerWithOverlay(MyFrameLayout layout, Context context, MapOverlayTool mapOverlayTool, MyMapbackView image, ImageOverlayRelativeLayout overlay) {
		this.context = context;
		this.layout = layout;
		this.mapOverlayTool = mapOverlayTool;
		this.image = image;
		this.overlay = overlay;
	}
	
	/**
	 * A non-null startLocationIcon makes resetLocationIcon also place a second pin at
	 * HereAndNowActivity.bean's position.
	 */
	public MyTouchListenerWithOverlay(MyFrameLayout layout,Context context, MapOverlayTool mapOverlayTool, MyMapbackView image, ImageOverlayRelativeLayout overlay, LocationOverlay locationOverLay, ImageView locationIcon, ImageView startLocationIcon, ExhibitorBean exhibitorsBean) {
		this.context = context;
		this.layout = layout;
		this.mapOverlayTool = mapOverlayTool;
		this.image = image;
		this.overlay = overlay;
		this.locationIcon = locationIcon;
		this.exhibitorsBean = exhibitorsBean;
		this.locationOverLay = locationOverLay;
		this.startLocationIcon = startLocationIcon;
	}
	
	public MyTouchListenerWithOverlay(MyFrameLayout layout,Context context, MapOverlayTool mapOverlayTool, MyMapbackView image, ImageOverlayRelativeLayout overlay, LocationOverlay locationOverLay, ImageView locationIcon, ExhibitorBean exhibitorsBean) {
		this.context = context;
		this.layout = layout;
		this.mapOverlayTool = mapOverlayTool;
		this.image = image;
		this.overlay = overlay;
		this.locationIcon = locationIcon;
		this.exhibitorsBean = exhibitorsBean;
		this.locationOverLay = locationOverLay;
	}
	
	private void getMatrixValues() {
		matrix.getValues(matrixValues);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Cleared on every event and set again only on ACTION_UP, so the layout's flag is true
		// only after the final lift.
		layout.pointerUP=false;
		layout.invalidate();
		if(locationOverLay!=null){
			locationOverLay.invalidate();
		}
		// Masking strips the pointer index, so a second finger's down and up arrive as
		// ACTION_POINTER_DOWN and ACTION_POINTER_UP.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// 手指压下屏幕
		case MotionEvent.ACTION_DOWN:
			isDragOrZoom = false;
			// Each gesture starts from whatever transform the layout currently shows.
			matrix.set(layout.getMatrix());
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			getMatrixValues();
			image.getDrawingRect(rect);
			// Screen edges of the drawn map: translation plus drawing size times scale, e.g. a
			// 1000 px wide rect at scale 2 with translation -300 spans -300 to 1700.
			left = matrixValues[Matrix.MTRANS_X];
			top = matrixValues[Matrix.MTRANS_Y];
			right = left + rect.width() * matrixValues[Matrix.MSCALE_X];
			bottom = top + rect.height()	* matrixValues[Matrix.MSCALE_Y];
			mode = DRAG;
			pointerUP = false;
			break;
		// 第二个手指按下
		case MotionEvent.ACTION_POINTER_DOWN:
			// Spacings of 10 px or less never start a zoom, which also keeps oldDist from being a
			// tiny divisor later.
			oldDist = spacing(event);
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
			Log.i(TAG, "action UP");
			float[] values = new float[9];
			matrix.getValues(values);
			pointerUP = true;
			layout.pointerUP = true;
			// Inverts the matrix: a touch at x 500 with translation -300 and scale 2 lands at map
			// x 400, then is multiplied by layout.standScale, the reverse of the division
			// resetLocationIcon applies to exhibitor coordinates.
			float relativeX = (event.getX() - values[Matrix.MTRANS_X]) / values[Matrix.MSCALE_X];
			float relativeY = (event.getY() - values[Matrix.MTRANS_Y]) / values[Matrix.MSCALE_Y];
			clickPoint = new PointF(layout.standScale*relativeX, layout.standScale*relativeY);
			image.setClickPoint(clickPoint);
			releativePoint.x = values[Matrix.MTRANS_X] /values[Matrix.MSCALE_X];
			releativePoint.y = values[Matrix.MTRANS_Y] /values[Matrix.MSCALE_Y];
			Log.i(TAG, "envetX:" + event.getX()+"　ｅｖｅｎｔＹ：" + event.getY());
			Log.i(TAG, "ClickX:" + clickPoint.x +" clickY:"+clickPoint.y);
			// A tap means a lift within 2 px of the down point on both axes with no drag or zoom
			// recorded; a finger that drifts between 2 and 5 px is neither a tap nor a drag.
			if (Math.abs(event.getX() - start.x) < 2 && Math.abs(event.getY() - start.y) < 2 && !isDragOrZoom) {
				setClick(clickPoint);
			}
			// The screen centre is mapped into map space like the touch point, but without
			// standScale.
			float centerX = (image.canvasWidth / 2 - values[Matrix.MTRANS_X] ) /values[Matrix.MSCALE_X];
			float centerY = (image.canvasHeight / 2 - values[Matrix.MTRANS_Y] ) /values[Matrix.MSCALE_Y];
			PointF centerPoint = new PointF(centerX, centerY);
			image.setCenterPoint(centerPoint);
			image.invalidate();
			// On the final lift the overlay text is refreshed whatever addMapSlices returns.
			boolean isAddSliced = image.addMapSlices();
			mapOverlayTool.addTextToOverlay();
			layout.invalidate();
			break;
		// 放开手指
		case MotionEvent.ACTION_POINTER_UP:
			Log.w("FLAG", "ACTION_POINTER_UP");
			// Lifting one of two fingers ends the zoom; with mode NONE the remaining finger cannot
			// pan until the next ACTION_DOWN.
			mode = NONE;
			pointerUP = true;
			// Here the overlay text is rebuilt only when addMapSlices returns true.
			isAddSliced = image.addMapSlices();
			if (isAddSliced) {
				mapOverlayTool.addTextToOverlay();
			}
			layout.invalidate();
			break;
		case MotionEvent.ACTION_POINTER_2_UP:
			pointerUP = true;
			Log.w(TAG, "pointer two up");
			break;
		case MotionEvent.ACTION_MOVE:
			Log.w("FLAG", "ACTION_MOVE");
			if (mode == DRAG) {
				// Resetting and translating by the total offset from start makes the translation
				// the whole distance from the down point, not a sum of per-event steps.
				matrix.set(savedMatrix);
				PointF p = new PointF();
				p.x = event.getRawX();
				p.y = event.getRawY();

				deltaX = event.getX() - start.x;
				deltaY = event.getY() - start.y;

				if (Math.abs(deltaX) > 5 || Math.abs(deltaY) > 5)
					isDragOrZoom = true;

				matrix.postTranslate(deltaX, deltaY);
				StaticInfo.Mode = "move";
			} else if (mode == ZOOM) {
				// Uses the same 10 px floor as ACTION_POINTER_DOWN before computing a scale
				// factor.
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					float scale = newDist / oldDist;
					StaticInfo.Mode = "scale";
					controlSize(scale);
					isDragOrZoom = true;
					// Pins are repositioned only during pinch moves, using the scale matrix now
					// holds.
					resetLocationIcon(matrix);
				}

			}
			image.invalidate();
			break;
		default:
			Log.d(TAG, "default");
			break;
		}
		// Runs for every action, including NONE-mode moves and the default case, so the layout
		// always shows this listener's matrix.
		layout.setMatrix(matrix);
		// Returning true consumes ACTION_DOWN, so the view keeps receiving the rest of the
		// gesture.
		return true; // indicate event was handled
	}
	
	/**
	 * Clears the overlay and re-adds each pin as a 40x64 view whose bottom centre sits at the
	 * midpoint of the exhibitor's top edge. Coordinates are divided by standScale and multiplied
	 * by m's scale; e.g. x1 200, x2 400, standScale 2 and scale 1.5 give centre 300 and a left
	 * margin of 300/2*1.5-20 = 205.
	 */
	private void resetLocationIcon(Matrix m){
		Log.i(TAG, "reset Location icon");
		if(locationOverLay!=null){
			locationOverLay.removeAllViews();
			this.getMatrixValues();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(40, 64);
			
			float[] values = new float[9];
			m.getValues(values);
			float curScale = values[Matrix.MSCALE_X];

			float centerX = (exhibitorsBean.getX1() + exhibitorsBean.getX2())/2;
			float centerY = exhibitorsBean.getY1();
			params.leftMargin = (int)(centerX/layout.standScale * curScale - 20);
			params.topMargin = (int) (centerY/layout.standScale * curScale - 64);
			
			// The start pin is added before the location pin, so the location pin draws on top of
			// it.
			if(startLocationIcon!=null){
				ExhibitorBean start = HereAndNowActivity.bean;
				RelativeLayout.LayoutParams startParams = new RelativeLayout.LayoutParams(40, 64);
				
				centerX = (start.getX1() + start.getX2())/2;
				centerY = start.getY1();
				startParams.leftMargin = (int)(centerX/layout.standScale * curScale-20);
				startParams.topMargin = (int) (centerY/layout.standScale * curScale-64);
				locationOverLay.addView(startLocationIcon,startParams);
			}
			locationOverLay.addView(locationIcon, params);
			locationOverLay.invalidate();
		}	
	}

	// 计算两点之间的距离
	private float spacing(MotionEvent event) {
		// Only pointers 0 and 1 are measured; any further fingers are ignored.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	// 计算中点
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	// 控制缩放的大小

	private void controlSize(float scale) {
		// 判断现在的比例值，避免放大和缩小越界
		float[] values = new float[9];
		// layout.matrix is this listener's matrix (handed over after every event), just reset to
		// savedMatrix: the scale read is the one before the pinch, which scale multiplies.
		layout.matrix.getValues(values);
		// The X scale is taken as the overall scale, since postScale here always scales both axes
		// equally.
		totalScale = values[Matrix.MSCALE_X];
		Log.i(TAG, "totalScale:" + totalScale);
		// Only growing pinches are clamped: at totalScale 10 a factor of 3 would give 30, so scale
		// becomes 20/10 = 2 and the map stops at MaxScale.
		if (totalScale * scale > MaxScale && scale > 1) {
			scale = MaxScale / totalScale;
			Log.i(TAG, "scale:" + scale);
		} else if (totalScale * scale < MinScale && scale < 1) {
			scale = MinScale / totalScale;
			// A zoom-out stops at MinScale; a map already below MinScale keeps its scale.
			scale = Math.min(scale, 1.0f);
		}
		// Scaling about mid, fixed when the second finger went down, keeps that point still on
		// screen.
		matrix.postScale(scale, scale, mid.x, mid.y);
	}

	/**
	 * The same standScale-adjusted point goes to both the exhibitor and the hotspot handlers.
	 */
	private void setClick(PointF clickPoint) {
		mapOverlayTool.getTextViewScale();
		mapOverlayTool.setClickExhibitor(clickPoint);
		mapOverlayTool.setClickHotspot(clickPoint);
	}
	
}
