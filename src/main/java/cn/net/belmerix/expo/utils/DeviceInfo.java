/*
 * Holds static device values shared by the screens; nothing in this class sets them, and both
 * screen sizes stay 0 until other code assigns them.
 */
package cn.net.belmerix.expo.utils;

/**
 * What the screens keep about the device: the app's language and the screen size in pixels.
 */
public class DeviceInfo {

	/**
	 * "chinese" or "english"; set from preferences "appLanguage"/"language" by initLanguage
	 */
	public static String language = "chinese";

	public static int screenWidth;

	public static int screenHeight;
}
