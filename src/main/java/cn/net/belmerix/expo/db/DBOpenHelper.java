/*
 * Creates and opens the app's SQLite database through SQLiteOpenHelper, using the file name from
 * MyConst.databaseName and schema version 1. On first creation onCreate calls createTables, which
 * runs one CREATE TABLE statement per table in a fixed sequence; no statement declares REFERENCES,
 * so SQLite does not need that sequence. When a file on disk has an older version than VERSION,
 * onUpgrade does not alter tables; it hands off to MyDatabase.CopyAndLoadDB with
 * Variable.databaseRawID. The two getMy*Database methods return the static db field while it is
 * non-null and open, and otherwise return the helper's own connection.
 */
package cn.net.belmerix.expo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.net.belmerix.expo.constant.MyConst;
import cn.net.belmerix.expo.constant.Variable;


public class DBOpenHelper extends SQLiteOpenHelper {

	/**
	 * Copied once, when the class initializes; assigning MyConst.databaseName afterwards does not
	 * change the file this helper opens.
	 */
	public static String dbName = MyConst.databaseName;
	/**
	 * Passed to the superclass constructor; raising it makes SQLiteOpenHelper call onUpgrade the
	 * next time an existing file is opened.
	 */
	private static int VERSION = 1;
	private final String TAG = "DBOpenHelper";
	/**
	 * Static, so one value is shared by every helper instance; the getMy* methods prefer it over
	 * the helper's own connection whenever it is open.
	 */
	public static SQLiteDatabase db;
	
	Context context;
	/**
	 * SQLiteOpenHelper opens nothing here; the file is opened or created on the first get*Database
	 * call. The context is kept so that onUpgrade can build a MyDatabase.
	 */
	public DBOpenHelper(Context context) {
		super(context, dbName, null, VERSION);
		this.context=context;
	}
	
	/**
	 * Locks on this helper instance. The fallback getWritableDatabase opens the file, running
	 * onCreate or onUpgrade on first use, and caches the connection inside the helper.
	 */
	synchronized public SQLiteDatabase getMyWritableDatabase() {
		if (db!=null && db.isOpen()) {
			return db;
		} else {
			return getWritableDatabase();
		}
	}

	/**
	 * The fallback getReadableDatabase usually returns the same writable connection;
	 * SQLiteOpenHelper opens read-only only when a writable open fails.
	 */
	synchronized public SQLiteDatabase getMyReadableDatabase() {
		if (db!=null && db.isOpen()) {
			return db;
		} else {
			return getReadableDatabase();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);

	}


	/**
	 * No statement uses IF NOT EXISTS, so calling this on a database that already holds any of
	 * these tables throws SQLiteException at the first such table.
	 */
	public void createTables(SQLiteDatabase db) {
		Log.i(TAG, "create tables");
		createServerTable(db);
		createExhibitorTable(db);
		createPlaceTable(db);
		createMapTable(db);
		createFileTable(db);
		createTranslateTable(db);
		createMessageTable(db);
		createSocialTable(db);
		createAttachmentTable(db);
		createEventContactTable(db);
		createEventTable(db);
		createEventCategoryTable(db);
		createProductTable(db);
		createExhibitorCategoryTable(db);
		createCategoryTable(db);
		createImageTable(db);
		createPersonTable(db);
		createMapSlice(db);
		createNote(db);
		createExpo(db);
		createProductCategory(db);
		createBanner(db);
		createTreasure(db);
		createBooth(db);
		createExhibitorBooth(db);
		createQuestion(db);
		createCard(db);
		createVersion(db);
		createUploadShare(db);
		createUploadUserAction(db);
		createUploadCollect(db);
		createTableHotspot(db);
	}

