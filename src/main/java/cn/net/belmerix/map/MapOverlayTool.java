/*
 * Places exhibitor labels over a zoomable map image and turns taps on the map into navigation. The
 * constructor loads the map's exhibitors and hotspots once. addTextToOverlay reads the shared
 * frame layout's matrix and level, narrows the exhibitors to those overlapping the visible tile
 * range via getShowExhibitorsBean, and adds an inflated item for each one whose box passes
 * textViewShouldShowWithSpace. Box coordinates are divided by getShrinkTimes, which follows the
 * frame layout's current level. The tap handlers test a point against exhibitor rectangles or
 * hotspot circles and start a detail or map activity.
 */
package cn.net.belmerix.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.belmerix.dialog.LoadingAlertDialog;
import cn.net.belmerix.expo.ExhibitorDetialActivity;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.ExhibitorBean;
import cn.net.belmerix.expo.db.HotspotBean;
import cn.net.belmerix.expo.db.SearchTool;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.map.ImageOverlayRelativeLayout;
import cn.net.belmerix.expo.map.MapsliceTool;
import cn.net.belmerix.expo.map.MyFrameLayout;
import cn.net.belmerix.expo.utils.DensityUtil;
import cn.net.belmerix.expo.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"ResourceAsColor", "NewApi"})
public class MapOverlayTool {
	private final String TAG = "MapOverlayTool";
	SQLiteDatabase db;
	ImageOverlayRelativeLayout overlay;
	Context context;
	int selectedExpoid;
	int currentMapid;
	int level = 1;
	boolean besideTextViewIsOn = false;
	List<ExhibitorBean> totalExhibitors;
	List<ExhibitorBean> exhibitors;
	// Static, so it is shared by every instance; the constructor resets it to 0 and each
	// addTextToOverlay call increments it.
	public static int addOverlayTextViewTime = 0;
	// Replaced in the constructor by the query result.
	List<HotspotBean> hotspots = new ArrayList<HotspotBean>();
	
	SearchTool searchTool;
	TranslateTool translateTool;
	Matrix rootMatrix;
	MyFrameLayout myFrameLayout;
	// Used through DensityUtil.dip2px both when drawing text and when measuring it in
	// textViewShouldShowWithSpace, so the fit test matches the size shown.
	private final float textSize = 6;

