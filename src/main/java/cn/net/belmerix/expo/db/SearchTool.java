/*
 * Reads the app's local SQLite data for one expo and turns each result row into a bean: maps,
 * hotspots and map tiles, cards and banners, treasures, expos, exhibitors, booths, products,
 * events, people, messages and categories. Each querying method other than transtale first sets db
 * from MyDatabase.getInstance(context). Where text is translated, it then picks a Chinese or
 * English SQL text from DeviceInfo.language, runs rawQuery with expoid and other values bound or
 * concatenated, and copies columns by name into new beans. Translated text comes from left joins
 * to the translate table on its original column, with IFNULL trying the current language, then the
 * other one, then often the raw value. Keyword searches fill LIKE patterns by binding them, by
 * escaping them into the SQL or by doubling quotes, and a few re-check rows in Java after HTML
 * tags are stripped. searchTotal chains five of the searches into one SearchResultBean list.
 */
package cn.net.belmerix.expo.db;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.util.Log;
import cn.net.belmerix.expo.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import android.annotation.SuppressLint;
import android.database.DatabaseUtils;
import cn.net.belmerix.expo.constant.MyConst;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.utils.HtmlTool;
import cn.net.belmerix.expo.utils.SearchResultBean;

/**
 * Reads expo data (maps, hotspots, cards, banners, treasures) from the database for one expoid,
 * and picks the language-specific query from DeviceInfo.language.
 * <p>
 * Runs the local SQLite queries that load treasures, banners, expos, products, booths
 * and exhibitors into bean lists, and the keyword searches over the exhibition data, including a
 * combined search. When DeviceInfo.language is "chinese", the
 * Chinese translation is used and English is the fallback; for any other language the order is
 * reversed.
 * <p>
 * db is fetched again from MyDatabase at the start of every query. context, expoid and mapid
 * must be set before any search runs. expoid is the expo id bound into the queries. It is separate
 * from Variable.EXPOID, which only decides which SQL text some of the searches use.
 */
public class SearchTool {
	/**
	 * Log tag passed by the hotspot, card, banner and treasure methods; the other methods pass the
	 * same text as a literal.
	 */
	private final String TAG = "SearchTool";
	/**
	 * Handed to MyDatabase.getInstance on every query, and to each TranslateTool this class
	 * creates.
	 */
	Context context;
	/**
	 * Built once per instance by the constructors. Only getEventCategory uses it;
	 * getExhibitorBeanByExhibitorID makes its own TranslateTool instead.
	 */
	TranslateTool translateTool;
	/**
	 * Shared handle that each querying method reassigns before use. transtale reads it without
	 * reassigning, so it only works after another method has set it. searchFromEvent may close and
	 * replace it after reloading the database.
	 */
	SQLiteDatabase db;
	/**
	 * expoid is bound or concatenated into the expo filters. mapid stays 0 when the two-argument
	 * constructor is used, yet getMapBean, the map-marker queries, the map-slice queries and
	 * searchFromExhibitor selects 6 and 8 all filter on it.
	 */
	int expoid, mapid;
	/**
	 * Read only by searchFromSocial, where it names the fallback translation column. It is fixed
	 * at construction, so a later change to DeviceInfo.language is not reflected here, although
	 * the other queries read the language afresh on each call.
	 */
	String oppositeLanguage = "chinese";// Default oppositeLanguage is chinese,but it will always be overwritten in the early stages
	/**
	 * Leaves mapid at its default 0. Use the three-argument form before calling anything that
	 * filters by map.
	 */
	public SearchTool(Context context, int expoid)
	{
		this.context = context;
		this.expoid = expoid;
		translateTool = new TranslateTool(context);

		// The opposite language is the other of the two translate columns. Any language value
		// other than "chinese" is treated like English and gets "chinese" as its fallback.
		if (DeviceInfo.language.equals("chinese")) {
			oppositeLanguage = "english";
		} else {
			oppositeLanguage = "chinese";
		}

	}
	/**
	 * Same setup as the two-argument constructor, plus the map id that the map-bound queries need.
	 */
	public SearchTool(Context context, int expoid, int mapid)
	{
		this.context = context;
		this.expoid = expoid;
		this.mapid = mapid;
		translateTool = new TranslateTool(context);

		if (DeviceInfo.language.equals("chinese")) {
			oppositeLanguage = "english";
		} else {
			oppositeLanguage = "chinese";
		}

	}
	/**
	 * Casts to SQLiteCursor, so any other Cursor type throws ClassCastException. It acts only when
	 * a window exists, the position is past row 0, and the window starts at or after that
	 * position.
	 */
	private void fixupCursorWindow(Cursor c){
		SQLiteCursor cu=(SQLiteCursor) c;
        CursorWindow cw = cu.getWindow();
        if (cw != null && cu.getPosition() > 0)
            if (cw.getStartPosition() >= cu.getPosition()) {
                // refill the window starting up to 300 rows before the current position
                int offset = Math.max(0,cu.getPosition() - 300);
                // onMove receives 0 as the old position and offset as the new one. SQLiteCursor
                // refills its window when the new position lies outside it. Since offset is always
                // below the current position, and so below the window start, this always causes a
                // refill that brings earlier rows back in.
                cu.onMove(0, offset);
            }
	}
	/**
	 * Uses the db field as it stands, so db must be assigned before this is called; every caller
	 * in this class assigns it first. Returns "" when no translate row has that original.
	 */
	public String transtale(String original) {
		// Stays "" when no row matches. treasuredUsed and the treasure searches then use that ""
		// as the lookup key.
		String title0 = "";
		// The Chinese text falls back to English and then to the original itself. A row found by
		// original=? has a non-null original, so a matching row always yields a non-null title0.
		String chinesesql = "SELECT distinct *," + "IFNULL(t1.chinese,IFNULL(t1.english,original))"
				+ " as title0 from translate" + " as t1 where original=?";
		String englishSql = "SELECT distinct *," + "IFNULL(t1.english,IFNULL(t1.chinese,original))"
				+ " as title0 from translate" + " as t1 where original=?";

		// Picked on each call from DeviceInfo.language, so a language change takes effect on the
		// next lookup.
		String translatesql = DeviceInfo.language.equals("chinese") ? chinesesql : englishSql;

		// original is bound as a parameter. Android rejects a null bind value with
		// IllegalArgumentException, so original must not be null.
		Cursor translatecu = db.rawQuery(translatesql, new String[] { original });
		if (translatecu.getCount() == 0) {
			translatecu.close();
			return "";
		}
		// If several translate rows share the same original, the first row returned is used.
		translatecu.moveToFirst();
		title0 = translatecu.getString(translatecu.getColumnIndexOrThrow("title0"));
		translatecu.close();
		return title0;
	}
	/**
	 * Returns a fresh MapBean with only default fields when no map row matches mapid; otherwise
	 * the first row fills it. mapid is concatenated as an int, and the bean's id comes from the
	 * field rather than from the column.
	 */
	public MapBean getMapBean()
	{
		MapBean map=new MapBean();
		String sql="select * from map where mapid="+mapid;
		db=MyDatabase.getInstance(context);
		Cursor cursor=db.rawQuery(sql, null);
		if (cursor.getCount()>0){
			cursor.moveToFirst();
			map.setMapid(this.mapid);
			map.setBgcolor(cursor.getString(cursor.getColumnIndexOrThrow("bgcolor")));
			map.setFloor(cursor.getString(cursor.getColumnIndexOrThrow("floor")));
			map.setMap_imageid(cursor.getInt(cursor.getColumnIndexOrThrow("map_imageid")));
			map.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow("width")));

