/*
 * Looks up one expo row by id to get its name and web address; both go through getColumn, which
 * returns null when no row matches.
 */
package cn.net.belmerix.expo.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.TranslateTool;

/**
 * Reads one expo's name and web address from the expo table.
 */
public class ExpoTool {

	Context context;
	int expoid;

	public ExpoTool(Context context, int expoid) {
		this.context = context;
		this.expoid = expoid;
	}

	/**
	 * the name in the app's language (as stored when it has no translation); "" without the expo
	 */
	public String getExpoName() {
		String name = getColumn("exponame");
		if (name == null) {
			return "";
		}
		return new TranslateTool(context).translateHasOriginal(name);
	}

	/**
	 * the websiteurl as stored; "null" when it or the expo is missing
	 */
	public String getExpoWebURL() {
		// The result is never null, so a caller checking for a missing address has to compare
		// against the text.
		return String.valueOf(getColumn("websiteurl"));
	}

	private String getColumn(String column) {
		String value = null;
		SQLiteDatabase db = MyDatabase.getInstance(context);
		// With select * and getColumnIndexOrThrow, an unknown column name throws
		// IllegalArgumentException even when the row exists.
		Cursor cursor = db.rawQuery("select * from expo where expoid=?",
				new String[] { "" + expoid });
		if (cursor.moveToFirst()) {
			// Only the first matching row is read.
			value = cursor.getString(cursor.getColumnIndexOrThrow(column));
		}
		cursor.close();
		return value;
	}
}
