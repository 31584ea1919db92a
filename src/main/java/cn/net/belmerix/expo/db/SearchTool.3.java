package cn.net.belmerix.expo.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import cn.net.belmerix.expo.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads exhibitor rows from MyDatabase into ExhibitorBean objects. The methods read context,
 * expoid and mapid from these fields, so those must be set before a call, and each call fetches db
 * again.
 */
public class SearchTool {
	SQLiteDatabase db;
	Context context;
	int expoid;
	int mapid;
	TranslateTool translateTool;
	public ExhibitorBean getExhibitorBeanByExhibitorID(String exhibitorid) {
		Log.i("SearchTool", "exhibitorid:" + exhibitorid);
		ExhibitorBean eb = null;
		// The literal text "null" counts as no id, just like a null reference; in both cases the
		// method returns null without querying.
		if (exhibitorid != null&&!exhibitorid.equals("null")) {
			eb = new ExhibitorBean();
			db = MyDatabase.getInstance(context);

			// The left join keeps an exhibitor that has no booth, and grouping by exhibitor gives
			// at most one row. group_concat joins all of its booth labels, e.g. booths "A1" and
			// "B2" give "A1,B2". The alias myexhibitorid is needed because "*" also brings the
			// joined exhibitorid column, which is null when no booth matched.
			String sql = "select  group_concat(mplace.label) as labelgroup,* ,exhibitor.exhibitorid as myexhibitorid from exhibitor left join (exhibitorbooth join booth on    exhibitorbooth.boothid=booth.boothid ) as mplace on "
					+ "exhibitor.exhibitorid=mplace.exhibitorid where exhibitor.exhibitorid=? group by exhibitor.exhibitorid";
			Cursor cursor = db.rawQuery(sql, new String[] { exhibitorid });

			Log.i("SearchTool", sql);
			if (cursor.getCount() == 0) {
				eb = null;
				cursor.close();
			} else {
				// only the first row is read
				cursor.moveToFirst();
				{
					int exhibitorid0 = cursor.getInt(cursor
							.getColumnIndexOrThrow("myexhibitorid"));// id
					eb.setId(exhibitorid0);
					String descrption = cursor.getString(cursor
							.getColumnIndexOrThrow("description"));// description
					eb.setDescription(descrption);
					String addr1 = cursor.getString(cursor
							.getColumnIndexOrThrow("address1"));// address1
					String addr2 = cursor.getString(cursor
							.getColumnIndexOrThrow("address2"));// address2
					String addr3 = cursor.getString(cursor
							.getColumnIndexOrThrow("address3"));// address3
					
					eb.setAddress1(addr1);
					eb.setAddress2(addr2);
					eb.setAddress3(addr3);
					int imageid = cursor.getInt(cursor
							.getColumnIndexOrThrow("imageid"));// imageid
					
					eb.setImageid(imageid);
					
					int isF = cursor.getInt(cursor
							.getColumnIndexOrThrow("featured"));
					
					eb.setFeatured(isF);
					
					int isliked = cursor.getInt(cursor
							.getColumnIndexOrThrow("liked"));
					eb.setLiked(isliked);
					String ename = cursor.getString(cursor
							.getColumnIndexOrThrow("exhibitorname"));// exhibitorname
					eb.setExhibitorName(ename);
					int mapid = cursor.getInt(cursor.getColumnIndexOrThrow("mapid"));// mapid
					eb.setMapid(mapid);
					String email = cursor.getString(cursor
							.getColumnIndexOrThrow("email"));// email
					eb.setEmail(email);
					int x1 = cursor.getInt(cursor.getColumnIndexOrThrow("x1"));// x1
					int x2 = cursor.getInt(cursor.getColumnIndexOrThrow("x2"));// x2
					int y1 = cursor.getInt(cursor.getColumnIndexOrThrow("y1"));// y1
					int y2 = cursor.getInt(cursor.getColumnIndexOrThrow("y2"));// y2
					eb.setX1(x1);
					eb.setY1(y1);
					eb.setX2(x2);
					eb.setY2(y2);
					// The marker sits at the centre of the booth rectangle, using integer
					// division: x1=10, x2=15 gives 12.
					eb.setX((eb.getX1() + eb.getX2()) / 2);
					eb.setY((eb.getY1() + eb.getY2()) / 2);
					String phone = cursor.getString(cursor
							.getColumnIndexOrThrow("phone"));// phone
					eb.setPhone(phone);
					String websiteurl = cursor.getString(cursor
							.getColumnIndexOrThrow("websiteurl"));// websiteurl
					eb.setWebsiteURl(websiteurl);
					
					
					eb.setBooth(cursor.getString(cursor
							.getColumnIndexOrThrow("labelgroup")));
					
					// labelgroup is null only when no booth row joined. The exhibitor's own booth
					// column is then used, unless it holds the text "null".
					if (eb.getBooth() == null) {
						
						String temp=cursor.getString(cursor.getColumnIndexOrThrow("booth")); 
						if(temp != null && !temp.equals("null")){
							eb.setBooth(temp);
							
						}
					}
					// Unlike the list methods, which take the translated name from the SQL, this
					// one translates the stored name through TranslateTool.
					TranslateTool translate=new TranslateTool(context);
					eb.setTranslatedExhibitorName(translate.translate(eb.getExhibitorName()));

				}
				cursor.moveToNext();
				cursor.close();
			}

		}
		return eb;
	}
	