	private final float textSizeSmall = 8;
	// Holds the most recent dialog shown by a tap handler so that the next tap can dismiss it.
	LoadingAlertDialog loadingAlertDialog;
	// Exhibitors come from a SearchTool bound to the expo and map ids passed in, but hotspots are
	// queried with the static Variable.currentMapID, so that static must already name the wanted
	// map before construction.
	public MapOverlayTool(ImageOverlayRelativeLayout overlay,MyFrameLayout myFrameLayout,Context context,int currentMapid,int selectedExpoid){
		this.overlay = overlay;
		this.context = context;
		this.currentMapid = currentMapid;
		this.selectedExpoid = selectedExpoid;
		this.myFrameLayout = myFrameLayout;
		translateTool = new TranslateTool(context);
		searchTool = new SearchTool(context ,selectedExpoid,currentMapid);
		addOverlayTextViewTime = 0;
		totalExhibitors  = searchTool.getExhibitorsOnMap();
		hotspots = searchTool.getHotspotBeans(""+Variable.currentMapID);
		Log.i(TAG, "hotSpot bean size:" + hotspots.size());
		if(hotspots.size() !=0){
		}
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	// Converts the matrix offset into a range of 400-unit tiles at the given level, turns that
	// range into map-pixel bounds, and keeps the exhibitors whose rectangles overlap those bounds.
	// The totalExhibitors parameter hides the field of the same name.
	public List<ExhibitorBean> getShowExhibitorsBean(int level,List<ExhibitorBean> totalExhibitors) {
		MapsliceTool sliceTool = new MapsliceTool(context, myFrameLayout,selectedExpoid,currentMapid);
		
		List<ExhibitorBean> showExhibitors = new ArrayList<ExhibitorBean>();
		rootMatrix = myFrameLayout.matrix;
		float values[] = new float[9];// 取出当前处于什么级别，由此可推导出屏幕所代表的坐标范围。
		rootMatrix.getValues(values);
		float scale = values[Matrix.MSCALE_X];
		// Dividing the translation by the scale gives the screen's left and top edges in map
		// units; e.g. transX -800 at scale 2 gives -400, which is negated below.
		float x_ccord_on_screen = values[Matrix.MTRANS_X] / scale;
		float y_ccord_on_screen = values[Matrix.MTRANS_Y] / scale;


		sliceTool.levelToTimes(level, scale);
		float width = sliceTool.levelToBeanWidth(level);// 得到：在放大1,2,3,4时的bean大小。

		int minx = 0;
		int miny = 0;

		float screenWidth = DeviceInfo.screenWidth;
		float screenHeight = DeviceInfo.screenHeight;

		// Integer truncation gives the first partly visible tile; e.g. x_ccord -1000 with width
		// 400 gives minx 2. A positive translation gives a negative index, which is clamped to 0.
		minx = (int) ((-x_ccord_on_screen) / width);
		miny = (int) ((-y_ccord_on_screen) / width);

		if (minx < 0) {
			minx = 0;
		}
		if (miny < 0) {
			miny = 0;
		}
		float beanscale = sliceTool.getBeanScale(level, scale);
		// The screen size in bean units divided by 400 tiles, plus one for a partial tile; e.g.
		// width 1080 with beanscale 1.5 gives 1.8, truncated to 1, plus 1 is 2 columns.
		int xBeanMax = (int) (DeviceInfo.screenWidth * 1. / beanscale / 400)+1;
		int yBeanMax = (int) (DeviceInfo.screenHeight * 1. / beanscale / 400)+1;

		int yMax = miny + yBeanMax;
		int xMax = minx + xBeanMax;
		// Tile index back to map pixels; e.g. minx 2 at level 2 gives 1600.
		int xSize = minx * 400 * level;
		int ySize = miny * 400 * level;
		// The upper bounds are padded by one extra column and two extra rows beyond xMax and yMax.
		int xMaxSize = (xMax + 1) * 400 * level;
		int yMaxSize = (yMax + 2) * 400 * level;
		Log.i(TAG, "minX:" + xSize + " maxX: " + xMaxSize
				+ " minY:" + ySize + " maxY:" + yMaxSize);
		
		int exhibitorOnMapWidth;
		int exhibitorOnMapHeight;
		for (ExhibitorBean bean : totalExhibitors) {
			exhibitorOnMapWidth = bean.getX2()-bean.getX1();
			exhibitorOnMapHeight = bean.getY2()-bean.getY1();
			// Since x1 + width equals x2, this reduces to x2 > xSize, x1 < xMaxSize, y2 > ySize
			// and y1 < yMaxSize, a strict overlap test: a box only touching an edge is left out.
			if(bean.getX1() + exhibitorOnMapWidth > xSize 
					&& bean.getX2() - exhibitorOnMapWidth< xMaxSize 
					&& bean.getY1()+exhibitorOnMapHeight > ySize 
					&& bean.getY2()-exhibitorOnMapHeight< yMaxSize){
				showExhibitors.add(bean);
			}
		}	
		return showExhibitors;
	}
	// Box area shrunk by level: divided by 1, 4, 8 or 16 for levels 1 to 4, and by 32 for any
	// other level. For example, a 100x50 box at level 3 gives 5000 / 8 = 625, with integer
	// division truncating.
	public int getExhibitorShowSpace(ExhibitorBean bean,float scale,int level){
		int width = bean.getX2() - bean.getX1();
		int height = bean.getY2() - bean.getY1();
		
		int space = width * height;
		
		
		switch (level) {
		case 1:
			break;
		case 2:
			space = space/4;
			break;
		case 3:
			space = space/8;
			break;
		case 4:
			space = space/16;
			break;
		default:
			space = space/32;
			break;
		}
		return space;
	}
	public void addTextToOverlay() {
		addOverlayTextViewTime++;

		// Clearing first keeps repeated calls on each pan or zoom from stacking duplicate labels.
		overlay.removeAllViews();
		Matrix matrix = myFrameLayout.matrix;
		float[] values = new float[9];
		matrix.getValues(values);
		float transX = values[Matrix.MTRANS_X];
		float transY = values[Matrix.MTRANS_Y];
		float scale = values[Matrix.MSCALE_X];
		RectF viewRectF = new RectF(-transX/ scale, -transY/ scale,DeviceInfo.screenWidth - transX/ scale
				,DeviceInfo.screenHeight - transY/ scale);

		// Copies the frame layout's level into the field, so getLevel reflects the last redraw.
		level = myFrameLayout.level;
		
		exhibitors = getShowExhibitorsBean(level, totalExhibitors);
		for(ExhibitorBean bean:exhibitors){
			setOneOverlay(context, bean);
		}

		Log.i(TAG, "add TextView size:" + exhibitors.size());
		besideTextViewIsOn = false;
		overlay.invalidate();
	}
	// An exhibitor whose x1 and y1 are both 0 gets no item. Otherwise the position and size are
	// divided by the shrink factor; e.g. x1 800 at level 3 (factor 4) gives leftMargin 200.
	public void setOneOverlay(Context context,ExhibitorBean bean){
		float shrinkTimes = getShrinkTimes();
		if (bean.getX1() == 0 && bean.getY1() == 0) {

		}else {
			PointF pointF = new PointF(bean.getX1() / shrinkTimes,
					bean.getY1() / shrinkTimes);
			int width = bean.getX2() - bean.getX1();
			int height = bean.getY2() - bean.getY1();
			height = (int) (height / shrinkTimes);
			width = (int) (width / shrinkTimes);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
			layoutParams.leftMargin = (int) pointF.x;
			layoutParams.topMargin = (int) pointF.y;
			LayoutInflater inflater = LayoutInflater.from(context);
			LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.item_map_overlay, null);
			
			// setLayoutDirection requires API level 17; the class-level NewApi suppression
			// silences the lint check for it.
			itemView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			
			
			
			TextView booth = (TextView) itemView.findViewById(R.id.booth);
			TextView title = (TextView) itemView.findViewById(R.id.title);
			booth.setText(bean.getBoothOnMap());
			title.setText(bean.getTranslatedExhibitorName());
			if (textViewShouldShowWithSpace("exhibitorName",bean,
					 bean.getTranslatedExhibitorName(), getTextViewScale())) {
				
				overlay.addView(itemView, layoutParams);
			}
		}
	}
	private void setOneBoothTextView(Context context,ExhibitorBean bean,LinearLayout v){

		float shrinkTimes = getShrinkTimes();
		if (bean.getX1() == 0 && bean.getY1() == 0) {

		} else {
			
			String text = bean.getBoothOnMap();
			int width = bean.getX2() - bean.getX1();
			int height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			height =(int) (height/shrinkTimes);
			width = (int) (width/shrinkTimes);
			PointF pointF = new PointF(bean.getX1()/shrinkTimes,bean.getY1()/shrinkTimes);
			TextView textView = new TextView(context,null);
			textView.setText(text);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
			textView.setTextColor(context.getResources().getColor(R.color.my_calendar_text));
			textView.setTextSize(DensityUtil.dip2px(textSize));
			textView.setPadding(2, 2, 0, 0);
			textView.setSingleLine(true);
			textView.setGravity(Gravity.TOP);
			layoutParams.leftMargin = (int) pointF.x;
			layoutParams.topMargin = (int) pointF.y;
			if (textViewShouldShowWithSpace("booth",bean, text, getTextViewScale())) {
				
				v.addView(textView, layoutParams);
			}
		}
	}
	// Featured exhibitors (getFeatured() == 1) get a 10x10 star added directly to the overlay, 25
	// px below the box top. Their text gets a left padding of 10 so that it clears the star.
	// setAutoTextViewSize then replaces the text size set earlier.
	public void setOneTextView(Context context,ExhibitorBean bean,LinearLayout v){

			float shrinkTimes = getShrinkTimes();
			String text = bean.getTranslatedExhibitorName();
			if (bean.getX1() == 0 && bean.getY1() == 0) {

			} else {
				int width = bean.getX2() - bean.getX1();
				int height = bean.getY2() - bean.getY1();
				width = (int) (width/shrinkTimes);
				height =(int) (height/shrinkTimes);
				PointF pointF = new PointF(bean.getX1()/shrinkTimes,bean.getY1()/shrinkTimes);
				TextView textView = new TextView(context);
				textView.setText(text);
				textView.setTextSize(DensityUtil.dip2px(textSize));
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
				textView.setTextColor(Color.BLACK);
				textView.setGravity(Gravity.LEFT);
				layoutParams.leftMargin = (int) pointF.x;
				layoutParams.topMargin = (int) pointF.y;
				int padingTop = 22;
				
				if (textViewShouldShowWithSpace("exhibitorName",bean, text, getTextViewScale())) {
					
					if(bean.getFeatured()==1){
						float scale = myFrameLayout.getCurrentLevel();
						ImageView starImageView = new ImageView(context);
						starImageView.setBackgroundResource(R.drawable.star3);
						RelativeLayout.LayoutParams starParams  = new RelativeLayout.LayoutParams(10,10);
						starParams.leftMargin = (int) pointF.x;
						starParams.topMargin = (int) pointF.y+padingTop+3;
						overlay.addView(starImageView, starParams);
						textView.setPadding(10, padingTop, 1, 0);
					}else {
						textView.setPadding(1, padingTop, 1, 0);

					}
					setAutoTextViewSize(width, height, textView, text);
					v.addView(textView, layoutParams);
				}
				
			}

	}
	
