/*
 * Chooses which map slices of a zoom level to draw, from the pan and zoom in MyFrameLayout's
 * matrix. The translation is turned into unscaled map units and then into a window of rows and
 * columns. Slices in that window are fetched through SearchTool or filtered from a given list, and
 * their image files are checked. When files are missing, downloads start around the window and
 * null may be returned; accepting a level writes it to myFrameLayout.level. Slices are 400 wide at
 * the maximum level and halve for each level below.
 */
package cn.net.belmerix.expo.map;

import android.content.Context;
import android.graphics.Matrix;
import android.util.Log;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.MapSliceBean;
import cn.net.belmerix.expo.db.SearchTool;
import cn.net.belmerix.expo.utils.DeviceInfo;
import cn.net.belmerix.expo.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MapsliceTool {
	final String TAG = "MapsliceTool";
	Context context;
	MyFrameLayout myFrameLayout;
	SearchTool searchTool;
	boolean zoomOut = true;

	public MapsliceTool(Context context, MyFrameLayout myFrameLayout,
			int selected_expo_id, int currentMapid) {
		this.context = context;
		this.myFrameLayout = myFrameLayout;
		searchTool = new SearchTool(context, selected_expo_id, currentMapid);
	}

	Matrix rootMatrix, scaleMatrix, savedMatrix;

	/**
	 * Returns the map slices visible at the given level, or null if the
	 * level should not be shown yet.
	 * 
	 * @return
	 */
	public List<MapSliceBean> getShowMapSliceBean(int level) {
		List<MapSliceBean> showMapSliceBean = new ArrayList<MapSliceBean>(), totalBean;
		Log.i(TAG, "get totalBean size:" + showMapSliceBean.size());

		rootMatrix = myFrameLayout.matrix;

		float[] matrixValues = new float[9];
		rootMatrix.getValues(matrixValues);
		scaleMatrix = new Matrix();

		float scale = matrixValues[Matrix.MSCALE_X];

		// Dividing by the scale turns screen pixels into unscaled map units: transX -2000 at scale
		// 2 becomes -1000.
		float transX = matrixValues[Matrix.MTRANS_X] / scale;
		float transY = matrixValues[Matrix.MTRANS_Y] / scale;

		float times = levelToTimes(level, scale);
		float beanINwidth = levelToBeanWidth(level);
		Log.i(TAG, "times:" + times);

		int minCol, minRow;
		// For example, transX -1000 with a slice width of 200 gives minCol 5. A positive offset
		// gives a negative index, which is clamped to 0.
		minCol = (int) (-transX / (beanINwidth));
		minRow = (int) (-transY / (beanINwidth));

		if (minCol < 0)
			minCol = 0;
		if (minRow < 0)
			minRow = 0;
		beanScale = this.getBeanScale(level, scale);
		Log.i(TAG, "beanScale:" + beanScale);

		// Each 400 screen pixels gives one column, and one more is added: a 1080-wide screen gives
		// 2 + 1 = 3, and never more than 5.
		int deltaX = (int) (DeviceInfo.screenWidth * 1.0 / 400) + 1;
		int deltaY = (int) (DeviceInfo.screenHeight * 1.0 / 400) + 1;
		if (deltaX > 5)
			deltaX = 5;
		if (deltaY > 5)
			deltaY = 5;
		int maxCol, maxRow;
		maxRow = minRow + deltaY;
		maxCol = minCol + deltaX;
		Log.i(TAG, "level:" + level);

		// Levels with at most nine slices are returned whole, with no file check and without
		// updating myFrameLayout.level.
		if (searchTool.getMapsliceSize(level) <= 9) {
			showMapSliceBean = totalBean = searchTool.getMapslices(level);
		} else {
			totalBean = searchTool.searchFromMapslice(minRow, minCol, maxRow,
					maxCol, level);
			// Level 4 and above is accepted even with missing files. Otherwise, a window of fewer
			// than eight slices is still returned but does not become the current level, and a
			// larger one gives null.
			if (checkShouldShowCurrentLevel(totalBean, minRow, minCol, maxRow,
					maxCol, level) || level >= 4) {
				showMapSliceBean = totalBean;
				myFrameLayout.level = level;
			} else if (totalBean.size() < 8)
				showMapSliceBean = totalBean;
			else
				return null;
		}

		return showMapSliceBean;
	}

	/**
	 * Picks the visible slices of the given level out of totalMapSlices.
	 */
	public List<MapSliceBean> getShowMapSliceBean(
			List<MapSliceBean> totalMapSlices, int level) {

		List<MapSliceBean> showMapSliceBean = new ArrayList<MapSliceBean>();
		List<MapSliceBean> totalBean;
		Log.i(TAG, "get showMapSliceBean");

		rootMatrix = myFrameLayout.matrix;

		float[] matrixValues = new float[9];
		rootMatrix.getValues(matrixValues);
		scaleMatrix = new Matrix();

		float scale = matrixValues[Matrix.MSCALE_X];

		float transX = matrixValues[Matrix.MTRANS_X] / scale;
		float transY = matrixValues[Matrix.MTRANS_Y] / scale;

		float beanINwidth = levelToBeanWidth(level);

		int minCol, minRow;
		minCol = (int) (-transX / (beanINwidth));
		minRow = (int) (-transY / (beanINwidth));

		if (minCol < 0)
			minCol = 0;
		if (minRow < 0)
			minRow = 0;

		beanScale = this.getBeanScale(level, scale);
		Log.i(TAG, "beanScale:" + beanScale);

		// Here the window grows as slices shrink and is not capped: width 1080 with beanScale 0.5
		// gives 1080 / 0.5 / 400 = 5.4, so 6 columns.
		int deltaX = (int) (DeviceInfo.screenWidth * 1.0 / beanScale / 400) + 1;
		int deltaY = (int) (DeviceInfo.screenHeight * 1.0 / beanScale / 400) + 1;

		int maxCol, maxRow;
		maxRow = minRow + deltaY;
		maxCol = minCol + deltaX;
		Log.i(TAG, "level:" + level);

		totalBean = totalMapSlices;
		// The given list is filtered by the window instead of querying the database for it.
		totalBean = searchTool.searchFromMapslice(totalBean, minRow, minCol,
				maxRow, maxCol, level);
		if (checkShouldShowCurrentLevel(totalBean, minRow, minCol, maxRow,
				maxCol, level) || level >= 4) {
			showMapSliceBean = totalBean;
			myFrameLayout.level = level;
		} else
			return null;

		return showMapSliceBean;
	}

	public boolean checkShouldShowCurrentLevel(List<MapSliceBean> totalBean,
			int minRow, int minCol, int maxRow, int maxCol, int level) {
		if (totalBean.size() == 0)
			return false;
		else {
			// Only the first and last slices' files are checked; when both exist the whole window
			// counts as present.
			if (imageExits("" + totalBean.get(0).getImageid())
					&& imageExits("" + totalBean.get(totalBean.size() - 1)
							.getImageid()))
				return true;
			else {
				// download the missing slices around the visible area
				totalBean = searchTool.searchFromMapslice(minRow - 3,
						minCol - 3, maxRow + 3, maxCol + 3, level);
				// The download window reaches three rows and columns past each side of the visible
				// one, and each missing file starts its own download.
				for (MapSliceBean bean : totalBean)
					if (!imageExits("" + bean.getImageid())) {
						new ImageUtils(context, Variable.Server,
								Variable.imagedownloadPath)
								.downloadImageById("" + bean.getImageid());
					}
			}
			// Returns false whenever a download was needed, even though the downloads have
			// started.
			return false;
		}
	}

	public boolean imageExits(String imageid) {
		String path = Variable.imagedownloadPath + imageid + ".jpg";
		File file = new File(path);
		return file.exists();

	}

	// 0.5^(maxlevel-mylevel)
	public float getBeanScale(int mylevel, float widthScale) {
		// With maxLevel 4, level 2 gives 0.5^2 = 0.25, and the maximum level gives 1.
		int maxlevel = myFrameLayout.getMaxLevel();
		return (float) Math.pow(0.5, maxlevel - mylevel);
	}

	// 0.5^(maxlevel-mylevel)
	public float levelToTimes(int mylevel, float widthScale) {
		// Gives the same result as getBeanScale for the same level.
		int maxlevel = myFrameLayout.getMaxLevel();
		return (float) Math.pow(0.5, maxlevel - mylevel);
	}

	// 0.5^mylevel
	public float levelToTextViewScale(int mylevel) {

		// Level 3 gives 0.125; unlike the methods around it, the result does not depend on
		// maxLevel.
		return (float) Math.pow(0.5, mylevel);
	}

	private int maxLevelBeanWidth = 400;
	float beanScale = 1;

	// 400 * 0.5^(maxlevel-mylevel)
	public int levelToBeanWidth(int mylevel) {
		int maxlevel = myFrameLayout.getMaxLevel();
		// With maxLevel 4, level 2 gives 400 * 0.25 = 100 and level 4 gives 400; the result is
		// truncated to an int.
		return (int) (maxLevelBeanWidth * Math.pow(0.5, maxlevel
				- mylevel));
	}

}
