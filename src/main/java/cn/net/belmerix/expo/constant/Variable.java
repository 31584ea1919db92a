/*
 * Mutable static fields shared by the whole process, which any class may read or overwrite at
 * runtime; nothing here synchronizes access, and most values start at 0, null or a literal
 * default.
 */
package cn.net.belmerix.expo.constant;

public class Variable {
	/**
	 * Stays 0 until assigned; DBOpenHelper.onUpgrade passes it to MyDatabase.CopyAndLoadDB.
	 */
	public static int databaseRawID ;	

	public static String imagedownloadPath = "";
	public static String Language = "chinese";
	public static String Authcode;
	public static int ScreenWidth;
	public static int ScreenHeight;
	public static int TITLE_HEIGHT = 50;
	public static int NAVIAGTION_HEIGHT = 160;
	public static int realMapWidth;
	public static int realMapHeight;
	public static int currentMapID = 0;
	public static float mapShrinkTimes;
	public static String Server;
	public static String Versiontype;
	public static boolean canDoDatabase = true;
	public static int EXPOID ;
	public static boolean updateShouldDelay = true;
}
