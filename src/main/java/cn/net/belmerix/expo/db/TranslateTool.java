/*
 * Looks up display strings in the translate table by matching the original column, and picks the
 * language from DeviceInfo.language. On a Chinese device it prefers chinese, then english, then
 * original; otherwise it prefers english, then chinese, then original. The variants differ in what
 * they return when no row matches or the result equals the input: some return "", others return
 * the input. The overloads that take a db use the caller's database, while the rest fetch
 * MyDatabase with the static context. That context is set by whichever constructor ran last.
 */
package cn.net.belmerix.expo.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.net.belmerix.expo.utils.DeviceInfo;

/**
 * Database helper that looks up translations in the translate table.
 */
public class TranslateTool {

	/**
	 * Static, so each new instance replaces the context used by every instance's database lookups.
	 */
	static Context context;

	static SQLiteDatabase db;
	private final String TAG = "TranslateTool";

	/**
	 * Set to "english" when the device language is "chinese", otherwise "chinese".
	 */
	String oppositeLanguage;

	public TranslateTool(Context context) {
		super();
		TranslateTool.context = context;
		if (DeviceInfo.language.equals("chinese")) {
			oppositeLanguage = "english";
		} else {
			oppositeLanguage = "chinese";
		}
	}

	/**
	 * Returns the translation, or "" when there is none or it equals the word.
	 */
	public String translate(String word) {
		// A null word returns "" without querying.
		if (word == null) {
			word = "";
		} else {
			String chinesesql = "SELECT distinct *,IFNULL(t1.chinese,IFNULL(t1.english,original)) as title0 from translate as t1 where original=?";

			String englishSql = "SELECT distinct *,IFNULL(t1.english,IFNULL(t1.chinese,original)) as title0 from translate as t1 where original=?";

			String sql = "";
			if (DeviceInfo.language.equals("chinese")) {
				sql = chinesesql;
			} else {
				sql = englishSql;
			}
			db = MyDatabase.getInstance(context);
			Cursor cursor = db.rawQuery(sql, new String[] { word });
			// Only the first row is read. title0 cannot be null, because the fallback ends at
			// original, which matched the word. For example, an English device with original "高尔夫"
			// and english "Golf" gives "Golf". If english and chinese are both NULL, title0 equals
			// the word, so "" is returned.
			if (cursor.getCount() != 0) {
				cursor.moveToFirst();
				String title = cursor.getString(cursor
						.getColumnIndexOrThrow("title0"));

				if (title.equals(word)) {
					word = "";
					cursor.close();
				} else {
					word = title;

					cursor.close();
				}

			} else {
				word = "";
				cursor.close();
			}
		}
		return word;

	}