	private void createTableHotspot(SQLiteDatabase db) {
		// Each row stores two coordinate-and-radius triples, each in a real* form and a plain
		// form, plus a from-map id and a to-map id; hotspotid is an INTEGER PRIMARY KEY and
		// therefore aliases the rowid.
		String sql = "CREATE TABLE 'hotspot' ('hotspotid' INTEGER PRIMARY KEY  NOT NULL , "
				+ "'realx' INTEGER, " + "'realy' INTEGER, " + "'realr' INTEGER, "
				+ "'x' INTEGER, " + "'y' INTEGER, " + "'r' INTEGER, " + "'mapid_from' INTEGER, "
				+ "'mapid_to' INTEGER, " + "'realx2' INTEGER, " + "'realy2' INTEGER, "
				+ "'realr2' INTEGER, " + "'x2' INTEGER, " + "'y2' INTEGER, " + "'r2' INTEGER)";
		db.execSQL(sql);
	}
	
	private void createUploadCollect(SQLiteDatabase db) {
		// UNIQUE(type,typeid) allows one row per item: inserting type 'a', typeid 5 a second time
		// with a plain INSERT fails with a constraint error. AUTOINCREMENT keeps collect_id values
		// from being reused after deletes.
		String sql = "CREATE TABLE 'upload_collect' ('collect_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , "
				+ "'timestamp' TEXT, " + "'collect' INTEGER, " + "'type' TEXT, " + "'typeid' INTEGER, UNIQUE(type,typeid))";
		db.execSQL(sql);
	}

	private void createUploadUserAction(SQLiteDatabase db) {
		// Each row records one page name with begin and end times stored as TEXT; AUTOINCREMENT
		// ids grow monotonically.
		String sql = "CREATE TABLE 'upload_user_action' ('user_action_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , "
				+ "'page_name' TEXT, " + "'begin_time' TEXT, " + "'end_time' TEXT)";
		db.execSQL(sql);
	}

	private void createUploadShare(SQLiteDatabase db) {
		// Rows get AUTOINCREMENT ids, so the table can hold several rows with identical content.
		String sql = "CREATE TABLE 'upload_share' ('share_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , "
				+ "'title' TEXT, " + "'content' TEXT, " + "'receiver' TEXT, " + "'timestamp' TEXT, "
				+ "'pin' TEXT)";
		db.execSQL(sql);
	}

	private void createVersion(SQLiteDatabase db) {
		String sql = "CREATE  TABLE 'version' ('versionid' INTEGER PRIMARY KEY  NOT NULL , "
				+ "'title' TEXT, " + "'description' TEXT, " + "'icon_imageid' TEXT, "
				+ "'os' TEXT, "+ "'versiontype' TEXT, "+ "'friendlyname' TEXT,"+ "'appstorelink' TEXT,"+ 
				"'playlink' TEXT)";
		db.execSQL(sql);
	}

