/*
 * Re-reads the liked column for one exhibitor or product, writes it into the bean passed in and
 * returns that same bean. Each call opens one cursor through MyDatabase.getInstance and closes it
 * before returning.
 */
package cn.net.belmerix.expo.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** Refreshes the liked flag of exhibitor and product beans from the database. */
public class BeanUpdateTool {
	private Context context;

	public BeanUpdateTool(Context context) {
		this.context = context;
	}

	/**
	 * Sets the bean's liked flag from table exhibitor; the bean is left as it is when no row has its
	 * id.
	 */
	public ExhibitorBean updateExhibitorliked(ExhibitorBean bean) {
		SQLiteDatabase db = MyDatabase.getInstance(context);
		Cursor cursor = db.rawQuery("select liked from exhibitor where exhibitorid=?",
				new String[] { String.valueOf(bean.getId()) });
		if (cursor.moveToFirst()) {
			bean.setLiked(cursor.getInt(cursor.getColumnIndexOrThrow("liked")));
		}
		cursor.close();
		return bean;
	}

	/**
	 * Sets the bean's liked flag from table product; the bean is left as it is when it has no id
	 * or no row has its id.
	 */
	public ProductBean updateProductliked(ProductBean bean) {
		// Product ids are Strings and may be null; a null id would be a null bind argument, so the
		// bean is returned untouched instead.
		if (bean.getId() == null) {
			return bean;
		}
		SQLiteDatabase db = MyDatabase.getInstance(context);
		Cursor cursor = db.rawQuery("select liked from product where productid=?",
				new String[] { bean.getId() });
		if (cursor.moveToFirst()) {
			bean.setLiked(cursor.getInt(cursor.getColumnIndexOrThrow("liked")));
		}
		cursor.close();
		return bean;
	}
}
