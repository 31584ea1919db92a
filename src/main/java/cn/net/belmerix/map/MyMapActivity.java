/*
 * Shows one floor map of the current expo as a pannable, zoomable frame: map slices drawn by a
 * background view, a text overlay from the overlay tool and, when opened with the "Booth" flag,
 * location pins on a separate overlay. onCreate runs the map download check and size lookup first,
 * then init builds the views and resets the transform to identity. After that, setLocation may
 * replace the transform to center one booth or to fit two booths across the screen. The touch
 * listener is attached last because its variant depends on which pin views setLocation created.
 * Map and screen sizes come from shared static holders, and the floor title and zoom limit come
 * from the local database.
 */
package cn.net.belmerix.map;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.belmerix.expo.AbsTitleActivity;
import cn.net.belmerix.expo.constant.StaticInfo;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.ExhibitorBean;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.map.DrawMapTool;
import cn.net.belmerix.expo.map.ImageOverlayRelativeLayout;
import cn.net.belmerix.expo.map.LocationOverlay;
import cn.net.belmerix.expo.map.MyFrameLayout;
import cn.net.belmerix.expo.map.MyMapbackView;
import cn.net.belmerix.expo.utils.DeviceInfo;
import cn.net.belmerix.expo.utils.MConfig;
import cn.net.belmerix.hereandnow.HereAndNowActivity;

public class MyMapActivity extends AbsTitleActivity {
	public static int[] levelMapWidth = new int[10];
	public static int[] levelMapHeight = new int[10];
	private final String TAG = "MyMapActivity";

	MyFrameLayout mapFramelayout;

	ImageOverlayRelativeLayout overlay;

	SQLiteDatabase db;

	MapOverlayTool overlayTool;

	MyMapbackView myimageView;

	DrawMapTool drawMapTool;
	View five;
	boolean showLocationIcon = false;

	/**
	 * Both pins stay null unless the Booth flag is set, and the start pin exists only when the
	 * target bean's position is 2.
	 */
	ImageView locationIcon, locationIconStart;

	FrameLayout myLayout;
	LocationOverlay locationOverLay;

	/**
	 * Target booth from the intent extra "bean"; resetLocationIcon reads it, so it must be set
	 * whenever locationOverLay is.
	 */
	ExhibitorBean exhibitorsBean;

	Point locationIconPosition = new Point();

	/**
	 * Divisor from booth coordinates to map pixels at scale 1; it stays 4.0 unless booth mode
	 * copies the frame layout's value.
	 */
	private float standScale = 4.0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		bigerTheMemory();

		super.onCreate(savedInstanceState);
		Log.e(TAG, "onCreate");
		setContentViewMap();
		
		// The download check and size lookup run before init, which sizes its views from
		// StaticInfo.realMapWidth and realMapHeigth.
		drawMapTool = new DrawMapTool(this, MConfig.SELECTED_EXPO_ID,
				Variable.currentMapID, MConfig.Server,
				MConfig.imageDoloadPath);
		drawMapTool.checkAndDownlaodMap();
		drawMapTool.getRealMapWidthANdHeight();

		init();

		// setLocation needs the frame layout, overlay tool and matrix that init has just created.
		setLocation();

		
		// The listener variant matches the pins setLocation built: none, the target pin only, or
		// start and target pins.
		if(locationIcon == null)
			
