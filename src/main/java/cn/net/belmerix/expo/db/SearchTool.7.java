package cn.net.belmerix.expo.db;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import cn.net.belmerix.expo.utils.DeviceInfo;
import cn.net.belmerix.expo.utils.HtmlTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the search and lookup queries against the database returned by
 * MyDatabase.getInstance(context). Each method fetches that instance again before querying.
 * Context, expoid and translateTool are read by the methods, so they must be set before any call.
 * DeviceInfo.language decides which language variant of a query runs.
 */
public class SearchTool {
    SQLiteDatabase db;
    Context context;
    int expoid;
    TranslateTool translateTool;

    /**
     * 从应用程序数据库中查询搜索结果
     */
    public List<ApplicationBean> searchFromApplications(String keyWord)
    {  List<ApplicationBean> beanList= new ArrayList<ApplicationBean>();
        db=MyDatabase.getInstance(context);
        // Each '%%' literal is a marker that is later turned into a bound parameter, so the
        // keyword never becomes part of the SQL text. The Chinese and English variants must keep
        // the same number and order of markers, because both share one argument array.
        String sql="select  *,ifnull(t1.english,t1.chinese) as mtitle ,ifnull(t2.english,t2.chinese) as mdescription FROM version left join translate as t1 on title=t1.original  left  join translate as t2 on description=t2.original where os='Android'  and (mtitle like '%%' or mdescription like '%%')";
        String sqlChinese="select  *,ifnull(t1.chinese,t1.english) as mtitle ,ifnull(t2.chinese,t2.english) as mdescription FROM version left join translate as t1 on title=t1.original  left  join translate as t2 on description=t2.original where os='Android'  and (mtitle like '%%' or mdescription like '%%')";

        // Only the exact value "chinese" selects the Chinese-first query. Any other language keeps
        // the English-first query, which falls back to Chinese when no English translation exists.
        if(DeviceInfo.language.equals("chinese"))sql=sqlChinese;
        Log.i("SearchTool",sql);
        // the keyword is bound as a parameter for each LIKE pattern
        sql=sql.replace("'%%'", "?");
        // The keyword is wrapped for substring matching. For example, "expo" becomes "%expo%". A %
        // or _ inside the keyword still acts as a LIKE wildcard.
        String pattern="%"+keyWord+"%";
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
        return beanList;
    }



