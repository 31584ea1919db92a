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

/**
 * Reads expo data (maps, hotspots, cards, banners, treasures) from the database for one expoid,
 * and picks the language-specific query from DeviceInfo.language.
 */
public class SearchTool {
	private final String TAG = "SearchTool";
	Context context;
	TranslateTool translateTool;
	SQLiteDatabase db;
	int expoid, mapid;
	String oppositeLanguage = "chinese";// Default oppositeLanguage is chinese,but it will always be overwritten in the early stages
	public SearchTool(Context context, int expoid)
	{
		this.context = context;
		this.expoid = expoid;
		translateTool = new TranslateTool(context);

		// Any language other than "chinese" is treated as english, so oppositeLanguage is always
		// one of the two.
		if (DeviceInfo.language.equals("chinese")) {
			oppositeLanguage = "english";
		} else {
			oppositeLanguage = "chinese";
		}

	}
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
	 * Refills the cursor window so that it starts up to 300 rows before the current position, for
	 * when the window begins at or after that position. For example, at position 1000 with a
	 * window starting at 1000, the refill starts at row 700. Nothing happens at position 0 or when
	 * there is no window. The cast fails for any cursor that is not an SQLiteCursor.
	 */
	private void fixupCursorWindow(Cursor c){
		SQLiteCursor cu=(SQLiteCursor) c;
        CursorWindow cw = cu.getWindow();
        if (cw != null && cu.getPosition() > 0)
            if (cw.getStartPosition() >= cu.getPosition()) {
                // refill the window starting up to 300 rows before the current position
                int offset = Math.max(0,cu.getPosition() - 300);
                cu.onMove(0, offset);
            }
	}
	/**
	 * Uses the db field as it stands, so db must be assigned before this is called; both callers
	 * in this class assign it first. Returns "" when no translate row has original equal to str.
	 */
	public String transtale(String str) {
		String title0 = "";
		// Fallback order is the display language's column, then the other language's column, then
		// the original text, so title0 is non-null whenever the row has an original.
		String chinesesql = "SELECT distinct *," + "IFNULL(t1.chinese,IFNULL(t1.english,original))"
				+ " as title0 from translate" + " as t1 where original=?";
		String englishSql = "SELECT distinct *," + "IFNULL(t1.english,IFNULL(t1.chinese,original))"
				+ " as title0 from translate" + " as t1 where original=?";

		// Anything other than "chinese" selects the english query.
		String translatesql = DeviceInfo.language.equals("chinese") ? chinesesql : englishSql;

		Cursor translatecu = db.rawQuery(translatesql, new String[] { str });
		if (translatecu.getCount() == 0) {
			translatecu.close();
			return "";
		}
		translatecu.moveToFirst();
		title0 = translatecu.getString(translatecu.getColumnIndexOrThrow("title0"));
		translatecu.close();
		return title0;
	}
	/**
	 * Uses the mapid from the three-argument constructor, or 0 if the two-argument one was used.
	 * When no row matches, an empty MapBean is returned with its mapid left unset.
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

			map.setMobile_width(cursor.getInt(cursor.getColumnIndexOrThrow("width_mobile")));
			map.setMobile_height(cursor.getInt(cursor.getColumnIndexOrThrow("height_mobile")));
			map.setShrinkTimes(cursor.getDouble(cursor.getColumnIndexOrThrow("shrinktimes")));
			map.setFloorName(cursor.getString(cursor.getColumnIndexOrThrow("floorname")));
			map.setBuildingName(cursor.getString(cursor.getColumnIndexOrThrow("buildingname")));
		}
		cursor.close();
		return map;
	}

	/**
	 * Returns an empty list when the map has no hotspots.
	 */
	public List<HotspotBean> getHotspotBeans(String mapid_from){
		List<HotspotBean> hotspots=new ArrayList<HotspotBean>();
		HotspotBean hotspot=null;
		db=MyDatabase.getInstance(context);
		String sql="select * from hotspot where mapid_from=?";
		Cursor cursor=db.rawQuery(sql, new String[]{mapid_from});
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
			hotspot.setRealx2(cursor.getInt(cursor.getColumnIndexOrThrow("realx")));
			hotspot.setRealy(cursor.getInt(cursor.getColumnIndexOrThrow("realy")));
			hotspot.setRealy2(cursor.getInt(cursor.getColumnIndexOrThrow("realy2")));
			hotspot.setX(cursor.getInt(cursor.getColumnIndexOrThrow("x")));
			hotspot.setX2(cursor.getInt(cursor.getColumnIndexOrThrow("x2")));
			hotspot.setY(cursor.getInt(cursor.getColumnIndexOrThrow("y")));
			hotspot.setY2(cursor.getInt(cursor.getColumnIndexOrThrow("y2")));
			Log.i(TAG, "hotspot bean:" + hotspot.toString());
			hotspots.add(hotspot);
		}
		return hotspots;
	}
	/**
	 * versionid is placed into the SQL text unquoted, so it must be the text of a number.
	 */
	public List<CardBean> getCardScreenShot(String versionid){
		List<CardBean> cards = new ArrayList<CardBean>();
		CardBean card=null;
		db = MyDatabase.getInstance(context);
		// sequence is compared as text, so ordering by its length first gives numeric order for
		// unpadded digit strings. For example, "2" sorts before "10", which plain text order would
		// reverse.
		String sql = "SELECT * FROM card where cardtype='screenshot' and versionid="+versionid+" and expoid=? order by length(sequence),sequence";
		Cursor cursor = db.rawQuery(sql, new String[]{ "" + expoid});
		// On an empty result moveToFirst fails and isAfterLast is already true, so the loop does
		// not run and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			card=new CardBean();
			card.setCardid(cursor.getString(cursor.getColumnIndexOrThrow("cardid")));
			card.setCardtext(cursor.getString(cursor.getColumnIndexOrThrow("cardtext")));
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
	 * group by collapses duplicate sizes, so each distinct width and height of a slide card
	 * appears once.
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
	 * The size starts at 540x960 and stays there when pointList is empty or when no entry's width
	 * differs from screenWidth.
	 */
	public List<CardBean> getCards(String type,int screenWidth,int screenHeight,List<Point> pointList){
		List<CardBean> cards = new ArrayList<CardBean>();
		CardBean card=null;
		int delta=0;
		int useCardWidth=540;
		int useCardHeight=960;
		db = MyDatabase.getInstance(context);
		for (int i=0;i<pointList.size();i++)//calculate now width and height of actually use
		{
			int d=Math.abs(screenWidth-pointList.get(i).x);
			if (d>delta)
			{
				delta=d;

				useCardWidth=pointList.get(i).x;
				useCardHeight=pointList.get(i).y;
			}

		}
		// useCardWidth and useCardHeight are ints, so they go in as numeric literals. Only cards
		// of exactly that size are returned.
		String sql = "select * from card where cardtype=? and expoid=? and width="+useCardWidth+" and height="+useCardHeight+" order by length(sequence),sequence";

		Log.i(TAG, sql);
		// Arguments must follow the order of the placeholders: type first, then expoid.
		Cursor cursor = db.rawQuery(sql, new  String[]{type,""+expoid});
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			card=new CardBean();
			card.setCardid(cursor.getString(cursor.getColumnIndexOrThrow("cardid")));
			card.setCardtext(cursor.getString(cursor.getColumnIndexOrThrow("cardtext")));
			card.setCardtype(cursor.getString(cursor.getColumnIndexOrThrow("cardtype")));
			// Taken from the field rather than the row; the two are equal because the query
			// filters on expoid.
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
	 * Same size calculation as getCards, but the query has no width or height filter, so cards of
	 * every size for this type and expo are returned.
	 */
	public List<CardBean> getCardsAll(String type,int screenWidth,int screenHeight,List<Point> pointList){
		List<CardBean> cards = new ArrayList<CardBean>();
		CardBean card=null;
		int delta=0;
		int useCardWidth=540;
		int useCardHeight=960;
		db = MyDatabase.getInstance(context);
		for (int i=0;i<pointList.size();i++)//calculate now width and height of actually use
		{
			int d=Math.abs(screenWidth-pointList.get(i).x);
			if (d>delta)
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
	public List<BannerBean> getBanners(String type,int position){
		List<BannerBean> banners = new ArrayList<BannerBean>();
		BannerBean banner=null;
		db = MyDatabase.getInstance(context);
		// A language or position stored as the text 'null' matches every language and position.
		// random() reshuffles the order on every call.
		String sq="select * from banner where (language='chinese' or language='null') and (position="+position+" or position='null') and expoid=? and type=? order by random()";
		String eq="select * from banner where (language='english' or language='null') and (position="+position+" or position='null') and expoid=? and type=? order by random()";
		String sql=DeviceInfo.language.equals("chinese")?sq:eq;
		Log.i(TAG, sql);
		// Arguments must follow the order of the placeholders: expoid first, then type.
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
	 * Returns rows with fined=0 only. Unlike the other treasure queries, exhibitorid and title are
	 * not read here.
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
	 * Returns rows with fined=1 only, including exhibitorid but not title.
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
	 * The title is translated into the display language first, because the where clause compares
	 * against that language's column of translate. The result is true only when some matching row
	 * has used greater than 0.
	 */
	public boolean treasuredUsed(String title)
	{
		boolean result=true;
		db = MyDatabase.getInstance(context);
		String str=transtale(title);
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
		Cursor cursor = db.rawQuery(sql, new  String[]{str});
		// max() without group by always yields exactly one row, even when nothing matches, so
		// moveToFirst always lands on a row.
		cursor.moveToFirst();
		m=cursor.getInt(cursor.getColumnIndexOrThrow("m"));

		result=m>0?true:false;
		return result;
	}
	/**
	 * Returns up to number random treasures whose translated title matches. number is an int
	 * placed directly after LIMIT; SQLite treats a negative LIMIT as no limit.
	 */
	public List<TreasureBean> getTreasures(String title,int number)
	{
		List<TreasureBean> treasures = new ArrayList<TreasureBean>();
		TreasureBean treasure=null;
		db = MyDatabase.getInstance(context);
		// The where clause compares against the display-language column, not the stored title, so
		// the given title has to go through translate first.
		String str=transtale(title);
		String chinese = "select * "
				+ "from treasure left join translate "
				+ "on title=original"
				+ " where expoid=?" + " and chinese" + "=?"+" ORDER BY RANDOM() LIMIT "+number   ;
		String english = "select * "
				+ "from treasure left join translate "
				+ "on title=original"
				+ " where expoid=?" + " and english" + "=?"+" ORDER BY RANDOM() LIMIT "+number    ;
		String sql=DeviceInfo.language.equals("chinese")?chinese:english;
		// Arguments must follow the order of the placeholders: expoid first, then the translated
		// title.
		Cursor cursor = db.rawQuery(sql, new  String[]{""+expoid,str});
		Log.i(TAG, sql);
		Log.i(TAG, "expoid:"+expoid+" title:"+str);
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
}