	private void createCard(SQLiteDatabase db) {
		// sequence, width and height have TEXT affinity, so ORDER BY sequence compares strings:
		// '10' sorts before '9'.
		String sql = "CREATE  TABLE 'card' ('cardid' INTEGER PRIMARY KEY  NOT NULL , "
				+ "'imageid' TEXT, " + "'cardtext' TEXT, " + "'cardtype' TEXT, "
				+ "'position' TEXT, " + "'sequence' TEXT, "+ "'expoid' TEXT,"+ "'width' TEXT,"+ "'height' TEXT,"
				+ "'language' TEXT,"+ "'versionid' TEXT)" ;
		db.execSQL(sql);
	}
	private void createQuestion(SQLiteDatabase db) {
		// Answer options occupy fixed columns reply1 to reply10 alongside reply, so a question
		// holds at most ten numbered options.
		String sql = "CREATE  TABLE 'question' ('questionid' INTEGER PRIMARY KEY  NOT NULL , "
				+ "'placeid' TEXT, " + "'sequence' TEXT, " + "'question' TEXT, " + "'type' TEXT, "
				+ "'reply' TEXT, " + "'reply1' TEXT, "+"'reply2' TEXT, "+"'reply3' TEXT, "+"'reply4' TEXT, "+
				"'reply5' TEXT, "+ "'reply6' TEXT, "+"'reply7' TEXT, "+"'reply8' TEXT, "
				+"'reply9' TEXT, "+"'reply10' TEXT,"+"'expoid' TEXT)" ;
		db.execSQL(sql);
	}
	private void createExhibitorBooth(SQLiteDatabase db) {
		// No key or UNIQUE constraint is declared, so the same exhibitor/booth pair can be stored
		// more than once and one exhibitor can link to many booths.
		String sql = "CREATE TABLE 'exhibitorbooth' ('exhibitorid' INTEGER,"
				+" 'boothid' INTEGER)";

		db.execSQL(sql);
	}
	private void createBooth(SQLiteDatabase db) {
		// Each booth stores two x/y pairs and a label on one map.
		String sql = "CREATE TABLE 'booth' ('boothid' INTEGER PRIMARY KEY  NOT NULL , "
				+"'mapid' INTEGER, " + "'x1' INTEGER, " + "'y1' INTEGER, "
				+ "'x2' INTEGER, " + "'y2' INTEGER,"+ "'label' TEXT)";
		db.execSQL(sql);
	}
	private void createTreasure(SQLiteDatabase db) {
		// fined and used read as 0 for any row inserted without them.
		String sql = "CREATE TABLE 'treasure' ('treasureid' INTEGER PRIMARY KEY  NOT NULL ,"
				+"'title' TEXT, " + "'showimageid' INTEGER, " + "'code' TEXT, " + "'expoid' INTEGER,"
				+"'fined' INTEGER DEFAULT 0,'used' INTEGER DEFAULT 0,"+"'exhibitorid' INTEGER)";
		db.execSQL(sql);
	}

	private void createBanner(SQLiteDatabase db) {
		String sql = "CREATE TABLE 'banner' ('expobannerid' INTEGER PRIMARY KEY  NOT NULL , "
				+"'expoid' INTEGER ," +"'title' TEXT, " + "'imageid' INTEGER, " + "'language' TEXT,"
				+"'position' TEXT,"+"'exhibitorid' INTEGER, 'type' TEXT)";
		db.execSQL(sql);
	}
	private void createProductCategory(SQLiteDatabase db) {
		// A link table without a key: a product can appear under several categories, and repeated
		// pairs are not rejected.
		String sql = "CREATE TABLE 'productcategory' ('productid' INTEGER  , " +"'sequence' INTEGER,"
				+ "'categoryid' INTEGER)";
		db.execSQL(sql);
	}
	private void createExpo(SQLiteDatabase db) {
		
		// start and end are quoted because END is an SQL keyword; DATETIME gives both columns
		// NUMERIC affinity.
		String sql = "CREATE TABLE 'expo' ('expoid' INTEGER PRIMARY KEY  NOT NULL , "
			    + "'exponame' TEXT, "
				+ "'start' DATETIME, "
				+ "'end' DATETIME, "
				+ "'websiteurl' TEXT,"
				+ "'about_int' TEXT,"
				+ "'logo_imageid' TEXT,"
				+ "'mobile_sharing' TEXT,"
				+ "'mobile_sharing_code' TEXT)";
		
		db.execSQL(sql);

	}

	private void createPlaceTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE 'place' ('placeid' INTEGER PRIMARY KEY  NOT NULL , " 
				+ "'title' TEXT, "
				+ "'subtitle' TEXT, "
				+ "'description' TEXT,"
				+ "'icon_imageid' TEXT, "
				+ "'imageid1' TEXT)";

		db.execSQL(sql);
	}
	private void createNote(SQLiteDatabase db){
		// noteid uses AUTOINCREMENT, so ids are assigned locally and never reused; each note is
		// tied to an expoid and an exhibitorid.
		String sql="CREATE TABLE 'note' ('noteid' INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ," +
				" 'expoid' INTEGER,'exhibitorid' INTEGER,"+
				" 'note' TEXT)";
		db.execSQL(sql);
	}
	private void createMapSlice(SQLiteDatabase db) {
		// There is no primary key, but UNIQUE(mapid,col,row,level) allows only one row per tile
		// position and level within a map. This is the only table whose SQL is logged.
		String sql = "CREATE TABLE 'mapslice' ('mapid' INTEGER  NOT NULL , " + "'imageid' INTEGER, "
				+ "'col' INTEGER, " + "'row' INTEGER, " + "'level' INTEGER,"
				+"'width' INTEGER,"+"'height' INTEGER,UNIQUE(mapid,col,row,level))";
		Log.i(TAG, sql);
		db.execSQL(sql);
	}
	

