/*
 * Turns the JSON of a sync answer into SQL on the local database. insertData and deleteData both
 * go through apply, which walks each table in the named section, looks up its columns and
 * primary-key flags, and saves or deletes each row inside one transaction. save chooses
 * update-or-insert for tables with a key and delete-then-insert for tables without one, and where
 * builds the quoted, parameterised condition both paths use. Every change is counted in the
 * UpdateLog singleton, which callers clear beforehand.
 */
package cn.net.belmerix.expo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes the server's sync answers into the local tables and counts the changes in UpdateLog.
 * <p>
 * getUpdate answers {"timestamp":..., "update":{"TABLE":[{column:value,...},...],...}};
 * getDelete answers {"timestamp":..., "delete":{"TABLE":[{column:value,...},...],...}}, each
 * deleted entry naming the columns that pick the rows (the key, or every column of a link
 * table). Tables and columns the local database lacks are skipped.
 */
public class DBUtils {

	private static final String TAG = "DBUtils";

	Context context;

	public DBUtils(Context context) {
		this.context = context;
	}

	/**
	 * Adds or changes the rows of result's "update". A row whose key is already stored is
	 * updated in the columns sent, so local columns (liked, notify, hasRead, fined...) keep their
	 * values; tables without a key (exhibitorbooth, productcategory, exhibitorcategory,
	 * mapslice) drop an equal row first.
	 */
	public void insertData(String result) {
		apply(result, "update");
	}

	/**
	 * Deletes the rows named in result's "delete".
	 */
	public void deleteData(String result) {
		apply(result, "delete");
	}

