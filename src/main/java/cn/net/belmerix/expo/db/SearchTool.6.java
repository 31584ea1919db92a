package cn.net.belmerix.expo.db;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keyword searches over the local SQLite database. When DeviceInfo.language is "chinese", the
 * Chinese translation is used and English is the fallback; for any other language the order is
 * reversed.
 */
public class SearchTool {


	SQLiteDatabase db;
	Context context;
	/**
	 * This is the expo id bound into the queries. It is separate from Variable.EXPOID, which only
	 * decides which SQL text the product searches use.
	 */
	int expoid;

	/**
	 * Returns products of this expo whose translated title or description contains keyWord. Rows
	 * are ordered by exhibitor name, so one exhibitor's products come out next to each other;
	 * there is no GROUP BY. An empty keyword matches every row with a non-null title or
	 * description.
	 */
	public List<ProductBean> searchFromProductsGroupByExhibitor(String keyWord){
		
		List<ProductBean> beans=new ArrayList<ProductBean>();
		
		String s="";

		// For expo 927 or 928 the non-Chinese query adds "t1.english is not null". That drops
		// products with no English translation, while other expos keep them.
		if(Variable.EXPOID==927||Variable.EXPOID==928){
			if(DeviceInfo.language.equals("chinese")){
				// SQLite accepts the aliases title0 and title1 in WHERE, so the match runs against
				// the translated text and not the raw product column.
				s="SELECT distinct producttype,product,product.description,product.exhibitorid, productid,product.liked as myproductliked,product.imageid as myproductimageid ,ifnull(t4.chinese,t4.english) as myExhibitorName, IFNULL(product.titlePinyin,t1.english) as pinyin,IFNULL(t1.chinese,t1.english) as title0,IFNULL(t2.chinese,t2.english) as title1 from product  left join translate as t1 on product=t1.original left join translate as t2 on product.description=t2.original  left join exhibitor as t3 on product.exhibitorid=t3.exhibitorid left join translate as t4 on t3.exhibitorname=t4.original  where ( title0 like '%%' or title1 like '%%') and product.exhibitorid in (select exhibitorid from exhibitor where expoid=?)  order by upper(t3.titlePinyin)";
				
			}else{
				// exhibitornameeng falls back to the exhibitor's pinyin when there is no English
				// name. That keeps every row sortable.
				s="SELECT distinct producttype,product,product.description,product.exhibitorid,productid,product.liked as myproductliked,ifnull(t4.english,t3.titlePinyin) as exhibitornameeng,product.imageid as myproductimageid ,ifnull(t4.english,t4.chinese) as myExhibitorName, IFNULL(t1.english,product.titlePinyin) as pinyin,IFNULL(t1.english,t1.chinese) as title0,IFNULL(t2.english,t2.chinese) as title1 from product  left join translate as t1 on product=t1.original left join translate as t2 on product.description=t2.original  left join exhibitor as t3 on product.exhibitorid=t3.exhibitorid left join translate as t4 on t3.exhibitorname=t4.original  where ( title0 like '%%' or title1 like '%%') and t1.english is not null and product.exhibitorid in (select exhibitorid from exhibitor where expoid=?)  order by upper(exhibitornameeng)";
				

			}

		}else{
			if(DeviceInfo.language.equals("chinese")){
				s="SELECT distinct producttype,product,product.description,product.exhibitorid, productid,product.liked as myproductliked,product.imageid as myproductimageid ,ifnull(t4.chinese,t4.english) as myExhibitorName, IFNULL(product.titlePinyin,t1.english) as pinyin,IFNULL(t1.chinese,t1.english) as title0,IFNULL(t2.chinese,t2.english) as title1 from product  left join translate as t1 on product=t1.original left join translate as t2 on product.description=t2.original  left join exhibitor as t3 on product.exhibitorid=t3.exhibitorid left join translate as t4 on t3.exhibitorname=t4.original  where ( title0 like '%%' or title1 like '%%') and product.exhibitorid in (select exhibitorid from exhibitor where expoid=?)  order by upper(t3.titlePinyin)";
				
			}else{
				s="SELECT distinct producttype,product,product.description,product.exhibitorid,productid,product.liked as myproductliked,ifnull(t4.english,t3.titlePinyin) as exhibitornameeng,product.imageid as myproductimageid ,ifnull(t4.english,t4.chinese) as myExhibitorName, IFNULL(t1.english,product.titlePinyin) as pinyin,IFNULL(t1.english,t1.chinese) as title0,IFNULL(t2.english,t2.chinese) as title1 from product  left join translate as t1 on product=t1.original left join translate as t2 on product.description=t2.original  left join exhibitor as t3 on product.exhibitorid=t3.exhibitorid left join translate as t4 on t3.exhibitorname=t4.original  where ( title0 like '%%' or title1 like '%%') and product.exhibitorid in (select exhibitorid from exhibitor where expoid=?)  order by upper(exhibitornameeng)";

			}
		}
		
		// the keyword is bound as a parameter instead of being pasted into the SQL
		String newSQL=s.replaceAll("'%%'", "?");
		// The order must follow the placeholders in the SQL: two LIKE patterns first, then expoid.
		// A null keyword becomes the pattern "%null%".
		String[] selectionArgs={"%"+keyWord+"%", "%"+keyWord+"%", expoid+""};
			
			db=MyDatabase.getInstance(context);
			
			Cursor cursor =db.rawQuery(newSQL, selectionArgs);
			Log.i("SearchTool", newSQL);
			Log.i("SearchTool", "expoid:"+expoid);
			if (cursor != null&& cursor.getCount() != 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					ProductBean bean=new ProductBean();
					// Columns are read by their SQL aliases. Renaming an alias in any of the four
					// query strings without changing it here makes getColumnIndexOrThrow throw.
					bean.setId(cursor.getString(cursor.getColumnIndexOrThrow("productid")));
					bean.setProduct( cursor.getString(cursor.getColumnIndexOrThrow("product")));
					bean.setLiked(cursor.getInt(cursor.getColumnIndexOrThrow("myproductliked")));
					bean.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
					bean.setImageid(cursor.getString(cursor.getColumnIndexOrThrow("myproductimageid")));
					bean.setProducttype(cursor.getString(cursor.getColumnIndexOrThrow("producttype")));
					bean.setExhibitorTranslatedName(cursor.getString(cursor.getColumnIndexOrThrow("myExhibitorName")));
					bean.setExhibitorid(cursor.getString(cursor.getColumnIndexOrThrow("exhibitorid")));
					// Only products that have an exhibitor id are returned.
					if(bean.getExhibitorid()!=null){
						beans.add(bean);

					}

					cursor.moveToNext();
				}
			}
			cursor.close();
			return beans;
		
		
		
		
	}
	/**
	 * Same search, restricted to exhibitors with featured=1 in this expo. The three bound
	 * arguments keep the same order.
	 */
	public List<ProductBean> searchFromProductsGroupByFeaturedExhibitor(String keyWord){
		
		List<ProductBean> beans=new ArrayList<ProductBean>();

		

		String s="";
		if(Variable.EXPOID==927||Variable.EXPOID==928){
			if(DeviceInfo.language.equals("chinese")){
				s="SELECT distinct producttype,product,product.description,product.exhibitorid, productid,product.liked as myproductliked,product.imageid as myproductimageid ,ifnull(t4.chinese,t4.english) as myExhibitorName, IFNULL(product.titlePinyin,t1.english) as pinyin,IFNULL(t1.chinese,t1.english) as title0,IFNULL(t2.chinese,t2.english) as title1 from product  left join translate as t1 on product=t1.original left join translate as t2 on product.description=t2.original  left join exhibitor as t3 on product.exhibitorid=t3.exhibitorid left join translate as t4 on t3.exhibitorname=t4.original  where ( title0 like '%%' or title1 like '%%') and product.exhibitorid in (select exhibitorid from exhibitor where expoid=?  and featured=1) " +
				 " order by upper(t3.titlePinyin)";
				
			}else{
				s="SELECT distinct producttype,product,product.description,product.exhibitorid,productid,product.liked as myproductliked,ifnull(t4.english,t3.titlePinyin) as exhibitornameeng,product.imageid as myproductimageid ,ifnull(t4.english,t4.chinese) as myExhibitorName, IFNULL(t1.english,product.titlePinyin) as pinyin,IFNULL(t1.english,t1.chinese) as title0,IFNULL(t2.english,t2.chinese) as title1 from product  left join translate as t1 on product=t1.original left join translate as t2 on product.description=t2.original  left join exhibitor as t3 on product.exhibitorid=t3.exhibitorid left join translate as t4 on t3.exhibitorname=t4.original  where ( title0 like '%%' or title1 like '%%') and t1.english is not null and product.exhibitorid in (select exhibitorid from exhibitor where expoid=?  and featured=1) " +
						" order by upper(exhibitornameeng)";
				

			}
		}else{
			if(DeviceInfo.language.equals("chinese")){
				s="SELECT distinct producttype,product,product.description,product.exhibitorid, productid,product.liked as myproductliked,product.imageid as myproductimageid ,ifnull(t4.chinese,t4.english) as myExhibitorName, IFNULL(product.titlePinyin,t1.english) as pinyin,IFNULL(t1.chinese,t1.english) as title0,IFNULL(t2.chinese,t2.english) as title1 from product  left join translate as t1 on product=t1.original left join translate as t2 on product.description=t2.original  left join exhibitor as t3 on product.exhibitorid=t3.exhibitorid left join translate as t4 on t3.exhibitorname=t4.original  where ( title0 like '%%' or title1 like '%%') and product.exhibitorid in (select exhibitorid from exhibitor where expoid=?  and featured=1) " +
						" order by upper(t3.titlePinyin)";
				
			}else{
				s="SELECT distinct producttype,product,product.description,product.exhibitorid,productid,product.liked as myproductliked,ifnull(t4.english,t3.titlePinyin) as exhibitornameeng,product.imageid as myproductimageid ,ifnull(t4.english,t4.chinese) as myExhibitorName, IFNULL(t1.english,product.titlePinyin) as pinyin,IFNULL(t1.english,t1.chinese) as title0,IFNULL(t2.english,t2.chinese) as title1 from product  left join translate as t1 on product=t1.original left join translate as t2 on product.description=t2.original  left join exhibitor as t3 on product.exhibitorid=t3.exhibitorid left join translate as t4 on t3.exhibitorname=t4.original  where ( title0 like '%%' or title1 like '%%') and product.exhibitorid in (select exhibitorid from exhibitor where expoid=?  and featured=1) " +
						" order by upper(exhibitornameeng)";
				

			}
		}
		
		// the keyword is bound as a parameter instead of being pasted into the SQL
		String newSQL=s.replaceAll("'%%'", "?");
		
			
			db=MyDatabase.getInstance(context);
			String[] selectionArgs={"%"+keyWord+"%", "%"+keyWord+"%", expoid+""};

			Cursor cursor =db.rawQuery(newSQL, selectionArgs);
			Log.i("SearchTool", newSQL);
			Log.i("SearchTool", "expoid:"+expoid);
			if (cursor != null&& cursor.getCount() != 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					ProductBean bean=new ProductBean();
					bean.setId(cursor.getString(cursor.getColumnIndexOrThrow("productid")));
					bean.setProduct( cursor.getString(cursor.getColumnIndexOrThrow("product")));
					bean.setLiked(cursor.getInt(cursor.getColumnIndexOrThrow("myproductliked")));
					bean.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
					bean.setImageid(cursor.getString(cursor.getColumnIndexOrThrow("myproductimageid")));
					bean.setProducttype(cursor.getString(cursor.getColumnIndexOrThrow("producttype")));
					bean.setExhibitorTranslatedName(cursor.getString(cursor.getColumnIndexOrThrow("myExhibitorName")));
					bean.setExhibitorid(cursor.getString(cursor.getColumnIndexOrThrow("exhibitorid")));
					if(bean.getExhibitorid()!=null){
						beans.add(bean);

					}

					cursor.moveToNext();
				}
			}
			cursor.close();
			return beans;
		
		
		
		
	}
	/**
	 * Loads one product by id. The first matching row wins. When nothing matches, an empty
	 * ProductBean is returned, never null.
	 */
	public ProductBean getProductOnList(String productid){
		ProductBean bean0=new ProductBean();


		db = MyDatabase.getInstance(context);
		// exhibitorname comes from the exhibitor table untranslated, unlike the translated name in
		// the search methods.
		String sql="SELECT distinct productid,product,product.liked,product.description,product.imageid,exhibitorid,producttype,exhibitorname from product left join exhibitor using(exhibitorid)  where productid=?";

		Cursor cursor=db.rawQuery(sql,new String[]{productid});
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
			ProductBean bean=new ProductBean();
			bean.setId(cursor.getString(cursor.getColumnIndexOrThrow("productid")));
			bean.setProduct(cursor.getString(cursor.getColumnIndexOrThrow("product")));
			bean.setLiked(cursor.getInt(cursor.getColumnIndexOrThrow("liked")));
			bean.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
			bean.setImageid(cursor.getString(cursor.getColumnIndexOrThrow("imageid")));
			bean.setExhibitorid(cursor.getString(cursor.getColumnIndexOrThrow("exhibitorid")));
			bean.setProducttype(cursor.getString(cursor.getColumnIndexOrThrow("producttype")));

			bean.setExhibitorName(cursor.getString(cursor.getColumnIndexOrThrow("exhibitorname")));
			cursor.close();
			return bean;

		}else{
			return bean0;
		}


	}
	/**
	 * keyWord is ignored. This lists each product type used by this expo's exhibitors once, in
	 * sorted order.
	 */
	public List<String> searchProductType(String keyWord){
		//不用輸入
		List<String> types=new ArrayList<String>();
		// expoid is an int, so joining it into the SQL cannot change the statement's shape.
		String sql="SELECT * FROM product where exhibitorid in (select exhibitorid from exhibitor where expoid="+expoid+") group by producttype order by producttype";
		db=MyDatabase.getInstance(context);
		
		Cursor cursor =db.rawQuery(sql, null);
		if (cursor != null&& cursor.getCount() != 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				String type = cursor.getString(cursor.getColumnIndexOrThrow("producttype"));
				// Null types and the literal text "null" are both left out.
				if(type!=null&&!type.equals("null")){
					types.add(type);

				}
				cursor.moveToNext();

			}
		}
		cursor.close();
		return types;
		
		
		
	}
	
	
	/**
	 * Searches places by translated title or description. There is no expo filter, so places of
	 * every expo can match.
	 */
	public List<SpecialBean> searchFromSepcial(String keyWord){
		List<SpecialBean>beans=new ArrayList<SpecialBean>();
		String sql="SELECT *  ,IFNULL(t1.chinese,t1.english) as title0,IFNULL(t2.chinese,t2.english) as mdescription from place left join translate as t1 on place.title=t1.original  left join translate as t2 on place.description=t2.original where title0 like '%%' or mdescription like '%%'";
		String sqlEnglish="SELECT *  ,IFNULL(t1.english,t1.chinese) as title0,IFNULL(t2.english,t2.chinese) as mdescription from place left join translate as t1 on place.title=t1.original  left join translate as t2 on place.description=t2.original where title0 like '%%' or mdescription like '%%'";

		db=MyDatabase.getInstance(context);
		if(!DeviceInfo.language.equals("chinese")){
			sql=sqlEnglish;
		}
		// the keyword is bound as a parameter instead of being pasted into the SQL
		String newSQL=sql.replaceAll("'%%'", "?");
		// There are only two placeholders here, because this query has no expoid condition.
		String[] selectionArgs={"%"+keyWord+"%", "%"+keyWord+"%"};
		Cursor cursor =db.rawQuery(newSQL, selectionArgs);
		Log.i("SearchTool", newSQL);
		if (cursor != null&& cursor.getCount() != 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				SpecialBean bean = new SpecialBean();
				bean.setId(cursor.getString(cursor.getColumnIndexOrThrow("placeid")));
				// Title and description are stored from the raw place columns. The translated text
				// is used only for matching.
				bean.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
				bean.setSubtitle(cursor.getString(cursor.getColumnIndexOrThrow("subtitle")));
				bean.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
				bean.setIcon_imageid(cursor.getString(cursor.getColumnIndexOrThrow("icon_imageid")));
				bean.setImageid1(cursor.getString(cursor.getColumnIndexOrThrow("imageid1")));
				beans.add(bean);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return beans;
		



	}



	/**
	 * select 1 searches this expo's events by translated title or description, ordered by start.
	 * select 2 uses the query variant that also tests notify=1. Any other value leaves the SQL
	 * empty.
	 */
	public List<EventBean> searchFromEvent(String keyWord,int select){
		List<EventBean> beans=new ArrayList<EventBean>();
		String sql="";
		db=MyDatabase.getInstance(context);

		switch (select) {
		case 1:
			if(DeviceInfo.language.equals("chinese")){
				// Both language variants fall back to the raw event text when no translation row
				// exists, so untranslated events can still match.
				sql="SELECT distinct *,IFNULL(t1.chinese,IFNULL(t1.english,event)) as title0,IFNULL(t1.chinese,IFNULL(t1.english,description)) as des from event left join translate as t1 on event=t1.original left join translate as t2 on description=t2.original where (title0 like '%%' or des like '%%')  and expoid="+expoid+" order by start"; 
				
			}else{
				sql="SELECT distinct *,IFNULL(t1.english,IFNULL(t1.chinese,event)) as title0,IFNULL(t1.english,IFNULL(t1.chinese,description)) as des from event left join translate as t1 on event=t1.original left join translate as t2 on description=t2.original where (title0 like '%%' or des like '%%')  and expoid="+expoid+" order by start"; 
							
			}
			break;
		case 2:
			if(DeviceInfo.language.equals("chinese")){
				sql="SELECT distinct *,IFNULL(t1.chinese,IFNULL(t1.english,event)) as title0,IFNULL(t1.chinese,IFNULL(t1.english,description)) as des from event left join translate as t1 on event=t1.original left join translate as t2 on description=t2.original where title0 like '%%' or des like '%%' and notify=1  and expoid="+expoid+" order by start"; 
				
			}else{
				sql="SELECT distinct *,IFNULL(t1.english,IFNULL(t1.chinese,event)) as title0,IFNULL(t1.english,IFNULL(t1.chinese,description)) as des from event left join translate as t1 on event=t1.original left join translate as t2 on description=t2.original where title0 like '%%' or des like '%%' and notify=1 and expoid="+expoid+" order by start"; 
							
			}
			break;		
		default:
			break;
		}
		
		
		// the keyword is bound as a parameter instead of being pasted into the SQL
		String newSQL=sql.replaceAll("'%%'", "?");
		// With an empty query string no arguments are bound.
		String[] selectionArgs=sql.isEmpty()?null:new String[]{"%"+keyWord+"%", "%"+keyWord+"%"};
		
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(newSQL, selectionArgs);
			} catch (Exception e) {
				Log.e("SearchTool","*************catch error:"+e.toString());

				// reload the bundled database and retry once
				MyDatabase myDB=new MyDatabase(context);
				boolean success=myDB.CopyAndLoadDB(Variable.databaseRawID);
				if(success){
				// The retry runs on the handle fetched after the copy, not on the one that failed.
				// If the copy reports failure, no retry happens and cursor stays null.
				db.close();
				db=MyDatabase.getInstance(context);
				cursor =db.rawQuery(newSQL, selectionArgs);
				}
			}
			Log.i("SearchTool", newSQL);
			if (cursor != null&& cursor.getCount() != 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					EventBean bean = new EventBean();
					bean.setEventid(cursor.getString(cursor.getColumnIndexOrThrow("eventid")));
					bean.setEvent(cursor.getString(cursor.getColumnIndexOrThrow("event")));
					bean.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
					bean.setEventtype(cursor.getString(cursor.getColumnIndexOrThrow("eventtype")));
					bean.setLiked(cursor.getInt(cursor.getColumnIndexOrThrow("liked")));
					bean.setStartTime(cursor.getString(cursor.getColumnIndexOrThrow("start")));
					bean.setEndTime(cursor.getString(cursor.getColumnIndexOrThrow("end")));
					// expoid is read so the caller knows which expo each event belongs to.
					bean.setExpoid(cursor.getInt(cursor.getColumnIndex("expoid")));
					beans.add(bean);
					

					cursor.moveToNext();
				}
			}
			cursor.close();
			return beans;
	}
	




	

	
}