			mapFramelayout.setOnTouchListener(new MyTouchListenerWithOverlay(
					mapFramelayout, this, overlayTool, myimageView, overlay));
		else if(locationIconStart== null)
			mapFramelayout.setOnTouchListener(new MyTouchListenerWithOverlay(
					mapFramelayout, this, overlayTool, myimageView, overlay,
					locationOverLay, locationIcon,exhibitorsBean));
		else
			mapFramelayout.setOnTouchListener(new MyTouchListenerWithOverlay(
					mapFramelayout, this, overlayTool, myimageView, overlay,
					locationOverLay, locationIcon, locationIconStart,exhibitorsBean));

	}

	/**
	 * In booth mode, places the pins and replaces the frame layout's matrix with one that centers
	 * the booth or booths, then redraws the slices, text and pins for that matrix.
	 */
	private void setLocation() {

		String flag = getIntent().getStringExtra("flag");
		// Any other flag, or no flag, leaves the identity transform that init set.
		if ("Booth".equals(flag)) {
			int iconWidth = 40;
			int iconHeight = 64;
			// The start booth is read from a static field of another activity, so that field must
			// be set before this screen opens with a position-2 bean.
			ExhibitorBean startExhibitorBean = HereAndNowActivity.bean;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					iconWidth, iconHeight);
			RelativeLayout.LayoutParams paramsStart = new RelativeLayout.LayoutParams(
					iconWidth, iconHeight);
			float scaleRateWidth = (float) (DeviceInfo.screenWidth * 1.0 / StaticInfo.realMapWidth);

			float[] matrixValues = new float[9];
			// This is the scale of the matrix init just reset; the margins built from it are
			// replaced by resetLocationIcon once the new matrix exists.
			mapFramelayout.matrix.getValues(matrixValues);
			float scale = matrixValues[Matrix.MSCALE_X];

			showLocationIcon = true;
			standScale = mapFramelayout.standScale;

			exhibitorsBean = (ExhibitorBean) getIntent().getSerializableExtra(
					"bean");

			locationOverLay = new LocationOverlay(this, mapFramelayout);
			locationIcon = new ImageView(this);
			// Position 2 gives two pins, red for the start booth and green for the target; any
			// other position gives one red target pin.
			if (exhibitorsBean.getPosition() == 2) {

				locationIconStart = new ImageView(this);

				float xstart = ((startExhibitorBean.getX1() + startExhibitorBean
						.getX2()) / 2 * scale) - 20;
				float ystart = startExhibitorBean.getY1() * scale - iconHeight;
				
				paramsStart.leftMargin = (int)(xstart / standScale * scale);
				paramsStart.topMargin =  (int)(ystart / standScale * scale);

				locationIconStart.setImageResource(R.drawable.icon_location_red);
				locationIcon.setImageResource(R.drawable.icon_location_green);
			} else {
				locationIcon.setImageResource(R.drawable.icon_location_red);
			}
			float x = (exhibitorsBean.getX1() + exhibitorsBean.getX2()) / 2, y = (exhibitorsBean.getY1());
			// The pin is 40 by 64: subtracting 20 puts its middle over the booth's horizontal
			// center, and subtracting 64 puts its bottom on the booth's top edge y1.
			params.leftMargin = (int) ((x / standScale) * scale - 20);
			params.topMargin = (int) ((y / standScale) * scale - iconHeight);

			if (locationIconStart != null)
				locationOverLay.addView(locationIconStart, paramsStart);
			locationOverLay.addView(locationIcon, params);
			myLayout.addView(locationOverLay, 5000, 5000);

			if(locationIconStart == null)
			{
				// A single booth always opens at a fixed zoom of 4.
				float scaleF = 4.0f;
				
				Log.i(TAG,"scale:"+scaleF);
				double centerX = (exhibitorsBean.getX()) * 1.0;
				double centerY = (exhibitorsBean.getY1()) * 1.0;
				Log.i(TAG,"centerX:"+centerX+" centerY:"+centerY);
				Log.i(TAG,"standScale:"+standScale);
				// Translation moves the booth point to the screen center, or 60 pixels above it
				// vertically; e.g. centerX 2000, standScale 4, zoom 4 on a 1080-wide screen gives
				// 2000 - 540, so dx = -1460.
				int dx = -(int) (((centerX / standScale * scaleF) - DeviceInfo.screenWidth / 2));
				int dy = -(int) (((centerY / standScale * scaleF) - DeviceInfo.screenHeight / 2 + 60));

				mapFramelayout.firstDraw = false;
				// A new Matrix is identity, so only the translation and scale slots change below.
				mapFramelayout.matrix = new Matrix();
				float[] matrixva = new float[9];
				mapFramelayout.matrix = new Matrix();
				mapFramelayout.matrix.getValues(matrixva);
				
				Log.i(TAG,"transX:"+dx+" transY:"+dy);
				// The other matrix slots stay identity.
				matrixva[Matrix.MTRANS_X] = dx;
				matrixva[Matrix.MTRANS_Y] = dy;

				matrixva[Matrix.MSCALE_X] = scaleF;
				matrixva[Matrix.MSCALE_Y] = scaleF;

				mapFramelayout.matrix.setValues(matrixva);

				// Slices and text are redrawn for the new matrix before the pins are moved to the
				// same scale.
				myimageView.addMapSlices();
				overlayTool.addTextToOverlay();
				
				resetLocationIcon(mapFramelayout.matrix);
			}
			else{

				ExhibitorBean beanMin =null,beanMax =null;
				// get the min x bean
				if(startExhibitorBean.getX() < exhibitorsBean.getX()) {// start bean is min x bean
					beanMin = startExhibitorBean;
					beanMax = exhibitorsBean;
				}else{
					beanMin = exhibitorsBean;
					beanMax = startExhibitorBean;
				}
				overlayTool.setOneOverlay(this, beanMin);
				overlayTool.setOneOverlay(this, beanMax);
				
				// zoom so that both booths fit across the screen width
				float scaleF = (float) ((DeviceInfo.screenWidth * 1.0 - 150.0) / ((beanMax.getX() - beanMin
						.getX()) / standScale));
				if(scaleF>6)
					scaleF = 4.5f;
				Log.i(TAG,"scale:"+scaleF);
				double centerX = (beanMin.getX() + beanMax.getX()) * 1.0 / 2.0;
				double centerY = (beanMin.getY1() + beanMax.getY1()) * 1.0 / 2.0;
				
				Log.i(TAG,"centerX:"+centerX+" centerY:"+centerY);
				// Same centering as the single-booth case, applied to the midpoint of the two
				// booths.
				int deltaX = -(int) (((centerX / standScale * scaleF) - DeviceInfo.screenWidth / 2));
				int deltaY = -(int) (((centerY / standScale * scaleF) - DeviceInfo.screenHeight / 2 + 60));
				mapFramelayout.firstDraw = false;
				mapFramelayout.matrix = new Matrix();
				float[] matrixv = new float[9];
				mapFramelayout.matrix = new Matrix();
				mapFramelayout.matrix.getValues(matrixv);
				Log.i(TAG,"transX:"+deltaX+" transY:"+deltaY);
				matrixv[Matrix.MTRANS_X] = deltaX;
				matrixv[Matrix.MTRANS_Y] = deltaY;

				matrixv[Matrix.MSCALE_X] = scaleF;
				matrixv[Matrix.MSCALE_Y] = scaleF;

				mapFramelayout.matrix.setValues(matrixv);

				myimageView.addMapSlices();
				overlayTool.addTextToOverlay();
				
				resetLocationIcon(mapFramelayout.matrix);
				
			}
			
		}
	}

	@Override
	protected void onStart() {
		Log.e(TAG, "onStart");
		super.onStart();

	}

	@Override
	protected void onPause() {
		super.onPause();

		Log.e(TAG, "onPause");
	}

	@Override
	protected void onRestart() {
		Log.e(TAG, "onRestart");
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.e(TAG, "onDestory");
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.e(TAG, "onResume()");
		// The map screen hides the share and search buttons inherited from the title activity.
		shareBtn.setVisibility(View.GONE);
		searchBtn.setVisibility(View.GONE);

		// The overlay tool may leave a loading dialog open; it is closed on every resume.
		if (overlayTool.loadingAlertDialog != null)
			overlayTool.loadingAlertDialog.dismiss();
	}

	@SuppressLint("NewApi")
	private void init() {
		setTitle();
		mapFramelayout = (MyFrameLayout) findViewById(R.id.mapFramelayout);
		// Must follow the findViewById above, because it calls setMaxLevel on the frame layout.
		setMapMaxLevel();

		myimageView = new MyMapbackView(this, mapFramelayout,
				MConfig.SELECTED_EXPO_ID, Variable.currentMapID,
				MConfig.Server, MConfig.imageDoloadPath);
		mapFramelayout.addView(myimageView);

		overlay = new ImageOverlayRelativeLayout(this);
		
		drawMapTool = new DrawMapTool(this, MConfig.SELECTED_EXPO_ID,
				Variable.currentMapID, MConfig.Server,
				MConfig.imageDoloadPath);
		
			// The overlay shares the background view's matrix, so text lines up with the slices.
			overlay.setMatrix(myimageView.getMatrix());
			overlay.invalidate();
		overlayTool = new MapOverlayTool(overlay, mapFramelayout, this,
				Variable.currentMapID, MConfig.SELECTED_EXPO_ID);
		myLayout = (FrameLayout) (findViewById(R.id.myLayout));
		// Without a map, the views keep their default size, the overlay is never attached and a
		// no-map message is shown instead.
		if (drawMapTool.hasMap()) {
			resetViewSize(myimageView);
			resetViewSize(overlay);
			mapFramelayout.addView(overlay);
		} else {
			TextView textView = (TextView)findViewById(R.id.noMapText);
			textView.setVisibility(View.VISIBLE);
		}
		
		resetFrameLayoutSize(mapFramelayout);
		
		five = findViewById(R.id.fifthbar);
		imgMap = (ImageView) findViewById(R.id.mapBar);
		setBottombarMapSelect(imgMap);
		five.setEnabled(false);

		// Identity transform; setLocation may replace it in booth mode.
		mapFramelayout.matrix = new Matrix();// reset
		myimageView.addMapSlices();
		
		overlayTool.addTextToOverlay();
	}

	/**
	 * Sizes a view to the real map but never smaller than the screen; e.g. an 800 by 600 map on a
	 * 1080 by 1920 screen gives 1080 by 1920, while a 3000 by 2000 map keeps its own size.
	 */
	public void resetViewSize(View v) {
		int width = StaticInfo.realMapWidth;
		int height = StaticInfo.realMapHeigth;

		if (StaticInfo.realMapWidth < Variable.ScreenWidth) {
			width = Variable.ScreenWidth;
		}
		if (StaticInfo.realMapHeigth < Variable.ScreenHeight)
			height = Variable.ScreenHeight;

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
				height);
		Log.i(TAG, "backMapView width:" + width + " height:" + height);
		v.setLayoutParams(params);
	}
	
	/**
	 * Same size rule as resetViewSize, used for the frame layout that holds both the background
	 * view and the overlay.
	 */
	public void resetFrameLayoutSize(View v) {
		int width = StaticInfo.realMapWidth;
		int height = StaticInfo.realMapHeigth;

		if (StaticInfo.realMapWidth < Variable.ScreenWidth) {
			width = Variable.ScreenWidth;
		}
		if (StaticInfo.realMapHeigth < Variable.ScreenHeight)
			height = Variable.ScreenHeight;

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
				height);
		v.setLayoutParams(params);
	}
	
	/**
	 * Same size rule, but with LinearLayout parameters for a view whose parent is a LinearLayout.
	 */
	public void resetLinearLayoutSize(View v) {
		int width = StaticInfo.realMapWidth;
		int height = StaticInfo.realMapHeigth;

		if (StaticInfo.realMapWidth < Variable.ScreenWidth) {
			width = Variable.ScreenWidth;
		}
		if (StaticInfo.realMapHeigth < Variable.ScreenHeight)
			height = Variable.ScreenHeight;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		v.setLayoutParams(params);
	}

	private void bigerTheMemory() {
	}

	/**
	 * Looks up the floorname of the current map id and shows it translated; if there is no row,
	 * the title text is left unchanged.
	 */
	private void setTitle() {
		title = (TextView) findViewById(R.id.secondLeftTextView);
		TranslateTool translateTool = new TranslateTool(this);
		String sql = "select * from map where mapid=" + Variable.currentMapID;
		Cursor cursor = MyDatabase.getInstance(this).rawQuery(sql, null);

		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			String strTitle = translateTool.translate(cursor.getString(cursor
					.getColumnIndexOrThrow("floorname")));
			title.setText(strTitle);
		}
		cursor.close();
	}

	/**
	 * Rebuilds the pins for the given matrix, using its x scale on both axes and ignoring its
	 * translation.
	 */
	private void resetLocationIcon(Matrix matrix) {

		Log.i(TAG, "reset Location icon");
		// Without booth mode there is no location overlay, so nothing is drawn.
		if (locationOverLay == null) {

			Log.i(TAG, "locationOverlay is null! ");
		}

		else {
			// All pins are removed before they are added again, so repeated calls never stack
			// duplicate views.
			locationOverLay.removeAllViews();
			int iconWidth = 40;
			int iconHeight = 64;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					iconWidth, iconHeight);
			float[] values2 = new float[9];
			matrix.getValues(values2);
			float scaleX = values2[Matrix.MSCALE_X];

			float scaleY = scaleX;

			float x = (exhibitorsBean.getX1() + exhibitorsBean.getX2()) / 2, y = (exhibitorsBean.getY1());

			// E.g. x1 800, x2 1000, y1 400, standScale 4, scale 4 give leftMargin 900 - 20 = 880
			// and topMargin 400 - 64 = 336.
			params.leftMargin = (int) ((x / standScale) * scaleX - 20);
			params.topMargin = (int) ((y / standScale) * scaleY - iconHeight);

			if (locationIconStart != null) {
				ExhibitorBean startExhibitorBean = HereAndNowActivity.bean;
				RelativeLayout.LayoutParams paramsStart = new RelativeLayout.LayoutParams(
						iconWidth, iconHeight);
				float xStart = (startExhibitorBean.getX1() + startExhibitorBean.getX2()) / 2, yStart = (startExhibitorBean.getY1());
				paramsStart.leftMargin = (int) ((xStart * 1.0 / standScale) * scaleX - 20);
				paramsStart.topMargin = (int) ((yStart * 1.0 / standScale)
						* scaleY - iconHeight);
				locationOverLay.addView(locationIconStart, paramsStart);
			}
			locationOverLay.addView(locationIcon, params);

			locationOverLay.invalidate();
		}
	}

	private void setMapMaxLevel() {
		db = MyDatabase.getInstance(this);

		// Groups the map's slices by level, keeps levels with more than two slices, and returns
		// the highest such level as a single row.
		String sql = "SELECT max(level) as maxlevel,count(level) as slicecount FROM mapslice where mapid= ? group by level  having slicecount>2 order by level desc limit 0,1";

		Log.i(TAG, sql);
		Cursor cursor = db.rawQuery(sql, new String[] { "" + Variable.currentMapID });

		// If no level has more than two slices, the frame layout keeps its own max level.
		if (cursor.getCount() == 1) {
			cursor.moveToFirst();
			int maxLevel = cursor.getInt(cursor.getColumnIndexOrThrow("maxlevel"));
			
			// Zoom depth is capped at 4; e.g. a map whose highest qualifying level is 6 gets 4.
			if(maxLevel>=4)
				maxLevel=4;
			Log.i(TAG,"maxLevel:"+maxLevel);
			mapFramelayout.setMaxLevel(maxLevel);
			mapFramelayout.invalidate();
		}
		cursor.close();

	}

}
