/*
 * Compile-time constants shared across the app, including an expo id that MyCategoryAdapter
 * compares with the selected expo.
 */
package cn.net.belmerix.expo.constant;

public class Const {
	public static final int EXTRA_EXPO_ID = 924;
	public static final int DEFAULT=967;
	public static final boolean CopyDatabase = true;
	public static final int newExpo=DEFAULT;
	public static final boolean showSplashBeforeHomePage=false;
	
	public static final long CONFERENCE_LEAVE_TIME = 1000 * 60 * 5;
}