    /**
     * 根据项目的id，返回项目的所属类别的名称。
     */
    public String  getEventCategory(String eventid){
        String category="";
        db=MyDatabase.getInstance(context);
        // Grouping by eventcategoryid collapses the duplicate rows the join can produce for one
        // category.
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
            // Each row overwrites the result, so the translated name of the last category row
            // wins. If the event has no category row, the empty string is returned.
            category=translateTool.translate(categoryBean.getCategory());
            cursor.moveToNext();
        }
        cursor.close();
        return category;
    }


    public List<CategoryBean> searchFromEventCategory(String keyWord){

        List<CategoryBean> beanList= new ArrayList<CategoryBean>();
        db=MyDatabase.getInstance(context);
        String sql="";
        // Events are counted per category only when a translation row exists in the current
        // language, so the counts depend on the device language. Results are sorted by sequence
        // and then by count, highest first.
        String sqlChinese="select * from eventcategory left join ( select eventcategoryid,count(*) as count from event left join translate on original=event where expoid=? and chinese is not null group by eventcategoryid ) as count on count.eventcategoryid=eventcategory.eventcategoryid group by eventcategoryid order by sequence,count.count desc";
        String sqlEnglish="select * from eventcategory left join ( select eventcategoryid,count(*) as count from event left join translate on original=event where expoid=? and english is not null group by eventcategoryid ) as count on count.eventcategoryid=eventcategory.eventcategoryid group by eventcategoryid order by sequence,count.count desc";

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
            // Categories whose count reads as 0 are left out, so the list holds only categories
            // that have at least one counted event.
            if(count!=0)beanList.add(categoryBean);
            cursor.moveToNext();
        }
        cursor.close();

        return beanList;
    }

    public List<CategoryBean> searchFromEventCategoryNoOrder(String keyWord){

        List<CategoryBean> beanList= new ArrayList<CategoryBean>();
        db=MyDatabase.getInstance(context);
        String sql="";
        String sqlChinese="select * from eventcategory left join ( select eventcategoryid,count(*) as count from event left join translate on original=event where expoid=? and chinese is not null group by eventcategoryid ) as count on count.eventcategoryid=eventcategory.eventcategoryid group by eventcategoryid order by sequence,count.count desc";
        // Unlike the Chinese branch, this English query counts every event of the expo whether or
        // not it has been translated, and it applies no ordering.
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
        // Only messages of type 'other' for the current expo are searched, matched on the
        // translated title and sorted by announce, newest value first.
        String sqlChinese="SELECT distinct *,IFNULL(chinese,english) as mtitle  FROM   message left join translate on message.title=original where messagetype='other' and mtitle like '%%' and expoid=? order by announce desc";
        String sqlEnglish="SELECT distinct *,IFNULL(english,chinese) as mtitle  FROM   message left join translate on message.title=original where messagetype='other' and mtitle like '%%' and expoid=? order by announce desc";

        if (DeviceInfo.language.equals("chinese"))sql=sqlChinese;
        else sql=sqlEnglish;
        Log.i("SearchTool",sql);
        // the keyword is bound as a parameter for the LIKE pattern
        sql=sql.replace("'%%'", "?");
        // Here the LIKE pattern comes before expoid=? in the text, so the pattern is bound first
        // and expoid second.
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
        new StringBuilder();
        String sql="";
        // Only 'info' messages for the current expo are searched. A message matches when either
        // its translated title or its translated body is like the keyword.
        String sqlChinese="SELECT distinct *,IFNULL(t1.chinese,t1.english) as mtitle,IFNULL(t2.chinese,t2.english) as des  FROM   message left join translate as t1 on message.title=t1.original left join translate as t2 on message.message=t2.original where messagetype='info' and (mtitle like '%%'  or des like '%%') and expoid=? order by announce desc";
        String sqlEnglish="SELECT distinct *,IFNULL(t1.english,t1.chinese) as mtitle,IFNULL(t2.english,t2.chinese) as des  FROM   message left join translate as t1 on message.title=t1.original left join translate as t2 on message.message=t2.original where messagetype='info' and (mtitle like '%%'  or des like '%%') and expoid=? order by announce desc";

        if (DeviceInfo.language.equals("chinese"))sql=sqlChinese;
        else sql=sqlEnglish;
        Log.i("SearchTool",sql);
        // the keyword is bound as a parameter for each LIKE pattern
        sql=sql.replace("'%%'", "?");
        String pattern="%"+keyWord+"%";
        // The first two values fill the title and message LIKE patterns, in that order, and the
        // third fills expoid.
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
           String noHtmlInfo=bean.getMessage();
           // Rows that pass the SQL LIKE filter are kept only if the message body, with tags
           // stripped, also contains the keyword. This check uses the raw message rather than its
           // translation and is case-sensitive, unlike SQLite LIKE on ASCII text.
           if(HtmlTool.removeTagFromText(noHtmlInfo).contains(keyWord)){
                // Among matching rows, only those with a non-empty title are returned.
                if(!bean.getTitle().equals(""))beanList.add(bean);
           }else{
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
        new StringBuilder();
        String sql="";
        String sqlMsg="select * from message where messageid=?";
        sql=sqlMsg;
        Log.i("SearchTool", sql);
        Cursor cursor = db.rawQuery(sql,new String[]{querymessageid});
        if (cursor == null || cursor.getCount() == 0) {
            cursor.close();
            return msgBean;
        }
        cursor.moveToFirst();
        // If several rows share the id, the last one read is returned. The method returns null
        // when no row matches.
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
        StringBuilder sb=new StringBuilder();
          String sql="";
          // Exhibitors of the current expo are counted per category. Only categories with a
          // positive count and a translation in the current language are returned, sorted by
          // sequence and then by count, highest first.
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
            if(count!=0)beanList.add(bean);
            cursor.moveToNext();
        }

        cursor.close();
        return beanList;
    }

    public List<CategoryBean> searchFromProductCategory(String keyWord){

        List<CategoryBean> beanList= new ArrayList<CategoryBean>();
        db=MyDatabase.getInstance(context);
        StringBuilder sb=new StringBuilder();

        // Products belonging to exhibitors of the current expo are counted per product category.
        // The query already drops categories whose count is not above 0.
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
            // Every row is added here. A zero count is never written to the bean, which leaves the
            // bean's count at its default value.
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
        // Names fall back from English to Chinese to the untranslated text. The English query
        // sorts by the upper-cased English family name first and then by pinyin, while the Chinese
        // query sorts by pinyin only.
        String sql="SELECT distinct * ,ifnull(t1.english,ifnull(t1.chinese,t1.original))  as mfamilyname,ifnull(t2.english,ifnull(t2.chinese,t2.original)) as mfirstname  FROM person left join translate as t1  on familyName=t1.original left join translate as t2 on firstName=t2.original   where expoid=? and (mfamilyname like '%%' or mfirstname like '%%')  order by upper(t1.english),upper(pinyinFamilyname)";
        String sqlChinese="SELECT distinct * ,ifnull(t1.chinese,ifnull(t1.english,t1.original))  as mfamilyname,ifnull(t2.chinese,ifnull(t2.english,t2.original)) as mfirstname  FROM person left join translate as t1  on familyName=t1.original left join translate as t2 on firstName=t2.original   where expoid=? and (mfamilyname like '%%' or mfirstname like '%%')  order by upper(pinyinFamilyname)";
        if (DeviceInfo.language.equals("chinese"))sql=sqlChinese;
        // the keyword is bound as a parameter for each LIKE pattern
        sql=sql.replace("'%%'", "?");
        Log.i("SearchTool",sql);
        String pattern="%"+keyWord+"%";
        // Bind values follow the order of the question marks in the final text: expoid=? comes
        // before the two LIKE patterns here, so expoid is passed first. Changing the query text
        // means reordering this array.
        Cursor cursor = db.rawQuery(sql,new String[]{expoid+"",pattern,pattern});
        Log.i("SearchTool","expoid:"+expoid);
        Log.i("SearchTool","cursorCount:"+cursor.getCount());
        if(cursor==null||cursor.getCount()==0) {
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
            bean.setPhone(cursor.getString(cursor.getColumnIndexOrThrow("mobile")));
            bean.setImageid(cursor.getString(cursor.getColumnIndexOrThrow("imageid")));
            // In Chinese mode, the upper-cased pinyin family name is stored. Otherwise, the
            // upper-cased family name chosen by the query's fallback is stored.
            if(DeviceInfo.language.equals("chinese"))
                bean.setCharFamilyName((cursor.getString(cursor.getColumnIndexOrThrow("pinyinFamilyname")).toUpperCase()));
            else bean.setCharFamilyName(cursor.getString(cursor.getColumnIndexOrThrow("mfamilyname")).toUpperCase());
            beanList.add(bean);
            cursor.moveToNext();
        }

        cursor.close();
        return beanList;
    }
}