	/**
	 * Saves ("update") or deletes ("delete") each row of that section of result, in one
	 * transaction.
	 */
	private void apply(String result, String name) {
		// A missing section or an unparsable answer returns before any transaction begins.
		JSONObject tables = section(result, name);
		if (tables == null) {
			return;
		}
		SQLiteDatabase db = MyDatabase.getInstance(context);
		// One transaction covers the whole section: an exception in any row ends it without
		// setTransactionSuccessful, so none of the section's changes are kept.
		db.beginTransaction();
		try {
			Iterator<String> names = tables.keys();
			while (names.hasNext()) {
				String table = names.next();
				// An unknown table gives an empty map and is skipped.
				Map<String, Boolean> columns = columns(db, table);
				// optJSONArray returns null when the value is not an array, so such a table is
				// skipped too.
				JSONArray rows = tables.optJSONArray(table);
				if (columns.isEmpty() || rows == null) {
					Log.i(TAG, "skip " + name + " of " + table);
					continue;
				}
				for (int i = 0; i < rows.length(); i++) {
					// Entries that are not JSON objects are skipped.
					JSONObject row = rows.optJSONObject(i);
					if (row == null) {
						continue;
					}
					if (name.equals("update")) {
						save(db, table, columns, row);
						continue;
					}
					List<String> args = new ArrayList<String>();
					// Uses every local column the entry names, e.g. {"exhibitorid":5} gives
					// "exhibitorid"=? with args ["5"]; names the table lacks are ignored.
					String where = where(columns.keySet(), row, args);
					// An entry that names no local column deletes nothing.
					if (where != null) {
						int deleted = db.delete(table, where, args.toArray(new String[0]));
						// delete returns the number of affected rows, which may be 0 or several.
						UpdateLog.getInstance().countDeleted(table, deleted);
					}
				}
			}
			// Success is marked only after every table is done, so endTransaction commits.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * the named object of a sync answer, or null when the answer has none (an error answer)
	 */
	private JSONObject section(String result, String name) {
		try {
			return new JSONObject(result).optJSONObject(name);
		} catch (JSONException e) {
			Log.i(TAG, "not a sync answer: " + result);
			return null;
		}
	}

	private void save(SQLiteDatabase db, String table, Map<String, Boolean> columns,
			JSONObject row) {
		// Only columns present both locally and in the row are copied, and key collects those of
		// them that are primary-key columns.
		ContentValues values = new ContentValues();
		List<String> key = new ArrayList<String>();
		for (Map.Entry<String, Boolean> column : columns.entrySet()) {
			if (row.has(column.getKey())) {
				put(values, column.getKey(), row.opt(column.getKey()));
				if (column.getValue()) {
					key.add(column.getKey());
				}
			}
		}
		// A row with no matching column is ignored.
		if (values.size() == 0) {
			return;
		}
		List<String> args = new ArrayList<String>();
		// True when the table has at least one primary-key column.
		if (columns.containsValue(true)) {
			// a keyed table: change the stored row, else add it
			String where = key.isEmpty() ? null : where(key, row, args);
			// Example: {"productid":"7","name":"x"} on a table keyed by productid updates name
			// where productid is 7; if no row matched, it is inserted instead, and an insert that
			// returns -1 counts nothing.
			if (where != null
					&& db.update(table, values, where, args.toArray(new String[0])) > 0) {
				UpdateLog.getInstance().countChanged(table);
			} else if (db.insert(table, null, values) != -1) {
				UpdateLog.getInstance().countAdded(table);
			}
		} else {
			// In a keyless table every sent column forms the match, e.g. {"a":3,"b":9} gives "a"=?
			// and "b"=? and drops the equal rows before inserting.
			String where = where(columns.keySet(), row, args);
			int dropped = db.delete(table, where, args.toArray(new String[0]));
			// CONFLICT_REPLACE replaces a row that clashes on a unique constraint instead of
			// failing.
			db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			// Dropping one or more rows counts as a change, and dropping none counts as an
			// addition.
			if (dropped > 0) {
				UpdateLog.getInstance().countChanged(table);
			} else {
				UpdateLog.getInstance().countAdded(table);
			}
		}
	}

	/**
	 * "a=? and b=?" over those of the columns the row has, their values added to args; null
	 * when the row has none of them
	 */
	private String where(Iterable<String> columns, JSONObject row, List<String> args) {
		// Column names are wrapped in double quotes so that names which are SQL keywords still
		// work.
		StringBuilder where = new StringBuilder();
		for (String column : columns) {
			if (!row.has(column)) {
				continue;
			}
			if (where.length() > 0) {
				where.append(" and ");
			}
			where.append("\"").append(column).append("\"=?");
			// Values are bound as text through String.valueOf; a JSON null arrives as
			// JSONObject.NULL and binds as "null".
			args.add(String.valueOf(row.opt(column)));
		}
		return where.length() == 0 ? null : where.toString();
	}

	/**
	 * a JSON null is stored as the text "null", which is how the screens read a missing value
	 */
	private void put(ContentValues values, String column, Object value) {
		// This branch only takes a Java null, and save calls put only for keys the row has.
		if (value == null) {
			values.putNull(column);
		} else if (value instanceof Integer || value instanceof Long) {
			values.put(column, ((Number) value).longValue());
		} else if (value instanceof Number) {
			values.put(column, ((Number) value).doubleValue());
		} else if (value instanceof Boolean) {
			// Booleans are stored as 1 or 0.
			values.put(column, ((Boolean) value) ? 1 : 0);
		} else {
			values.put(column, value.toString());
		}
	}

	/**
	 * the table's columns, each with whether it is part of the primary key; empty when the local
	 * database has no such table
	 */
	private Map<String, Boolean> columns(SQLiteDatabase db, String table) {
		// LinkedHashMap keeps the table's column order, so where clauses list columns in that
		// order.
		Map<String, Boolean> columns = new LinkedHashMap<String, Boolean>();
		Cursor exists = db.rawQuery(
				"select name from sqlite_master where type='table' and name=?",
				new String[] { table });
		boolean known = exists.moveToFirst();
		exists.close();
		if (!known) {
			return columns;
		}
		// the name is a table of this database, so it is safe to quote it into the pragma
		Cursor c = db.rawQuery("pragma table_info(\"" + table + "\")", null);
		while (c.moveToNext()) {
			// pk is 0 for columns outside the key and the column's place in the key (1, 2, ...)
			// otherwise, hence the test for > 0.
			columns.put(c.getString(c.getColumnIndexOrThrow("name")),
					c.getInt(c.getColumnIndexOrThrow("pk")) > 0);
		}
		c.close();
		return columns;
	}
}