	/**
	 * Same result as translate(word) but on the caller's database, and without the null check, so
	 * word is bound directly.
	 */
	public String translate(String word, SQLiteDatabase db) {

		String chinesesql = "SELECT distinct *,IFNULL(t1.chinese,IFNULL(t1.english,original)) as title0 from translate as t1 where original=?";

		String englishSql = "SELECT distinct *,IFNULL(t1.english,IFNULL(t1.chinese,original)) as title0 from translate as t1 where original=?";

		String sql = "";
		if (DeviceInfo.language.equals("chinese")) {
			sql = chinesesql;
		} else {
			sql = englishSql;
		}

		Cursor cursor = db.rawQuery(sql, new String[] { word });
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			String title = cursor.getString(cursor
					.getColumnIndexOrThrow("title0"));
			if (title.equals(word)) {
				word = "";
				cursor.close();
			} else {
				word = title;
				cursor.close();
			}

		} else {
			word = "";
			cursor.close();
		}
		return word;
	}

	/**
	 * Unlike translate, returns the input word when there is no row or no distinct translation. A
	 * null word is queried as the text "null" but returned as null.
	 */
	public String translateHasOriginal(String word) {

		String chinesesql = "SELECT distinct *,IFNULL(t1.chinese,IFNULL(t1.english,original)) as title0 from translate as t1 where original=?";

		String englishSql = "SELECT distinct *,IFNULL(t1.english,IFNULL(t1.chinese,original)) as title0 from translate as t1 where original=?";

		String sql = "";
		if (DeviceInfo.language.equals("chinese")) {
			sql = chinesesql;
		} else {
			sql = englishSql;
		}
		Log.i(TAG, sql);
		db = MyDatabase.getInstance(context);
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(word) });
		if (cursor.getCount() != 0) {

			cursor.moveToFirst();
			String title = cursor.getString(cursor
					.getColumnIndexOrThrow("title0"));

			if (title.equals(word)) {

				cursor.close();
			} else {
				cursor.close();

				// A stored translation equal to the text "null" is ignored and the input is kept.
				if (!title.equals("null")) {
					word = title;
				}

			}

		} else {

			cursor.close();
		}
		return word;
	}

	/**
	 * Same as translateHasOriginal without the "null"-text check, using the caller's database.
	 */
	public String translateHasOriginal(String word, SQLiteDatabase db) {

		String chinesesql = "SELECT distinct *,IFNULL(t1.chinese,IFNULL(t1.english,original)) as title0 from translate as t1 where original=?";

		String englishSql = "SELECT distinct *,IFNULL(t1.english,IFNULL(t1.chinese,original)) as title0 from translate as t1 where original=?";

		String sql = "";
		if (DeviceInfo.language.equals("chinese")) {
			sql = chinesesql;
		} else {
			sql = englishSql;
		}
		Cursor cursor = db.rawQuery(sql, new String[] { word });
		if (cursor.getCount() != 0) {

			cursor.moveToFirst();
			String title = cursor.getString(cursor
					.getColumnIndexOrThrow("title0"));
			if (title.equals(word)) {

				cursor.close();
			} else {
				word = title;
				cursor.close();

			}

		} else {

			cursor.close();
		}

		return word;
	}

	@SuppressLint("NewApi")
	private String translate(String word, String later) {

		String chinesesql = "SELECT distinct *,IFNULL(t1.chinese,IFNULL(t1.english,original)) as title0 from translate as t1 where original=?";

		String englishSql = "SELECT distinct *,IFNULL(t1.english,IFNULL(t1.chinese,original)) as title0 from translate as t1 where original=?";

		String sql = "";
		if (DeviceInfo.language.equals("chinese")) {
			sql = chinesesql;
		} else {
			sql = englishSql;
		}
		db = MyDatabase.getInstance(context);
		Cursor cursor = db.rawQuery(sql, new String[] { word });
		if (cursor.getCount() != 0 && cursor != null) {

			cursor.moveToFirst();
			String title = cursor.getString(cursor
					.getColumnIndexOrThrow("title0"));
			cursor.close();
			if (!title.equals("null")) {

				word = title;
			}
		} else {
			cursor.close();
			word = "";

		}
		return word;
	}

	/**
	 * Reads only the chinese column. It returns "" when no row matches and null when the row's
	 * chinese value is NULL.
	 */
	public String translateChinese(String word) {

		String sql = "SELECT chinese from translate where original=?";
		db = MyDatabase.getInstance(context);
		Cursor cursor = db.rawQuery(sql, new String[] { word });
		if (cursor.getCount() != 0 && cursor != null) {

			cursor.moveToFirst();
			String title = cursor.getString(cursor
					.getColumnIndexOrThrow("chinese"));
			cursor.close();

			return title;

		} else {
			cursor.close();
			return "";
		}

	}

	/**
	 * Same as translateChinese on the caller's database, but a NULL chinese value becomes "".
	 */
	public String translateChinese(String word, SQLiteDatabase db) {
		String sql = "SELECT chinese from translate where original=?";

		Cursor cursor = db.rawQuery(sql, new String[] { word });
		if (cursor.getCount() != 0 && cursor != null) {

			cursor.moveToFirst();
			String title = cursor.getString(cursor
					.getColumnIndexOrThrow("chinese"));
			cursor.close();
			if (title == null) {
				title = "";
			}

			return title;

		} else {
			cursor.close();
			return "";
		}

	}

	/**
	 * Ignores the device language: it tries chinese, then english, then original, and returns the
	 * input when no row matches.
	 */
	public String translateChineseWithOriginal(String word, SQLiteDatabase db) {
		String sql = "SELECT  ifnull(chinese,ifnull(english, original)) as mCol from translate where original=?";

		Cursor cursor = db.rawQuery(sql, new String[] { word });
		if (cursor.getCount() != 0 && cursor != null) {

			cursor.moveToFirst();
			String title = cursor.getString(cursor
					.getColumnIndexOrThrow("mCol"));
			cursor.close();

			if (title != null) {
				word = title;
			}

		} else {
			cursor.close();
		}

		return word;

	}

}
