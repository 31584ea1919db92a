/*
 * Opens the database named by DBOpenHelper.dbName at schema version 1 and passes table creation to
 * a DBOpenHelper instance in onCreate; onUpgrade does nothing. The two getMy... methods return the
 * static db when it is set, and otherwise return this helper's own writable or readable database.
 */
package cn.net.belmerix.expo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDBOpenHelper extends SQLiteOpenHelper {

	private static final String dbName = DBOpenHelper.dbName;

	private static final int VERSION = 1;

	private static final String TAG = "MyDBOpenHelper";

	public static SQLiteDatabase db;// 单例模式专用

	// 单例模式专用
	public synchronized SQLiteDatabase getMyWriteableDatabase() {
		SQLiteDatabase result;

		if (db != null) {
			result = db;
		} else {
			result = getWritableDatabase();
		}

		return result;
	}

	// 单例模式专用
	public synchronized SQLiteDatabase getMyReadableDatabase() {
		SQLiteDatabase result;

		if (db != null) {
			result = db;
		} else {
			result = getReadableDatabase();
		}

		return result;
	}

	Context context;
	DBOpenHelper dbOpenHelper;

	public MyDBOpenHelper(Context context) {

		super(context, dbName, null, VERSION);

		this.context = context;

		// Built in the constructor because onCreate runs inside the first getWritableDatabase or
		// getReadableDatabase call on a new file and needs it there.
		dbOpenHelper = new DBOpenHelper(context);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("create a database");

		dbOpenHelper.createTables(db);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