	/**
	 * Returns null when no exhibitor matches. Only the fields shown in a list row are filled;
	 * addresses, coordinates and contact data stay at their defaults.
	 */
	public ExhibitorBean getExhibitorBeanOnList(String exhibitorid) {
		ExhibitorBean eb = new ExhibitorBean();
			db = MyDatabase.getInstance(context);
			
			String sql = "select  group_concat(mplace.label) as labelgroup ,description,imageid,exhibitorname, featured,liked,booth,exhibitor.exhibitorid as myexhibitorid from exhibitor left join (exhibitorbooth join booth on    exhibitorbooth.boothid=booth.boothid ) as mplace on "
					+ "exhibitor.exhibitorid=mplace.exhibitorid where exhibitor.exhibitorid=? group by exhibitor.exhibitorid";
			Cursor cursor = db.rawQuery(sql, new String[] { exhibitorid });

			Log.i("SearchTool", sql);
			Log.i("SearchTool", "exhibitorid:" + exhibitorid);
			if (cursor.getCount() == 0) {
				eb = null;
				cursor.close();
			} else {
				// only the first row is read
				cursor.moveToFirst();
				{
					int exhibitorid0 = cursor.getInt(cursor
							.getColumnIndexOrThrow("myexhibitorid"));// id
					eb.setId(exhibitorid0);
					String descrption = cursor.getString(cursor
							.getColumnIndexOrThrow("description"));// description
					eb.setDescription(descrption);
					int imageid = cursor.getInt(cursor
							.getColumnIndexOrThrow("imageid"));// imageid
					eb.setImageid(imageid);
					int isF = cursor.getInt(cursor
							.getColumnIndexOrThrow("featured"));
					eb.setFeatured(isF);
					int isliked = cursor.getInt(cursor
							.getColumnIndexOrThrow("liked"));
					eb.setLiked(isliked);
					cursor.getString(cursor
							.getColumnIndexOrThrow("exhibitorname"));// exhibitorname
					eb.setBooth(cursor.getString(cursor
							.getColumnIndexOrThrow("labelgroup")));
					if (eb.getBooth() == null) {
						String temp=cursor.getString(cursor.getColumnIndexOrThrow("booth")); 
						if(temp != null && !temp.equals("null")){
							eb.setBooth(temp);
						}
					}
				}
				cursor.moveToNext();
				cursor.close();
			}

		return eb;
	}


