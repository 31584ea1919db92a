package cn.net.belmerix.expo.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Database query helpers for exhibitors and products.
 */
public class SearchTool {
	SQLiteDatabase db;
	Context context;
	int expoid;

	private List<ExhibitorBean> sortExhibitorBeans(List<ExhibitorBean> beans,
			int featuredsize, int pos) {
		List<ExhibitorBean> result1 = new ArrayList<ExhibitorBean>();
		List<ExhibitorBean> result2 = new ArrayList<ExhibitorBean>();
		// subList returns a view backed by beans, so adding to resultAll also changes beans.
		List<ExhibitorBean> resultAll = beans.subList(0, featuredsize);
		// When pos is 0, the input list itself is returned, not a copy.
		if (pos != 0) { 
			result2 = beans.subList(pos + 1, beans.size() - 1);
			for (int i = 0; i < beans.size() - pos; i++)
				resultAll.add(beans.get(i));
		} else {
			resultAll = beans;
		}
		return resultAll;
	}

	private List<ProductBean> sortProductBeans(List<ProductBean> beans, int pos) {
		List<ProductBean> result = new ArrayList<ProductBean>();
		// When pos is 0, the input list itself is returned, not a copy.
		if (pos != 0) { 
			// subList returns a view backed by beans, so adding to result also changes beans.
			result = beans.subList(pos + 1, beans.size() - 1);
			for (int i = 0; i < pos; i++)
				result.add(beans.get(i));
		} else {
			result = beans;
		}
		return result;
	}

	@SuppressLint("NewApi")
	public ExhibitorBean getExhibitor(String exhibitorid, String X1, String X2,
			String Y1, String Y2) {
		ExhibitorBean bean = new ExhibitorBean();

		db = MyDatabase.getInstance(context);
		// All five values must match, so the coordinates select one booth of the exhibitor. The
		// alias myexhibitorid names the id column, because SELECT * over the joins returns more
		// than one exhibitorid.
		String sql = "SELECT *,exhibitor.exhibitorid as myexhibitorid FROM exhibitor  join (exhibitorbooth  join booth using(boothid)) using (exhibitorid) where exhibitor.exhibitorid=? and x1=? and x2=? and y1=? and y2=?";
		Cursor cursor = db.rawQuery(sql, new String[] { exhibitorid, X1, X2,
				Y1, Y2 });
		// With no match, the caller still gets a non-null bean whose fields are left unset.
		if (cursor == null || cursor.getCount() == 0) {
			if (!cursor.isClosed())
				cursor.close();
		} else if (cursor.moveToNext()) {
			bean.setId(cursor.getInt(cursor.getColumnIndexOrThrow("myexhibitorid")));
			String description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
			bean.setDescription(description);
			String address1 = cursor.getString(cursor.getColumnIndexOrThrow("address1"));
			String address2 = cursor.getString(cursor.getColumnIndexOrThrow("address2"));
			String address3 = cursor.getString(cursor.getColumnIndexOrThrow("address3"));

			bean.setAddress1(address1);
			bean.setAddress2(address2);
			bean.setAddress3(address3);
			int imageid = cursor.getInt(cursor.getColumnIndexOrThrow("imageid"));
			bean.setImageid(imageid);
			int featured = cursor.getInt(cursor.getColumnIndexOrThrow("featured"));
			bean.setFeatured(featured);
			bean.setLiked(cursor.getInt(cursor.getColumnIndexOrThrow("liked")));
			String exhibitorname = cursor.getString(cursor.getColumnIndexOrThrow("exhibitorname"));
			bean.setExhibitorName(exhibitorname);
			bean.setMapid(cursor.getInt(cursor.getColumnIndexOrThrow("mapid")));
			int x1 = cursor.getInt(cursor.getColumnIndexOrThrow("x1"));
			int x2 = cursor.getInt(cursor.getColumnIndexOrThrow("x2"));
			int y1 = cursor.getInt(cursor.getColumnIndexOrThrow("y1"));
			int y2 = cursor.getInt(cursor.getColumnIndexOrThrow("y2"));

			bean.setX1(x1);
			bean.setY1(y1);
			bean.setX2(x2);
			bean.setY2(y2);
			// This is the booth centre, using integer division that truncates. For x1=10 and
			// x2=15, x is 12.
			bean.setX((bean.getX1() + bean.getX2()) / 2);
			bean.setY((bean.getY1() + bean.getY2()) / 2);
			// Both the booth and the on-map label come from the same booth label column.
			bean.setBooth(cursor.getString(cursor.getColumnIndexOrThrow("label")));
			bean.setBoothOnMap(cursor.getString(cursor.getColumnIndexOrThrow("label")));
			Log.i("SearchTool", "boothONMap:" + bean.getBoothOnMap());
			bean.setPhone(cursor.getString(cursor.getColumnIndexOrThrow("phone")));
			bean.setWebsiteURl(cursor.getString(cursor.getColumnIndexOrThrow("websiteurl")));
			cursor.close();
		}
		return bean;
	}

