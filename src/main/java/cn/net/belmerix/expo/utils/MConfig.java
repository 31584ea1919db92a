/*
 * Holds the app's global connection and path settings as static fields and builds the rotation of
 * backend URLs that login retries step through. initConfig must run first: it reads the base
 * server and "vm" tag from the manifest meta-data and the package version, derives versiontype,
 * apkUrl and the image folder, and copies them into Variable. It then calls getServerList, which
 * fills serverList and servers from the SQLite server table. updateServer later walks
 * currentServerindex through serverList and falls back to originalServer, rewriting the shared
 * static Server that other classes read when they build request URLs.
 */
package cn.net.belmerix.expo.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.ServerBean;
import cn.net.belmerix.expo.golf.R;

import java.util.ArrayList;
import java.util.List;

/**
 * class for general configuration of the program
 */
public class MConfig {
	
	/**
	 * Base URLs from the server table in descending priority, in the same order as servers;
	 * updateServer indexes into it.
	 */
	public static List<String> serverList = new ArrayList<String>();//store the server list
	
	public static int SELECTED_EXPO_ID;//选中展会ID
	public static String Authcode = "YOUR_AUTHCODE";
	public static String Server = "https://203.0.113.10:443/tess/";
	/**
	 * The manifest server with "/tess/" appended, kept apart from Server so the rotation can
	 * return to it after every listed server has been tried.
	 */
	public static String originalServer;//用于轮询
	
	public static String versiontype = "1.0.1_GOP";
	public static String imageDoloadPath = Environment.getExternalStorageDirectory() + "/.belmerix/";

	public static String VM = "";
	public static String versionName = "";
	public static int versionCode = 1;
	
	public static int serverid;
	/**
	 * Position of the last server picked by updateServer: -2 means no rotation has happened yet,
	 * and -1 makes the next call start again at index 0.
	 */
	private static int currentServerindex = -2;

	public static String apkUrl;
	
	public static List<ServerBean> servers = new ArrayList<ServerBean>();
	
	public static int currentMapid = 21;
	
	Context context;
	
	/**
	 * Uses the folder current at call time, so results change once initConfig adds the package
	 * folder; for example, id "42" gives imageDoloadPath + "42.jpg", and setImagethPath gives
	 * "42th.jpg".
	 */
	public static String setImagePath(String imageid){
		return imageDoloadPath + imageid + ".jpg";
	}
	
	public static String setImagethPath(String imageid){
		return imageDoloadPath + imageid + "th.jpg";
	}
	
	public MConfig(Context context){
		this.context = context;
		
	}
	
	private final String TAG = "MConfig";
	/**
	 * init operations should be put here
	 */
	public void initConfig(){
		try {
			// A missing package name ends this block early and leaves the default field values,
			// but getServerList below still runs.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			String server = info.metaData.getString("server");
			VM = info.metaData.getString("vm");
			originalServer = server + "/tess/";
			Server = server + "/tess/";
			System.out.println("server:" +Server);
			System.out.println("vm:"+VM);
		
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			versionCode = packageInfo.versionCode;
			versionName = packageInfo.versionName;
			System.out.println("versionCode:"+versionCode);
			System.out.println("versionName:"+versionName);
			
			// For versionName "2.0" and vm "GOP" this gives "2.0_GOP", which the register and
			// login URLs send as the version.
			versiontype = versionName + "_" + VM;
			apkUrl = Server + "/ips.php?getversion=" + Authcode + "&vi=" + versiontype;
			
			// Each package gets its own sub-folder under the hidden external folder, and Variable
			// gets the same path below.
			imageDoloadPath = Environment.getExternalStorageDirectory() + "/.belmerix/" + context.getPackageName() + "/";

			Variable.imagedownloadPath = imageDoloadPath;
			Variable.Server = Server;
			Variable.databaseRawID = R.raw.database;

			
		} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
		}
		// Runs outside the try, so the rotation list is loaded even when the package lookup
		// failed.
		getServerList();
	}
	public void updateServer(){
		// With two listed servers A and B the calls yield A, B, originalServer, A, B, ... since
		// the index goes -2 to 0, then 1, then 2, then back through -1 to 0. With an empty list
		// the loop never runs and Server stays unchanged.
		Log.i(TAG, "currentIndex:" + currentServerindex);
		// after the last listed server and the original one, the list starts again
		if (currentServerindex == serverList.size()) {
			// Index equal to the list size means originalServer was used last, so the next pick is
			// the first listed server again.
			currentServerindex = -1;

		} 
		
		// Every pass assigns the same value, so the result depends only on the index before the
		// loop; the first pass alone turns -2 into -1.
		for (int i = 0; i < serverList.size(); i++) {
			if (currentServerindex != -2) {
				if (currentServerindex + 1 < serverList.size()) {
					Server = serverList.get(currentServerindex + 1);
				} else {
					Log.i(TAG, "else");
					Server = originalServer;
				}
			} else {
				Server = serverList.get(0);
				currentServerindex = -1;
			}
			
		}
		Log.i(TAG, "update server:" + Server);
		// Records the index just used so the next call moves one step further.
		currentServerindex++;
	}
	
	public List<ServerBean> getServerList() {
		// servers is replaced with a new list while serverList is cleared in place, so code
		// holding the old servers list keeps the stale entries.
		servers = new ArrayList<>();
		serverList.clear();
		// init server list
		SQLiteDatabase db = MyDatabase.getInstance(context);
		String sql = "select * from server order by priority desc";
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			String hostname = c.getString(c.getColumnIndexOrThrow("hostname")); // hostname
			String port = c.getString(c.getColumnIndexOrThrow("port")); // port
			serverList.add("https://" + hostname + ":" + port + "/tess/");
			ServerBean b = new ServerBean();
			b.setHostname(c.getString(c.getColumnIndexOrThrow("hostname")));
			b.setPort(c.getString(c.getColumnIndexOrThrow("port")));
			b.setServerid(c.getInt(c.getColumnIndexOrThrow("serverid")));
			servers.add(b);
			c.moveToNext();
		}
		c.close();
		Log.i(TAG, "serverListSize:" + serverList.size());
		Log.i(TAG, serverList.toString());
		return servers;
	}
}