	@SuppressLint("NewApi")
	public List<ExhibitorBean> getExhibitorsHasBooth(String exhibitorid) {
		List<ExhibitorBean> ebs = new ArrayList<ExhibitorBean>();
		db = MyDatabase.getInstance(context);
		// The inner join drops exhibitors without a booth. An exhibitor with several booths gives
		// one row per distinct booth label. In Chinese mode the sort key prefers titlePinyin, then
		// the English translation, then the raw name, and the shown title prefers the Chinese
		// translation. The English query reverses both preferences.
		String sqlChinse="SELECT distinct description,address1,address2,address3,imageid,featured,liked,exhibitorname,mapid,x1,x2,y1,y2,label,phone,websiteurl,exhibitor.exhibitorid as myexhibitorid,IFNULL(titlePinyin,IFNULL(t2.english,exhibitorname)) as pinyin,IFNULL(t2.chinese,IFNULL(t2.english,exhibitorname)) as title0 FROM   exhibitor join (exhibitorbooth  join booth on    exhibitorbooth.boothid=booth.boothid ) as mplace on exhibitor.exhibitorid=mplace.exhibitorid  left join translate as t2 on exhibitorname=t2.original where ( title0 like '%%' or booth like '%%')  and exhibitor.expoid=? and exhibitor.exhibitorid=?  order by upper(pinyin)";
		String sqlEnglish="SELECT distinct description,address1,address2,address3,imageid,featured,liked,exhibitorname,mapid,x1,x2,y1,y2,label,phone,websiteurl,exhibitor.exhibitorid as myexhibitorid,IFNULL(t2.english,IFNULL(titlePinyin,exhibitorname)) as pinyin,IFNULL(t2.english,IFNULL(t2.chinese,exhibitorname)) as title0 FROM   exhibitor  join (exhibitorbooth  join booth on    exhibitorbooth.boothid=booth.boothid ) as mplace on exhibitor.exhibitorid=mplace.exhibitorid  left join translate as t2 on exhibitorname=t2.original where ( title0 like '%%' or booth like '%%')    and exhibitor.expoid=? and exhibitor.exhibitorid=? order by upper(pinyin)";
		String sql = null;
		// Any language value other than exactly "chinese" uses the English query.
		if (DeviceInfo.language.equals("chinese")) {
			sql = sqlChinse;
		} else
			sql = sqlEnglish;
		Log.i("SearchTool", sql);
		Log.i("SearchTool", "expoid:" + expoid);
		// Both values are bound as text, so expoid is turned into its decimal string.
		Cursor cursor = db.rawQuery(sql, new String[]{expoid+"",exhibitorid });
		// With no rows the result is an empty list, never null.
		if (cursor == null || cursor.getCount() == 0) {

		} else {

			while (cursor.moveToNext()) {
				ExhibitorBean eb = new ExhibitorBean();
				int exhibitorid0 = cursor.getInt(cursor
						.getColumnIndexOrThrow("myexhibitorid"));// id

				eb.setId(exhibitorid0);

				String descrption = cursor.getString(cursor
						.getColumnIndexOrThrow("description"));// description
				eb.setDescription(descrption);

				String addr1 = cursor.getString(cursor
						.getColumnIndexOrThrow("address1"));// address1
				String addr2 = cursor.getString(cursor
						.getColumnIndexOrThrow("address2"));// address2
				String addr3 = cursor.getString(cursor
						.getColumnIndexOrThrow("address3"));// address3
				eb.setAddress1(addr1);
				eb.setAddress2(addr2);
				eb.setAddress3(addr3);
				
				int imageid = cursor.getInt(cursor
						.getColumnIndexOrThrow("imageid"));// imageid
				eb.setImageid(imageid);

				int isF = cursor.getInt(cursor
						.getColumnIndexOrThrow("featured"));
				eb.setFeatured(isF);
				int isliked = cursor.getInt(cursor
						.getColumnIndexOrThrow("liked"));
				eb.setLiked(isliked);
				String ename = cursor.getString(cursor
						.getColumnIndexOrThrow("exhibitorname"));// exhibitorname
				eb.setExhibitorName(ename);
				int mapid = cursor.getInt(cursor.getColumnIndexOrThrow("mapid"));// mapid
				eb.setMapid(mapid);


				int x1 = cursor.getInt(cursor.getColumnIndexOrThrow("x1"));// x1
				int x2 = cursor.getInt(cursor.getColumnIndexOrThrow("x2"));// x2
				int y1 = cursor.getInt(cursor.getColumnIndexOrThrow("y1"));// y1
				int y2 = cursor.getInt(cursor.getColumnIndexOrThrow("y2"));// y2
				eb.setX1(x1);
				eb.setY1(y1);
				eb.setX2(x2);
				eb.setY2(y2);
				eb.setX((eb.getX1() + eb.getX2()) / 2);
				eb.setY((eb.getY1() + eb.getY2()) / 2);


				String boothName = cursor.getString(cursor
						.getColumnIndexOrThrow("label"));// label
				eb.setBooth(boothName);

				// Booth and boothOnMap both get the single label of this row, not a joined list.
				eb.setBoothOnMap(cursor.getString(cursor
						.getColumnIndexOrThrow("label")));
				Log.i("SearchTool", "boothOnMap:" + eb.getBoothOnMap());

				String phone = cursor.getString(cursor
						.getColumnIndexOrThrow("phone"));// phone
				eb.setPhone(phone);

				String websiteurl = cursor.getString(cursor
						.getColumnIndexOrThrow("websiteurl"));// websiteurl
				eb.setWebsiteURl(websiteurl);



				eb.setTranslatedExhibitorName(cursor.getString(cursor
						.getColumnIndexOrThrow("title0")));

				ebs.add(eb);

			}

		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return ebs;
	}

	/*
	 * return exhibitor list, to be displayed as markers on the map
	 */
	@SuppressLint("NewApi")
	public List<ExhibitorBean> getExhibitorsOnMap() {
		List<ExhibitorBean> ebs = new ArrayList<ExhibitorBean>();
		db = MyDatabase.getInstance(context);
		new TranslateTool(context);
		// mapid is the int field, so only its digits reach the SQL. The inner joins give one row
		// per booth, so an exhibitor with two booths on this map gets two markers. translatedname
		// falls back to the other language, and it is null when the translate table has no entry
		// for the name.
		String sqlChinse = "SELECT ifnull(chinese,english) as translatedname ,featured,exhibitorname,mapid,x1,x2,y1,y2,label,exhibitor.exhibitorid as myexhibitorid FROM exhibitor  join (exhibitorbooth  join booth using(boothid)) "
				+ "using (exhibitorid) left join translate on exhibitor.exhibitorname =translate.original where mapid=" + mapid;
		String sqlEnglish = "SELECT ifnull(english,chinese) as translatedname ,featured,exhibitorname,mapid,x1,x2,y1,y2,label,exhibitor.exhibitorid as myexhibitorid FROM exhibitor  join (exhibitorbooth  join booth using(boothid)) "
				+ "using (exhibitorid) left join translate on exhibitor.exhibitorname =translate.original where mapid=" + mapid;
		String sql = null;
		if (DeviceInfo.language.equals("chinese")) {
			sql = sqlChinse;
		} else
			sql = sqlEnglish;
		Log.i("SearchTool", sql);
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor == null || cursor.getCount() == 0) {

		} else {

			while (cursor.moveToNext()) {
				ExhibitorBean eb = new ExhibitorBean();
				int exhibitorid0 = cursor.getInt(cursor
						.getColumnIndexOrThrow("myexhibitorid"));// id
				eb.setId(exhibitorid0);

				int isF = cursor.getInt(cursor
						.getColumnIndexOrThrow("featured"));
				eb.setFeatured(isF);

				String ename = cursor.getString(cursor
						.getColumnIndexOrThrow("exhibitorname"));// exhibitorname
				eb.setExhibitorName(ename);
				// This local mapid shadows the field, so from here on in the loop it is the row's
				// map id.
				int mapid = cursor.getInt(cursor.getColumnIndexOrThrow("mapid"));// mapid
				eb.setMapid(mapid);


				int x1 = cursor.getInt(cursor.getColumnIndexOrThrow("x1"));// x1
				int x2 = cursor.getInt(cursor.getColumnIndexOrThrow("x2"));// x2
				int y1 = cursor.getInt(cursor.getColumnIndexOrThrow("y1"));// y1
				int y2 = cursor.getInt(cursor.getColumnIndexOrThrow("y2"));// y2
				eb.setX1(x1);
				eb.setY1(y1);
				eb.setX2(x2);
				eb.setY2(y2);
				eb.setX((eb.getX1() + eb.getX2()) / 2);
				eb.setY((eb.getY1() + eb.getY2()) / 2);


				String boothName = cursor.getString(cursor
						.getColumnIndexOrThrow("label"));// label
				eb.setBooth(boothName);

				eb.setBoothOnMap(cursor.getString(cursor
						.getColumnIndexOrThrow("label")));
				Log.i("SearchTool", "boothOnMap:" + eb.getBoothOnMap());
				eb.setTranslatedExhibitorName(cursor.getString(cursor
						.getColumnIndexOrThrow("translatedname")));

				ebs.add(eb);

			}

		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return ebs;
	}
	
	
	/*
	 * return exhibitor list, one entry per exhibitor, to be displayed as markers on the map
	 */
	@SuppressLint("NewApi")
	public List<ExhibitorBean> getExhibitorsOnMapDistinct() {
		List<ExhibitorBean> ebs = new ArrayList<ExhibitorBean>();
		db = MyDatabase.getInstance(context);
		// Grouping by exhibitor gives one marker per exhibitor. SQLite takes the ungrouped columns
		// (label, x1 to y2) from one row of the group, so when an exhibitor has several booths,
		// only one of them decides the marker position and label.
		String sqlChinse = "SELECT ifnull(chinese,english) as translatedname ,featured,exhibitorname,mapid,x1,x2,y1,y2,label,exhibitor.exhibitorid as myexhibitorid FROM exhibitor  join (exhibitorbooth  join booth using(boothid)) "
				+ "using (exhibitorid) left join translate on exhibitor.exhibitorname =translate.original where mapid=" + mapid+" "
						+ "group by exhibitor.exhibitorid";
		String sqlEnglish = "SELECT ifnull(english,chinese) as translatedname ,featured,exhibitorname,mapid,x1,x2,y1,y2,label,exhibitor.exhibitorid as myexhibitorid FROM exhibitor  join (exhibitorbooth  join booth using(boothid)) "
				+ "using (exhibitorid) left join translate on exhibitor.exhibitorname =translate.original where mapid=" + mapid+" "
						+ "group by exhibitor.exhibitorid";
		String sql = null;
		if (DeviceInfo.language.equals("chinese")) {
			sql = sqlChinse;
		} else
			sql = sqlEnglish;
		Log.i("SearchTool", sql);
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor == null || cursor.getCount() == 0) {

		} else {

			while (cursor.moveToNext()) {
				ExhibitorBean eb = new ExhibitorBean();
				int exhibitorid0 = cursor.getInt(cursor
						.getColumnIndexOrThrow("myexhibitorid"));// id
				eb.setId(exhibitorid0);

				

				String ename = cursor.getString(cursor
						.getColumnIndexOrThrow("exhibitorname"));// exhibitorname
				eb.setExhibitorName(ename);
				int mapid = cursor.getInt(cursor.getColumnIndexOrThrow("mapid"));// mapid
				eb.setMapid(mapid);


				int x1 = cursor.getInt(cursor.getColumnIndexOrThrow("x1"));// x1
				int x2 = cursor.getInt(cursor.getColumnIndexOrThrow("x2"));// x2
				int y1 = cursor.getInt(cursor.getColumnIndexOrThrow("y1"));// y1
				int y2 = cursor.getInt(cursor.getColumnIndexOrThrow("y2"));// y2
				eb.setX1(x1);
				eb.setY1(y1);
				eb.setX2(x2);
				eb.setY2(y2);
				eb.setX((eb.getX1() + eb.getX2()) / 2);
				eb.setY((eb.getY1() + eb.getY2()) / 2);


				String boothName = cursor.getString(cursor
						.getColumnIndexOrThrow("label"));// label
				eb.setBooth(boothName);

				eb.setBoothOnMap(cursor.getString(cursor
						.getColumnIndexOrThrow("label")));
		
				eb.setTranslatedExhibitorName(cursor.getString(cursor
						.getColumnIndexOrThrow("translatedname")));



				ebs.add(eb);

			}

		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return ebs;
	}

}