	private void createPersonTable(SQLiteDatabase db) {
		// VARCHAR columns get TEXT affinity, the same as TEXT; the pinyin columns sit next to the
		// name columns they correspond to.
		String sql = "CREATE TABLE 'person' ('personid' INTEGER PRIMARY KEY    NOT NULL , "
			+ "'title' VARCHAR, " + "'familyname' VARCHAR, "
				+ "'firstname' VARCHAR, " + "'organization' VARCHAR, "
				+ "'occupation' VARCHAR, " + "'note' VARCHAR,"
				+ "'mobile' TEXT," + "'email' TEXT," + "'imageid' TEXT,"+ "'expoid' INTEGER,"
				+ "'pinyinFamilyname' TEXT," + "'pinyinFirstname' TEXT)";
		db.execSQL(sql);
	}

	private void createImageTable(SQLiteDatabase db) {
		// Each image row keeps paths for the full and thumbnail files, plus width, height and size
		// for three variants: full, thumbnail and mobile.
		String sql = "CREATE TABLE 'image' ('imageid' INTEGER PRIMARY KEY    NOT NULL , "
				+ "'image_path' VARCHAR, " + "'thumbnail_path' VARCHAR, "
				+ "'origname' VARCHAR, " + "'comment' VARCHAR, "
				+ "'width' INTEGER, " + "'height' INTEGER, "
				+ "'width_thumbnail' INTEGER, " + "'height_thumbnail' INTEGER, "
				+ "'width_mobile' INTEGER, " + "'height_mobile' INTEGER, "
				+ "'size' INTEGER, " + "'size_thumbnail' INTEGER, "
				+ "'size_mobile' INTEGER)";

		db.execSQL(sql);
	}

	private void createCategoryTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE 'category' ('categoryid' INTEGER PRIMARY KEY   NOT NULL , "
				
	+ "'category' VARCHAR,"
	    + "'sequence' INTEGER,"
				+ " 'created' DATETIME)";

		db.execSQL(sql);
	}

	private void createExhibitorCategoryTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE 'exhibitorcategory' ('exhibitorid' INTEGER    NOT NULL , "
			   + "'categoryid' INTEGER, " + "'sequence' INTEGER,"
				+ "'created' DATETIME)";

		db.execSQL(sql);
	}

	private void createProductTable(SQLiteDatabase db) {
		// liked has no declared type, so a value is stored exactly as inserted, with 0 when
		// omitted. updatetime is filled with the UTC text 'YYYY-MM-DD HH:MM:SS' only at insert;
		// later UPDATEs leave it unchanged unless they set it.
		String sql = "CREATE TABLE 'product' ('productid' INTEGER PRIMARY KEY    NOT NULL , "
				+"'liked' DEFAULT 0,"
			    + "'product' VARCHAR,"
			    + " 'description' TEXT check(typeof('description') = 'text') ,"
				+ "'producttype' VARCHAR,"
			    + " 'imageid' INTEGER,"
				+ " 'exhibitorid' INTEGER," 
				+ " 'created' DATETIME,"+ "'titlePinyin' VARCHAR,"
				+"'updatetime'"+" datetime default CURRENT_TIMESTAMP)";
		

		db.execSQL(sql);
	}

	private void createEventCategoryTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE 'eventcategory' ('eventcategoryid' INTEGER PRIMARY KEY   NOT NULL , "
				+ "'eventcategory' VARCHAR,"
			    + "'sequence' INTEGER,"
				 + " 'created' DATETIME)";

		db.execSQL(sql);
	}

