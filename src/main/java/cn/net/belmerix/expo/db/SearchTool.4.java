package cn.net.belmerix.expo.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.utils.DeviceInfo;
import cn.net.belmerix.expo.utils.HtmlTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one of several fixed exhibitor queries, runs it for the expo in expoid, and turns the
 * rows into ExhibitorBean objects. context, expoid and mapid must be set before searching; mapid
 * is read only by selects 6 and 8.
 */
public class SearchTool {
	/**
	 * This is reassigned from MyDatabase on every search.
	 */
	SQLiteDatabase db;
	Context context;
	int expoid;
	int mapid;

	/**
	 * select picks the query: 1 featured, 2 name, description or booth, 4 liked, 5 with products,
	 * 6 current map, 7 with booth, 8 current map by name, 9 newest first. keyWord filters the rows
	 * both in SQL and by description afterwards. Returns an empty list when nothing matches.
	 */
	@SuppressLint("NewApi")
	public List<ExhibitorBean> searchFromExhibitor(String keyWord,
			 int select
			) {
		List<ExhibitorBean> beans = new ArrayList<ExhibitorBean>();
		
		int noAlphabetSize=0;
		int featuredsize=0;
		db = MyDatabase.getInstance(context);
		String originalSQL = "";
		// When Variable.EXPOID is 927 or 928, each case skips its first block and uses the second.
		// There the English query also drops exhibitors with no English name translation
		// (t2.english is not null) for every select; in the first block only select 1 does so. The
		// id test reads Variable.EXPOID, while the bound ? uses the expoid field. A select with no
		// case leaves the SQL text empty.
		switch (select) {
		case 1:
			// featured exhibitors
			if((Variable.EXPOID!=927)&&(Variable.EXPOID!=928))
			{
				if(DeviceInfo.language.equals("chinese")){
					// Rows whose first pinyin character lies between 'A' and 'Z' sort first (the
					// test yields 0), and all others follow, each group ordered by upper(pinyin).
					// In SQLite, substr(pinyin,0,2) returns only the first character, because
					// position 0 lies before the string. A lowercase first letter such as 'a'
					// compares above 'Z', so it lands in the second group. The Chinese queries
					// prefer titlePinyin for sorting and the chinese translation for the title;
					// the English ones prefer english first.
					originalSQL = "SELECT distinct group_concat(mplace.label)"
							+ "  as labelgroup,featured,description,address1,address2,address3,imageid,featured,liked,exhibitorname,mapid,x1,x2,y1,y2,label,phone,websiteurl,exhibitor.exhibitorid as myexhibitorid,"
							+ "IFNULL(titlePinyin,IFNULL(t2.english,exhibitorname)) as pinyin,IFNULL(t2.chinese,IFNULL(t2.english,exhibitorname)) as title0,"
							+ "IFNULL(t3.chinese,IFNULL(t3.english,description)) as des "
							+ "FROM   exhibitor left join (exhibitorbooth join booth "
							+ " on    exhibitorbooth.boothid=booth.boothid ) as mplace on"
							+ " exhibitor.exhibitorid=mplace.exhibitorid left "
							+ " join translate as t2 on exhibitorname=t2.original left join translate as t3 on"
							+ " description=t3.original  where featured=1 and exhibitor.expoid=? group by exhibitor.exhibitorid "
							+ " having  labelgroup like '%%' or title0 like '%%'  or des like '%%'  order  by"
							+ " (substr(pinyin,0,2) >'Z' or substr(pinyin,0,2)<'A' ), upper(pinyin)";
				}else{
					// In the HAVING clause AND binds before OR, so featured=1 joins only the des
					// test; WHERE already limits rows to featured=1.
					originalSQL = "SELECT distinct group_concat(mplace.label) as labelgroup,featured,description,address1,address2,address3,imageid,featured,liked,exhibitorname,mapid,x1,x2,y1,y2,label,phone,websiteurl,exhibitor.exhibitorid as myexhibitorid,"
							+ "IFNULL(t2.english,IFNULL(titlePinyin,exhibitorname)) as pinyin,IFNULL(t2.english,IFNULL(t2.chinese,exhibitorname)) as title0,"
							+ "IFNULL(t3.english,IFNULL(t3.chinese,description)) as des "
							+ "FROM   exhibitor left join(exhibitorbooth join booth "
							+ " on    exhibitorbooth.boothid=booth.boothid ) as mplace on"
							+ " exhibitor.exhibitorid=mplace.exhibitorid  "
							+ "left join translate as t2 on exhibitorname=t2.original left join translate as t3 on"
							+ " description=t3.original  where featured=1 and exhibitor.expoid=? and t2.english is not null  group by exhibitor.exhibitorid "
							+ "  having  labelgroup like '%%' or title0 like '%%'  or des like '%%' and featured=1  order by (substr(pinyin,0,2) >'Z' or substr(pinyin,0,2)<'A' ), upper(pinyin)";
				}
				
				break;
			}
			
			if(DeviceInfo.language.equals("chinese")){
				originalSQL = "SELECT distinct group_concat(mplace.label)"
						+ "  as labelgroup,featured,description,address1,address2,address3,imageid,featured,liked,exhibitorname,mapid,x1,x2,y1,y2,label,phone,websiteurl,exhibitor.exhibitorid as myexhibitorid,"
						+ "IFNULL(titlePinyin,IFNULL(t2.english,exhibitorname)) as pinyin,IFNULL(t2.chinese,IFNULL(t2.english,exhibitorname)) as title0,"
						+ "IFNULL(t3.chinese,IFNULL(t3.english,description)) as des "
						+ "FROM   exhibitor left join (exhibitorbooth join booth "
						+ " on    exhibitorbooth.boothid=booth.boothid ) as mplace on"
						+ " exhibitor.exhibitorid=mplace.exhibitorid left "
						+ " join translate as t2 on exhibitorname=t2.original left join translate as t3 on"
						+ " description=t3.original  where featured=1 and exhibitor.expoid=? group by exhibitor.exhibitorid "
						+ " having  labelgroup like '%%' or title0 like '%%'  or des like '%%'  order  by"
						+ " (substr(pinyin,0,2) >'Z' or substr(pinyin,0,2)<'A' ), upper(pinyin)";
			}else{
				originalSQL = "SELECT distinct group_concat(mplace.label) as labelgroup,featured,description,address1,address2,address3,imageid,featured,liked,exhibitorname,mapid,x1,x2,y1,y2,label,phone,websiteurl,exhibitor.exhibitorid as myexhibitorid,"
						+ "IFNULL(t2.english,IFNULL(titlePinyin,exhibitorname)) as pinyin,IFNULL(t2.english,IFNULL(t2.chinese,exhibitorname)) as title0,"
						+ "IFNULL(t3.english,IFNULL(t3.chinese,description)) as des "
						+ "FROM   exhibitor left join(exhibitorbooth join booth "
						+ " on    exhibitorbooth.boothid=booth.boothid ) as mplace on"
						+ " exhibitor.exhibitorid=mplace.exhibitorid  "
						+ "left join translate as t2 on exhibitorname=t2.original left join translate as t3 on"
						+ " description=t3.original  where featured=1 and exhibitor.expoid=? and t2.english is not null  group by exhibitor.exhibitorid "
						+ "  having  labelgroup like '%%' or title0 like '%%'  or des like '%%' and featured=1  order by (substr(pinyin,0,2) >'Z' or substr(pinyin,0,2)<'A' ), upper(pinyin)";
			}
			
			
			break;
		case 2:
			// match name, description or booth
			Log.i("SearchTool", "Variable expoid:"+Variable.EXPOID);
			if((Variable.EXPOID!=927)&&(Variable.EXPOID!=928))
			{
				if(DeviceInfo.language.equals("chinese")){
					// featured desc puts featured exhibitors first. booth is a bare column in a
					// grouped query, so its LIKE sees one booth of the exhibitor, while labelgroup
					// covers all of them.
					originalSQL = "SELECT distinct group_concat(mplace.label) as labelgroup,booth,featured,"
							+ " exhibitor.exhibitorid as myexhibitorid,IFNULL(titlePinyin,IFNULL(t2.english,exhibitorname)) as pinyin,"
							+ "IFNULL(t2.chinese,IFNULL(t2.english,exhibitorname)) as title0,IFNULL(t3.chinese,IFNULL(t3.english,description)) as des "
							+ "FROM   exhibitor left join (exhibitorbooth join booth "
							+ " on    exhibitorbooth.boothid=booth.boothid ) as mplace on"
							+ " exhibitor.exhibitorid=mplace.exhibitorid left "
							+ " join translate as t2 on exhibitorname=t2.original left join translate as t3 on"
							+ " description=t3.original  where exhibitor.expoid=? group by exhibitor.exhibitorid "
							+ " having  labelgroup like '%%' or title0 like '%%'  or des like '%%'  or booth like '%%'"
							+ " order by"
							+ "  featured desc,(substr(pinyin,0,2) >'Z' or substr(pinyin,0,2)<'A' ) "
							+ ",upper(pinyin)";
				}else{
					originalSQL = "SELECT distinct group_concat(mplace.label) as labelgroup,booth,featured"
							+ ",exhibitor.exhibitorid as myexhibitorid,IFNULL(t2.english,IFNULL(titlePinyin,exhibitorname)) as pinyin,"
							+ "IFNULL(t2.english,IFNULL(t2.chinese,exhibitorname)) as title0,IFNULL(t3.english,IFNULL(t3.chinese,description)) as des "
							+ "FROM   exhibitor left join(exhibitorbooth join booth "
							+ " on    exhibitorbooth.boothid=booth.boothid ) as mplace on"
							+ " exhibitor.exhibitorid=mplace.exhibitorid  "
							+ "left join translate as t2 on exhibitorname=t2.original left join translate as t3 on"
							+ " description=t3.original  where exhibitor.expoid=?  group by exhibitor.exhibitorid "
							+ "having  labelgroup like '%%' or title0 like '%%'  or des like '%%'  or booth like '%%' order by featured desc,(substr(pinyin,0,2) >'Z' or substr(pinyin,0,2)<'A' ) , upper(pinyin)";
				}
				
				
				break;
			}

			
			if(DeviceInfo.language.equals("chinese")){
				originalSQL = "SELECT distinct group_concat(mplace.label) as labelgroup,booth,featured,"
						+ " exhibitor.exhibitorid as myexhibitorid,IFNULL(titlePinyin,IFNULL(t2.english,exhibitorname)) as pinyin,"
						+ "IFNULL(t2.chinese,IFNULL(t2.english,exhibitorname)) as title0,IFNULL(t3.chinese,IFNULL(t3.english,description)) as des "
						+ "FROM   exhibitor left join (exhibitorbooth join booth "
						+ " on    exhibitorbooth.boothid=booth.boothid ) as mplace on"
						+ " exhibitor.exhibitorid=mplace.exhibitorid left "
						+ " join translate as t2 on exhibitorname=t2.original left join translate as t3 on"
						+ " description=t3.original  where exhibitor.expoid=? group by exhibitor.exhibitorid "
						+ " having  labelgroup like '%%' or title0 like '%%'  or des like '%%'  or booth like '%%'"
						+ " order by"
						+ "  featured desc,(substr(pinyin,0,2) >'Z' or substr(pinyin,0,2)<'A' ) "
						+ ",upper(pinyin)";
			}else{
				originalSQL = "SELECT distinct group_concat(mplace.label) as labelgroup,booth,featured,exhibitor.exhibitorid as myexhibitorid,IFNULL(t2.english,IFNULL(titlePinyin,exhibitorname)) as pinyin,"
						+ "IFNULL(t2.english,IFNULL(t2.chinese,exhibitorname)) as title0,IFNULL(t3.english,IFNULL(t3.chinese,description)) as des "
						+ "FROM   exhibitor left join(exhibitorbooth join booth "
						+ " on    exhibitorbooth.boothid=booth.boothid ) as mplace on"
						+ " exhibitor.exhibitorid=mplace.exhibitorid  "
						+ "left join translate as t2 on exhibitorname=t2.original left join translate as t3 on"
						+ " description=t3.original  where exhibitor.expoid=? and t2.english is not null  group by exhibitor.exhibitorid "
						+ "having  labelgroup like '%%' or title0 like '%%'  or des like '%%'  or booth like '%%' order by featured desc,(substr(pinyin,0,2) >'Z' or substr(pinyin,0,2)<'A' ) , upper(pinyin)";
			}
			break;

		case 4:
			// liked exhibitors
			if((Variable.EXPOID!=927)&&(Variable.EXPOID!=928))
			{
				if(DeviceInfo.language.equals("chinese")){
					// Only rows with liked=1 are returned. Just the name translation (t2) is
					// joined here.
					originalSQL = "SELECT distinct group_concat(mplace.label) as labelgroup,featured,description,"
							+ "address1,address2,address3,imageid,featured,liked,exhibitorname,mapid,x1,x2,y1,y2,label,phone,"
							+ "websiteurl,exhibitor.exhibitorid as myexhibitorid,IFNULL(titlePinyin,IFNULL(t2.english,exhibitorname)) as pinyin,IFNULL(t2.chinese,IFNULL(t2.english,exhibitorname)) as title0"
							+ " FROM   exhibitor left join (exhibitorbooth "
							+ " join booth on    exhibitorbooth.boothid=booth.boothid ) as mplace on"
							+ " exhibitor.exhibitorid=mplace.exhibitorid left "
							+ " join translate as t2 on exhibitorname=t2.original "
							+ "where  exhibitor.expoid=? and liked=1 group by exhibitor.exhibitorid "
							+ " having  labelgroup like '%%' or title0 like '%%'  order by (substr(pinyin,0,2) >'Z' or substr(pinyin,0,2)<'A' )"
							+ ", upper(pinyin)";
				}else{
					originalSQL = "SELECT distinct group_concat(mplace.label) as labelgroup,featured,description,address1,"
							+ "address2,address3,imageid,featured,liked,exhibitorname,mapid,x1,x2,y1,y2,label,phone,"
							+ "websiteurl,exhibitor.exhibitorid as myexhibitorid,IFNULL(t2.english,IFNULL(titlePinyin,exhibitorname)) as pinyin,IFNULL(t2.english,IFNULL(t2.chinese,exhibitorname)) as title0"
							+ " FROM   exhibitor left join(exhibitorbooth  join booth "
							+ " on    exhibitorbooth.boothid=booth.boothid ) as mplace on"
							+ " exhibitor.exhibitorid=mplace.exhibitorid  "
							+ "left join translate as t2 on exhibitorname=t2.original where  exhibitor.expoid=? and liked=1 group by exhibitor.exhibitorid  having  labelgroup like '%%' or title0 like '%%'  order by (substr(pinyin,0,2) >'Z' or substr(pinyin,0,2)<'A' ),upper(pinyin)";
				}
				
				
				break;
			}
			
			
			if(DeviceInfo.language.equals("chinese")){
				originalSQL = "SELECT distinct group_concat(mplace.label) as labelgroup,featured,description,"
						+ "address1,address2,address3,imageid,featured,liked,exhibitorname,mapid,x1,x2,y1,y2,label,phone,"
						+ "websiteurl,exhibitor.exhibitorid as myexhibitorid,IFNULL(titlePinyin,IFNULL(t2.english,exhibitorname)) as pinyin,IFNULL(t2.chinese,IFNULL(t2.english,exhibitorname)) as title0"
						+ " FROM   exhibitor left join (exhibitorbooth "
						+ " join booth on    exhibitorbooth.boothid=booth.boothid ) as mplace on"
						+ " exhibitor.exhibitorid=mplace.exhibitorid left "
						+ " join translate as t2 on exhibitorname=t2.original "
						+ "where  exhibitor.expoid=? and liked=1 group by exhibitor.exhibitorid "
						+ " having  labelgroup like '%%' or title0 like '%%'  order by (substr(pinyin,0,2) >'Z' or substr(pinyin,0,2)<'A' )"
						+ ", upper(pinyin)";
			}else{
				originalSQL = "SELECT distinct group_concat(mplace.label) as labelgroup,featured,description,address1,address2,address3,imageid,featured,liked,exhibitorname,mapid,x1,x2,y1,y2,label,phone,websiteurl,exhibitor.exhibitorid as myexhibitorid,IFNULL(t2.english,IFNULL(titlePinyin,exhibitorname)) as pinyin,IFNULL(t2.english,IFNULL(t2.chinese,exhibitorname)) as title0"
						+ " FROM   exhibitor left join(exhibitorbooth  join booth "
						+ " on    exhibitorbooth.boothid=booth.boothid ) as mplace on"
						+ " exhibitor.exhibitorid=mplace.exhibitorid  "
						+ "left join translate as t2 on exhibitorname=t2.original where  exhibitor.expoid=?  and t2.english is not null  and liked=1 group by exhibitor.exhibitorid  having  labelgroup like '%%' or title0 like '%%'  order by (substr(pinyin,0,2) >'Z' or substr(pinyin,0,2)<'A' ),upper(pinyin)";
			}
			
			
			break;
		case 5:
			// exhibitors that have products
			if((Variable.EXPOID!=927)&&(Variable.EXPOID!=928))
			{
				if(DeviceInfo.language.equals("chinese")){
					// Only exhibitors whose id appears in product are kept. Sorting is plain
					// upper(pinyin), without moving names that do not start with a letter.
					originalSQL = "SELECT distinct group_concat(mplace.label) as labelgroup,featured,description,"
							+ "address1,address2,address3,imageid,featured,liked,exhibitorname,mapid,x1,x2,y1,y2,label,phone,"
							+ "websiteurl,exhibitor.exhibitorid as myexhibitorid,IFNULL(titlePinyin,IFNULL(t2.english,exhibitorname)) as pinyin,IFNULL(t2.chinese,IFNULL(t2.english,exhibitorname)) as title0"
							+ " FROM   exhibitor left join (exhibitorbooth "
							+ " join booth on    exhibitorbooth.boothid=booth.boothid ) as mplace on"
							+ " exhibitor.exhibitorid=mplace.exhibitorid left "
							+ "join translate as t2 on exhibitorname=t2.original "
							+ "where  exhibitor.exhibitorid in (select exhibitorid from product)  and exhibitor.expoid=? group by exhibitor.exhibitorid  "
							+ " having  labelgroup like '%%' or title0 like '%%' order by upper(pinyin)";
				}else{
					originalSQL = "SELECT distinct group_concat(mplace.label) as labelgroup,featured,description,address1,address2,address3,imageid,featured,liked,exhibitorname,mapid,x1,x2,y1,y2,label,phone,websiteurl,exhibitor.exhibitorid as myexhibitorid,IFNULL(t2.english,IFNULL(titlePinyin,exhibitorname)) as pinyin,IFNULL(t2.english,IFNULL(t2.chinese,exhibitorname)) as title0"
							+ " FROM   exhibitor left join(exhibitorbooth  join booth "
							+ " on    exhibitorbooth.boothid=booth.boothid ) as mplace on"
							+ " exhibitor.exhibitorid=mplace.exhibitorid  "
							+ "left join translate as t2 on exhibitorname=t2.original where  exhibitor.exhibitorid in (select exhibitorid from product) and exhibitor.expoid=? group by exhibitor.exhibitorid  having  labelgroup like '%%' or title0 like '%%'  order by upper(pinyin)";
				}
				
				
				break;
			}
			
			if(DeviceInfo.language.equals("chinese")){
				originalSQL = "SELECT distinct group_concat(mplace.label) as labelgroup,featured,description,"
						+ "address1,address2,address3,imageid,featured,liked,exhibitorname,mapid,x1,x2,y1,y2,label,phone,"
						+ "websiteurl,exhibitor.exhibitorid as myexhibitorid,IFNULL(titlePinyin,IFNULL(t2.english,exhibitorname)) as pinyin,IFNULL(t2.chinese,IFNULL(t2.english,exhibitorname)) as title0"
						+ " FROM   exhibitor left join (exhibitorbooth "
						+ " join booth on    exhibitorbooth.boothid=booth.boothid ) as mplace on"
						+ " exhibitor.exhibitorid=mplace.exhibitorid left "
						+ "join translate as t2 on exhibitorname=t2.original "
						+ "where  exhibitor.exhibitorid in (select exhibitorid from product)  and exhibitor.expoid=? group by exhibitor.exhibitorid  "
						+ " having  labelgroup like '%%' or title0 like '%%' order by upper(pinyin)";
			}else{
				originalSQL = "SELECT distinct group_concat(mplace.label) as labelgroup,featured,description,address1,address2,address3,imageid,featured,liked,exhibitorname,mapid,x1,x2,y1,y2,label,phone,websiteurl,exhibitor.exhibitorid as myexhibitorid,IFNULL(t2.english,IFNULL(titlePinyin,exhibitorname)) as pinyin,IFNULL(t2.english,IFNULL(t2.chinese,exhibitorname)) as title0"
						+ " FROM   exhibitor left join(exhibitorbooth  join booth "
						+ " on    exhibitorbooth.boothid=booth.boothid ) as mplace on"
						+ " exhibitor.exhibitorid=mplace.exhibitorid  "
						+ "left join translate as t2 on exhibitorname=t2.original where  exhibitor.exhibitorid in (select exhibitorid from product) and exhibitor.expoid=?  and t2.english is not null  group by exhibitor.exhibitorid  having  labelgroup like '%%' or title0 like '%%'  order by upper(pinyin)";
			}
			
			
			break;
		case 6:
			// exhibitors on the current map
			if((Variable.EXPOID!=927)&&(Variable.EXPOID!=928))
			{
				if(DeviceInfo.language.equals("chinese")){
					// translate is joined with no ON and matched in WHERE, so an exhibitor with no
					// translate row for its name is excluded. english and chinese come from
					// translate. The mapid field is pasted in as an int, and the subquery yields
					// it only if map has that id, so an unknown mapid returns no rows. This query
					// has no "%%", so the keyword is not tested in SQL.
					originalSQL = "SELECT distinct group_concat(mplace.label) as labelgroup,featured,description,address1,address2,address3,imageid,featured,liked,exhibitorname,mapid,x1,x2,y1,y2,label,phone,websiteurl,exhibitor.exhibitorid as myexhibitorid,"
							+"IFNULL(titlePinyin,IFNULL(english,exhibitorname)) as pinyin,IFNULL(chinese,IFNULL(english,exhibitorname)) as title0,"
							+"IFNULL(chinese,IFNULL(english,booth)) as subtitle0 "
							+" FROM exhibitor left join (exhibitorbooth "
							+" join booth on    exhibitorbooth.boothid=booth.boothid ) as mplace on"
							+" exhibitor.exhibitorid=mplace.exhibitorid left "
							+" join translate where  exhibitorname=original"
							+" and mapid in ( select mapid from map where mapid="+mapid+" )"
							+" and exhibitor.expoid=?  group by exhibitor.exhibitorid  order by pinyin";
				}else{
					originalSQL = "SELECT distinct group_concat(mplace.label) as labelgroup,featured,description,address1,address2,address3,imageid,featured,liked,exhibitorname,mapid,x1,x2,y1,y2,label,phone,websiteurl,exhibitor.exhibitorid as myexhibitorid,"
							+"IFNULL(english,IFNULL(titlePinyin,exhibitorname)) as pinyin,IFNULL(english,IFNULL(chinese,exhibitorname)) as title0,"
							+"IFNULL(english,IFNULL(chinese,booth)) as subtitle0 "
							+" FROM exhibitor left join (exhibitorbooth "
							+" join booth on    exhibitorbooth.boothid=booth.boothid ) as mplace on"
							+" exhibitor.exhibitorid=mplace.exhibitorid  "
							+" left join translate where  exhibitorname=original and mapid in ( select mapid from map where mapid="+mapid+" ) and exhibitor.expoid=? group by exhibitor.exhibitorid "
							+" order by pinyin";
				}
				
				
				break;
			}
			
			
			if(DeviceInfo.language.equals("chinese")){
				originalSQL = "SELECT distinct group_concat(mplace.label) as labelgroup,featured,description,address1,address2,address3,imageid,featured,liked,exhibitorname,mapid,x1,x2,y1,y2,label,phone,websiteurl,exhibitor.exhibitorid as myexhibitorid,"
						+"IFNULL(titlePinyin,IFNULL(english,exhibitorname)) as pinyin,IFNULL(chinese,IFNULL(english,exhibitorname)) as title0,"
						+"IFNULL(chinese,IFNULL(english,booth)) as subtitle0 "
						+" FROM exhibitor left join (exhibitorbooth "
						+" join booth on    exhibitorbooth.boothid=booth.boothid ) as mplace on"
						+" exhibitor.exhibitorid=mplace.exhibitorid left "
						+" join translate where  exhibitorname=original"
						+" and mapid in ( select mapid from map where mapid="+mapid+" )"
						+" and exhibitor.expoid=?  group by exhibitor.exhibitorid  order by pinyin";
			}else{
				originalSQL = "SELECT distinct group_concat(mplace.label) as labelgroup,featured,description,address1,address2,address3,imageid,featured,liked,exhibitorname,mapid,x1,x2,y1,y2,label,phone,websiteurl,exhibitor.exhibitorid as myexhibitorid,"
						+"IFNULL(english,IFNULL(titlePinyin,exhibitorname)) as pinyin,IFNULL(english,IFNULL(chinese,exhibitorname)) as title0,"
						+"IFNULL(english,IFNULL(chinese,booth)) as subtitle0 "
						+" FROM exhibitor left join (exhibitorbooth "
						+" join booth on    exhibitorbooth.boothid=booth.boothid ) as mplace on"
						+" exhibitor.exhibitorid=mplace.exhibitorid  "
						+" left join translate where  exhibitorname=original and mapid in ( select mapid from map where mapid="+mapid+" ) and exhibitor.expoid=? "
						+ " and english is not null "
						+" group by exhibitor.exhibitorid  order by pinyin";
			}
			
			
			break;
		case 7:
			// exhibitors that have a booth
			if((Variable.EXPOID!=927)&&(Variable.EXPOID!=928))
			{
				
				if(DeviceInfo.language.equals("chinese")){
					// This is an inner join with booth, so exhibitors without a booth are left
					// out.
					originalSQL = "SELECT distinct group_concat(mplace.label) as labelgroup,featured,description,address1,address2,address3,imageid,featured,liked,exhibitorname,mapid,x1,x2,y1,y2,label,phone,websiteurl,exhibitor.exhibitorid as myexhibitorid,IFNULL(titlePinyin,IFNULL(t2.english,exhibitorname)) as pinyin,IFNULL(t2.chinese,IFNULL(t2.english,exhibitorname)) as title0"
							+ " FROM   exhibitor  join (exhibitorbooth    join booth "
							+ " on    exhibitorbooth.boothid=booth.boothid ) as mplace on"
							+ " exhibitor.exhibitorid=mplace.exhibitorid  "
							+ "left  join translate as t2 on exhibitorname=t2.original where  exhibitor.expoid=? group by exhibitor.exhibitorid  having  labelgroup like '%%' or title0 like '%%'"
							+ "  order by upper(pinyin)";
				}else{
					originalSQL = "SELECT distinct group_concat(mplace.label) as labelgroup,featured,description,address1,address2,address3,imageid,featured,liked,exhibitorname,mapid,x1,x2,y1,y2,label,phone,websiteurl,exhibitor.exhibitorid as myexhibitorid,IFNULL(t2.english,IFNULL(titlePinyin,exhibitorname)) as pinyin,IFNULL(t2.english,IFNULL(t2.chinese,exhibitorname)) as title0"
							+ " FROM   exhibitor  join (exhibitorbooth  "
							+ " join booth on    exhibitorbooth.boothid=booth.boothid ) as mplace on"
							+ " exhibitor.exhibitorid=mplace.exhibitorid  "
							+ "left join translate as t2 on exhibitorname=t2.original where  exhibitor.expoid=? group by exhibitor.exhibitorid  having  labelgroup like '%%' or title0 like '%%'  order by upper(pinyin)";
				}
				break;
			}
			
			
			if(DeviceInfo.language.equals("chinese")){
				originalSQL = "SELECT distinct group_concat(mplace.label) as labelgroup,featured,description,address1,address2,address3,imageid,featured,liked,exhibitorname,mapid,x1,x2,y1,y2,label,phone,websiteurl,exhibitor.exhibitorid as myexhibitorid,IFNULL(titlePinyin,IFNULL(t2.english,exhibitorname)) as pinyin,IFNULL(t2.chinese,IFNULL(t2.english,exhibitorname)) as title0"
						+ " FROM   exhibitor  join (exhibitorbooth    join booth "
						+ " on    exhibitorbooth.boothid=booth.boothid ) as mplace on"
						+ " exhibitor.exhibitorid=mplace.exhibitorid  "
						+ "left  join translate as t2 on exhibitorname=t2.original where  exhibitor.expoid=? group by exhibitor.exhibitorid  having  labelgroup like '%%' or title0 like '%%'"
						+ "  order by upper(pinyin)";
			}else{
				originalSQL = "SELECT distinct group_concat(mplace.label) as labelgroup,featured,description,address1,address2,address3,imageid,featured,liked,exhibitorname,mapid,x1,x2,y1,y2,label,phone,websiteurl,exhibitor.exhibitorid as myexhibitorid,IFNULL(t2.english,IFNULL(titlePinyin,exhibitorname)) as pinyin,IFNULL(t2.english,IFNULL(t2.chinese,exhibitorname)) as title0"
						+ " FROM   exhibitor  join (exhibitorbooth  "
						+ " join booth on    exhibitorbooth.boothid=booth.boothid ) as mplace on"
						+ " exhibitor.exhibitorid=mplace.exhibitorid  "
						+ "left join translate as t2 on exhibitorname=t2.original where  exhibitor.expoid=?  and t2.english is not null  group by exhibitor.exhibitorid  having  labelgroup like '%%' or title0 like '%%'  order by upper(pinyin)";
			}
			
			
			break;
		case 8:
			// exhibitors on the current map, matched by name
			if((Variable.EXPOID!=927)&&(Variable.EXPOID!=928))
			{
				if(DeviceInfo.language.equals("chinese")){
					// There is no GROUP BY, so an exhibitor with several booths on this map can
					// return one row per booth; DISTINCT only merges rows that are fully equal.
					// title0 is used in WHERE by its alias, which SQLite accepts. This query has
					// no labelgroup column.
					originalSQL = "SELECT distinct description,address1,address2,address3,imageid,featured,liked,exhibitorname,mapid,x1,x2,y1,y2,label,phone,websiteurl,exhibitor.exhibitorid as myexhibitorid,"
							+ "IFNULL(titlePinyin,IFNULL(t2.english,exhibitorname)) as pinyin,IFNULL(t2.chinese,IFNULL(t2.english,exhibitorname)) as title0"
							+ " FROM   exhibitor join (exhibitorbooth  "
							+ " join booth on    exhibitorbooth.boothid=booth.boothid ) as mplace on"
							+ " exhibitor.exhibitorid=mplace.exhibitorid  "
							+ "left join translate as t2 on exhibitorname=t2.original where "
							+ "( title0 like '%%' ) and mapid="+mapid
							+ " and exhibitor.expoid=?  "
							+ " order by upper(pinyin)";
				}else{
					originalSQL = "SELECT distinct description,address1,address2,address3,imageid,featured,liked,exhibitorname,mapid,x1,x2,y1,y2,label,phone,websiteurl,exhibitor.exhibitorid as myexhibitorid,"
							+ "IFNULL(t2.english,IFNULL(titlePinyin,exhibitorname)) as pinyin,IFNULL(t2.english,IFNULL(t2.chinese,exhibitorname)) as title0"
							+ " FROM   exhibitor  join (exhibitorbooth  "
							+ " join booth on    exhibitorbooth.boothid=booth.boothid ) as mplace on"
							+ " exhibitor.exhibitorid=mplace.exhibitorid  "
							+ "left join translate as t2 on exhibitorname=t2.original where ( title0 like '%%') "
							+ " and mapid="+mapid
							+ "  and exhibitor.expoid=? "
							+ " order by upper(pinyin)";
				}
				
				
				break;
			}
			
			
			if(DeviceInfo.language.equals("chinese")){
				originalSQL = "SELECT distinct description,address1,address2,address3,imageid,featured,liked,exhibitorname,mapid,x1,x2,y1,y2,label,phone,websiteurl,exhibitor.exhibitorid as myexhibitorid,"
						+ "IFNULL(titlePinyin,IFNULL(t2.english,exhibitorname)) as pinyin,IFNULL(t2.chinese,IFNULL(t2.english,exhibitorname)) as title0"
						+ " FROM   exhibitor join (exhibitorbooth  "
						+ " join booth on    exhibitorbooth.boothid=booth.boothid ) as mplace on"
						+ " exhibitor.exhibitorid=mplace.exhibitorid  "
						+ "left join translate as t2 on exhibitorname=t2.original where "
						+ "( title0 like '%%' ) and mapid="+mapid
						+ " and exhibitor.expoid=?  "
						+ " order by upper(pinyin)";
			}else{
				originalSQL = "SELECT distinct description,address1,address2,address3,imageid,featured,liked,exhibitorname,mapid,x1,x2,y1,y2,label,phone,websiteurl,exhibitor.exhibitorid as myexhibitorid,"
						+ "IFNULL(t2.english,IFNULL(titlePinyin,exhibitorname)) as pinyin,IFNULL(t2.english,IFNULL(t2.chinese,exhibitorname)) as title0"
						+ " FROM   exhibitor  join (exhibitorbooth  "
						+ " join booth on    exhibitorbooth.boothid=booth.boothid ) as mplace on"
						+ " exhibitor.exhibitorid=mplace.exhibitorid  "
						+ "left join translate as t2 on exhibitorname=t2.original where ( title0 like '%%') "
						+ " and mapid="+mapid
						+ "  and exhibitor.expoid=? "
						+ " and t2.english is not null "
						+ " order by upper(pinyin)";
			}
			
			
			break;
		case 9:
			//sort by modify time 
			if((Variable.EXPOID!=927)&&(Variable.EXPOID!=928))
			{
				if(DeviceInfo.language.equals("chinese")){
					// SQLite's max() with several arguments returns NULL if any argument is NULL.
					// For example, a description with no translate row makes t3.updatetime NULL,
					// so the whole key is NULL, and NULL sorts last under desc.
					originalSQL = "SELECT distinct group_concat(mplace.label) as labelgroup,featured,exhibitor.exhibitorid as myexhibitorid,"
							+ "IFNULL(titlePinyin,IFNULL(t2.english,exhibitorname)) as pinyin,IFNULL(t2.chinese,IFNULL(t2.english,exhibitorname)) as title0,"
							+ "IFNULL(t3.chinese,IFNULL(t3.english,description)) as des "
							+ "FROM   exhibitor left join (exhibitorbooth join booth "
							+ " on    exhibitorbooth.boothid=booth.boothid ) as mplace on"
							+ " exhibitor.exhibitorid=mplace.exhibitorid left "
							+ " join translate as t2 on exhibitorname=t2.original left join translate as t3 on"
							+ " description=t3.original where  exhibitor.expoid=? group by exhibitor.exhibitorid "
							+ " having  title0 like '%%' or labelgroup like '%%'  "
							+ "order by max(exhibitor.updatetime,t3.updatetime,t2.updatetime) desc ";
				}else{
					originalSQL = "SELECT distinct group_concat(mplace.label) as labelgroup,featured,exhibitor.exhibitorid as myexhibitorid,"
							+ "IFNULL(t2.english,IFNULL(titlePinyin,exhibitorname)) as pinyin,IFNULL(t2.english,IFNULL(t2.chinese,exhibitorname)) as title0,"
							+ "IFNULL(t3.english,IFNULL(t3.chinese,description)) as des "
							+ "FROM   exhibitor left join(exhibitorbooth join booth "
							+ " on    exhibitorbooth.boothid=booth.boothid ) as mplace "
							+ "on exhibitor.exhibitorid=mplace.exhibitorid  left join translate as t2 on exhibitorname=t2.original"
							+ " left join translate as t3 on description=t3.original where   exhibitor.expoid=? "
							+ " group by exhibitor.exhibitorid  having  title0 like '%%' or labelgroup like '%%'  "
							+ "order by max(exhibitor.updatetime,t3.updatetime,t2.updatetime) desc";
				}
				
				
				break;
			}
			
			if(DeviceInfo.language.equals("chinese")){
				originalSQL = "SELECT distinct group_concat(mplace.label) as labelgroup,featured,exhibitor.exhibitorid as myexhibitorid,"
						+ "IFNULL(titlePinyin,IFNULL(t2.english,exhibitorname)) as pinyin,IFNULL(t2.chinese,IFNULL(t2.english,exhibitorname)) as title0,"
						+ "IFNULL(t3.chinese,IFNULL(t3.english,description)) as des "
						+ "FROM   exhibitor left join (exhibitorbooth join booth "
						+ " on    exhibitorbooth.boothid=booth.boothid ) as mplace on"
						+ " exhibitor.exhibitorid=mplace.exhibitorid left "
						+ " join translate as t2 on exhibitorname=t2.original left join translate as t3 on"
						+ " description=t3.original where  exhibitor.expoid=? group by exhibitor.exhibitorid "
						+ " having  title0 like '%%' or labelgroup like '%%'  "
						+ "order by max(exhibitor.updatetime,t3.updatetime,t2.updatetime) desc ";
			}else{
				originalSQL = "SELECT distinct group_concat(mplace.label) as labelgroup,featured,exhibitor.exhibitorid as myexhibitorid,"
						+ "IFNULL(t2.english,IFNULL(titlePinyin,exhibitorname)) as pinyin,IFNULL(t2.english,IFNULL(t2.chinese,exhibitorname)) as title0,"
						+ "IFNULL(t3.english,IFNULL(t3.chinese,description)) as des "
						+ "FROM   exhibitor left join(exhibitorbooth join booth "
						+ " on    exhibitorbooth.boothid=booth.boothid ) as mplace on"
						+ " exhibitor.exhibitorid=mplace.exhibitorid  "
						+ "left join translate as t2 on exhibitorname=t2.original left join translate as t3 on"
						+ " description=t3.original where   exhibitor.expoid=?  and t2.english is not null  group by exhibitor.exhibitorid "
						+ " having  title0 like '%%' or labelgroup like '%%'  "
						+ "order by max(exhibitor.updatetime,t3.updatetime,t2.updatetime) desc";
			}
			
			
			break;

		default:
			break;
		}

		// quotes are doubled so the keyword stays inside the SQL string literal
		originalSQL = originalSQL.replace("%%", "%" + String.valueOf(keyWord).replace("'", "''") + "%");
		Log.i("SearchTool", originalSQL);
		Log.i("SearchTool", "expoid:"+expoid);
		// Each query holds exactly one ?, so exactly one argument, expoid as text, is passed. Any
		// new query must keep that count.
		Cursor cursor = db.rawQuery(originalSQL,
				new String[] { "" + expoid });
		// A null or empty cursor leaves the result list empty.
		if(cursor==null || cursor.getCount()==0){}
		else
		{
			while (cursor.moveToNext()) {
				ExhibitorBean bean = new ExhibitorBean();
				bean.setId(
						cursor.getInt(cursor.getColumnIndexOrThrow("myexhibitorid")));
				bean.setTranslatedExhibitorName(cursor.getString(cursor.getColumnIndexOrThrow("title0")));
				String pinyin=cursor.getString(cursor.getColumnIndexOrThrow("pinyin"));
				
				
				int featured=cursor.getInt(cursor.getColumnIndexOrThrow("featured"));
				bean.setFeatured(featured);
				// Both counters change before the description check below, so they include rows
				// that are then skipped. They are only logged.
				if(featured==1){
					featuredsize++;
				}
				
				String reg="[a-zA-Z]";
				// pinyin always falls back to exhibitorname, so it is null only when that is. This
				// counts names longer than two characters whose first character is not an ASCII
				// letter: "3M Co" counts, but "AB" does not, being too short.
				if(pinyin.length()>2 && pinyin.substring(0,1).matches(reg)!=true){
					noAlphabetSize++;
				}
				// Query 8 has no labelgroup column, and reading it there would throw.
				if(select!=8){
					String booth=cursor.getString(cursor.getColumnIndexOrThrow("labelgroup"));
					// group_concat gives NULL for an exhibitor with no booth. The literal text
					// "null" is refused as well.
					if(booth!=null && !booth.equals("null"))
						bean.setBooth(booth);
				}
				
				// Only select 7 copies the detail columns into the bean, though queries 1, 4, 5, 6
				// and 8 also select them.
				if (select==7) {
					String description = cursor.getString(cursor
							.getColumnIndexOrThrow("description"));
					bean.setDescription(description);
					String address1 = cursor.getString(cursor
							.getColumnIndexOrThrow("address1"));
					String address2 = cursor.getString(cursor
							.getColumnIndexOrThrow("address2"));
					String address3 = cursor.getString(cursor
							.getColumnIndexOrThrow("address3"));
					bean.setAddress1(address1);
					bean.setAddress2(address2);
					bean.setAddress3(address3);
					int imageid = cursor.getInt(cursor
							.getColumnIndexOrThrow("imageid"));
					bean.setImageid(imageid);
					bean.setLiked(cursor.getInt(cursor
							.getColumnIndexOrThrow("liked")));
					String exhibitorname = cursor.getString(cursor
							.getColumnIndexOrThrow("exhibitorname"));
					bean.setExhibitorName(exhibitorname);
					bean.setMapid(cursor.getInt(cursor
								.getColumnIndexOrThrow("mapid")));
					int x1 = cursor
							.getInt(cursor.getColumnIndexOrThrow("x1"));
					int x2 = cursor
							.getInt(cursor.getColumnIndexOrThrow("x2"));
					int y1 = cursor
							.getInt(cursor.getColumnIndexOrThrow("y1"));
					int y2 = cursor
							.getInt(cursor.getColumnIndexOrThrow("y2"));
					bean.setX1(x1);
					bean.setY1(y1);
					bean.setX2(x2);
					bean.setY2(y2);
					// The centre uses integer division: x1=10 and x2=15 give 12.
					bean.setX((bean.getX1() + bean.getX2())/2);
					bean.setY((bean.getY1() + bean.getY2())/2);
					// This replaces the comma-joined labelgroup set above with the single label
					// column. Under GROUP BY, that is the label of one of the exhibitor's booths,
					// chosen by SQLite.
					bean.setBooth(cursor.getString(cursor
							.getColumnIndexOrThrow("label")));
					bean.setBoothOnMap(cursor.getString(cursor
							.getColumnIndexOrThrow("label")));
					Log.i("SearchTool", "boothONMap:"+bean.getBoothOnMap());
					bean.setPhone(cursor
							.getString(cursor.getColumnIndexOrThrow("phone")));
					bean.setWebsiteURl(cursor.getString(cursor
							.getColumnIndexOrThrow("websiteurl")));
				}
					// This read runs for every select, so the chosen query must return a "des"
					// column; otherwise getColumnIndexOrThrow throws.
					String noHtmlInfo = cursor.getString(cursor
							.getColumnIndexOrThrow("des"));
					noHtmlInfo = HtmlTool.removeTagFromText(noHtmlInfo);
					// This check is stricter than the SQL match. String.contains is
					// case-sensitive, while SQLite LIKE ignores ASCII case. A row that matched
					// only on its name or booth label is also dropped unless its description, with
					// tags removed, holds the keyword. An empty keyword keeps every row. keyWord
					// must not be null here.
					if (!noHtmlInfo.contains(keyWord)) {
						continue;
					}
					beans.add(bean);
				
			}

		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		Log.i("SearchTool","noAppha size:"+noAlphabetSize);
		Log.i("SearchTool","featured size:"+featuredsize);
		return (beans);
	}

}
