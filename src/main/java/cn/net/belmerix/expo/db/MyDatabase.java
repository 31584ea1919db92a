package cn.net.belmerix.expo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.net.belmerix.expo.constant.MyConst;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MyDatabase {

	Context context;

	public MyDatabase(Context context) {
		super();
		this.context = context;
	}

	String TAG = "MyDatabase";

	public static SQLiteDatabase db;

	/**
	 * Shared connection. It is reopened through DBOpenHelper when it is null or closed, so the
	 * first call after CopyAndLoadDB closes it opens a fresh connection.
	 */
	public static SQLiteDatabase getInstance(Context context) {
		SQLiteDatabase db;
		if (MyDatabase.db != null && MyDatabase.db.isOpen()) {
			db = MyDatabase.db;
		} else {

			MyDatabase.db = new DBOpenHelper(context)
					.getMyWritableDatabase();

			db = MyDatabase.db;

		}
		return db;
	}

	public void initDataBase(boolean isCopyDatabase, int databaseRawID) {

		String dPath = context.getDatabasePath(MyConst.databaseName).getPath();

		// Copies only when asked and when the file does not exist. An existing database is never
		// replaced here.
		if (isCopyDatabase) {
			File file = new File(dPath);
			if (!file.exists()) {
				CopyAndLoadDB(databaseRawID);
			}
		}

	}

	/**
	 * Deletes any existing file and streams the raw resource over it in 1 KB chunks. The shared
	 * connection is closed on every path. Returns true only after a complete copy.
	 */
	public boolean CopyAndLoadDB(int databaseRawID) {
		boolean flag = false;

		db = MyDatabase.getInstance(context);

		String dPath = context.getDatabasePath(MyConst.databaseName).getPath();

		File file = new File(dPath);
		if (file.exists()) {
			file.delete();
		}
		InputStream is = context.getResources().openRawResource(
				databaseRawID);

		try {
			Log.i(TAG, "start copy dataBase");
			FileOutputStream os = new FileOutputStream(dPath);
			byte[] buffer = new byte[1024];
			int count = 0;

			// read returns -1 at end of stream, which ends the loop.
			while ((count = is.read(buffer)) > 0) {
				os.write(buffer, 0, count);
			}
			is.close();
			os.close();

			Log.i(TAG, "end copy dataBase");
			db.close();
			return true;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		db.close();
		return flag;
	}

}
