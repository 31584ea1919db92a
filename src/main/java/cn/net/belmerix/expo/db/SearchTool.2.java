package cn.net.belmerix.expo.db;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import cn.net.belmerix.expo.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/*
 * Runs the local SQLite queries that load treasures, banners, expos, products, booths
 * and exhibitors into bean lists.
 */
public class SearchTool {

    SQLiteDatabase db;
    Context context;
    int expoid;


    /**
     * Loads up to num used treasures of the current expo whose joined translation row matches the
     * translated exhibitor name. The chinese and english queries are the same text, so the device
     * language does not change the result here.
     */
    public List<TreasureBean> getTreasuresUsed(String exhibitorname, int num) {
        List<TreasureBean> treasureBeans = new ArrayList<TreasureBean>();
        db = MyDatabase.getInstance(context);
        String titleOriginal = this.transtale(exhibitorname);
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
        // Parameter order must match the placeholders: expoid first, then the translated name for
        // chinese=?.
        Cursor c = db.rawQuery(sql, new String[]{expoid + "", titleOriginal});
        Log.i("SearchTool", sql);
        Log.i("SearchTool", "expoid:" + expoid + " titleOriginal:" + titleOriginal);
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned. The same holds for every loop below.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            TreasureBean treasureBean = new TreasureBean();

            int treasureid = c.getInt(c.getColumnIndexOrThrow("treasureid"));
            treasureBean.setTreasureid(treasureid);

            int imageid = c.getInt(c.getColumnIndexOrThrow("showimageid"));
            treasureBean.setImageid(imageid);

            String code = c.getString(c.getColumnIndexOrThrow("code"));
            treasureBean.setCode(code);

            // This local shadows the expoid field. The field used in the query is not changed.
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
     * Returns the current expo's banners of the given type in a new random order on each call.
     */
    public List<BannerBean> getBanners(String type) {
        List<BannerBean> bannerBeans = new ArrayList<BannerBean>();
        db = MyDatabase.getInstance(context);
        // Banners whose language holds the text 'null' are shown for both languages, alongside
        // those matching the device language.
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
     * Reads every expo row without filtering on the expoid field.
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
     * Returns null when no expo has this id. Otherwise it fills the bean from the first matching
     * row.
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
        // In Chinese the sort key prefers titlePinyin and falls back to the English text, and the
        // title prefers chinese. The English query reverses both preferences. upper() keeps
        // mixed-case keys from splitting into two groups.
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
        // Only the first translated title is read, and only the single categoryid placeholder is
        // bound.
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

            String title = c.getString(c.getColumnIndexOrThrow("title"));
            product.setTranslatedProductName(title);

            products.add(product);
            c.moveToNext();
        }

        c.close();
        return products;
    }

    /**
     * There is no DISTINCT here. A product linked to several categories yields one row per
     * category.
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
                "expoid=" + expoid + " and " +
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
     * Returns the booth labels of one exhibitor, possibly empty.
     */
    public List<String> getBoothsByExhibitorid(String exhibitorid) {

        List<String> booths = new ArrayList<String>();
        db = MyDatabase.getInstance(context);
        // The left join keeps exhibitorbooth rows that have no matching booth, and their label
        // then reads as null.
        String sql = "select * from exhibitorbooth " +
                "left join booth on booth.boothid=exhibitorbooth.boothid " +
                "where exhibitorid=?";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(exhibitorid)});
        c.moveToFirst();
        while (!c.isAfterLast()) {
            String temp = c.getString(c.getColumnIndexOrThrow("label"));
            // Both SQL NULL and the stored text "null" count as no booth, so neither reaches the
            // list.
            if (temp != null && !temp.equals("null")) {
                booths.add(temp);
            }
            c.moveToNext();
        }
        c.close();
        return booths;
    }

    /**
     * Returns exhibitors of the current expo that have at least one row in note. Each exhibitor
     * appears at most once because of the IN subquery.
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
        // sqlx is built but never executed. Only sql_chs or sql_eng is run.
        String sqlx = "SELECT distinct exhibitorid from exhibitorcategory join exhibitor using(exhibitorid) " +
                "where exhibitor.expoid=" + expoid + "  and categoryid=" + categoryid;
        // DISTINCT covers id, featured, pinyin and title together. An exhibitor with two differing
        // translate rows still appears twice.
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
        // categoryid is passed as text, so the comparison follows SQLite's column affinity for
        // categoryid.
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
     * Returns null when the id matches no exhibitor, and a bean from the first matching row
     * otherwise. The lookup is not limited to the current expo.
     */
    public ExhibitorBean getExhibitorBeanByExhibitorOnList(String exhibitorid) {
        ExhibitorBean exhibitorBean = new ExhibitorBean();
        db = MyDatabase.getInstance(context);
        String sql = "select * from exhibitor  where exhibitor.exhibitorid=? ";
        Cursor c = db.rawQuery(sql, new String[]{exhibitorid});
        Log.i("SearchTool", sql);
        Log.i("SearchTool", "exhibitorid:" + exhibitorid);

        // getCount checks for an empty result before moveToFirst. The cursor is closed on both
        // paths.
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

            // On a fresh bean the booth is always null here, so this branch always runs. A NULL or
            // "null" booth leaves the field unset.
            if (exhibitorBean.getBooth() == null) {
                String tempBooth = c.getString(c.getColumnIndexOrThrow("booth"));
                if (tempBooth != null && !tempBooth.equals("null")) {
                    exhibitorBean.setBooth(tempBooth);
                }
            }

            c.moveToNext();
            c.close();
        }
        return exhibitorBean;
    }
}