	// The box is scaled by the zoom ratio less a 5 px margin, and the text is measured at the same
	// size used for display. Because the measured width is never negative, a box of zero or
	// negative width fails every comparison and is hidden.
	private boolean textViewShouldShowWithSpace(String type,ExhibitorBean bean,String content,float scale){
		boolean isShow = true;
		int width = bean.getX2() - bean.getX1();
		int height = bean.getY2() - bean.getY1();
		width =(int) (width*scale-5);
		height =(int) (height*scale-5);
		int space = width*height;
		
		Paint paint =new Paint();
		paint.setTextSize(DensityUtil.dip2px(textSize));
		float spanWidth = paint.measureText(content);//获取文字占得长度 
		
		if(type.equals("booth")){
			if(spanWidth <width){
			}else {
				// Long booth text is hidden only when the box is small (at most 5000) and the name
				// rule also rejects it.
				if (space<=5000 && !textViewShouldShowWithSpace("exhibitorName",bean,content,scale)) {
					isShow = false;
				}
			}
		
		}else {
			// the more lines the text needs, the taller the box must be
			if(spanWidth <width){
				if(height<=60){
					isShow = false;
				}
			}else if (spanWidth <width*2) {
				if(height<=80){
					isShow = false;
				}
			}else if (spanWidth <width*3) {
				if(height<=100){
					isShow = false;
				}
			}else if (spanWidth <width*4) {
				if(height<=120){
					isShow = false;
				}
			}else if (spanWidth <width*5) {
				if(height<=140){
					isShow = false;
				}
			}else if (spanWidth <width*6) {
				if(height<=160){
					isShow = false;
				}
			}else {
				isShow = false;
			}
			
		}
		return isShow;
	}
	// Sets a fixed text size of dip2px(3) whatever the box size; width and height only feed the
	// log line.
	private void setAutoTextViewSize(int width,int height,TextView textView,String content){
		int space = width*height;
		Log.i(TAG, "space:"+space+"title:"+content);
		textView.setTextSize(DensityUtil.dip2px(3));
	}
	// Current matrix scale relative to the frame layout's standScale; e.g. scale 3 with standScale
	// 1.5 gives 2.
	public float getTextViewScale(){
		Matrix matrix = myFrameLayout.matrix;
		float values[] = new float[9];
		matrix.getValues(values);
		float scale = values[Matrix.MSCALE_X];
		return scale/myFrameLayout.standScale;
	}
	// Levels 1 to 4 map to factors 1, 2, 4 and 8, and any other level maps to 1.
	private float getShrinkTimes(){
		float shrinkTimes= 1;
		switch (myFrameLayout.getCurrentLevel()) {
		case 1:
			shrinkTimes = 1;
			break;
		case 2:
			shrinkTimes = 2;
			break;
		case 3:
			shrinkTimes = 4;
			break;
		case 4:
			shrinkTimes = 8;
			break;
		default:
			shrinkTimes = 1;
			break;
		}
		return shrinkTimes;
	}
	// The point must be in map coordinates and lie strictly inside the rectangle. The loop does
	// not stop at the first hit, so overlapping rectangles each start a detail activity, with the
	// bean passed as a Serializable under "mybean".
	public void setClickExhibitor(PointF point){
		for(ExhibitorBean bean:totalExhibitors){
			if(point.x>bean.getX1()&&point.x<bean.getX2()
					&&point.y>bean.getY1()&&point.y<bean.getY2()
					){
				// An earlier tap's dialog goes first: onResume dismisses only the latest one.
				if(loadingAlertDialog!=null)
					loadingAlertDialog.dismiss();
				loadingAlertDialog = LoadingAlertDialog.showOnNewThread(context);
				Intent intent =  new Intent(context, ExhibitorDetialActivity.class);
				Bundle mybundle = new Bundle();
				mybundle.putSerializable("mybean", bean);
				intent.putExtra("flag", "fromMap");
				intent.putExtras(mybundle);
				context.startActivity(intent);
			}
		}
	}
	// A hit means the Euclidean distance to (realx, realy) is strictly less than r; e.g. a point
	// at (130, 40) against a hotspot at (100, 0) is 50 away, which hits when r is 60. As with
	// exhibitors, every matching hotspot is acted on.
	public void setClickHotspot(PointF point){
		for(HotspotBean bean :hotspots){
			Log.i(TAG, "bean:"+bean.getRealx()+" "+bean.getRealy());
			Log.i(TAG, "touch:"+point.x+" "+point.y);

			double deltaX = point.x-bean.getRealx();
			double deltaY = point.y-bean.getRealy();
			double distance=Math.sqrt(Math.abs(deltaX*deltaX+deltaY*deltaY));
			Log.i(TAG, "distance:"+distance);
			if(distance<bean.getR()){
				// An earlier tap's dialog goes first: onResume dismisses only the latest one.
				if(loadingAlertDialog!=null)
					loadingAlertDialog.dismiss();
				loadingAlertDialog = LoadingAlertDialog.showOnNewThread(context);
				Intent intent =  new Intent(context, MyMapActivity.class);
				intent.putExtra("flag", "from0map");
				// Set before the activity starts, so a MapOverlayTool constructed afterwards
				// queries the target map's hotspots.
				Variable.currentMapID = bean.getMapid_to();
				Log.i(TAG, "mapid:"+bean.getMapid_to());
				context.startActivity(intent);
			}
		}
	}
}