	private void createEventTable(SQLiteDatabase db) {
		// notify and liked default to 0; updatetime, like in product, is filled with
		// CURRENT_TIMESTAMP only on insert.
		String sql =  "CREATE TABLE 'event' ('eventid' INTEGER PRIMARY KEY   NOT NULL, "
			    + "'expoid' INTEGER,"
				+ "'event' VARCHAR,"
				+ " 'description' TEXT check(typeof('description') = 'text') ,"
				+ " 'eventtype' VARCHAR,"
			    + " 'eventcategoryid' INTEGER,"	+ " 'start' DATETIME,"
				+ " 'end' DATETIME,"+" 'location' VARCHAR,"
				+ "'notify' INTEGER DEFAULT 0,"
				+" 'imageid' INTEGER,"
				+" 'placeid' INTEGER,'liked' INTEGER DEFAULT 0,"
				+" 'created' DATETIME,"
				+"'updatetime' datetime default CURRENT_TIMESTAMP )";
				
		db.execSQL(sql);
	}

	private void createEventContactTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE 'eventcontact' ('contactid' INTEGER PRIMARY KEY   NOT NULL , "
			   
	+ "'eventid' INTEGER," 
				+" 'created' DATETIME,"
				+"'expoid' INTEGER)";
		db.execSQL(sql);
	}

	private void createAttachmentTable(SQLiteDatabase db) {
		// Each attachment points to one fileid and carries separate nullable ids for a message,
		// place, event, contact or product owner.
		String sql = "CREATE TABLE 'attachment' ('attachmentid' INTEGER PRIMARY KEY   NOT NULL , "
				+ "'messageid' INTEGER, "
		+ "'placeid' INTEGER, " 
		+ "'eventid' INTEGER, " 
				+ "'contactid' INTEGER, "
				+"'productid' INTEGER, " 
		+ "'fileid' INTEGER,"
				+ " 'created' DATETIME)";

		db.execSQL(sql);
	}

	private void createSocialTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE 'social' ('socialid' INTEGER PRIMARY KEY  NOT NULL ,"
			+ "'expoid' INTEGER , "
			+ "'social' VARCHAR, " 
				+ "'link' VARCHAR,"
		+" 'imageid' INTEGER,"
				+ " 'buildingid' INTEGER," 
		+ " 'created' DATETIME)";

		db.execSQL(sql);
	}

	private void createMessageTable(SQLiteDatabase db) {
		// hasRead has no declared type and defaults to 0; updatetime is set only when a row is
		// inserted.
		String sql = "CREATE TABLE 'message' ('messageid' INTEGER PRIMARY KEY   NOT NULL , "
				+ "'hasRead' DEFAULT 0,"
		+"'messagetype' VARCHAR, " 
		+"'sender' VARCHAR, " 
				+ "'title' VARCHAR,"
		+ " 'message' TEXT check(typeof('message') = 'text') ,"
			    + " 'created' DATETIME,"+"'expoid' INTEGER,"
		+"'imageid' TEXT,"
			    +" 'announce' DATETIME,"
			    + " 'domainid' INTEGER,"
				+ "'notify' INTEGER DEFAULT 0,"
				+ "'sequence' TEXT,"
				+ "'updatetime'"+" datetime default CURRENT_TIMESTAMP )";

		db.execSQL(sql);
	}

	private void createTranslateTable(SQLiteDatabase db) {
		// One row per original string, with one column per target language; adding a language
		// means adding a column here.
		String sql = "CREATE TABLE 'translate' ('id' INTEGER PRIMARY KEY   NOT NULL , " +
			    "'original' VARCHAR,"
			    +" 'english' TEXT check(typeof('english') = 'text') ," 
		+ " 'chinese' TEXT check(typeof('chinese') = 'text') ,"
		+"'updatetime'"+" datetime default CURRENT_TIMESTAMP, 'hungarian' TEXT check(typeof('hungarian') = 'text') )"; 

		db.execSQL(sql);
	}