	public List<ProductBean> getLikedProducts() {
		List<ProductBean> beans = new ArrayList<ProductBean>();
		db = MyDatabase.getInstance(context);
		String sql = "select * from product where liked=1";
		Cursor cursor = db.rawQuery(sql, null);

		// With no liked products, an empty list is returned rather than null.
		if (cursor == null || cursor.getCount() == 0) {
			/* empty entry */
		} else {
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				ProductBean bean = new ProductBean();

				bean.setId(cursor.getString(cursor.getColumnIndexOrThrow("productid")));
				bean.setProduct(cursor.getString(cursor.getColumnIndexOrThrow("product")));
				bean.setLiked(cursor.getInt(cursor.getColumnIndexOrThrow("liked")));
				bean.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
				bean.setImageid(cursor.getString(cursor.getColumnIndexOrThrow("imageid")));
				bean.setExhibitorid(cursor.getString(cursor.getColumnIndexOrThrow("exhibitorid")));

				beans.add(bean);
			}
		}
		// The cursor is closed on both the empty path and the filled path.
		cursor.close();
		return beans;
	}

	public List<ProductBean> searchFromProductsBoothBean(String keyWord) {

		List<ProductBean> beans = new ArrayList<ProductBean>();
		db = MyDatabase.getInstance(context);
		
		String originalSQL = "";
		if (DeviceInfo.language.equals("chinese")) {
			// GROUP BY productid keeps one row per product even when its exhibitor has several
			// booths. SQLite then takes mapid and x1..y2 from one row of the group, with no order
			// guaranteed. The left joins keep products that have no booth.
			originalSQL = "SELECT distinct productid,mapid,x1,x2,y1,y2," +
					"IFNULL(titlePinyin,t1.english) as pinyin," +
					"IFNULL(t1.chinese,IFNULL(t1.english,product)) as title0 " +
					"from product left join translate as t1 on product=t1.original " +
					"left join (booth left join exhibitorbooth on booth.boothid=exhibitorbooth.boothid)  as mybooth " +
					"on mybooth.exhibitorid=product.exhibitorid " +
					" where title0 like '%%' and product.exhibitorid in (select exhibitorid from exhibitor where expoid=?) " +
					"group by product.productid " +
					"order by upper(pinyin)";
		} else {
			originalSQL = "SELECT distinct productid,mapid,x1,x2,y1,y2,IFNULL(t1.english,titlePinyin) as pinyin,IFNULL(t1.english,IFNULL(t1.chinese,product)) as title0 " +
					"from product left join translate as t1 on product=t1.original " +
					"left join (booth left join exhibitorbooth on booth.boothid=exhibitorbooth.boothid)  as mybooth " +
					"on mybooth.exhibitorid=product.exhibitorid " +
					"where title0 like '%%' and product.exhibitorid in (select exhibitorid from exhibitor where expoid=?) " +
					"group by product.productid " +
					"order by upper(pinyin)";
		}
		// the keyword goes into the LIKE pattern as an escaped SQL literal
		String sql = originalSQL.replace("'%%'", DatabaseUtils.sqlEscapeString("%" + keyWord + "%"));
		// Only expoid is bound, so the SQL must keep exactly one '?'. sqlEscapeString doubles
		// quotes but leaves % and _ alone, so those characters in the keyword still act as LIKE
		// wildcards. For example, "tea" becomes '%tea%'.
		Cursor cursor = db.rawQuery(sql, new String[] { "" + expoid });
		Log.i("SearchTool", sql);
		Log.i("SearchTool", "expoid:" + expoid);
		// With no match, the list stays empty.
		if (cursor == null || cursor.getCount() == 0) {
			/* empty Entry */
		} else {
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				ProductBean bean = new ProductBean();
				bean.setId(cursor.getString(cursor.getColumnIndexOrThrow("productid")));
				bean.setMapid(cursor.getInt(cursor.getColumnIndexOrThrow("mapid")));
				int x1 = cursor.getInt(cursor.getColumnIndexOrThrow("x1"));
				int x2 = cursor.getInt(cursor.getColumnIndexOrThrow("x2"));
				int y1 = cursor.getInt(cursor.getColumnIndexOrThrow("y1"));
				int y2 = cursor.getInt(cursor.getColumnIndexOrThrow("y2"));

				bean.setTranslatedProductName(cursor.getString(cursor.getColumnIndexOrThrow("title0")));

				bean.setX1(x1);
				bean.setY1(y1);
				bean.setX2(x2);
				bean.setY2(y2);
				// This is the booth centre, using integer division that truncates. For x1=10 and
				// x2=15, x is 12.
				bean.setX((bean.getX1() + bean.getX2()) / 2);
				bean.setY((bean.getY1() + bean.getY2()) / 2);								
				
				beans.add(bean);
			}
		}
		cursor.close();
		return beans;
	}

	public List<ProductBean> searchFromProducts(String keyWord, int select) {
		List<ProductBean> beans = new ArrayList<ProductBean>();
		db = MyDatabase.getInstance(context);
		int noAlphabetSize = 0;
		String originalSQL = "";
		// Option 1 searches title and description, 4 searches only liked products, and 5 orders by
		// the latest update time. Any other value leaves originalSQL empty.
		switch(select){
		case 1:
			// For expo ids 927 and 928, the English query also requires t1.english is not null, so
			// products without an English translation are left out. The Chinese queries are the
			// same in both branches.
			if (Variable.EXPOID != 927 && Variable.EXPOID != 928) {
				if (DeviceInfo.language.equals("chinese")) {
					// Rows are sorted in two groups: those whose sort key starts with A–Z come
					// first, then the rest, each group ordered by upper(pinyin). SQLite's
					// substr(x,0,2) returns only the first character, so substr('Apple',0,2) is
					// 'A'. Chinese queries prefer titlePinyin and the Chinese title; English
					// queries prefer the English translation.
					originalSQL = "SELECT distinct productid,IFNULL(titlePinyin,t1.english)"
							+ " as pinyin,IFNULL(t1.chinese,IFNULL(t1.english,product)) as title0,IFNULL(t2.chinese,IFNULL(t2.english,description)) as title1"
							+ " from product left join translate as t1 on product=t1.original"
							+ " left join translate as t2 on description=t2.original"
							+ " where ( title0 like '%%' or title1 like '%%') and"
							+ " exhibitorid in (select exhibitorid from exhibitor where expoid=?) "
							+ " order by case "
							+ " when upper(substr(IFNULL(titlePinyin,t1.english),0,2)) between 'A' and 'Z' then '0' "
							+ "else '1' end,upper(pinyin)";
				} else {
					originalSQL = "SELECT distinct productid,IFNULL(t1.english,titlePinyin) as pinyin,"
							+ "IFNULL(t1.english,IFNULL(t1.chinese,product)) as title0,IFNULL(t2.english,IFNULL(t2.chinese,description)) as title1"
							+ " from product left join translate as t1 on product=t1.original "
							+ " left join translate as t2 on description=t2.original"
							+ " where ( title0 like '%%'  or title1 like '%%')"
							+ " and exhibitorid in (select exhibitorid from exhibitor where expoid=?) "
							+ "order by case "
							+ " when upper(substr(IFNULL(titlePinyin,t1.english),0,2)) between 'A' and 'Z' then '0' "
							+ "else '1' end,upper(pinyin)";
				}
			} else {

				if (DeviceInfo.language.equals("chinese")) {
					originalSQL = "SELECT distinct productid,IFNULL(titlePinyin,t1.english)"
							+ " as pinyin,IFNULL(t1.chinese,IFNULL(t1.english,product)) as title0,IFNULL(t2.chinese,IFNULL(t2.english,description)) as title1"
							+ " from product left join translate as t1 on product=t1.original"
							+ " left join translate as t2 on description=t2.original"
							+ " where ( title0 like '%%' or title1 like '%%') and"
							+ " exhibitorid in (select exhibitorid from exhibitor where expoid=?) "
							+ " order by case "
							+ " when upper(substr(IFNULL(titlePinyin,t1.english),0,2)) between 'A' and 'Z' then '0' "
							+ "else '1' end,upper(pinyin)";
				} else {
					originalSQL = "SELECT distinct productid,IFNULL(t1.english,titlePinyin) as pinyin,"
							+ "IFNULL(t1.english,IFNULL(t1.chinese,product)) as title0,IFNULL(t2.english,IFNULL(t2.chinese,description)) as title1"
							+ " from product left join translate as t1 on product=t1.original "
							+ " left join translate as t2 on description=t2.original"
							+ " where ( title0 like '%%'  or title1 like '%%')"
							+ " and exhibitorid in (select exhibitorid from exhibitor where expoid=?)"								
							+ " and t1.english is not null "
							+ " order by case "
							+ " when upper(substr(IFNULL(titlePinyin,t1.english),0,2)) between 'A' and 'Z' then '0' "
							+ "else '1' end,upper(pinyin)";
				}
			}
			break;
		case 4:
			if (Variable.EXPOID != 927 && Variable.EXPOID != 928) {
				if (DeviceInfo.language.equals("chinese")) {
					originalSQL = "SELECT distinct productid,"
							+ "IFNULL(titlePinyin,t1.english) as pinyin,"
							+ "IFNULL(t1.chinese,IFNULL(t1.english,product)) as title0"
							+ " from product left join translate as t1 on product=t1.original"
							+ " where title0 like '%%'"
							+ " and liked=1 and exhibitorid in (select exhibitorid from exhibitor where expoid=?) "
							+ "  order by case "
							+ " when upper(substr(IFNULL(titlePinyin,t1.english),0,2)) between 'A' and 'Z' then '0' "
							+ "else '1' end,upper(pinyin)";
				} else {
					originalSQL = "SELECT distinct productid,"
							+ "IFNULL(t1.english,titlePinyin) as pinyin,"
							+ "IFNULL(t1.english,IFNULL(t1.chinese,product)) as title0"
							+ " from product left join translate as t1 on product=t1.original"
							+ " where title0 like '%%'"
							+ " and liked=1 and exhibitorid in (select exhibitorid from exhibitor where expoid=?) "
							+ " order by case "
							+ " when upper(substr(IFNULL(titlePinyin,t1.english),0,2)) between 'A' and 'Z' then '0' "
							+ "else '1' end,upper(pinyin)";
				}
			} else {
				if (DeviceInfo.language.equals("chinese")) {
					originalSQL = "SELECT distinct productid,"
							+ "IFNULL(titlePinyin,t1.english) as pinyin,"
							+ "IFNULL(t1.chinese,IFNULL(t1.english,product)) as title0"
							+ " from product left join translate as t1 on product=t1.original"
							+ " where title0 like '%%'"
							+ " and liked=1 and exhibitorid in (select exhibitorid from exhibitor where expoid=?) "
							+ " order by case "
							+ " when upper(substr(IFNULL(titlePinyin,t1.english),0,2)) between 'A' and 'Z' then '0' "
							+ "else '1' end,upper(pinyin)";
				} else {
					originalSQL = "SELECT distinct productid,"
							+ "IFNULL(t1.english,titlePinyin) as pinyin,"
							+ "IFNULL(t1.english,IFNULL(t1.chinese,product)) as title0" 
							+ " from product left join translate as t1 on product=t1.original"
							+ " where title0 like '%%'" 
							+ " and liked=1 and t1.english is not null and exhibitorid in (select exhibitorid from exhibitor where expoid=?) "
							+ " order by case "
							+ " when upper(substr(IFNULL(titlePinyin,t1.english),0,2)) between 'A' and 'Z' then '0' "
							+ "else '1' end,upper(pinyin)";
				}
			}
			break;
		case 5:
			if (Variable.EXPOID != 927 && Variable.EXPOID != 928) {
				if (DeviceInfo.language.equals("chinese")) {
					originalSQL = "SELECT distinct productid,IFNULL(titlePinyin,t1.english)"
							+ " as pinyin,IFNULL(t1.chinese,IFNULL(t1.english,product)) as title0,IFNULL(t2.chinese,IFNULL(t2.english,description)) as title1"
							+ " from product left join translate as t1 on product=t1.original"
							+ " left join translate as t2 on description=t2.original"
							+ " where ( title0 like '%%' or title1 like '%%')"
							+ " and exhibitorid in (select exhibitorid from exhibitor where expoid=?) " +
							"order by max(product.updatetime,t1.updatetime,t2.updatetime) desc";
				} else {
					originalSQL = "SELECT distinct productid,producttype,IFNULL(t1.english,titlePinyin) as pinyin,"
							+ "IFNULL(t1.english,IFNULL(t1.chinese,product)) as title0,IFNULL(t1.english,IFNULL(t1.chinese,description)) as title1"
							+ " from product left join translate as t1 on product=t1.original "
							+ " left join translate as t2 on description=t2.original"
							+ " where ( title0 like '%%'  or title1 like '%%')"
							+ " and exhibitorid in (select exhibitorid from exhibitor where expoid=?) " +
							"order by max(product.updatetime,t1.updatetime,t2.updatetime) desc";
				}
			} else {
				if (DeviceInfo.language.equals("chinese")) {
					originalSQL = "SELECT distinct productid,IFNULL(titlePinyin,t1.english)"
							+ " as pinyin,IFNULL(t1.chinese,IFNULL(t1.english,product)) as title0,IFNULL(t2.chinese,IFNULL(t2.english,description)) as title1"
							+ " from product left join translate as t1 on product=t1.original"
							+ " left join translate as t2 on description=t2.original"
							+ " where ( title0 like '%%' or title1 like '%%')"
							+ " and exhibitorid in (select exhibitorid from exhibitor where expoid=?) order by max(product.updatetime,t1.updatetime,t2.updatetime) desc";
				} else {
					originalSQL = "SELECT distinct productid,producttype,IFNULL(t1.english,titlePinyin) as pinyin,"
							+ "IFNULL(t1.english,IFNULL(t1.chinese,product)) as title0,IFNULL(t1.english,IFNULL(t1.chinese,description)) as title1"
							+ " from product left join translate as t1 on product=t1.original "
							+ " left join translate as t2 on description=t2.original"
							+ " where ( title0 like '%%'  or title1 like '%%')"
							+ " and t1.english is not null"
							+ " and exhibitorid in (select exhibitorid from exhibitor where expoid=?) " +
							"order by max(product.updatetime,t1.updatetime,t2.updatetime) desc";
				}
			}
			break;
		default:
			break;
		}
		
		// the keyword goes into the LIKE patterns as an escaped SQL literal
		String sql = originalSQL.replace("'%%'", DatabaseUtils.sqlEscapeString("%" + keyWord + "%"));
		// Only expoid is bound, so every branch must contain exactly one '?'.
		Cursor cursor = db.rawQuery(sql, new String[] { "" + expoid });
		Log.i("SearchTool", sql);
		Log.i("SearchTool", "expoid:" + expoid);
		if (cursor == null || cursor.getCount() == 0) {
			/* empty Entry */
		} else {
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				ProductBean bean = new ProductBean();
				// Only the id and the display title are filled. Other fields need getProductById.
				bean.setId(cursor.getString(cursor.getColumnIndexOrThrow("productid")));
				bean.setTranslatedProductName(cursor.getString(cursor.getColumnIndexOrThrow("title0")));
				String pinyin = cursor.getString(cursor.getColumnIndexOrThrow("pinyin"));
				String reg = "[a-zA-Z]";
				// Counts rows whose sort key starts with something other than an ASCII letter.
				// These are the rows the ORDER BY places in the second group.
				if (!pinyin.substring(0, 1).matches(reg)) {
					noAlphabetSize++;
				}
				beans.add(bean);
			}
		}
		cursor.close();
		return beans;
	}

	public ProductBean getProductById(String productid) {
		ProductBean bean = new ProductBean();
		db = MyDatabase.getInstance(context);
		// productid is expected to be unique, so only the first row is read.
		String sql = "SELECT distinct productid,product,liked,description,imageid,exhibitorid,producttype from product where productid=? ";
		Cursor cursor = db.rawQuery(sql, new String[] { productid });
		// An unknown productid returns an empty bean, not null.
		if (cursor == null || cursor.getCount() == 0) {
			/* empty entry */
		} else {
			cursor.moveToFirst();
			bean = new ProductBean();
			bean.setId(cursor.getString(cursor.getColumnIndexOrThrow("productid")));
			bean.setProduct(cursor.getString(cursor.getColumnIndexOrThrow("product")));
			bean.setLiked(cursor.getInt(cursor.getColumnIndexOrThrow("liked")));
			bean.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
			bean.setImageid(cursor.getString(cursor.getColumnIndexOrThrow("imageid")));
			bean.setExhibitorid(cursor.getString(cursor.getColumnIndexOrThrow("exhibitorid")));
			bean.setProducttype(cursor.getString(cursor.getColumnIndexOrThrow("producttype")));

			cursor.close();
		}

		return bean;
	}
}
