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
		if (db == null || !db.isOpen()) {

			db = new DBOpenHelper(context)
					.getMyWritableDatabase();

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
	 * Streams the raw resource in 1 KB chunks into a copy beside the database, and only after a
	 * complete copy deletes any existing file and renames the copy over it; a failed copy is
	 * removed and leaves the existing file as it was. The streams and the shared connection are
	 * closed on every path. Returns true only after a complete copy.
	 */
	public boolean CopyAndLoadDB(int databaseRawID) {
		db = MyDatabase.getInstance(context);

		String dPath = context.getDatabasePath(MyConst.databaseName).getPath();

		File file = new File(dPath);
		File copy = new File(dPath + "-copy");
		InputStream is = context.getResources().openRawResource(
				databaseRawID);
		FileOutputStream os = null;

		try {
			Log.i(TAG, "start copy dataBase");
			os = new FileOutputStream(copy);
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
			if (file.exists()) {
				file.delete();
			}
			return copy.renameTo(file);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			copy.delete();
			db.close();
		}
		db.close();
		return false;
	}

}
