/*
 * Two expo ids and the database file name that DBOpenHelper reads when its class loads.
 */
package cn.net.belmerix.expo.constant;

public class MyConst {
	
	public static final int EXPOID_DOMOTEX = 927;
	public static final int EXPOID_RANT=928;
	
	public static  String databaseName = "database.db";
}