			// The mobile size comes from the width_mobile and height_mobile columns, separate from
			// the width column read above.
			map.setMobile_width(cursor.getInt(cursor.getColumnIndexOrThrow("width_mobile")));
			map.setMobile_height(cursor.getInt(cursor.getColumnIndexOrThrow("height_mobile")));
			// shrinktimes is read as a double, unlike the int dimensions around it.
			map.setShrinkTimes(cursor.getDouble(cursor.getColumnIndexOrThrow("shrinktimes")));
			map.setFloorName(cursor.getString(cursor.getColumnIndexOrThrow("floorname")));
			map.setBuildingName(cursor.getString(cursor.getColumnIndexOrThrow("buildingname")));
		}
		cursor.close();
		return map;
	}

	/**
	 * mapid_from is bound as text. The result holds the hotspots leaving that map, each with both
	 * its plain and its real x, y and r pairs. Unlike most methods here, it has no expoid filter.
	 */
	public List<HotspotBean> getHotspotBeans(String mapid_from){
		List<HotspotBean> hotspots=new ArrayList<HotspotBean>();
		HotspotBean hotspot=null;
		db=MyDatabase.getInstance(context);
		String sql="select * from hotspot where mapid_from=?";
		Cursor cursor=db.rawQuery(sql, new String[]{mapid_from});
		// moveToNext starts from before the first row, so the loop visits every row and does
		// nothing for an empty result.
		while (cursor.moveToNext()) {
			hotspot=new HotspotBean();
			hotspot.setHotspotid(cursor.getInt(cursor.getColumnIndexOrThrow("hotspotid")));
			hotspot.setMapid_from(cursor.getInt(cursor.getColumnIndexOrThrow("mapid_from")));
			hotspot.setMapid_to(cursor.getInt(cursor.getColumnIndexOrThrow("mapid_to")));
			hotspot.setR(cursor.getInt(cursor.getColumnIndexOrThrow("r")));
			hotspot.setR2(cursor.getInt(cursor.getColumnIndexOrThrow("r2")));
			hotspot.setRealr(cursor.getInt(cursor.getColumnIndexOrThrow("realr")));
			hotspot.setRealr2(cursor.getInt(cursor.getColumnIndexOrThrow("realr2")));
			hotspot.setRealx(cursor.getInt(cursor.getColumnIndexOrThrow("realx")));
			hotspot.setRealx2(cursor.getInt(cursor.getColumnIndexOrThrow("realx2")));
			hotspot.setRealy(cursor.getInt(cursor.getColumnIndexOrThrow("realy")));
			hotspot.setRealy2(cursor.getInt(cursor.getColumnIndexOrThrow("realy2")));
			hotspot.setX(cursor.getInt(cursor.getColumnIndexOrThrow("x")));
			hotspot.setX2(cursor.getInt(cursor.getColumnIndexOrThrow("x2")));
			hotspot.setY(cursor.getInt(cursor.getColumnIndexOrThrow("y")));
			hotspot.setY2(cursor.getInt(cursor.getColumnIndexOrThrow("y2")));
			// Each hotspot is logged through its toString before it is added.
			Log.i(TAG, "hotspot bean:" + hotspot.toString());
			hotspots.add(hotspot);
		}
		return hotspots;
	}
	/**
	 * versionid is concatenated unquoted into the SQL text, so it must be numeric text; expoid is
	 * bound. Sorting by length(sequence) first gives numeric order for unpadded numbers: "2"
	 * (length 1) comes before "10" (length 2), where a plain text sort would put "10" first.
	 */
	public List<CardBean> getCardScreenShot(String versionid){
		List<CardBean> cards = new ArrayList<CardBean>();
		CardBean card=null;
		db = MyDatabase.getInstance(context);
		String sql = "SELECT * FROM card where cardtype='screenshot' and versionid="+versionid+" and expoid=? order by length(sequence),sequence";
		Cursor cursor = db.rawQuery(sql, new String[]{ "" + expoid});
		// On an empty cursor, moveToFirst fails and isAfterLast is already true, so the loop body
		// never runs.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			card=new CardBean();
			card.setCardid(cursor.getString(cursor.getColumnIndexOrThrow("cardid")));
			card.setCardtext(cursor.getString(cursor.getColumnIndexOrThrow("cardtext")));
			// Set from the literal because the WHERE clause ensures every row has this type.
			card.setCardtype("screenshot");
			card.setExpoid(cursor.getString(cursor.getColumnIndexOrThrow("expoid")));
			card.setHeight(cursor.getString(cursor.getColumnIndexOrThrow("height")));
			card.setImageid(cursor.getString(cursor.getColumnIndexOrThrow("imageid")));
			card.setLanguage(cursor.getString(cursor.getColumnIndexOrThrow("language")));
			card.setPosition(cursor.getString(cursor.getColumnIndexOrThrow("position")));
			card.setSequence(cursor.getString(cursor.getColumnIndexOrThrow("sequence")));
			card.setVersionid(cursor.getString(cursor.getColumnIndexOrThrow("versionid")));
			card.setWidth(cursor.getString(cursor.getColumnIndexOrThrow("width")));
			cards.add(card);
			cursor.moveToNext();
		}
		return cards;
	}
	/**
	 * GROUP BY width,height leaves one row per distinct slide size of this expo. Each row becomes
	 * a Point with x as width and y as height, which is the form getCards and getCardsAll take as
	 * pointList.
	 */
	public List<Point> getCardScreenResolution(){
		List<Point> pointList = new ArrayList<Point>();
		db = MyDatabase.getInstance(context);
		String sql = "SELECT *  from card where cardtype='slide' and expoid=? group by width,height ";
		Log.i(TAG, sql);
		Cursor cursor = db.rawQuery(sql, new  String[]{""+expoid});
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Point p=new Point();
			int width=cursor.getInt(cursor.getColumnIndexOrThrow("width"));
			int height=cursor.getInt(cursor.getColumnIndexOrThrow("height"));
			p.set(width, height);
			pointList.add(p);
			cursor.moveToNext();
		}
		return pointList;
	}
	/**
	 * The size starts at 540x960 and stays there only when pointList is empty; otherwise it is the
	 * size whose width is nearest screenWidth (the first of equally near ones).
	 */
	public List<CardBean> getCards(String type,int screenWidth,int screenHeight,List<Point> pointList){
		List<CardBean> cards = new ArrayList<CardBean>();
		CardBean card=null;
		// Starting at Integer.MAX_VALUE lets the first point always win, since any absolute width
		// difference is smaller. A later point replaces it only when it is strictly nearer.
		int delta=Integer.MAX_VALUE;
		int useCardWidth=540;
		int useCardHeight=960;
		db = MyDatabase.getInstance(context);
		for (int i=0;i<pointList.size();i++)//calculate now width and height of actually use
		{
			// Example: screenWidth 720 with sizes 540x960, 720x1280 and 1080x1920 gives
			// differences 180, 0 and 360, so 720x1280 is used. Only width is compared; the height
			// comes along with the chosen point.
			int d=Math.abs(screenWidth-pointList.get(i).x);
			if (d<delta)
			{
				delta=d;

				useCardWidth=pointList.get(i).x;
				useCardHeight=pointList.get(i).y;
			}

		}
		// The chosen width and height are ints concatenated into the text; type and expoid are
		// bound in placeholder order. Sorting by length(sequence) then sequence puts "9" before
		// "10".
		String sql = "select * from card where cardtype=? and expoid=? and width="+useCardWidth+" and height="+useCardHeight+" order by length(sequence),sequence";

		Log.i(TAG, sql);
		Cursor cursor = db.rawQuery(sql, new  String[]{type,""+expoid});
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			card=new CardBean();
			card.setCardid(cursor.getString(cursor.getColumnIndexOrThrow("cardid")));
			card.setCardtext(cursor.getString(cursor.getColumnIndexOrThrow("cardtext")));
			card.setCardtype(cursor.getString(cursor.getColumnIndexOrThrow("cardtype")));
			// expoid comes from the field, which equals the bound filter value, rather than from
			// the row.
			card.setExpoid(""+expoid);
			card.setHeight(cursor.getString(cursor.getColumnIndexOrThrow("height")));
			card.setImageid(cursor.getString(cursor.getColumnIndexOrThrow("imageid")));
			card.setLanguage(cursor.getString(cursor.getColumnIndexOrThrow("language")));
			card.setPosition(cursor.getString(cursor.getColumnIndexOrThrow("position")));
			card.setSequence(cursor.getString(cursor.getColumnIndexOrThrow("sequence")));
			card.setVersionid(cursor.getString(cursor.getColumnIndexOrThrow("versionid")));
			card.setWidth(cursor.getString(cursor.getColumnIndexOrThrow("width")));
			cards.add(card);
			cursor.moveToNext();
		}
		cursor.close();
		return cards;
	}
	/**
	 * The SQL filters only on type and expoid. Cards of every width and height are therefore
	 * returned, ordered by sequence length and then by sequence.
	 */
	public List<CardBean> getCardsAll(String type,int screenWidth,int screenHeight,List<Point> pointList){
		List<CardBean> cards = new ArrayList<CardBean>();
		CardBean card=null;
		int delta=Integer.MAX_VALUE;
		int useCardWidth=540;
		int useCardHeight=960;
		db = MyDatabase.getInstance(context);
		for (int i=0;i<pointList.size();i++)//calculate now width and height of actually use
		{
			int d=Math.abs(screenWidth-pointList.get(i).x);
			if (d<delta)
			{
				delta=d;

				useCardWidth=pointList.get(i).x;
				useCardHeight=pointList.get(i).y;
			}

		}
		String sql = "select * from card where cardtype=? and expoid=?  order by length(sequence),sequence";

		Log.i(TAG, sql);
		Cursor cursor = db.rawQuery(sql, new  String[]{type,""+expoid});
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			card=new CardBean();
			card.setCardid(cursor.getString(cursor.getColumnIndexOrThrow("cardid")));
			card.setCardtext(cursor.getString(cursor.getColumnIndexOrThrow("cardtext")));
			card.setCardtype(cursor.getString(cursor.getColumnIndexOrThrow("cardtype")));
			card.setExpoid(""+expoid);
			card.setHeight(cursor.getString(cursor.getColumnIndexOrThrow("height")));
			card.setImageid(cursor.getString(cursor.getColumnIndexOrThrow("imageid")));
			card.setLanguage(cursor.getString(cursor.getColumnIndexOrThrow("language")));
			card.setPosition(cursor.getString(cursor.getColumnIndexOrThrow("position")));
			card.setSequence(cursor.getString(cursor.getColumnIndexOrThrow("sequence")));
			card.setVersionid(cursor.getString(cursor.getColumnIndexOrThrow("versionid")));
			card.setWidth(cursor.getString(cursor.getColumnIndexOrThrow("width")));
			cards.add(card);
			cursor.moveToNext();
		}
		cursor.close();
		return cards;
	}
	/**
	 * Picks banners for this expo and type in a random order that can differ on each call. Rows
	 * whose language or position is the text 'null' (not SQL NULL) match every language and every
	 * position. position is concatenated as an int, and expoid and type are bound in that order to
	 * match the placeholders.
	 */
	public List<BannerBean> getBanners(String type,int position){
		List<BannerBean> banners = new ArrayList<BannerBean>();
		BannerBean banner=null;
		db = MyDatabase.getInstance(context);
		String chineseSql="select * from banner where (language='chinese' or language='null') and (position="+position+" or position='null') and expoid=? and type=? order by random()";
		String englishSql="select * from banner where (language='english' or language='null') and (position="+position+" or position='null') and expoid=? and type=? order by random()";
		String sql=DeviceInfo.language.equals("chinese")?chineseSql:englishSql;
		Log.i(TAG, sql);
		Cursor cursor = db.rawQuery(sql, new  String[]{""+expoid,type});
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			banner=new BannerBean();
			banner.setExpobannerid(cursor.getInt(cursor.getColumnIndexOrThrow("expobannerid")));
			banner.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
			banner.setImageid(cursor.getInt(cursor.getColumnIndexOrThrow("imageid")));
			banner.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
			banner.setExhibitorid(cursor.getInt(cursor.getColumnIndexOrThrow("exhibitorid")));

			banners.add(banner);
			cursor.moveToNext();
		}
		cursor.close();
		return banners;
	}
	/**
	 * Treasures of this expo with fined=0, with expoid concatenated into the SQL. Unlike the other
	 * treasure loaders, it does not copy exhibitorid or title.
	 */
	public List<TreasureBean> getTreasuresLeft()
	{
		List<TreasureBean> treasures = new ArrayList<TreasureBean>();
		TreasureBean treasure=null;
		db = MyDatabase.getInstance(context);
		String sql = "select * from treasure where fined=0 and expoid="+expoid;
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			treasure=new TreasureBean();
			treasure.setTreasureid(cursor.getInt(cursor.getColumnIndexOrThrow("treasureid")));
			// The showimageid column fills the bean's imageid.
			treasure.setImageid(cursor.getInt(cursor.getColumnIndexOrThrow("showimageid")));
			treasure.setCode(cursor.getString(cursor.getColumnIndexOrThrow("code")));
			treasure.setExpoid(cursor.getInt(cursor.getColumnIndexOrThrow("expoid")));
			treasure.setFined(cursor.getInt(cursor.getColumnIndexOrThrow("fined")));
			treasures.add(treasure);
			cursor.moveToNext();
		}
		cursor.close();
		return treasures;
	}
	/**
	 * Same as getTreasuresLeft but for rows with fined=1, and it also copies exhibitorid.
	 */
	public List<TreasureBean> getTreasuresFined()
	{
		List<TreasureBean> treasures = new ArrayList<TreasureBean>();
		TreasureBean treasure=null;
		db = MyDatabase.getInstance(context);
		String sql = "select * from treasure where fined=1 and expoid="+expoid;
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			treasure=new TreasureBean();
			treasure.setTreasureid(cursor.getInt(cursor.getColumnIndexOrThrow("treasureid")));
			treasure.setImageid(cursor.getInt(cursor.getColumnIndexOrThrow("showimageid")));
			treasure.setCode(cursor.getString(cursor.getColumnIndexOrThrow("code")));
			treasure.setExpoid(cursor.getInt(cursor.getColumnIndexOrThrow("expoid")));
			treasure.setFined(cursor.getInt(cursor.getColumnIndexOrThrow("fined")));
			treasure.setExhibitorid(cursor.getInt(cursor.getColumnIndexOrThrow("exhibitorid")));
			treasures.add(treasure);
			cursor.moveToNext();
		}
		cursor.close();
		return treasures;
	}
	/**
	 * All treasures of this expo whatever their fined value, including exhibitorid and title.
	 */
	public List<TreasureBean> getTreasures()
	{
		List<TreasureBean> treasures = new ArrayList<TreasureBean>();
		TreasureBean treasure=null;
		db = MyDatabase.getInstance(context);
		String sql = "select * from treasure where expoid="+expoid;
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			treasure=new TreasureBean();
			treasure.setTreasureid(cursor.getInt(cursor.getColumnIndexOrThrow("treasureid")));
			treasure.setImageid(cursor.getInt(cursor.getColumnIndexOrThrow("showimageid")));
			treasure.setCode(cursor.getString(cursor.getColumnIndexOrThrow("code")));
			treasure.setExpoid(cursor.getInt(cursor.getColumnIndexOrThrow("expoid")));
			treasure.setFined(cursor.getInt(cursor.getColumnIndexOrThrow("fined")));
			treasure.setExhibitorid(cursor.getInt(cursor.getColumnIndexOrThrow("exhibitorid")));
			treasure.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
			treasures.add(treasure);
			cursor.moveToNext();
		}
		cursor.close();
		return treasures;
	}
	/**
	 * Translates title with transtale, which relies on the db just set, then takes max(used) over
	 * treasure rows whose current-language translation equals that text. The query has no expoid
	 * filter. When nothing matches, max() yields NULL, getInt reads it as 0 and the result is
	 * false.
	 */
	public boolean treasuredUsed(String title)
	{
		boolean result=true;
		db = MyDatabase.getInstance(context);
		// transtale returns "" when the title has no translate row, and the query then looks for a
		// translation equal to "".
		String translatedTitle=transtale(title);
		int m=0;
		String chinese="SELECT max(used)as m"
				+ " FROM treasure left join translate "
				+ "on title=original"
				+ " where chinese" + "=?";
		String english="SELECT max(used) as m"
				+ " FROM treasure left join translate "
				+ "on title=original"
				+ " where english=?";

		String sql=DeviceInfo.language.equals("chinese")?chinese:english;
		Cursor cursor = db.rawQuery(sql, new  String[]{translatedTitle});
		cursor.moveToFirst();
		m=cursor.getInt(cursor.getColumnIndexOrThrow("m"));

		// Example: used values 0 and 1 give m=1 and true; all zeros give m=0 and false.
		result=m>0?true:false;
		return result;
	}
	/**
	 * Returns up to number treasures of this expo, in random order, whose current-language
	 * translation equals transtale(title). number is concatenated into LIMIT; SQLite treats a
	 * negative LIMIT as no limit and LIMIT 0 returns no rows.
	 */
	public List<TreasureBean> getTreasures(String title,int number)
	{
		List<TreasureBean> treasures = new ArrayList<TreasureBean>();
		TreasureBean treasure=null;
		db = MyDatabase.getInstance(context);
		String translatedTitle=transtale(title);
		String chinese = "select * "
				+ "from treasure left join translate "
				+ "on title=original"
				+ " where expoid=?" + " and chinese" + "=?"+" ORDER BY RANDOM() LIMIT "+number   ;
		String english = "select * "
				+ "from treasure left join translate "
				+ "on title=original"
				+ " where expoid=?" + " and english" + "=?"+" ORDER BY RANDOM() LIMIT "+number    ;
		String sql=DeviceInfo.language.equals("chinese")?chinese:english;
		// The bind order is expoid and then the translated title, matching the two placeholders.
		Cursor cursor = db.rawQuery(sql, new  String[]{""+expoid,translatedTitle});
		Log.i(TAG, sql);
		Log.i(TAG, "expoid:"+expoid+" title:"+translatedTitle);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			treasure=new TreasureBean();
			treasure.setTreasureid(cursor.getInt(cursor.getColumnIndexOrThrow("treasureid")));
			treasure.setImageid(cursor.getInt(cursor.getColumnIndexOrThrow("showimageid")));
			treasure.setCode(cursor.getString(cursor.getColumnIndexOrThrow("code")));
			treasure.setExpoid(cursor.getInt(cursor.getColumnIndexOrThrow("expoid")));
			treasure.setFined(cursor.getInt(cursor.getColumnIndexOrThrow("fined")));
			treasure.setExhibitorid(cursor.getInt(cursor.getColumnIndexOrThrow("exhibitorid")));
			treasure.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
			treasures.add(treasure);
			cursor.moveToNext();
		}
		cursor.close();
		return treasures;
	}



    /**
     * Returns up to num treasures of this expo with used=1, matched through the translate table on
     * transtale(exhibitorname). num is concatenated into LIMIT.
     */
    public List<TreasureBean> getTreasuresUsed(String exhibitorname, int num) {
        List<TreasureBean> treasureBeans = new ArrayList<TreasureBean>();
        db = MyDatabase.getInstance(context);
        String translatedName = this.transtale(exhibitorname);
        String sql_chs = "select * from treasure left join translate on title=original where " +
                "expoid=? and " + "chinese=? and used=1  LIMIT " + num;
        String sql_eng = "select * from treasure left join translate on title=original where " +
                "expoid=? and " + "chinese=? and used=1  LIMIT " + num;

        String sql;
        if (DeviceInfo.language.equals("chinese")) {
            sql = sql_chs;
        } else {
            sql = sql_eng;
        }
        Cursor c = db.rawQuery(sql, new String[]{expoid + "", translatedName});
        Log.i("SearchTool", sql);
        Log.i("SearchTool", "expoid:" + expoid + " translatedName:" + translatedName);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            TreasureBean treasureBean = new TreasureBean();

            int treasureid = c.getInt(c.getColumnIndexOrThrow("treasureid"));
            treasureBean.setTreasureid(treasureid);

            int imageid = c.getInt(c.getColumnIndexOrThrow("showimageid"));
            treasureBean.setImageid(imageid);

            String code = c.getString(c.getColumnIndexOrThrow("code"));
            treasureBean.setCode(code);

            // This local expoid shadows the field for the rest of the loop body. The field was
            // already used for the bound filter above.
            int expoid = c.getInt(c.getColumnIndexOrThrow("expoid"));
            treasureBean.setExpoid(expoid);

            int fined = c.getInt(c.getColumnIndexOrThrow("fined"));
            treasureBean.setFined(fined);

            int exhibitorId = c.getInt(c.getColumnIndexOrThrow("exhibitorid"));
            treasureBean.setExhibitorid(exhibitorId);

            String title = c.getString(c.getColumnIndexOrThrow("title"));
            treasureBean.setTitle(title);

            treasureBeans.add(treasureBean);

            c.moveToNext();
        }
        c.close();
        return treasureBeans;
    }

    /**
     * Banners for this expo and type in random order, without the position filter of the
     * two-argument overload. A language stored as the text 'null' matches every language.
     */
    public List<BannerBean> getBanners(String type) {
        List<BannerBean> bannerBeans = new ArrayList<BannerBean>();
        db = MyDatabase.getInstance(context);
        String sql_chs = "select * from banner where (language='chinese'" +
                " or language='null') and expoid=?  and type=? order by random()";
        String sql_eng = "select * from banner where (language='english'" +
                " or language='null') and expoid=? and type=? order by random()";
        String sql;
        if (DeviceInfo.language.equals("chinese")) {
            sql = sql_chs;
        } else {
            sql = sql_eng;
        }
        // String.valueOf turns a null type into the text "null", so it binds as that text and
        // matches rows whose type is stored as "null", instead of failing as a null bind value.
        Cursor c = db.rawQuery(sql, new String[]{expoid + "", String.valueOf(type)});
        Log.i("SearchTool", sql);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            BannerBean bannerBean = new BannerBean();

            int expobannerid = c.getInt(c.getColumnIndexOrThrow("expobannerid"));
            bannerBean.setExpobannerid(expobannerid);

            String title = c.getString(c.getColumnIndexOrThrow("title"));
            bannerBean.setTitle(title);

            int imageid = c.getInt(c.getColumnIndexOrThrow("imageid"));
            bannerBean.setImageid(imageid);

            String type2 = c.getString(c.getColumnIndexOrThrow("type"));
            bannerBean.setType(type2);

            int exhibitorid = c.getInt(c.getColumnIndexOrThrow("exhibitorid"));
            bannerBean.setExhibitorid(exhibitorid);

            Log.i("SearchTool", "exhibitorid:" + bannerBean.getExhibitorid());
            bannerBeans.add(bannerBean);

            c.moveToNext();
        }
        c.close();
        return bannerBeans;
    }

    /**
     * Loads every expo row with no filter, in the database's own order; the expoid field plays no
     * part.
     */
    public List<ExpoBean> getExpos() {
        List<ExpoBean> expos = new ArrayList<ExpoBean>();
        db = MyDatabase.getInstance(context);
        String sql = "select * from expo";
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            ExpoBean expo = new ExpoBean();

            int expoId = c.getInt(c.getColumnIndexOrThrow("expoid"));
            expo.setExpoid(expoId);

            String expoName = c.getString(c.getColumnIndexOrThrow("exponame"));
            expo.setExpoName(expoName);

            String start = c.getString(c.getColumnIndexOrThrow("start"));
            expo.setStartDate(start);

            String end = c.getString(c.getColumnIndexOrThrow("end"));
            expo.setEndDate(end);

            String websiteurl = c.getString(c.getColumnIndexOrThrow("websiteurl"));
            expo.setWebsiteurl(websiteurl);

            String about_int = c.getString(c.getColumnIndexOrThrow("about_int"));
            expo.setAbout_int(about_int);

            String logo_imageid = c.getString(c.getColumnIndexOrThrow("logo_imageid"));
            expo.setLogo_imageid(logo_imageid);

            String mobile_sharing = c.getString(c.getColumnIndexOrThrow("mobile_sharing"));
            expo.setMobile_sharing(mobile_sharing);

            String mobile_sharing_code = c.getString(c.getColumnIndexOrThrow("mobile_sharing_code"));
            expo.setMobile_sharing_code(mobile_sharing_code);

            expos.add(expo);
            c.moveToNext();
        }
        c.close();
        return expos;
    }

    /**
     * Returns null when no expo has that id. String.valueOf binds a null id as the text "null"
     * rather than raising an error.
     */
    public ExpoBean getExpo(String expoId) {
        db = MyDatabase.getInstance(context);
        String sql = "select * from expo where expoid=?";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(expoId)});
        c.moveToFirst();
        ExpoBean expo = null;
        if (!c.isAfterLast()) {
            expo = new ExpoBean();

            int expoIdI = c.getInt(c.getColumnIndexOrThrow("expoid"));
            expo.setExpoid(expoIdI);

            String expoName = c.getString(c.getColumnIndexOrThrow("exponame"));
            expo.setExpoName(expoName);

            String start = c.getString(c.getColumnIndexOrThrow("start"));
            expo.setStartDate(start);

            String end = c.getString(c.getColumnIndexOrThrow("end"));
            expo.setEndDate(end);

            String websiteurl = c.getString(c.getColumnIndexOrThrow("websiteurl"));
            expo.setWebsiteurl(websiteurl);

            String about_int = c.getString(c.getColumnIndexOrThrow("about_int"));
            expo.setAbout_int(about_int);

            String logo_imageid = c.getString(c.getColumnIndexOrThrow("logo_imageid"));
            expo.setLogo_imageid(logo_imageid);

            String mobile_sharing = c.getString(c.getColumnIndexOrThrow("mobile_sharing"));
            expo.setMobile_sharing(mobile_sharing);

            String mobile_sharing_code = c.getString(c.getColumnIndexOrThrow("mobile_sharing_code"));
            expo.setMobile_sharing_code(mobile_sharing_code);
            c.moveToNext();
            c.close();
        } else {
            c.close();
        }
        return expo;
    }

    //按拼音排序
    public List<ProductBean> getProductsWithCategoryID(String categoryid) {
        List<ProductBean> products = new ArrayList<ProductBean>();
        db = MyDatabase.getInstance(context);
        // The inner joins to translate and productcategory keep only products that have a
        // translate row and a category row with the given id. The exhibitor subquery limits them
        // to this expo, whose id is concatenated. In Chinese the sort key is titlePinyin with
        // English as fallback; the English text reverses that, and upper() makes the sort ignore
        // case.
        String sql_chs = "SELECT distinct * ,IFNULL(titlePinyin,t1.english) as pinyin,ifnull(chinese,english) as title " +
                "from product " +
                "join translate as t1 on product=original " +
                "join productcategory " +
                "where " +
                "productcategory.productid=product.productid and " +
                "exhibitorid in (select exhibitorid from exhibitor where expoid=" + expoid + ") and " +
                "categoryid=?" +
                " order by upper(pinyin)";
        String sql_eng = "SELECT distinct * ,IFNULL(t1.english,titlePinyin) as pinyin,ifnull(english,chinese) as title " +
                "from product " +
                "join translate as t1 on product=original " +
                "join productcategory " +
                "where " +
                "productcategory.productid=product.productid  and " +
                "exhibitorid in (select exhibitorid from exhibitor where expoid=" + expoid + ") and " +
                "categoryid=?" +
                " order by upper(pinyin)";
        String sql;
        if (DeviceInfo.language.equals("chinese")) {
            sql = sql_chs;
        } else {
            sql = sql_eng;
        }
        Log.i("SearchTool", sql);
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(categoryid)});
        c.moveToFirst();
        while (!c.isAfterLast()) {
            ProductBean product = new ProductBean();

            String productid = c.getString(c.getColumnIndexOrThrow("productid"));
            product.setId(productid);

            String productname = c.getString(c.getColumnIndexOrThrow("product"));
            product.setProduct(productname);

            int liked = c.getInt(c.getColumnIndexOrThrow("liked"));
            product.setLiked(liked);

            String description = c.getString(c.getColumnIndexOrThrow("description"));
            product.setDescription(description);

            String imageid = c.getString(c.getColumnIndexOrThrow("imageid"));
            product.setImageid(imageid);

            String exhibitorid = c.getString(c.getColumnIndexOrThrow("exhibitorid"));
            product.setExhibitorid(exhibitorid);

            // title is the current-language name with the other language as fallback. It is null
            // when the translate row has neither.
            String title = c.getString(c.getColumnIndexOrThrow("title"));
            product.setTranslatedProductName(title);

            products.add(product);
            c.moveToNext();
        }

        c.close();
        return products;
    }

    /**
     * Same joins as getProductsWithCategoryID, but filtered by exhibitor and without DISTINCT or a
     * title column. A product in several categories therefore appears once per category row.
     */
    public List<ProductBean> getProductsWithExhibitorId(String exhibitorid) {
        List<ProductBean> products = new ArrayList<ProductBean>();
        db = MyDatabase.getInstance(context);
        String sql_chs = "SELECT * ,IFNULL(titlePinyin,t1.english) as pinyin " +
                "from product " +
                "join translate as t1 on product=original " +
                "join productcategory " +
                "where " +
                "productcategory.productid=product.productid and " +
                "exhibitorid in(select exhibitorid from exhibitor where expoid=" + expoid + ") and " +
                "exhibitorid=?" +
                " order by upper(pinyin)";
        String sql_eng = "SELECT * ,IFNULL(t1.english,titlePinyin) as pinyin " +
                "from product " +
                "join translate as t1 on product=original " +
                "join productcategory " +
                "where " +
                "productcategory.productid=product.productid  and " +
                "exhibitorid in(select exhibitorid from exhibitor where expoid=" + expoid + ") and " +
                "exhibitorid=?" +
                " order by upper(pinyin)";
        String sql;
        if (DeviceInfo.language.equals("chinese")) {
            sql = sql_chs;
        } else {
            sql = sql_eng;
        }
        Log.i("SearchTool", sql);
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(exhibitorid)});
        c.moveToFirst();
        while (!c.isAfterLast()) {
            ProductBean product = new ProductBean();

            String productid = c.getString(c.getColumnIndexOrThrow("productid"));
            product.setId(productid);

            String productname = c.getString(c.getColumnIndexOrThrow("product"));
            product.setProduct(productname);

            int liked = c.getInt(c.getColumnIndexOrThrow("liked"));
            product.setLiked(liked);

            String description = c.getString(c.getColumnIndexOrThrow("description"));
            product.setDescription(description);

            String imageid = c.getString(c.getColumnIndexOrThrow("imageid"));
            product.setImageid(imageid);

            String exhibitorid2 = c.getString(c.getColumnIndexOrThrow("exhibitorid"));
            product.setExhibitorid(exhibitorid2);

            products.add(product);
            c.moveToNext();
        }

        c.close();
        return products;
    }

    /**
     * Returns the labels of all booths linked to the exhibitor, in query order. The left join
     * yields a null label for a link that has no booth row. Such nulls and the text "null" are
     * skipped, while repeated labels are kept.
     */
    public List<String> getBoothsByExhibitorid(String exhibitorid) {

        List<String> booths = new ArrayList<String>();
        db = MyDatabase.getInstance(context);
        String sql = "select * from exhibitorbooth " +
                "left join booth on booth.boothid=exhibitorbooth.boothid " +
                "where exhibitorid=?";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(exhibitorid)});
        c.moveToFirst();
        while (!c.isAfterLast()) {
            String label = c.getString(c.getColumnIndexOrThrow("label"));
            if (label != null && !label.equals("null")) {
                booths.add(label);
            }
            c.moveToNext();
        }
        c.close();
        return booths;
    }

    /**
     * Exhibitors of this expo that have at least one row in note, with contact and address fields.
     * The note subquery itself has no expo filter, and expoid is concatenated into the SQL.
     */
    public List<ExhibitorBean> getExhibitorsHasNote() {

        List<ExhibitorBean> exhibitorBeans = new ArrayList<ExhibitorBean>();
        db = MyDatabase.getInstance(context);
        String sql = "select * from exhibitor where expoid=" + expoid + " and exhibitorid in (select exhibitorid from note)";

        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            ExhibitorBean exhibitorBean = new ExhibitorBean();

            int exhibitorId = c.getInt(c.getColumnIndexOrThrow("exhibitorid"));
            exhibitorBean.setId(exhibitorId);

            String description = c.getString(c.getColumnIndexOrThrow("description"));
            exhibitorBean.setDescription(description);

            String address1 = c.getString(c.getColumnIndexOrThrow("address1"));
            String address2 = c.getString(c.getColumnIndexOrThrow("address2"));
            String address3 = c.getString(c.getColumnIndexOrThrow("address3"));
            exhibitorBean.setAddress1(address1);
            exhibitorBean.setAddress2(address2);
            exhibitorBean.setAddress3(address3);

            int imageid = c.getInt(c.getColumnIndexOrThrow("imageid"));
            exhibitorBean.setImageid(imageid);

            int featured = c.getInt(c.getColumnIndexOrThrow("featured"));
            exhibitorBean.setFeatured(featured);

            int liked = c.getInt(c.getColumnIndexOrThrow("liked"));
            exhibitorBean.setLiked(liked);

            String exhibitorname = c.getString(c.getColumnIndexOrThrow("exhibitorname"));

            String tempBooth = c.getString(c.getColumnIndexOrThrow("booth"));
            exhibitorBean.setBooth(tempBooth);

            String phone = c.getString(c.getColumnIndexOrThrow("phone"));
            exhibitorBean.setPhone(phone);

            exhibitorBean.setExhibitorName(exhibitorname);

            exhibitorBeans.add(exhibitorBean);

            c.moveToNext();
        }

        c.close();
        return exhibitorBeans;
    }

    //展商多个category

    public List<ExhibitorBean> getExhibitorsWithCategoryID(String categoryid) {
        List<ExhibitorBean> exhibitors = new ArrayList<ExhibitorBean>();
        db = MyDatabase.getInstance(context);
        String sqlx = "SELECT distinct exhibitorid from exhibitorcategory join exhibitor using(exhibitorid) " +
                "where exhibitor.expoid=" + expoid + "  and categoryid=" + categoryid;
        String sql_chs = "SELECT distinct exhibitorid,featured,titlePinyin,ifnull(chinese,english) as title from exhibitorcategory " +
                "left join exhibitor  using(exhibitorid) " +
                "left join translate on translate.original=exhibitor.exhibitorname  " +
                "where exhibitor.expoid=?  and categoryid=? order by exhibitor.featured desc,upper(titlePinyin)";

        String sql_eng = "SELECT distinct exhibitorid,featured,titlePinyin,ifnull(english,chinese) as title from exhibitorcategory " +
                "left join exhibitor  using(exhibitorid) " +
                "left join translate on translate.original=exhibitor.exhibitorname  " +
                "where exhibitor.expoid=?  and categoryid=? order by exhibitor.featured desc,upper(title)";
        String sql;
        if (DeviceInfo.language.equals("chinese")) {
            sql = sql_chs;
        } else {
            sql = sql_eng;
        }
        Log.i("SearchTool", sql);
        Log.i("SearchTool", "cateogryid:" + categoryid);
        // expoid and categoryid are bound in the order of their placeholders.
        Cursor c = db.rawQuery(sql, new String[]{expoid + "", categoryid});
        c.moveToFirst();

        while (!c.isAfterLast()) {
            ExhibitorBean exhibitor = new ExhibitorBean();

            int exhibitorid = c.getInt(c.getColumnIndexOrThrow("exhibitorid"));
            exhibitor.setId(exhibitorid);

            int featured = c.getInt(c.getColumnIndexOrThrow("featured"));
            exhibitor.setFeatured(featured);

            String title = c.getString(c.getColumnIndexOrThrow("title"));
            exhibitor.setTranslatedExhibitorName(title);

            exhibitors.add(exhibitor);
            c.moveToNext();
        }

        c.close();
        return exhibitors;
    }

    /**
     * Returns null when no exhibitor has the id. Otherwise it fills name, description, image,
     * flags and the exhibitor's own booth column, without addresses or coordinates.
     */
    public ExhibitorBean getExhibitorBeanByExhibitorOnList(String exhibitorid) {
        ExhibitorBean exhibitorBean = new ExhibitorBean();
        db = MyDatabase.getInstance(context);
        String sql = "select * from exhibitor  where exhibitor.exhibitorid=? ";
        Cursor c = db.rawQuery(sql, new String[]{exhibitorid});
        Log.i("SearchTool", sql);
        Log.i("SearchTool", "exhibitorid:" + exhibitorid);

        if (c.getCount() == 0) {
            c.close();
            exhibitorBean = null;
        } else {
            c.moveToFirst();

            int exhibitorId = c.getInt(c.getColumnIndexOrThrow("exhibitorid"));
            exhibitorBean.setId(exhibitorId);

            String description = c.getString(c.getColumnIndexOrThrow("description"));
            exhibitorBean.setDescription(description);

            int imageid = c.getInt(c.getColumnIndexOrThrow("imageid"));
            exhibitorBean.setImageid(imageid);

            int featured = c.getInt(c.getColumnIndexOrThrow("featured"));
            exhibitorBean.setFeatured(featured);

            int liked = c.getInt(c.getColumnIndexOrThrow("liked"));
            exhibitorBean.setLiked(liked);

            String exhibitorname = c.getString(c.getColumnIndexOrThrow("exhibitorname"));
            exhibitorBean.setExhibitorName(exhibitorname);

            if (exhibitorBean.getBooth() == null) {
                String tempBooth = c.getString(c.getColumnIndexOrThrow("booth"));
                // The booth text is copied only when it is neither null nor the stored text
                // "null".
                if (tempBooth != null && !tempBooth.equals("null")) {
                    exhibitorBean.setBooth(tempBooth);
                }
            }

            c.moveToNext();
            c.close();
        }
        return exhibitorBean;
    }
	/**
	 * Returns null for a null or "null" id, or when no row matches. The exhibitor is left-joined
	 * to its booths and grouped to one row, so labelgroup is group_concat of every booth label
	 * separated by commas, for example "A1,A2", and is null when there are no booths.
	 */
	public ExhibitorBean getExhibitorBeanByExhibitorID(String exhibitorid) {
		Log.i("SearchTool", "exhibitorid:" + exhibitorid);
		ExhibitorBean eb = null;
		if (exhibitorid != null&&!exhibitorid.equals("null")) {
			eb = new ExhibitorBean();
			db = MyDatabase.getInstance(context);

			// The id is read through the alias myexhibitorid because the joined booth set carries
			// its own exhibitorid column. That column is null for an exhibitor without booths.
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
					// mapid and the x/y corners are bare columns of a grouped query, so with
					// several booths SQLite takes them from one of the booth rows. With no booths
					// they are null, and getInt reads them as 0.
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
					// The centre is the integer mean of the corners: x1=10 and x2=15 give 12, with
					// the fraction dropped.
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
					
					// Without any booth rows, the exhibitor's own booth column is used, unless it
					// is null or the text "null".
					if (eb.getBooth() == null) {
						
						String booth=cursor.getString(cursor.getColumnIndexOrThrow("booth")); 
						if(booth != null && !booth.equals("null")){
							eb.setBooth(booth);
							
						}
					}
					// A fresh TranslateTool is built here, and the translated name comes from it
					// rather than from a SQL join.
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
	 * Lighter variant of getExhibitorBeanByExhibitorID for list rows. It uses the same grouped
	 * booth join but reads only description, image, flags, name and booth. The id is bound with no
	 * null check, and the method returns null when nothing matches.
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
					eb.setExhibitorName(cursor.getString(cursor
							.getColumnIndexOrThrow("exhibitorname")));// exhibitorname
					// labelgroup wins. The exhibitor's booth column is the fallback only when the
					// exhibitor has no booth rows.
					eb.setBooth(cursor.getString(cursor
							.getColumnIndexOrThrow("labelgroup")));
					if (eb.getBooth() == null) {
						String booth=cursor.getString(cursor.getColumnIndexOrThrow("booth")); 
						if(booth != null && !booth.equals("null")){
							eb.setBooth(booth);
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
		String sqlChinse="SELECT distinct description,address1,address2,address3,imageid,featured,liked,exhibitorname,mapid,x1,x2,y1,y2,label,phone,websiteurl,exhibitor.exhibitorid as myexhibitorid,IFNULL(titlePinyin,IFNULL(t2.english,exhibitorname)) as pinyin,IFNULL(t2.chinese,IFNULL(t2.english,exhibitorname)) as title0 FROM   exhibitor join (exhibitorbooth  join booth on    exhibitorbooth.boothid=booth.boothid ) as mplace on exhibitor.exhibitorid=mplace.exhibitorid  left join translate as t2 on exhibitorname=t2.original where ( title0 like '%%' or booth like '%%')  and exhibitor.expoid=? and exhibitor.exhibitorid=?  order by upper(pinyin)";
		String sqlEnglish="SELECT distinct description,address1,address2,address3,imageid,featured,liked,exhibitorname,mapid,x1,x2,y1,y2,label,phone,websiteurl,exhibitor.exhibitorid as myexhibitorid,IFNULL(t2.english,IFNULL(titlePinyin,exhibitorname)) as pinyin,IFNULL(t2.english,IFNULL(t2.chinese,exhibitorname)) as title0 FROM   exhibitor  join (exhibitorbooth  join booth on    exhibitorbooth.boothid=booth.boothid ) as mplace on exhibitor.exhibitorid=mplace.exhibitorid  left join translate as t2 on exhibitorname=t2.original where ( title0 like '%%' or booth like '%%')    and exhibitor.expoid=? and exhibitor.exhibitorid=? order by upper(pinyin)";
		String sql = null;
		if (DeviceInfo.language.equals("chinese")) {
			sql = sqlChinse;
		} else
			sql = sqlEnglish;
		Log.i("SearchTool", sql);
		Log.i("SearchTool", "expoid:" + expoid);
		// The bind order is expoid and then exhibitorid, matching the placeholders.
		Cursor cursor = db.rawQuery(sql, new String[]{expoid+"",exhibitorid });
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

				eb.setBoothOnMap(cursor.getString(cursor
						.getColumnIndexOrThrow("label")));
				Log.i("SearchTool", "boothOnMap:" + eb.getBoothOnMap());

				String phone = cursor.getString(cursor
						.getColumnIndexOrThrow("phone"));// phone
				eb.setPhone(phone);

				String websiteurl = cursor.getString(cursor
						.getColumnIndexOrThrow("websiteurl"));// websiteurl
				eb.setWebsiteURl(websiteurl);



				// title0 is the current-language name, falling back to the other language and then
				// to exhibitorname.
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
		// One row per exhibitor-booth pair whose booth lies on mapid, so an exhibitor with two
		// booths on the map becomes two markers. There is no expoid filter; mapid alone selects
		// the rows and is concatenated.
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
				// translatedname is the current-language name with the other language as fallback.
				// It is null when the exhibitor has no translate row.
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
		// GROUP BY exhibitorid folds an exhibitor's booths on this map into one row. Its label,
		// map id and corners then come from one of those booth rows, chosen by SQLite.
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

				// featured is copied for each marker, so callers can draw featured exhibitors
				// apart.
				eb.setFeatured(cursor.getInt(cursor.getColumnIndexOrThrow("featured")));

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

	/**
	 * Builds one of several fixed exhibitor queries, runs it for the expo in expoid, and turns the
	 * rows into ExhibitorBean objects.
	 * select picks the query: 1 featured, 2 name, description or booth, 4 liked, 5 with products,
	 * 6 current map, 7 with booth, 8 current map by name, 9 newest first; mapid
	 * is read only by selects 6 and 8. keyWord filters the rows
	 * in SQL and, where a description is searched, again afterwards. Returns an empty list when
	 * nothing matches.
	 */
	@SuppressLint("NewApi")
	public List<ExhibitorBean> searchFromExhibitor(String keyWord,
			 int select
			) {
		// Holds the results in query order. A row is added only after it passes the description
		// check further down.
		List<ExhibitorBean> beans = new ArrayList<ExhibitorBean>();
		
		// Both counters are only logged at the end and do not change the result.
		int noAlphabetSize=0;
		int featuredsize=0;
		db = MyDatabase.getInstance(context);
		String originalSQL = "";
		// Each case sets originalSQL from one of two pairs of texts. The first pair applies when
		// Variable.EXPOID is neither MyConst.EXPOID_DOMOTEX nor MyConst.EXPOID_RANT, and the
		// second otherwise. In cases 2 and 4 to 9, the second pair's English text adds a not-null
		// test on the English translation, keeping only exhibitors translated into English.
		switch (select) {
		case 1:
			// featured exhibitors
			if((Variable.EXPOID!=MyConst.EXPOID_DOMOTEX)&&(Variable.EXPOID!=MyConst.EXPOID_RANT))
			{
				if(DeviceInfo.language.equals("chinese")){
					// Groups each exhibitor's booths into labelgroup and filters in HAVING on
					// labels, name or translated description. ORDER BY compares
					// substr(pinyin,0,2), which in SQLite is only the first character. Names
					// starting with 'A' to 'Z' give 0 and sort first, others give 1. A lowercase
					// first letter compares above 'Z' and so lands in the second group.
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
					// In both branches of case 1, the English text already requires t2.english to
					// be non-null. Its HAVING ends with "des like ... and featured=1". AND binds
					// tighter than OR, so that extra test joins only the description match.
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
			
			// The fallback texts for case 1 are identical to the ones above.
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
			if((Variable.EXPOID!=MyConst.EXPOID_DOMOTEX)&&(Variable.EXPOID!=MyConst.EXPOID_RANT))
			{
				if(DeviceInfo.language.equals("chinese")){
					// Case 2 also matches the exhibitor's own booth column in HAVING. It orders
					// featured exhibitors first, then letter-initial names, then by upper-cased
					// pinyin.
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
				// Only this fallback English text requires an English name translation; the
				// Chinese text is the same in both branches.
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
			if((Variable.EXPOID!=MyConst.EXPOID_DOMOTEX)&&(Variable.EXPOID!=MyConst.EXPOID_RANT))
			{
				if(DeviceInfo.language.equals("chinese")){
					// Liked exhibitors (liked=1) matched on booth labels or name only. There is no
					// des column, so the Java description check below does not apply to them.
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
			if((Variable.EXPOID!=MyConst.EXPOID_DOMOTEX)&&(Variable.EXPOID!=MyConst.EXPOID_RANT))
			{
				if(DeviceInfo.language.equals("chinese")){
					// Exhibitors that own at least one product row, sorted by upper-cased pinyin
					// without grouping letter-initial names first.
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
			if((Variable.EXPOID!=MyConst.EXPOID_DOMOTEX)&&(Variable.EXPOID!=MyConst.EXPOID_RANT))
			{
				if(DeviceInfo.language.equals("chinese")){
					// Case 6 has no LIKE test and no des column, so keyWord changes nothing. The
					// translate join has no ON clause and its condition sits in WHERE, so
					// exhibitors without a translate row are dropped. Booths must lie on mapid,
					// and that mapid must exist in the map table. ORDER BY pinyin here is
					// case-sensitive.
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
			if((Variable.EXPOID!=MyConst.EXPOID_DOMOTEX)&&(Variable.EXPOID!=MyConst.EXPOID_RANT))
			{
				
				if(DeviceInfo.language.equals("chinese")){
					// The inner join to booths means only exhibitors with at least one booth
					// appear. That is why the loop reads booth details only for select 7.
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
			if((Variable.EXPOID!=MyConst.EXPOID_DOMOTEX)&&(Variable.EXPOID!=MyConst.EXPOID_RANT))
			{
				if(DeviceInfo.language.equals("chinese")){
					// Case 8 has no GROUP BY and returns one row per booth on mapid, so an
					// exhibitor with two booths there appears twice. Its SQL has no labelgroup
					// column, and the loop skips that column for select 8. The title0 test in
					// WHERE matches the keyword against the translated name only.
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
			if((Variable.EXPOID!=MyConst.EXPOID_DOMOTEX)&&(Variable.EXPOID!=MyConst.EXPOID_RANT))
			{
				if(DeviceInfo.language.equals("chinese")){
					// SQLite's max() with several arguments returns NULL if any argument is NULL,
					// so a translation's update time missing for want of a translate row counts
					// as 0 and the exhibitor's own update time decides.
					originalSQL = "SELECT distinct group_concat(mplace.label) as labelgroup,featured,exhibitor.exhibitorid as myexhibitorid,"
							+ "IFNULL(titlePinyin,IFNULL(t2.english,exhibitorname)) as pinyin,IFNULL(t2.chinese,IFNULL(t2.english,exhibitorname)) as title0,"
							+ "IFNULL(t3.chinese,IFNULL(t3.english,description)) as des "
							+ "FROM   exhibitor left join (exhibitorbooth join booth "
							+ " on    exhibitorbooth.boothid=booth.boothid ) as mplace on"
							+ " exhibitor.exhibitorid=mplace.exhibitorid left "
							+ " join translate as t2 on exhibitorname=t2.original left join translate as t3 on"
							+ " description=t3.original where  exhibitor.expoid=? group by exhibitor.exhibitorid "
							+ " having  title0 like '%%' or labelgroup like '%%'  "
							+ "order by max(exhibitor.updatetime,IFNULL(t3.updatetime,0),IFNULL(t2.updatetime,0)) desc ";
				}else{
					originalSQL = "SELECT distinct group_concat(mplace.label) as labelgroup,featured,exhibitor.exhibitorid as myexhibitorid,"
							+ "IFNULL(t2.english,IFNULL(titlePinyin,exhibitorname)) as pinyin,IFNULL(t2.english,IFNULL(t2.chinese,exhibitorname)) as title0,"
							+ "IFNULL(t3.english,IFNULL(t3.chinese,description)) as des "
							+ "FROM   exhibitor left join(exhibitorbooth join booth "
							+ " on    exhibitorbooth.boothid=booth.boothid ) as mplace "
							+ "on exhibitor.exhibitorid=mplace.exhibitorid  left join translate as t2 on exhibitorname=t2.original"
							+ " left join translate as t3 on description=t3.original where   exhibitor.expoid=? "
							+ " group by exhibitor.exhibitorid  having  title0 like '%%' or labelgroup like '%%'  "
							+ "order by max(exhibitor.updatetime,IFNULL(t3.updatetime,0),IFNULL(t2.updatetime,0)) desc";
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
						+ "order by max(exhibitor.updatetime,IFNULL(t3.updatetime,0),IFNULL(t2.updatetime,0)) desc ";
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
						+ "order by max(exhibitor.updatetime,IFNULL(t3.updatetime,0),IFNULL(t2.updatetime,0)) desc";
			}
			
			
			break;

		// Any other select, including 3, leaves originalSQL empty.
		default:
			break;
		}

		// quotes are doubled so the keyword stays inside the SQL string literal
		originalSQL = originalSQL.replace("%%", "%" + String.valueOf(keyWord).replace("'", "''") + "%");
		Log.i("SearchTool", originalSQL);
		Log.i("SearchTool", "expoid:"+expoid);
		// expoid is the only bound value; the keyword was written into the text just above.
		// Example: the keyword O'Neil becomes '%O''Neil%' in every LIKE test.
		Cursor cursor = db.rawQuery(originalSQL,
				new String[] { "" + expoid });
		// An empty or null cursor skips straight to closing.
		if(cursor==null || cursor.getCount()==0){}
		else
		{
			while (cursor.moveToNext()) {
				ExhibitorBean bean = new ExhibitorBean();
				bean.setId(
						cursor.getInt(cursor.getColumnIndexOrThrow("myexhibitorid")));
				// title0 is the translated name with fallbacks. It also feeds the description
				// check below.
				bean.setTranslatedExhibitorName(cursor.getString(cursor.getColumnIndexOrThrow("title0")));
				String pinyin=cursor.getString(cursor.getColumnIndexOrThrow("pinyin"));
				
				
				int featured=cursor.getInt(cursor.getColumnIndexOrThrow("featured"));
				bean.setFeatured(featured);
				if(featured==1){
					featuredsize++;
				}
				
				String reg="[a-zA-Z]";
				// Counts names longer than two characters whose first character is not an ASCII
				// letter, such as a pinyin starting with a digit. The count is only logged.
				if(pinyin.length()>2 && pinyin.substring(0,1).matches(reg)!=true){
					noAlphabetSize++;
				}
				// Select 8's SQL has no labelgroup column, and getColumnIndexOrThrow would throw
				// for it.
				if(select!=8){
					String booth=cursor.getString(cursor.getColumnIndexOrThrow("labelgroup"));
					if(booth!=null && !booth.equals("null"))
						bean.setBooth(booth);
				}
				
				// Only select 7 copies the detail columns, even though cases 1, 4, 5 and 6 also
				// select them. Other selects' beans hold id, translated name, featured and booth.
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
					bean.setX((bean.getX1() + bean.getX2())/2);
					bean.setY((bean.getY1() + bean.getY2())/2);
					// For select 7, this replaces the grouped labels with a single label from one
					// of the exhibitor's booth rows.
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
					// Only selects whose SQL has a "des" column match on the description. Their row
					// stays when its name, booth labels or description with tags removed hold the
					// keyword, ignoring case as LIKE does, so a match only inside the description's
					// HTML tags is dropped. An empty keyword keeps every row. keyWord must not be
					// null here.
					int desIndex = cursor.getColumnIndex("des");
					if (desIndex >= 0) {
						String noHtmlInfo = HtmlTool.removeTagFromText(cursor.getString(desIndex));
						String shown = bean.getTranslatedExhibitorName() + "\n" + bean.getBooth() + "\n" + noHtmlInfo;
						if (!shown.toLowerCase().contains(keyWord.toLowerCase())) {
							continue;
						}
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

	/**
	 * With pos 0, the input list is returned unchanged. Otherwise resultAll is a subList view of
	 * beans, so each add through it inserts into beans itself, right after the first featuredsize
	 * entries.
	 */
	private List<ExhibitorBean> sortExhibitorBeans(List<ExhibitorBean> beans,
			int featuredsize, int pos) {
		List<ExhibitorBean> result1 = new ArrayList<ExhibitorBean>();
		List<ExhibitorBean> result2 = new ArrayList<ExhibitorBean>();
		List<ExhibitorBean> resultAll = beans.subList(0, featuredsize);
		if (pos != 0) { 
			result2 = beans.subList(pos + 1, beans.size() - 1);
			for (int i = 0; i < beans.size() - pos; i++)
				resultAll.add(beans.get(i));
		} else {
			resultAll = beans;
		}
		return resultAll;
	}

	/**
	 * With pos 0, the input list itself is returned. Otherwise the result is a subList view of
	 * beans, and adding to it also inserts into beans.
	 */
	private List<ProductBean> sortProductBeans(List<ProductBean> beans, int pos) {
		List<ProductBean> result = new ArrayList<ProductBean>();
		if (pos != 0) { 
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
		String sql = "SELECT *,exhibitor.exhibitorid as myexhibitorid FROM exhibitor  join (exhibitorbooth  join booth using(boothid)) using (exhibitorid) where exhibitor.exhibitorid=? and x1=? and x2=? and y1=? and y2=?";
		Cursor cursor = db.rawQuery(sql, new String[] { exhibitorid, X1, X2,
				Y1, Y2 });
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
			bean.setX((bean.getX1() + bean.getX2()) / 2);
			bean.setY((bean.getY1() + bean.getY2()) / 2);
			bean.setBooth(cursor.getString(cursor.getColumnIndexOrThrow("label")));
			bean.setBoothOnMap(cursor.getString(cursor.getColumnIndexOrThrow("label")));
			Log.i("SearchTool", "boothONMap:" + bean.getBoothOnMap());
			bean.setPhone(cursor.getString(cursor.getColumnIndexOrThrow("phone")));
			bean.setWebsiteURl(cursor.getString(cursor.getColumnIndexOrThrow("websiteurl")));
			cursor.close();
		}
		return bean;
	}

	/**
	 * Returns every product with liked=1, across all expos, since there is no expo filter.
	 */
	public List<ProductBean> getLikedProducts() {
		List<ProductBean> beans = new ArrayList<ProductBean>();
		db = MyDatabase.getInstance(context);
		String sql = "select * from product where liked=1";
		Cursor cursor = db.rawQuery(sql, null);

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
		cursor.close();
		return beans;
	}

	/**
	 * Products of this expo whose translated title holds the keyword, located through the booths
	 * of the product's exhibitor. GROUP BY productid keeps one row per product, so with several
	 * booths the map id and corners come from one of them. With no booth they are null and read as
	 * 0, which gives centre (0,0).
	 */
	public List<ProductBean> searchFromProductsBoothBean(String keyWord) {

		List<ProductBean> beans = new ArrayList<ProductBean>();
		db = MyDatabase.getInstance(context);
		
		String originalSQL = "";
		if (DeviceInfo.language.equals("chinese")) {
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
		// The replace above swaps the whole quoted token '%%' for the escaped literal: keyword ab
		// gives '%ab%', and a'b gives '%a''b%'. Only expoid is bound.
		Cursor cursor = db.rawQuery(sql, new String[] { "" + expoid });
		Log.i("SearchTool", sql);
		Log.i("SearchTool", "expoid:" + expoid);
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
				bean.setX((bean.getX1() + bean.getX2()) / 2);
				bean.setY((bean.getY1() + bean.getY2()) / 2);								
				
				beans.add(bean);
			}
		}
		cursor.close();
		return beans;
	}

	/**
	 * Returns products of this expo that match the keyword under the given select. Each bean holds
	 * only the id and the translated name, title0.
	 */
	public List<ProductBean> searchFromProducts(String keyWord, int select) {
		List<ProductBean> beans = new ArrayList<ProductBean>();
		db = MyDatabase.getInstance(context);
		int noAlphabetSize = 0;
		String originalSQL = "";
		// Option 1 searches title and description, 2 and 4 search only liked products, and 5 orders
		// by the latest update time. Any other value leaves originalSQL empty.
		switch(select){
		case 1:
			if (Variable.EXPOID != MyConst.EXPOID_DOMOTEX && Variable.EXPOID != MyConst.EXPOID_RANT) {
				if (DeviceInfo.language.equals("chinese")) {
					// Case 1 matches the keyword on the translated title or description. The ORDER
					// BY puts letter-initial pinyin first: upper() makes 'apple' test as 'A' and
					// gives '0', while '3M' gives '1', and a null pinyin also falls to '1'. Within
					// each group the sort is by upper-cased pinyin.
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

				// The fallback pair differs only in its English text, which requires t1.english to
				// be non-null.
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
		case 2:
		case 4:
			if (Variable.EXPOID != MyConst.EXPOID_DOMOTEX && Variable.EXPOID != MyConst.EXPOID_RANT) {
				if (DeviceInfo.language.equals("chinese")) {
					// Cases 2 and 4 run the same SQL: liked products only, matched on the
					// translated title.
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
			if (Variable.EXPOID != MyConst.EXPOID_DOMOTEX && Variable.EXPOID != MyConst.EXPOID_RANT) {
				if (DeviceInfo.language.equals("chinese")) {
					// Case 5 sorts by the newest of the product's update time and its two
					// translations' update times. IFNULL turns missing translation times into 0,
					// because SQLite's multi-argument max() is NULL when any argument is NULL; the
					// product time then decides.
					originalSQL = "SELECT distinct productid,IFNULL(titlePinyin,t1.english)"
							+ " as pinyin,IFNULL(t1.chinese,IFNULL(t1.english,product)) as title0,IFNULL(t2.chinese,IFNULL(t2.english,description)) as title1"
							+ " from product left join translate as t1 on product=t1.original"
							+ " left join translate as t2 on description=t2.original"
							+ " where ( title0 like '%%' or title1 like '%%')"
							+ " and exhibitorid in (select exhibitorid from exhibitor where expoid=?) " +
							"order by max(product.updatetime,IFNULL(t1.updatetime,0),IFNULL(t2.updatetime,0)) desc";
				} else {
					// The English texts also select producttype, which the loop does not read.
					originalSQL = "SELECT distinct productid,producttype,IFNULL(t1.english,titlePinyin) as pinyin,"
							+ "IFNULL(t1.english,IFNULL(t1.chinese,product)) as title0,IFNULL(t2.english,IFNULL(t2.chinese,description)) as title1"
							+ " from product left join translate as t1 on product=t1.original "
							+ " left join translate as t2 on description=t2.original"
							+ " where ( title0 like '%%'  or title1 like '%%')"
							+ " and exhibitorid in (select exhibitorid from exhibitor where expoid=?) " +
							"order by max(product.updatetime,IFNULL(t1.updatetime,0),IFNULL(t2.updatetime,0)) desc";
				}
			} else {
				if (DeviceInfo.language.equals("chinese")) {
					originalSQL = "SELECT distinct productid,IFNULL(titlePinyin,t1.english)"
							+ " as pinyin,IFNULL(t1.chinese,IFNULL(t1.english,product)) as title0,IFNULL(t2.chinese,IFNULL(t2.english,description)) as title1"
							+ " from product left join translate as t1 on product=t1.original"
							+ " left join translate as t2 on description=t2.original"
							+ " where ( title0 like '%%' or title1 like '%%')"
							+ " and exhibitorid in (select exhibitorid from exhibitor where expoid=?) order by max(product.updatetime,IFNULL(t1.updatetime,0),IFNULL(t2.updatetime,0)) desc";
				} else {
					originalSQL = "SELECT distinct productid,producttype,IFNULL(t1.english,titlePinyin) as pinyin,"
							+ "IFNULL(t1.english,IFNULL(t1.chinese,product)) as title0,IFNULL(t2.english,IFNULL(t2.chinese,description)) as title1"
							+ " from product left join translate as t1 on product=t1.original "
							+ " left join translate as t2 on description=t2.original"
							+ " where ( title0 like '%%'  or title1 like '%%')"
							+ " and t1.english is not null"
							+ " and exhibitorid in (select exhibitorid from exhibitor where expoid=?) " +
							"order by max(product.updatetime,IFNULL(t1.updatetime,0),IFNULL(t2.updatetime,0)) desc";
				}
			}
			break;
		// Any other select leaves originalSQL empty.
		default:
			break;
		}
		
		// the keyword goes into the LIKE patterns as an escaped SQL literal
		String sql = originalSQL.replace("'%%'", DatabaseUtils.sqlEscapeString("%" + keyWord + "%"));
		// Only expoid is bound; the keyword was escaped into the text by the replace above, so
		// keyword ab appears as '%ab%'.
		Cursor cursor = db.rawQuery(sql, new String[] { "" + expoid });
		Log.i("SearchTool", sql);
		Log.i("SearchTool", "expoid:" + expoid);
		if (cursor == null || cursor.getCount() == 0) {
			/* empty Entry */
		} else {
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				ProductBean bean = new ProductBean();
				bean.setId(cursor.getString(cursor.getColumnIndexOrThrow("productid")));
				bean.setTranslatedProductName(cursor.getString(cursor.getColumnIndexOrThrow("title0")));
				String pinyin = cursor.getString(cursor.getColumnIndexOrThrow("pinyin"));
				String reg = "[a-zA-Z]";
				// Counts pinyin that is null, empty or not letter-initial. The count is not
				// returned.
				if (pinyin == null || pinyin.isEmpty() || !pinyin.substring(0, 1).matches(reg)) {
					noAlphabetSize++;
				}
				beans.add(bean);
			}
		}
		cursor.close();
		return beans;
	}

	/**
	 * Returns an empty ProductBean when the id matches nothing, so callers cannot detect a miss by
	 * checking for null.
	 */
	public ProductBean getProductById(String productid) {
		ProductBean bean = new ProductBean();
		db = MyDatabase.getInstance(context);
		String sql = "SELECT distinct productid,product,liked,description,imageid,exhibitorid,producttype from product where productid=? ";
		Cursor cursor = db.rawQuery(sql, new String[] { productid });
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
	/**
	 * Products of this expo whose translated title or description holds the keyword. They are
	 * sorted by the exhibitor's pinyin in Chinese, or otherwise by the exhibitor's English name
	 * with its pinyin as fallback, so one exhibitor's products sit together; there is no SQL GROUP
	 * BY. title0 and title1 have no raw-text fallback, so a product without a title translation
	 * can match only through its description's translation.
	 */
	public List<ProductBean> searchFromProductsGroupByExhibitor(String keyWord){
		
		List<ProductBean> beans=new ArrayList<ProductBean>();
		
		String originalSQL="";

		// Under either MyConst expo id, the English text also requires t1.english to be non-null;
		// the Chinese texts are identical in both branches.
		if(Variable.EXPOID==MyConst.EXPOID_DOMOTEX||Variable.EXPOID==MyConst.EXPOID_RANT){
			if(DeviceInfo.language.equals("chinese")){
				originalSQL="SELECT distinct producttype,product,product.description,product.exhibitorid, productid,product.liked as myproductliked,product.imageid as myproductimageid ,ifnull(t4.chinese,t4.english) as myExhibitorName, IFNULL(product.titlePinyin,t1.english) as pinyin,IFNULL(t1.chinese,t1.english) as title0,IFNULL(t2.chinese,t2.english) as title1 from product  left join translate as t1 on product=t1.original left join translate as t2 on product.description=t2.original  left join exhibitor as t3 on product.exhibitorid=t3.exhibitorid left join translate as t4 on t3.exhibitorname=t4.original  where ( title0 like '%%' or title1 like '%%') and product.exhibitorid in (select exhibitorid from exhibitor where expoid=?)  order by upper(t3.titlePinyin)";
				
			}else{
				originalSQL="SELECT distinct producttype,product,product.description,product.exhibitorid,productid,product.liked as myproductliked,ifnull(t4.english,t3.titlePinyin) as exhibitornameeng,product.imageid as myproductimageid ,ifnull(t4.english,t4.chinese) as myExhibitorName, IFNULL(t1.english,product.titlePinyin) as pinyin,IFNULL(t1.english,t1.chinese) as title0,IFNULL(t2.english,t2.chinese) as title1 from product  left join translate as t1 on product=t1.original left join translate as t2 on product.description=t2.original  left join exhibitor as t3 on product.exhibitorid=t3.exhibitorid left join translate as t4 on t3.exhibitorname=t4.original  where ( title0 like '%%' or title1 like '%%') and t1.english is not null and product.exhibitorid in (select exhibitorid from exhibitor where expoid=?)  order by upper(exhibitornameeng)";
				

			}

		}else{
			if(DeviceInfo.language.equals("chinese")){
				originalSQL="SELECT distinct producttype,product,product.description,product.exhibitorid, productid,product.liked as myproductliked,product.imageid as myproductimageid ,ifnull(t4.chinese,t4.english) as myExhibitorName, IFNULL(product.titlePinyin,t1.english) as pinyin,IFNULL(t1.chinese,t1.english) as title0,IFNULL(t2.chinese,t2.english) as title1 from product  left join translate as t1 on product=t1.original left join translate as t2 on product.description=t2.original  left join exhibitor as t3 on product.exhibitorid=t3.exhibitorid left join translate as t4 on t3.exhibitorname=t4.original  where ( title0 like '%%' or title1 like '%%') and product.exhibitorid in (select exhibitorid from exhibitor where expoid=?)  order by upper(t3.titlePinyin)";
				
			}else{
				originalSQL="SELECT distinct producttype,product,product.description,product.exhibitorid,productid,product.liked as myproductliked,ifnull(t4.english,t3.titlePinyin) as exhibitornameeng,product.imageid as myproductimageid ,ifnull(t4.english,t4.chinese) as myExhibitorName, IFNULL(t1.english,product.titlePinyin) as pinyin,IFNULL(t1.english,t1.chinese) as title0,IFNULL(t2.english,t2.chinese) as title1 from product  left join translate as t1 on product=t1.original left join translate as t2 on product.description=t2.original  left join exhibitor as t3 on product.exhibitorid=t3.exhibitorid left join translate as t4 on t3.exhibitorname=t4.original  where ( title0 like '%%' or title1 like '%%') and product.exhibitorid in (select exhibitorid from exhibitor where expoid=?)  order by upper(exhibitornameeng)";

			}
		}
		
		// the keyword is bound as a parameter instead of being pasted into the SQL
		String newSQL=originalSQL.replaceAll("'%%'", "?");
		// replaceAll treats '%%' as a regex, but it holds no special characters, so both quoted
		// tokens become ?. The arguments follow placeholder order: title pattern, description
		// pattern, then expoid.
		String[] selectionArgs={"%"+keyWord+"%", "%"+keyWord+"%", expoid+""};
			
			db=MyDatabase.getInstance(context);
			
			Cursor cursor =db.rawQuery(newSQL, selectionArgs);
			Log.i("SearchTool", newSQL);
			Log.i("SearchTool", "expoid:"+expoid);
			if (cursor != null&& cursor.getCount() != 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					ProductBean bean=new ProductBean();
					bean.setId(cursor.getString(cursor.getColumnIndexOrThrow("productid")));
					bean.setProduct( cursor.getString(cursor.getColumnIndexOrThrow("product")));
					// The my-prefixed aliases keep product.liked and product.imageid apart from
					// the same-named columns of the joined exhibitor.
					bean.setLiked(cursor.getInt(cursor.getColumnIndexOrThrow("myproductliked")));
					bean.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
					bean.setImageid(cursor.getString(cursor.getColumnIndexOrThrow("myproductimageid")));
					bean.setProducttype(cursor.getString(cursor.getColumnIndexOrThrow("producttype")));
					// myExhibitorName is the exhibitor's name in the current language, falling
					// back to the other one.
					bean.setExhibitorTranslatedName(cursor.getString(cursor.getColumnIndexOrThrow("myExhibitorName")));
					bean.setExhibitorid(cursor.getString(cursor.getColumnIndexOrThrow("exhibitorid")));
					// Rows whose exhibitorid is null are not added.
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
	 * Same as searchFromProductsGroupByExhibitor, but limited to products of featured exhibitors
	 * (featured=1) in this expo.
	 */
	public List<ProductBean> searchFromProductsGroupByFeaturedExhibitor(String keyWord){
		
		List<ProductBean> beans=new ArrayList<ProductBean>();

		

		String originalSQL="";
		if(Variable.EXPOID==MyConst.EXPOID_DOMOTEX||Variable.EXPOID==MyConst.EXPOID_RANT){
			if(DeviceInfo.language.equals("chinese")){
				originalSQL="SELECT distinct producttype,product,product.description,product.exhibitorid, productid,product.liked as myproductliked,product.imageid as myproductimageid ,ifnull(t4.chinese,t4.english) as myExhibitorName, IFNULL(product.titlePinyin,t1.english) as pinyin,IFNULL(t1.chinese,t1.english) as title0,IFNULL(t2.chinese,t2.english) as title1 from product  left join translate as t1 on product=t1.original left join translate as t2 on product.description=t2.original  left join exhibitor as t3 on product.exhibitorid=t3.exhibitorid left join translate as t4 on t3.exhibitorname=t4.original  where ( title0 like '%%' or title1 like '%%') and product.exhibitorid in (select exhibitorid from exhibitor where expoid=?  and featured=1) " +
				 " order by upper(t3.titlePinyin)";
				
			}else{
				originalSQL="SELECT distinct producttype,product,product.description,product.exhibitorid,productid,product.liked as myproductliked,ifnull(t4.english,t3.titlePinyin) as exhibitornameeng,product.imageid as myproductimageid ,ifnull(t4.english,t4.chinese) as myExhibitorName, IFNULL(t1.english,product.titlePinyin) as pinyin,IFNULL(t1.english,t1.chinese) as title0,IFNULL(t2.english,t2.chinese) as title1 from product  left join translate as t1 on product=t1.original left join translate as t2 on product.description=t2.original  left join exhibitor as t3 on product.exhibitorid=t3.exhibitorid left join translate as t4 on t3.exhibitorname=t4.original  where ( title0 like '%%' or title1 like '%%') and t1.english is not null and product.exhibitorid in (select exhibitorid from exhibitor where expoid=?  and featured=1) " +
						" order by upper(exhibitornameeng)";
				

			}
		}else{
			if(DeviceInfo.language.equals("chinese")){
				originalSQL="SELECT distinct producttype,product,product.description,product.exhibitorid, productid,product.liked as myproductliked,product.imageid as myproductimageid ,ifnull(t4.chinese,t4.english) as myExhibitorName, IFNULL(product.titlePinyin,t1.english) as pinyin,IFNULL(t1.chinese,t1.english) as title0,IFNULL(t2.chinese,t2.english) as title1 from product  left join translate as t1 on product=t1.original left join translate as t2 on product.description=t2.original  left join exhibitor as t3 on product.exhibitorid=t3.exhibitorid left join translate as t4 on t3.exhibitorname=t4.original  where ( title0 like '%%' or title1 like '%%') and product.exhibitorid in (select exhibitorid from exhibitor where expoid=?  and featured=1) " +
						" order by upper(t3.titlePinyin)";
				
			}else{
				originalSQL="SELECT distinct producttype,product,product.description,product.exhibitorid,productid,product.liked as myproductliked,ifnull(t4.english,t3.titlePinyin) as exhibitornameeng,product.imageid as myproductimageid ,ifnull(t4.english,t4.chinese) as myExhibitorName, IFNULL(t1.english,product.titlePinyin) as pinyin,IFNULL(t1.english,t1.chinese) as title0,IFNULL(t2.english,t2.chinese) as title1 from product  left join translate as t1 on product=t1.original left join translate as t2 on product.description=t2.original  left join exhibitor as t3 on product.exhibitorid=t3.exhibitorid left join translate as t4 on t3.exhibitorname=t4.original  where ( title0 like '%%' or title1 like '%%') and product.exhibitorid in (select exhibitorid from exhibitor where expoid=?  and featured=1) " +
						" order by upper(exhibitornameeng)";
				

			}
		}
		
		// the keyword is bound as a parameter instead of being pasted into the SQL
		String newSQL=originalSQL.replaceAll("'%%'", "?");
		
			
			db=MyDatabase.getInstance(context);
			// The placeholder order is again title pattern, description pattern, then expoid.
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
	 * Returns the empty bean0 when the id matches nothing. The left join adds the exhibitor's raw
	 * name, which is null when the exhibitor row is missing.
	 */
	public ProductBean getProductOnList(String productid){
		ProductBean bean0=new ProductBean();


		db = MyDatabase.getInstance(context);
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
	 * Lists the distinct product types of this expo's products in sorted order, with expoid
	 * concatenated. GROUP BY producttype leaves one row per type, and null types or the text
	 * "null" are skipped.
	 */
	public List<String> searchProductType(String keyWord){
		//不用輸入
		List<String> types=new ArrayList<String>();
		String sql="SELECT * FROM product where exhibitorid in (select exhibitorid from exhibitor where expoid="+expoid+") group by producttype order by producttype";
		db=MyDatabase.getInstance(context);
		
		Cursor cursor =db.rawQuery(sql, null);
		if (cursor != null&& cursor.getCount() != 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				String type = cursor.getString(cursor.getColumnIndexOrThrow("producttype"));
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
	 * Searches the place table, with no expo filter, on translated title or description. The
	 * Chinese SQL is the default, and English replaces it for any other language. Beans receive
	 * the raw title and description, not the translations used for matching.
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
		// Two copies of the pattern fill the two placeholders in order.
		String[] selectionArgs={"%"+keyWord+"%", "%"+keyWord+"%"};
		Cursor cursor =db.rawQuery(newSQL, selectionArgs);
		Log.i("SearchTool", newSQL);
		if (cursor != null&& cursor.getCount() != 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				SpecialBean bean = new SpecialBean();
				bean.setId(cursor.getString(cursor.getColumnIndexOrThrow("placeid")));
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
	 * Events of this expo matched on translated title or description and ordered by start. Select
	 * 1 takes all events and select 2 only those with notify=1, with expoid concatenated. Any
	 * other select leaves sql empty.
	 */
	public List<EventBean> searchFromEvent(String keyWord,int select){
		List<EventBean> beans=new ArrayList<EventBean>();
		String sql="";
		db=MyDatabase.getInstance(context);

		switch (select) {
		case 1:
			if(DeviceInfo.language.equals("chinese")){
				sql="SELECT distinct *,IFNULL(t1.chinese,IFNULL(t1.english,event)) as title0,IFNULL(t2.chinese,IFNULL(t2.english,description)) as des from event left join translate as t1 on event=t1.original left join translate as t2 on description=t2.original where (title0 like '%%' or des like '%%')  and expoid="+expoid+" order by start"; 
				
			}else{
				sql="SELECT distinct *,IFNULL(t1.english,IFNULL(t1.chinese,event)) as title0,IFNULL(t2.english,IFNULL(t2.chinese,description)) as des from event left join translate as t1 on event=t1.original left join translate as t2 on description=t2.original where (title0 like '%%' or des like '%%')  and expoid="+expoid+" order by start"; 
							
			}
			break;
		case 2:
			if(DeviceInfo.language.equals("chinese")){
				sql="SELECT distinct *,IFNULL(t1.chinese,IFNULL(t1.english,event)) as title0,IFNULL(t2.chinese,IFNULL(t2.english,description)) as des from event left join translate as t1 on event=t1.original left join translate as t2 on description=t2.original where (title0 like '%%' or des like '%%') and notify=1  and expoid="+expoid+" order by start"; 
				
			}else{
				sql="SELECT distinct *,IFNULL(t1.english,IFNULL(t1.chinese,event)) as title0,IFNULL(t2.english,IFNULL(t2.chinese,description)) as des from event left join translate as t1 on event=t1.original left join translate as t2 on description=t2.original where (title0 like '%%' or des like '%%') and notify=1 and expoid="+expoid+" order by start"; 
							
			}
			break;		
		default:
			break;
		}
		
		
		// the keyword is bound as a parameter instead of being pasted into the SQL
		String newSQL=sql.replaceAll("'%%'", "?");
		// With no SQL text there are no placeholders, so no arguments are passed.
		String[] selectionArgs=sql.isEmpty()?null:new String[]{"%"+keyWord+"%", "%"+keyWord+"%"};
		
			Cursor cursor = null;
			// On any exception from the query, the bundled database is copied in again through
			// CopyAndLoadDB(Variable.databaseRawID). Only when that succeeds is the old handle
			// closed, a new one fetched and the query run once more. That retry is outside the
			// try, so a second failure propagates. If the copy fails, cursor stays null and an
			// empty list is returned.
			try {
				cursor = db.rawQuery(newSQL, selectionArgs);
			} catch (Exception e) {
				Log.e("SearchTool","*************catch error:"+e.toString());

				// reload the bundled database and retry once
				MyDatabase myDB=new MyDatabase(context);
				boolean success=myDB.CopyAndLoadDB(Variable.databaseRawID);
				if(success){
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
					bean.setExpoid(cursor.getInt(cursor.getColumnIndex("expoid")));
					beans.add(bean);
					

					cursor.moveToNext();
				}
			}
			if (cursor != null) cursor.close();
			return beans;
	}
	




	

	
    /**
     * 从应用程序数据库中查询搜索结果
     */
    public List<ApplicationBean> searchFromApplications(String keyWord)
    {  List<ApplicationBean> beanList= new ArrayList<ApplicationBean>();
        db=MyDatabase.getInstance(context);
        String sql="select  *,ifnull(t1.english,t1.chinese) as mtitle ,ifnull(t2.english,t2.chinese) as mdescription FROM version left join translate as t1 on title=t1.original  left  join translate as t2 on description=t2.original where os='Android'  and (mtitle like '%%' or mdescription like '%%')";
        String sqlChinese="select  *,ifnull(t1.chinese,t1.english) as mtitle ,ifnull(t2.chinese,t2.english) as mdescription FROM version left join translate as t1 on title=t1.original  left  join translate as t2 on description=t2.original where os='Android'  and (mtitle like '%%' or mdescription like '%%')";

        if(DeviceInfo.language.equals("chinese"))sql=sqlChinese;
        Log.i("SearchTool",sql);
        // the keyword is bound as a parameter for each LIKE pattern
        sql=sql.replace("'%%'", "?");
        String pattern="%"+keyWord+"%";
        // The same pattern fills both placeholders.
        Cursor cursor=db.rawQuery(sql,new String[]{pattern,pattern});
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            ApplicationBean bean=new ApplicationBean();
            bean.setVersionid(cursor.getString(cursor.getColumnIndexOrThrow("versionid")));
            bean.setAppstorelink(cursor.getString(cursor.getColumnIndexOrThrow("appstorelink")));
            bean.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
            bean.setFriendlyname(cursor.getString(cursor.getColumnIndexOrThrow("friendlyname")));
            bean.setIcon_imageid(cursor.getString(cursor.getColumnIndexOrThrow("icon_imageid")));
            bean.setOs(cursor.getString(cursor.getColumnIndexOrThrow("os")));
            bean.setPlaylink(cursor.getString(cursor.getColumnIndexOrThrow("playlink")));
            bean.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
            bean.setVersiontype(cursor.getString(cursor.getColumnIndexOrThrow("versiontype")));
            beanList.add(bean);
            cursor.moveToNext();
        }
        cursor.close();
        return beanList;
    }



    /**
     * 根据项目的id，返回项目的所属类别的名称。
     */
    public String  getEventCategory(String eventid){
        String category="";
        db=MyDatabase.getInstance(context);
        String sql="SELECT distinct  * FROM eventcategory left join event on eventcategory.eventcategoryid=event.eventcategoryid where event.eventid=?  group by eventcategoryid ";
        Log.i("SearchTool",sql);
        Cursor cursor = db.rawQuery(sql,new String[] {eventid});
        if(cursor==null||cursor.getCount()==0) {
            cursor.close();
            return category;
        }
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            CategoryBean categoryBean=new CategoryBean();
            categoryBean.setCategoryid(cursor.getString(cursor.getColumnIndexOrThrow("eventcategoryid")));
            categoryBean.setCategory(cursor.getString(cursor.getColumnIndexOrThrow("eventcategory")));
            category=translateTool.translate(categoryBean.getCategory());
            cursor.moveToNext();
        }
        cursor.close();
        return category;
    }


    /**
     * Counts this expo's events per category, counting only events whose title has a translation
     * in the current language. Categories with no such event get a null count, which reads as 0
     * and is dropped. Order is by sequence, then by count descending; for example, three events of
     * which two have a Chinese translation give count 2 in Chinese mode.
     */
    public List<CategoryBean> searchFromEventCategory(String keyWord){

        List<CategoryBean> beanList= new ArrayList<CategoryBean>();
        db=MyDatabase.getInstance(context);
        String sql="";
        String sqlChinese="select * from eventcategory left join ( select eventcategoryid,count(*) as count from event left join translate on original=event where expoid=? and chinese is not null group by eventcategoryid ) as count on count.eventcategoryid=eventcategory.eventcategoryid group by eventcategory.eventcategoryid order by sequence,count.count desc";
        String sqlEnglish="select * from eventcategory left join ( select eventcategoryid,count(*) as count from event left join translate on original=event where expoid=? and english is not null group by eventcategoryid ) as count on count.eventcategoryid=eventcategory.eventcategoryid group by eventcategory.eventcategoryid order by sequence,count.count desc";

        if (DeviceInfo.language.equals("chinese"))sql=sqlChinese;
        else sql=sqlEnglish;
        Log.i("SearchTool",sql);
        Cursor cursor = db.rawQuery(sql,new String[] {expoid+""});

        if(cursor==null||cursor.getCount()==0) {
            cursor.close();
            return beanList;
        }
        cursor.moveToFirst();

        while(!cursor.isAfterLast()){
            CategoryBean categoryBean=new CategoryBean();
            categoryBean.setCategoryid(cursor.getString(cursor.getColumnIndexOrThrow("eventcategoryid")));
            categoryBean.setCategory(cursor.getString(cursor.getColumnIndexOrThrow("eventcategory")));
            int count=cursor.getInt(cursor.getColumnIndexOrThrow("count"));
            categoryBean.setCount(count);
            // Only categories with a non-zero count reach the result.
            if(count!=0)beanList.add(categoryBean);
            cursor.moveToNext();
        }
        cursor.close();

        return beanList;
    }

    /**
     * The Chinese text counts and orders the same way as searchFromEventCategory. The English text
     * counts every event of this expo regardless of translation and has no ORDER BY, so rows come
     * in SQLite's own order.
     */
    public List<CategoryBean> searchFromEventCategoryNoOrder(String keyWord){

        List<CategoryBean> beanList= new ArrayList<CategoryBean>();
        db=MyDatabase.getInstance(context);
        String sql="";
        String sqlChinese="select * from eventcategory left join ( select eventcategoryid,count(*) as count from event left join translate on original=event where expoid=? and chinese is not null group by eventcategoryid ) as count on count.eventcategoryid=eventcategory.eventcategoryid group by eventcategoryid order by sequence,count.count desc";
        String sqlEnglish="select * from eventcategory left join ( select eventcategoryid,count(*) as count from event where expoid=? group by eventcategoryid ) as count on count.eventcategoryid=eventcategory.eventcategoryid group by eventcategoryid ";

        if (DeviceInfo.language.equals("chinese"))sql=sqlChinese;
        else sql=sqlEnglish;
        Log.i("SearchTool",sql);
        Cursor cursor = db.rawQuery(sql,new String[] {expoid+""});

        if(cursor==null||cursor.getCount()==0) {
            cursor.close();
            return beanList;
        }
        cursor.moveToFirst();

        while(!cursor.isAfterLast()){
            CategoryBean categoryBean=new CategoryBean();
            categoryBean.setCategoryid(cursor.getString(cursor.getColumnIndexOrThrow("eventcategoryid")));
            categoryBean.setCategory(cursor.getString(cursor.getColumnIndexOrThrow("eventcategory")));
            int count=cursor.getInt(cursor.getColumnIndexOrThrow("count"));
            categoryBean.setCount(count);
            if(count!=0)beanList.add(categoryBean);
            cursor.moveToNext();
        }
        cursor.close();

        return beanList;
    }


    /**
     * Treasure
     */

    public List<MessageBean> searchFromTreasure(String keyWord){

        List<MessageBean> beanList= new ArrayList<MessageBean>();
        db=MyDatabase.getInstance(context);
        String sql;
        String sqlChinese="SELECT distinct *,IFNULL(chinese,english) as mtitle  FROM   message left join translate on message.title=original where messagetype='other' and mtitle like '%%' and expoid=? order by announce desc";
        String sqlEnglish="SELECT distinct *,IFNULL(english,chinese) as mtitle  FROM   message left join translate on message.title=original where messagetype='other' and mtitle like '%%' and expoid=? order by announce desc";

        if (DeviceInfo.language.equals("chinese"))sql=sqlChinese;
        else sql=sqlEnglish;
        Log.i("SearchTool",sql);
        // the keyword is bound as a parameter for the LIKE pattern
        sql=sql.replace("'%%'", "?");
        Cursor cursor = db.rawQuery(sql,new String[] {"%"+keyWord+"%",expoid+""});

        if(cursor==null||cursor.getCount()==0) {
            cursor.close();
            return beanList;
        }
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            MessageBean bean=new MessageBean();
            bean.setMessageid(cursor.getString(cursor.getColumnIndexOrThrow("messageid")));
            bean.setMessage(cursor.getString(cursor.getColumnIndexOrThrow("message")));
            bean.setMessagetype(cursor.getString(cursor.getColumnIndexOrThrow("messagetype")));
            bean.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
            bean.setHasRead(cursor.getInt(cursor.getColumnIndexOrThrow("hasRead")));
            bean.setAnnounce(cursor.getString(cursor.getColumnIndexOrThrow("announce")));
            bean.setSender(cursor.getString(cursor.getColumnIndexOrThrow("sender")));
            beanList.add(bean);
            cursor.moveToNext();
        }

        cursor.close();
        return beanList;
    }



    /**
     * Info
     */

    public List<MessageBean> searchFromInfo(String keyWord){

        List<MessageBean> beanList= new ArrayList<MessageBean>();
        db=MyDatabase.getInstance(context);
        String sql="";
        String sqlChinese="SELECT distinct *,IFNULL(t1.chinese,t1.english) as mtitle,IFNULL(t2.chinese,t2.english) as des  FROM   message left join translate as t1 on message.title=t1.original left join translate as t2 on message.message=t2.original where messagetype='info' and (mtitle like '%%'  or des like '%%') and expoid=? order by announce desc";
        String sqlEnglish="SELECT distinct *,IFNULL(t1.english,t1.chinese) as mtitle,IFNULL(t2.english,t2.chinese) as des  FROM   message left join translate as t1 on message.title=t1.original left join translate as t2 on message.message=t2.original where messagetype='info' and (mtitle like '%%'  or des like '%%') and expoid=? order by announce desc";

        if (DeviceInfo.language.equals("chinese"))sql=sqlChinese;
        else sql=sqlEnglish;
        Log.i("SearchTool",sql);
        // the keyword is bound as a parameter for each LIKE pattern
        sql=sql.replace("'%%'", "?");
        String pattern="%"+keyWord+"%";
        Cursor cursor = db.rawQuery(sql,new String[] {pattern,pattern,expoid+""});

        if(cursor==null||cursor.getCount()==0) {
            cursor.close();
            return beanList;
        }
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            MessageBean bean=new MessageBean();
            bean.setMessageid(cursor.getString(cursor.getColumnIndexOrThrow("messageid")));
            bean.setMessage(cursor.getString(cursor.getColumnIndexOrThrow("message")));
            bean.setMessagetype(cursor.getString(cursor.getColumnIndexOrThrow("messagetype")));
            bean.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
            bean.setHasRead(cursor.getInt(cursor.getColumnIndexOrThrow("hasRead")));
            bean.setAnnounce(cursor.getString(cursor.getColumnIndexOrThrow("announce")));
            bean.setSender(cursor.getString(cursor.getColumnIndexOrThrow("sender")));
            Log.i("SearchTool","title:"+bean.getTitle());
           // Rows that pass the SQL LIKE filter are kept only if the translated title or body,
           // with tags stripped, also contains the keyword.
           if(titleOrBodyHolds(cursor, keyWord)){
                // Rows whose raw title is "" are left out. Beans keep the raw title and message,
                // not the translations used for matching.
                if(!bean.getTitle().equals(""))beanList.add(bean);
           }else{
               // The cursor must advance before continue, or the loop would read the same row
               // again without end.
               cursor.moveToNext();
               continue;
           }

             cursor.moveToNext();
        }

        cursor.close();
        return beanList;
    }

    /**
     * load a message object by its id
     */
    public MessageBean getMessageBeanById(String querymessageid){
        MessageBean msgBean=null;
        db=MyDatabase.getInstance(context);
        String sql="select * from message where messageid=?";
        Log.i("SearchTool", sql);
        Cursor cursor = db.rawQuery(sql,new String[]{querymessageid});
        if (cursor == null || cursor.getCount() == 0) {
            cursor.close();
            return msgBean;
        }
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            MessageBean bean = new MessageBean();
            bean.setMessageid(cursor.getString(cursor.getColumnIndexOrThrow("messageid")));
            bean.setMessage(cursor.getString(cursor.getColumnIndexOrThrow("message")));
            bean.setMessagetype(cursor.getString(cursor.getColumnIndexOrThrow("messagetype")));
            bean.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
            bean.setHasRead(cursor.getInt(cursor.getColumnIndexOrThrow("hasRead")));
            bean.setAnnounce(cursor.getString(cursor.getColumnIndexOrThrow("announce")));
            bean.setSender(cursor.getString(cursor.getColumnIndexOrThrow("sender")));
            Log.i("SearchTool", "title:" + bean.getTitle());
            msgBean = bean;
            cursor.moveToNext();
        }

        cursor.close();
        return msgBean;
    }

    /**
     * 对目前exhibitor选择栏目，返回所从属的产品目录
     */

    public List<CategoryBean> searchFromCategory(String keyWord){
        List<CategoryBean> beanList= new ArrayList<CategoryBean>();
        db=MyDatabase.getInstance(context);
          String sql="";
          // The nested exhibitor subqueries reduce to this expo's exhibitors, and count.count>0
          // already excludes categories that have none.
          String sqlChinese="select category.categoryid  ,category.category  ,chinese,english,count.count from category   left join  (   select categoryid,count(*) as count from exhibitorcategory where exhibitorid in (select exhibitorid from exhibitor  where exhibitorid in (select exhibitorid from exhibitor where expoid=?) group by exhibitorid)  group by categoryid   ) as count on count.categoryid = category.categoryid   left join translate on category=original      where category.categoryid in ( select categoryid  from exhibitorcategory  group by categoryid ) and count.count>0 and chinese is not null order by sequence,count.count desc";
          String sqlEnglish="select category.categoryid  ,category.category  ,chinese,english,count.count from category   left join  (   select categoryid,count(*) as count from exhibitorcategory where exhibitorid in (select exhibitorid from exhibitor  where exhibitorid in (select exhibitorid from exhibitor where expoid=?) group by exhibitorid)  group by categoryid   ) as count on count.categoryid = category.categoryid   left join translate on category=original      where category.categoryid in ( select categoryid  from exhibitorcategory group by categoryid ) and count.count>0 and english is not null order by sequence,count.count desc";

        if (DeviceInfo.language.equals("chinese"))sql=sqlChinese;
        else sql=sqlEnglish;
        Log.i("SearchTool",sql);
        Cursor cursor = db.rawQuery(sql,new String[]{expoid+""});
        Log.i("SearchTool","expoid:"+expoid);
        if(cursor==null||cursor.getCount()==0) {
            cursor.close();
            return beanList;
        }
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            CategoryBean bean=new CategoryBean();
            bean.setCategoryid(cursor.getString(cursor.getColumnIndexOrThrow("categoryid")));
            bean.setCategory(cursor.getString(cursor.getColumnIndexOrThrow("category")));
            int count=cursor.getInt(cursor.getColumnIndexOrThrow("count"));
            bean.setCount(count);
            // the keyword picks categories whose name in the current language holds it, any case
            String shown=cursor.getString(cursor.getColumnIndexOrThrow(DeviceInfo.language.equals("chinese")?"chinese":"english"));
            if(count!=0&&shown.toLowerCase().contains(keyWord.toLowerCase()))beanList.add(bean);
            cursor.moveToNext();
        }

        cursor.close();
        return beanList;
    }

    /**
     * Product categories used by this expo's products, each with its number of productcategory
     * rows, ordered by sequence and then by count descending. The SQL keeps only counts above 0,
     * and no translation filter applies.
     */
    public List<CategoryBean> searchFromProductCategory(String keyWord){

        List<CategoryBean> beanList= new ArrayList<CategoryBean>();
        db=MyDatabase.getInstance(context);
        StringBuilder sb=new StringBuilder();

        sb.append("select category.categoryid  ,category.category  ,count.count from category   left join  (   select categoryid,count(*) as count from productcategory where productid in (select productid from product  where exhibitorid in (select exhibitorid from exhibitor where expoid=?) group by productid)  group by categoryid   ) as count on count.categoryid = category.categoryid         where category.categoryid in ( select categoryid  from productcategory  group by categoryid ) and count.count>0 order by sequence,count.count desc");


         String sql=sb.toString();
        Log.i("SearchTool",sql);
        Cursor cursor = db.rawQuery(sql,new String[]{expoid+""});
        if(cursor==null||cursor.getCount()==0) {
            cursor.close();
            return beanList;
        }
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            CategoryBean bean=new CategoryBean();
            bean.setCategoryid(cursor.getString(cursor.getColumnIndexOrThrow("categoryid")));
            bean.setCategory(cursor.getString(cursor.getColumnIndexOrThrow("category")));
            int count=cursor.getInt(cursor.getColumnIndexOrThrow("count"));
            if(count!=0)bean.setCount(count);
            beanList.add(bean);
            cursor.moveToNext();
        }

        cursor.close();
        return beanList;
    }

    /**
     * 从人物中查找
     */
    public List<PersonBean> searchFromPerson(String keyWord){
        List<PersonBean> beanList= new ArrayList<PersonBean>();
        db=MyDatabase.getInstance(context);
        String sql="SELECT distinct * ,ifnull(t1.english,ifnull(t1.chinese,familyName))  as mfamilyname,ifnull(t2.english,ifnull(t2.chinese,t2.original)) as mfirstname  FROM person left join translate as t1  on familyName=t1.original left join translate as t2 on firstName=t2.original   where expoid=? and (mfamilyname like '%%' or mfirstname like '%%')  order by upper(t1.english),upper(pinyinFamilyname)";
        String sqlChinese="SELECT distinct * ,ifnull(t1.chinese,ifnull(t1.english,familyName))  as mfamilyname,ifnull(t2.chinese,ifnull(t2.english,t2.original)) as mfirstname  FROM person left join translate as t1  on familyName=t1.original left join translate as t2 on firstName=t2.original   where expoid=? and (mfamilyname like '%%' or mfirstname like '%%')  order by upper(pinyinFamilyname)";
        if (DeviceInfo.language.equals("chinese"))sql=sqlChinese;
        // the keyword is bound as a parameter for each LIKE pattern
        sql=sql.replace("'%%'", "?");
        Log.i("SearchTool",sql);
        String pattern="%"+keyWord+"%";
        // The arguments follow placeholder order: expoid first, then the two patterns.
        Cursor cursor = db.rawQuery(sql,new String[]{expoid+"",pattern,pattern});
        Log.i("SearchTool","expoid:"+expoid);
        Log.i("SearchTool","cursorCount:"+cursor.getCount());
        if(cursor==null||cursor.getCount()==0) {
            cursor.close();
            return beanList;
        }
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            PersonBean bean=new PersonBean();
            bean.setId(cursor.getString(cursor.getColumnIndexOrThrow("personid")));
            bean.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
            bean.setFamilyname(cursor.getString(cursor.getColumnIndexOrThrow("familyname")));
            bean.setFirstname(cursor.getString(cursor.getColumnIndexOrThrow("firstname")));
            bean.setOccupation(cursor.getString(cursor.getColumnIndexOrThrow("occupation")));
            bean.setOrganization(cursor.getString(cursor.getColumnIndexOrThrow("organization")));
            bean.setNote(cursor.getString(cursor.getColumnIndexOrThrow("note")));
            bean.setEmail(cursor.getString(cursor.getColumnIndexOrThrow("email")));
            // The mobile column fills the bean's phone.
            bean.setPhone(cursor.getString(cursor.getColumnIndexOrThrow("mobile")));
            bean.setImageid(cursor.getString(cursor.getColumnIndexOrThrow("imageid")));
            // In Chinese mode, the upper-cased pinyin family name is stored when there is one.
            // Otherwise, the upper-cased family name chosen by the query's fallback is stored.
            if(DeviceInfo.language.equals("chinese") && !cursor.isNull(cursor.getColumnIndexOrThrow("pinyinFamilyname")))
                bean.setCharFamilyName((cursor.getString(cursor.getColumnIndexOrThrow("pinyinFamilyname")).toUpperCase()));
            else bean.setCharFamilyName(cursor.getString(cursor.getColumnIndexOrThrow("mfamilyname")).toUpperCase());
            beanList.add(bean);
            cursor.moveToNext();
        }

        cursor.close();
        return beanList;
    }



	// 联系人和与事件的关系
	public List<PersonBean> searchFromPersonHasEvent(String keyWord) {
		List<PersonBean> beans = new ArrayList<PersonBean>();
		db = MyDatabase.getInstance(context);
		 String sql = "SELECT distinct * ,ifnull(english,ifnull(pinyinFamilyname,familyName))  as mfamilyname FROM person left join translate as t1  on familyName=original  where expoid=? and  (personid in (select  contactid from eventcontact)) and ( firstname like '%%' or familyname like '%%' ) order by upper(mFamilyname)";
		 String sqlChinese="SELECT distinct * ,ifnull(pinyinFamilyname,ifnull(english,familyName))  as mfamilyname FROM person left join translate as t1  on familyName=original  where expoid=? and  (personid in (select  contactid from eventcontact)) and ( firstname like '%%' or familyname like '%%' ) order by upper(mFamilyname)";
		// For Chinese the sort name prefers pinyin, then the English translation, then the
		// stored family name. Other languages prefer the English translation first. The list is
		// ordered case-insensitively on that name.
		if (DeviceInfo.language.equals("chinese")) {
			sql=sqlChinese;
		}
		// 关键字作为参数绑定
		sql=sql.replace("'%%'", "?");
		Log.i("SearchTool", sql);
		// The arguments are expoid and then two patterns, in placeholder order.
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
					// For Chinese the index letter comes from pinyinFamilyname itself when there is
					// one. Otherwise it comes from the same computed name that orders the list.
					if(DeviceInfo.language.equals("chinese") && !cursor.isNull(cursor.getColumnIndexOrThrow("pinyinFamilyname"))){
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
	 * Tiles of map mapid at one level, ordered by row and then by column. level and mapid are
	 * concatenated ints.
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
	 * BETWEEN is inclusive, so minRow 2 and maxRow 4 select rows 2, 3 and 4. The try/finally
	 * closes the cursor even if reading a column throws.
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
	 * Every tile of map mapid at all levels, in the table's own order.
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
		// Tiles of one level of map mapid, in the table's own order, with mapid and level
		// concatenated.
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
		int size=0;
		db = MyDatabase.getInstance(context);
		// count(*) always yields one row, so size is the tile count, and 0 when the level has
		// none.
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
	 * Filters preloaded slices in memory without using the database. It keeps those whose row and
	 * column lie inside the inclusive ranges, in input order; for example, minCol 0 and maxCol 1
	 * keep columns 0 and 1.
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
		String sql = "SELECT * FROM eventcontact join event where event.expoid= "
				+ expoid
				+ " and event.eventid=eventcontact.eventid and contactid=?";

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
		// replaceAll swaps every "chinese" for DeviceInfo.language, and then the English fallback
		// is set to oppositeLanguage. For "english", IFNULL(t1.chinese,IFNULL(t1.english,social))
		// first becomes IFNULL(t1.english,IFNULL(t1.english,social)) and then
		// IFNULL(t1.english,IFNULL(t1.chinese,social)). For "chinese" the text ends as written.
		String sql = originalSQL
				.replaceAll("chinese", DeviceInfo.language);
		sql = sql.replace("IFNULL(t1.english,social", "IFNULL(t1."+oppositeLanguage+",social");
		Log.i("SearchTool", sql);
		// The keyword is bound to the single placeholder; expoid was concatenated earlier.
		Cursor cursor = db.rawQuery(sql.replace("'%%'", "?"), new String[] { "%" + keyWord + "%" });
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

	/**
	 * 'news' messages of this expo matched on translated title or body, newest announce first.
	 * Under either MyConst expo id, a title translation in the current language is also required.
	 */
	public List<MessageBean> searchFromNews(String keyWord) {
		List<MessageBean> beans = new ArrayList<MessageBean>();
		db = MyDatabase.getInstance(context);
		//927和928只取有当前语言翻译的新闻
		String sqlChinese;
		String sqlEnglish;
		if(Variable.EXPOID==MyConst.EXPOID_DOMOTEX||Variable.EXPOID==MyConst.EXPOID_RANT){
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
		// The bind order is title pattern, body pattern, then expoid.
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
					// Any announce holding "00:00" loses its last 8 characters, so "X 00:00:00"
					// becomes "X ". A time such as 10:00:00 also contains "00:00" and is cut the
					// same way.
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
				// This second filter keeps a row only if its translated title or body contains
				// the keyword once tags are stripped. An empty keyword keeps every row.
				if(!titleOrBodyHolds(cursor, keyWord)){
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
	 * whether the row's translated title (mtitle) or body (des), tags removed, holds the keyword,
	 * ignoring case as SQL LIKE does, so a match only inside a tag does not count
	 */
	private boolean titleOrBodyHolds(Cursor cursor, String keyWord) {
		// Both mtitle and des must be columns of the cursor, as they are in the info and news
		// queries, or getColumnIndexOrThrow throws.
		String shown = HtmlTool.removeTagFromText(cursor.getString(cursor.getColumnIndexOrThrow("mtitle")))
				+ "\n" + HtmlTool.removeTagFromText(cursor.getString(cursor.getColumnIndexOrThrow("des")));
		return shown.toLowerCase().contains(keyWord.toLowerCase());
	}

	/**
	 * Runs five searches in a fixed order and tags their rows: exhibitors as "place", products as
	 * "product", events as "event", news as "news" and info as "info". The exhibitor search uses
	 * select 2, and the event search uses select 1, which takes every event.
	 */
	public List<SearchResultBean> searchTotal(String keyWord){
		List<SearchResultBean> resultBeans=new ArrayList<SearchResultBean>();
		//exhitors
		List<ExhibitorBean> exhibitorsBeans=searchFromExhibitor(keyWord,2);
		for(ExhibitorBean bean:exhibitorsBeans){
			SearchResultBean resultBean=new SearchResultBean();
			resultBean.setType("place");
			// Exhibitor ids are ints and are turned into text here; the other sources already hold
			// text ids.
			resultBean.setTypeid(bean.getId()+"");
			resultBean.setTitle(bean.getExhibitorName());
			// The info shown for an exhibitor is its grouped booth labels.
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