	private void createFileTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE 'file' ('fileid' INTEGER PRIMARY KEY   NOT NULL , "
			    + "'cccc' INTEGER,"
			    + " 'title' VARCHAR,"
			    + " 'file_path' VARCHAR,"
			    +" 'origname' VARCHAR,"
				+ " 'file_type' VARCHAR,"
				+" 'parameter' VARCHAR)";

		db.execSQL(sql);
	}

	private void createMapTable(SQLiteDatabase db) {
		// Besides size and image ids, each map carries floor and building names, an angle and a
		// sequence used for ordering; expoid is TEXT here but INTEGER in most other tables.
		String sql = "CREATE TABLE 'map' ('mapid' INTEGER PRIMARY KEY  NOT NULL ,'bgcolor' TEXT, "
				+ "'parent_mapid' , "
		+ "'floorid' INTEGER," 
		+ " 'map_imageid' INTEGER," 
		+ " 'heatmap_imageid' INTEGER,"
				+" 'angle' FLOAT," + " 'width' INTEGER," 
		+"'height' INTEGER,"
				+" 'width_mobile' INTEGER," 
				+" 'height_mobile' INTEGER,"
		+" 'distance' DOUBLE," 
		+" 'shrinktimes' double,"
	    + "'created' DATETIME,"
		+ "'floorname' TEXT," + "'floor' TEXT," + "'expoid' TEXT,"
				+"'buildingname' TEXT," + "'sequence' Integer)";
		db.execSQL(sql);
	}

	private void createExhibitorTable(SQLiteDatabase db) {
		// updatetime defaults to the UTC insert time, as in product, event and message.
		String sql = "CREATE TABLE 'exhibitor' ('exhibitorid' INTEGER PRIMARY KEY  NOT NULL ,"
				+ "'expoid' INTEGER ,"
				+" 'featured' BOOL,"
				+" 'exhibitorname' TEXT,"
				+" 'titlePinyin' TEXT,"
				+"'booth' TEXT," 
				+"'liked' INTEGER DEFAULT 0,"
				+"'imageid' INTEGER," 
				+" 'address1' TEXT,"
				+" 'address2' TEXT," 
				+" 'address3' TEXT," 
				+" 'postcode' INTEGER,"
				+" 'subregion' TEXT," + " 'city' TEXT," 
				+" 'country_name' TEXT," + " 'companyname' TEXT,"
				+" 'description' TEXT," + " 'email' TEXT," 
				+ " 'websiteurl' TEXT," + " 'fax' TEXT," 
				+" 'phone' TEXT," 
				+" 'mobile' TEXT,"
				+ " 'placeid' INTEGER,"
				+"'updatetime'"+" datetime default CURRENT_TIMESTAMP )";
			
		db.execSQL(sql);
	}

	private void createServerTable(SQLiteDatabase db) {
		// The timestamp columns have TEXT affinity, so their numeric default is stored as the text
		// '1000000000'. port defaults to 443, and ssl is NOT NULL with a default of 1.
		String sql = "CREATE TABLE 'server' ('serverid' INTEGER PRIMARY KEY  NOT NULL ," + 
				" 'servername' VARCHAR DEFAULT null, " + 
				"'hostname' VARCHAR DEFAULT null," + 
				" 'port' INTEGER DEFAULT 443," +
				" 'ssl' BOOL NOT NULL  DEFAULT 1," + 
				"'timestampdelete' VARCHAR DEFAULT 1000000000,"+" 'timestamp_upload_collect' VARCHAR DEFAULT 1000000000,"
				+"'timestampupdate' VARCHAR DEFAULT 1000000000,"
				+"'timestampupload' VARCHAR DEFAULT 1000000000,"
				+"'priority' INTEGER DEFAULT null)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		MyDatabase myDB = new MyDatabase(context);
		myDB.CopyAndLoadDB(Variable.databaseRawID);
	}

}
