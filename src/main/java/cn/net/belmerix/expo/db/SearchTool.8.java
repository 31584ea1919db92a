package cn.net.belmerix.expo.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.utils.DeviceInfo;
import cn.net.belmerix.expo.utils.HtmlTool;
import cn.net.belmerix.expo.utils.SearchResultBean;

import java.util.ArrayList;
import java.util.List;

// Runs database searches over the exhibition data and builds lists of beans, including a combined search.
public class SearchTool {
	/**
	 * db is fetched again from MyDatabase at the start of every query. context, expoid and mapid
	 * must be set before any search runs.
	 */
	SQLiteDatabase db;
	int expoid;
	int mapid;
	String oppositeLanguage;
	Context context;



	// 联系人和与事件的关系
	public List<PersonBean> searchFromPersonHasEvent(String keyWord) {
		List<PersonBean> beans = new ArrayList<PersonBean>();
		db = MyDatabase.getInstance(context);
		 // Only people linked to at least one event through eventcontact are returned.
		 String sql = "SELECT distinct * ,ifnull(english,ifnull(pinyinFamilyname,original))  as mfamilyname FROM person left join translate as t1  on familyName=original  where expoid=? and  (personid in (select  contactid from eventcontact)) and ( firstname like '%%' or familyname like '%%' ) order by upper(mFamilyname)";
		 String sqlChinese="SELECT distinct * ,ifnull(pinyinFamilyname,ifnull(english,original))  as mfamilyname FROM person left join translate as t1  on familyName=original  where expoid=? and  (personid in (select  contactid from eventcontact)) and ( firstname like '%%' or familyname like '%%' ) order by upper(mFamilyname)";
		// For Chinese the sort name prefers pinyin, then the English translation, then the
		// original. Other languages prefer the English translation first. The list is ordered
		// case-insensitively on that name.
		if (DeviceInfo.language.equals("chinese")) {
			sql=sqlChinese;
		}
		// 关键字作为参数绑定
		sql=sql.replace("'%%'", "?");
		Log.i("SearchTool", sql);
		// Binding order follows the placeholders in the statement: expoid first, then the keyword
		// pattern for firstname and for familyname. A keyword "li" binds as "%li%", so it matches
		// anywhere in either name.
		Cursor cursor = db.rawQuery(sql, new String[] { expoid + "", "%" + keyWord + "%", "%" + keyWord + "%" });
		Log.i("SearchTool", "expoid:" + expoid);
		Log.i("SearchTool", "cursorCount:" + cursor.getCount());
		if (cursor != null && cursor.getCount() != 0) {
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					PersonBean bean = new PersonBean();
					bean.setId(cursor.getString(cursor
							.getColumnIndexOrThrow("personid")));
					bean.setTitle(cursor.getString(cursor
							.getColumnIndexOrThrow("title")));
					bean.setFamilyname(cursor.getString(cursor
							.getColumnIndexOrThrow("familyname")));
					bean.setFirstname(cursor.getString(cursor
							.getColumnIndexOrThrow("firstname")));
					bean.setOccupation(cursor.getString(cursor
							.getColumnIndexOrThrow("occupation")));
					bean.setOrganization(cursor.getString(cursor
							.getColumnIndexOrThrow("organization")));
					bean.setNote(cursor.getString(cursor
							.getColumnIndexOrThrow("note")));
					bean.setEmail(cursor.getString(cursor
							.getColumnIndexOrThrow("email")));
					bean.setPhone(cursor.getString(cursor
							.getColumnIndexOrThrow("mobile")));
					bean.setImageid(cursor.getString(cursor
							.getColumnIndexOrThrow("imageid")));
					// For Chinese the index letter comes from pinyinFamilyname itself. For other
					// languages it comes from the same computed name that orders the list.
					if(DeviceInfo.language.equals("chinese")){
					bean.setCharFamilyName(cursor.getString(cursor
							.getColumnIndexOrThrow("pinyinFamilyname")).toUpperCase());
					}else{
						bean.setCharFamilyName(cursor.getString(cursor
								.getColumnIndexOrThrow("mfamilyname")).toUpperCase());
					}
					beans.add(bean);
					cursor.moveToNext();
				}
			}
		}
		cursor.close();
		return beans;
	}

	/**
	 * Rows come back row by row and column by column within the level.
	 */
	public List<MapSliceBean> searchFromMapslice(int level) {
		List<MapSliceBean> beans = new ArrayList<MapSliceBean>();
		db = MyDatabase.getInstance(context);
		String sql = "SELECT * FROM  mapslice where mapid=" + mapid+
				" and level="+level+"  order by  level,row,col";

		Log.i("SearchTool", sql);
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				MapSliceBean bean = new MapSliceBean();
				bean.setMapid(cursor.getInt(cursor
						.getColumnIndexOrThrow("mapid")));
				bean.setImageid(cursor.getInt(cursor
						.getColumnIndexOrThrow("imageid")));
				bean.setCol(cursor
						.getInt(cursor.getColumnIndexOrThrow("col")));
				bean.setLevel(cursor
						.getInt(cursor.getColumnIndexOrThrow("level")));
				bean.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow("width")));
				bean.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow("height")));
				bean.setRow(cursor.getInt(cursor.getColumnIndexOrThrow("row")));
				beans.add(bean);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return beans;
	}

	/**
	 * Row and column bounds are inclusive on both ends. The cursor starts before the first row, so
	 * moveToNext visits every row. It is closed in finally even when reading a column throws.
	 */
	public List<MapSliceBean> searchFromMapslice(int minRow,int minCol,int maxRow,int maxCol,int level) {
		List<MapSliceBean> beans = new ArrayList<MapSliceBean>();
		db = MyDatabase.getInstance(context);
		String sql = "SELECT * FROM mapslice where mapid=" + mapid
				+" and (row between "+minRow+" and "+maxRow+") and (col between "+minCol+" and "+maxCol+") and "+"level ="+level;

		Log.i("SearchTool", sql);
		
		Cursor cursor=null;
		try {
			cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() != 0) {
					while (cursor.moveToNext()) {
						MapSliceBean bean = new MapSliceBean();
						bean.setMapid(cursor.getInt(cursor
								.getColumnIndexOrThrow("mapid")));
						bean.setImageid(cursor.getInt(cursor
								.getColumnIndexOrThrow("imageid")));
						bean.setCol(cursor
								.getInt(cursor.getColumnIndexOrThrow("col")));
						bean.setLevel(cursor
								.getInt(cursor.getColumnIndexOrThrow("level")));
						bean.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow("width")));
						bean.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow("height")));
						bean.setRow(cursor.getInt(cursor.getColumnIndexOrThrow("row")));
						beans.add(bean);
					}
					
				}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return beans;
	}

	/**
	 * No ORDER BY is given, so callers must not rely on the tile order.
	 */
	public List<MapSliceBean> getMapslices() {
		List<MapSliceBean> beans = new ArrayList<MapSliceBean>();
		db = MyDatabase.getInstance(context);
		String sql = "SELECT * FROM mapslice where mapid=" + mapid;

		Log.i("SearchTool", sql);
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				MapSliceBean bean = new MapSliceBean();
				bean.setMapid(cursor.getInt(cursor
						.getColumnIndexOrThrow("mapid")));
				bean.setImageid(cursor.getInt(cursor
						.getColumnIndexOrThrow("imageid")));
				bean.setCol(cursor
						.getInt(cursor.getColumnIndexOrThrow("col")));
				bean.setLevel(cursor
						.getInt(cursor.getColumnIndexOrThrow("level")));
				bean.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow("width")));
				bean.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow("height")));
				bean.setRow(cursor.getInt(cursor.getColumnIndexOrThrow("row")));
				beans.add(bean);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return beans;
	}
	//得到 地图切片，注意，地图是同一个地图
	public List<MapSliceBean> getMapslices(int level) {
		List<MapSliceBean> beans = new ArrayList<MapSliceBean>();
		db = MyDatabase.getInstance(context);
		String sql = "SELECT * FROM mapslice where mapid=" + mapid+" and level=" +level;

		Log.i("SearchTool", sql);
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				MapSliceBean bean = new MapSliceBean();
				bean.setMapid(cursor.getInt(cursor
						.getColumnIndexOrThrow("mapid")));
				bean.setImageid(cursor.getInt(cursor
						.getColumnIndexOrThrow("imageid")));
				bean.setCol(cursor
						.getInt(cursor.getColumnIndexOrThrow("col")));
				bean.setLevel(cursor
						.getInt(cursor.getColumnIndexOrThrow("level")));
				bean.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow("width")));
				bean.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow("height")));
				bean.setRow(cursor.getInt(cursor.getColumnIndexOrThrow("row")));
				beans.add(bean);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return beans;
	}

	//得到 地图切片数量，注意，地图是同一个地图
	public int getMapsliceSize(int level) {
		// count(*) yields exactly one row. size stays 0 only if that row cannot be read, and
		// otherwise holds the count, which is 0 when there are no tiles.
		int size=0;
		db = MyDatabase.getInstance(context);
		String sql = "SELECT count(*) FROM mapslice where mapid=" + mapid+" and level=" +level;

		Log.i("SearchTool", sql);
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
			size=cursor.getInt(0);
		}
		cursor.close();
		return size;
	}

	/**
	 * This filters a list already in memory instead of querying. Bounds are inclusive, and the
	 * order of totalbeans is preserved.
	 */
	public List<MapSliceBean> searchFromMapslice(List<MapSliceBean>totalbeans,int minRow,int minCol,int maxRow,int maxCol,int level) {
		List<MapSliceBean> beans = new ArrayList<MapSliceBean>();
		for (MapSliceBean bean:totalbeans) {
				if(bean.getRow()<=maxRow&&bean.getRow()>=minRow&&bean.getCol()<=maxCol&&bean.getCol()>=minCol){
					beans.add(bean);
				}
		}
		return beans;
	}


	// 通过联系人的id查找事件
	public List<EventBean> getEventsWithPersonid(String personid) {
		List<EventBean> beans = new ArrayList<EventBean>();
		db = MyDatabase.getInstance(context);
		// expoid is part of the statement text, while the person id is bound as the only
		// parameter.
		String s = "SELECT * FROM eventcontact join event where event.expoid= "
				+ expoid
				+ " and event.eventid=eventcontact.eventid and contactid=?";

		String sql = s+"";
		Log.i("SearchTool", sql);
		Cursor cursor = db.rawQuery(sql, new String[] { personid });
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				EventBean bean = new EventBean();
				bean.setEventid(cursor.getString(cursor
						.getColumnIndexOrThrow("eventid")));
				bean.setEvent(cursor.getString(cursor
						.getColumnIndexOrThrow("event")));
				bean.setDescription(cursor.getString(cursor
						.getColumnIndexOrThrow("description")));
				bean.setEventtype(cursor.getString(cursor
						.getColumnIndexOrThrow("eventtype")));
				bean.setLiked(cursor.getInt(cursor.getColumnIndexOrThrow("liked")));
				bean.setStartTime(cursor.getString(cursor
						.getColumnIndexOrThrow("start")));
				bean.setEndTime(cursor.getString(cursor
						.getColumnIndexOrThrow("end")));
				beans.add(bean);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return beans;
	}

	// 查找Social
	public List<SocialMediaBean> searchFromSocial(String keyWord) {
		List<SocialMediaBean> beans = new ArrayList<SocialMediaBean>();
		db = MyDatabase.getInstance(context);
		String originalSQL = "SELECT distinct  * ,IFNULL(t1.chinese,IFNULL(t1.english,social)) as title0 from social left join translate as t1 on social=t1.original where title0 like '%%' and expoid="
				+ expoid;
		String sql = originalSQL
				.replaceAll("chinese", DeviceInfo.language);
		sql = sql.replaceAll("t1.english", "t1."+oppositeLanguage);
		Log.i("SearchTool", sql);
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				SocialMediaBean bean = new SocialMediaBean();
				bean.setId(cursor.getString(cursor
						.getColumnIndexOrThrow("socialid")));
				bean.setSocial(cursor.getString(cursor
						.getColumnIndexOrThrow("social")));
				bean.setLink(cursor.getString(cursor
						.getColumnIndexOrThrow("link")));
				bean.setBuildingid(cursor.getString(cursor
						.getColumnIndexOrThrow("buildingid")));
				bean.setImageid(cursor.getString(cursor
						.getColumnIndexOrThrow("imageid")));
				beans.add(bean);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return beans;
	}

	public List<MessageBean> searchFromNews(String keyWord) {
		List<MessageBean> beans = new ArrayList<MessageBean>();
		db = MyDatabase.getInstance(context);
		//927和928只取有当前语言翻译的新闻
		String sqlChinese;
		String sqlEnglish;
		// For these two expos only news whose title has a translation in the current language is
		// kept. The check covers the title's translation only, not the message's.
		if(Variable.EXPOID==927||Variable.EXPOID==928){
		sqlChinese = "SELECT distinct *,IFNULL(t1.chinese,t1.english) as mtitle,IFNULL(t2.chinese,t2.english) as des  FROM   message left join translate as t1 on message.title=t1.original left join translate as t2 on message.message=t2.original where messagetype='news' and (mtitle like '%%'  or des like '%%') and expoid=? and t1.chinese is not null order by announce desc";
		sqlEnglish="SELECT distinct *,IFNULL(t1.english,t1.chinese) as mtitle,IFNULL(t2.english,t2.chinese) as des  FROM   message left join translate as t1 on message.title=t1.original left join translate as t2 on message.message=t2.original where messagetype='news' and (mtitle like '%%'  or des like '%%') and expoid=? and t1.english is not null order by announce desc";
		}else{
			sqlChinese = "SELECT distinct *,IFNULL(t1.chinese,t1.english) as mtitle,IFNULL(t2.chinese,t2.english) as des  FROM   message left join translate as t1 on message.title=t1.original left join translate as t2 on message.message=t2.original where messagetype='news' and (mtitle like '%%'  or des like '%%') and expoid=? order by announce desc";
			sqlEnglish="SELECT distinct *,IFNULL(t1.english,t1.chinese) as mtitle,IFNULL(t2.english,t2.chinese) as des  FROM   message left join translate as t1 on message.title=t1.original left join translate as t2 on message.message=t2.original where messagetype='news' and (mtitle like '%%'  or des like '%%') and expoid=? order by announce desc";
		}
		String sql;
		if(DeviceInfo.language.equals("chinese")){
		sql = sqlChinese;
		}else{
			sql=sqlEnglish;
		}
		Log.i("SearchTool", sql);
		// 关键字作为参数绑定
		sql=sql.replace("'%%'", "?");
		// The order here differs from the person search because the two LIKE placeholders come
		// before expoid in these statements. Both keyword patterns are bound first and expoid
		// last.
		Cursor cursor = db.rawQuery(sql, new String[]{"%"+keyWord+"%", "%"+keyWord+"%", expoid+""});
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				MessageBean bean = new MessageBean();
				bean.setMessageid(cursor.getString(cursor
						.getColumnIndexOrThrow("messageid")));
				bean.setMessage(cursor.getString(cursor
						.getColumnIndexOrThrow("message")));
				bean.setMessagetype(cursor.getString(cursor
						.getColumnIndexOrThrow("messagetype")));
				bean.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
				bean.setHasRead(cursor.getInt(cursor.getColumnIndexOrThrow("hasRead")));
				String announce = cursor.getString(cursor
						.getColumnIndexOrThrow("announce"));
				if(announce!=null){
					// Any announce value containing "00:00" loses its last 8 characters. For a
					// 19-character "YYYY-MM-DD hh:mm:ss" value, the first 11 characters remain:
					// the date and the separating space. Values without "00:00" are kept whole.
					if(announce.contains("00:00")){
					announce = announce.substring(0,
							announce.length() - 8);
					}
					bean.setAnnounce(announce);
				}
				bean.setSender(cursor.getString(cursor
						.getColumnIndexOrThrow("sender")));
				bean.setImageid(cursor.getString(cursor.getColumnIndexOrThrow("imageid")));
				//去掉 标签后 看是否包含关键字
				String noHtmlInfo = bean.getMessage();
				// This second filter keeps a row only if its message body contains the keyword
				// once tags are stripped. A row the SQL matched only through its title or
				// translation is dropped here. The check is case-sensitive, and an empty keyword
				// keeps every row.
				if(!HtmlTool.removeTagFromText(noHtmlInfo).contains(keyWord)){
					cursor.moveToNext();
					continue;
				}
				beans.add(bean);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return beans;
	}
	/**
	 * Results are grouped by source in a fixed order: exhibitors, products, events, news, then
	 * info. Each group keeps the order its own search returned.
	 */
	public List<SearchResultBean> searchTotal(String keyWord){
		List<SearchResultBean> resultBeans=new ArrayList<SearchResultBean>();
		//exhitors
		List<ExhibitorBean> exhibitorsBeans=searchFromExhibitor(keyWord,2);
		for(ExhibitorBean bean:exhibitorsBeans){
			SearchResultBean resultBean=new SearchResultBean();
			resultBean.setType("place");
			// The exhibitor id is turned into a string here so it fits the same typeid field as
			// the other result types.
			resultBean.setTypeid(bean.getId()+"");
			resultBean.setTitle(bean.getExhibitorName());
			resultBean.setInfo(bean.getBooth());
			resultBeans.add(resultBean);
		}
		//special
		List<ProductBean> specialBeans=searchFromProducts(keyWord,2);
		for(ProductBean bean:specialBeans){
			SearchResultBean resultBean=new SearchResultBean();
			resultBean.setType("product");
			resultBean.setTypeid(bean.getId());
			resultBean.setTitle(bean.getProduct());
			resultBean.setInfo(bean.getDescription());
			resultBeans.add(resultBean);
		}
		//event
		List<EventBean> eventBeans=searchFromEvent(keyWord,1);
		for(EventBean bean:eventBeans){
			SearchResultBean resultBean=new SearchResultBean();
			resultBean.setType("event");
			resultBean.setTypeid(bean.getEventid());
			resultBean.setTitle(bean.getEvent());
			resultBean.setInfo(bean.getDescription());
			resultBeans.add(resultBean);
		}
		//news
		List<MessageBean> newsBeans=searchFromNews(keyWord);
		for(MessageBean bean:newsBeans){
			SearchResultBean resultBean=new SearchResultBean();
			resultBean.setType("news");
			resultBean.setTypeid(bean.getMessageid());
			resultBean.setTitle(bean.getTitle());
			resultBean.setInfo(bean.getMessage());
			resultBeans.add(resultBean);
		}
		//info
		List<MessageBean> infoBeans=searchFromInfo(keyWord);
		for(MessageBean bean:infoBeans){
			SearchResultBean resultBean=new SearchResultBean();
			resultBean.setType("info");
			resultBean.setTypeid(bean.getMessageid());
			resultBean.setTitle(bean.getTitle());
			resultBean.setInfo(bean.getMessage());
			resultBeans.add(resultBean);
		}
		
		return resultBeans;
	}
}
