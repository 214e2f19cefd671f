/*
 * Caches catalogue data (categories, subcategories, new products, all products and videos) in a
 * local SQLite file, with one table per kind and each row tagged by a cat_id text column. A nested
 * SQLiteOpenHelper creates the six tables the first time the file is opened. openRead or openWrite
 * must run before any other method, because every method uses the static db they assign. Insert
 * methods write one row each, count methods return how many rows match, record methods turn
 * matching rows into lists keyed by column, and delete methods clear a whole table or one
 * category's rows. The helper and the connection are static, so all instances share them.
 */
package com.lansano.nilkamal.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CachingDataBase {

    protected static final String TAG = "CachingDataBase";

    public static final String CATEGORY_Id = "cat_id";
    public static final String CATEGORY_IMAGE = "cat_image";
    public static final String SUB_CATID = "subcat_id";
    public static final String SUB_CATTITLE = "subcat_title";
    public static final String SUB_TOTALSUB = "subcat_total";
    public static final String NEWPRODUCT_ID = "newproduct_id";
    public static final String NEWPRODUCT_IMAGE = "newproduct_image";
    public static final String NEWPRODUCT_TITLE = "newproduct_title";
    public static final String ALLPRODUCT_ID = "allproduct_id";
    public static final String ALLPRODUCT_IMAGE = "allproduct_image";
    public static final String ALLPRODUCT_TITLE = "allproduct_title";
    public static final String ALLPRODUCT_DESCRIPTION = "allproduct_description";
    public static final String VIDEO_ID = "video_id";
    public static final String VIDEO_TITLE = "video_title";
    public static final String VIDEO_LINK = "video_link";
    public static final String DOWNLOAD_LINK = "download_link";
    public static final String VIDEO_DESCRIPTION = "video_description";
    public static final String CATEGORY_HEADERIMAGE = "cat_header_image";
    public static final String CATEGORY_SUBTOTAL = "cat_subtotal";
    public static final String CATEGORY_TYPE = "cat_type";
    public static final String NEWPRODUCT_DESCRIPTION = "newproduct_description";

    private static final String DATABASE_NAME = "nilkamal.sqlite";

    private static final int DATABASE_VERSION = 1;

    /**
     * Static, so each new CachingDataBase replaces the helper that every instance uses, and the
     * context of the most recently constructed instance is the one it holds.
     */
    private static DatabaseHelper DBHelper;

    /**
     * Shared connection that only openRead and openWrite assign. It is null until one of them
     * runs, and close() on any instance closes it for all of them.
     */
    private static SQLiteDatabase db;
    private String dbName;
    private String db_path;
    private final Context context;

    /**
     * Suppresses the lint warning about the hard-coded /data/data path built in the constructor.
     */
    @SuppressLint("SdCardPath")
    public CachingDataBase(Context ctx) {

        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
        this.dbName = CachingDataBase.DATABASE_NAME;
        this.db_path = "/data/data/" + context.getPackageName() + "/databases/";

    }

    /**
     * Opens nilkamal.sqlite at version 1. SQLiteOpenHelper calls onCreate only when the file does
     * not exist yet, and calls onUpgrade only when DATABASE_VERSION is higher than the version
     * stored in the file.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);

        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // Each table has an autoincrement _id plus TEXT columns whose names match the
            // constants above. Because every column is TEXT, ids and subtotals come back as
            // strings. SetAllSubCategoryProduct has exactly the same columns as SetAllSubCategory.
            db.execSQL("CREATE TABLE IF NOT EXISTS SetAllCategory(_id INTEGER PRIMARY KEY AUTOINCREMENT,cat_id TEXT,cat_image TEXT,cat_header_image TEXT,cat_subtotal TEXT,cat_type TEXT);");
            db.execSQL("CREATE TABLE IF NOT EXISTS SetAllSubCategory(_id INTEGER PRIMARY KEY AUTOINCREMENT,cat_id TEXT,subcat_id TEXT,subcat_title TEXT,subcat_total TEXT);");
            db.execSQL("CREATE TABLE IF NOT EXISTS SetAllSubCategoryProduct(_id INTEGER PRIMARY KEY AUTOINCREMENT,cat_id TEXT,subcat_id TEXT,subcat_title TEXT,subcat_total TEXT);");
            db.execSQL("CREATE TABLE IF NOT EXISTS SetAllNewProduct(_id INTEGER PRIMARY KEY AUTOINCREMENT,cat_id TEXT,newproduct_id TEXT,newproduct_image TEXT,newproduct_title TEXT,newproduct_description TEXT);");
            db.execSQL("CREATE TABLE IF NOT EXISTS SetAllProduct(_id INTEGER PRIMARY KEY AUTOINCREMENT,cat_id TEXT,allproduct_id TEXT,allproduct_image TEXT,allproduct_title TEXT,allproduct_description TEXT);");
            db.execSQL("CREATE TABLE IF NOT EXISTS SetAllVideo(_id INTEGER PRIMARY KEY AUTOINCREMENT,cat_id TEXT,video_id TEXT,video_title TEXT,video_link TEXT,download_link TEXT,video_description TEXT);");

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only writes a warning to the log and leaves the tables untouched. A change to the
            // CREATE statements in onCreate therefore won't reach devices that already have the
            // file.
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");

        }
    }

    /**
     * Appends one category row. SQLiteDatabase.insert returns the new _id, or -1 if the insert
     * fails. Nothing checks for duplicates, so inserting the same cat_id twice leaves two rows,
     * and the count and record methods then return both.
     */
    public long insert_allcategory(String catid,String catimage,String cat_headerimage,String subtotal,String cat_type) {

        ContentValues val = new ContentValues();
        val.put(CATEGORY_Id, catid);
        val.put(CATEGORY_IMAGE, catimage);
        val.put(CATEGORY_HEADERIMAGE, cat_headerimage);
        val.put(CATEGORY_SUBTOTAL, subtotal);
        val.put(CATEGORY_TYPE, cat_type);

        return db.insert("SetAllCategory", null, val);
    }

    public long insert_allSubcategory(String catid,String subcatid,String subcattitle,String totalsubcat) {

        ContentValues val = new ContentValues();
        val.put(CATEGORY_Id, catid);
        val.put(SUB_CATID, subcatid);
        val.put(SUB_CATTITLE, subcattitle);
        val.put(SUB_TOTALSUB, totalsubcat);

        return db.insert("SetAllSubCategory", null, val);
    }

    /**
     * Writes the same column set as insert_allSubcategory, but into SetAllSubCategoryProduct. That
     * table is read by getSubCategoryProductData, getSubCatCount and
     * getAllSubCategoryProductRecords.
     */
    public long insert_allSubcategoryProduct(String catid,String subcatid,String subcattitle,String totalsubcat) {

        ContentValues val = new ContentValues();
        val.put(CATEGORY_Id, catid);
        val.put(SUB_CATID, subcatid);
        val.put(SUB_CATTITLE, subcattitle);
        val.put(SUB_TOTALSUB, totalsubcat);

        return db.insert("SetAllSubCategoryProduct", null, val);
    }

    /**
     * Writes one SetAllNewProduct row. Its cat_id groups rows so that getNewProductData,
     * getNewProductsCount and getAllNewProductRecords can select them by category.
     */
    public long insert_newProducts(String catid, String productid, String products_image,String products_title,String products_description) {

        ContentValues val = new ContentValues();

        val.put(CATEGORY_Id, catid);
        val.put(NEWPRODUCT_ID, productid);
        val.put(NEWPRODUCT_IMAGE, products_image);
        val.put(NEWPRODUCT_TITLE, products_title);
        val.put(NEWPRODUCT_DESCRIPTION, products_description);

        return db.insert("SetAllNewProduct", null, val);
    }

    public long insert_allProducts(String catid, String productid, String products_image,String products_title,String products_description) {

        ContentValues val = new ContentValues();

        val.put(CATEGORY_Id, catid);
        val.put(ALLPRODUCT_ID, productid);
        val.put(ALLPRODUCT_IMAGE, products_image);
        val.put(ALLPRODUCT_TITLE, products_title);
        val.put(ALLPRODUCT_DESCRIPTION, products_description);

        return db.insert("SetAllProduct", null, val);
    }

    /**
     * Writes one SetAllVideo row with six text values. Returns the new _id, or -1 on failure.
     */
    public long insert_video(String catid, String videoid, String video_title,String video_link,String download_link,String video_description) {

        ContentValues val = new ContentValues();

        val.put(CATEGORY_Id, catid);
        val.put(VIDEO_ID, videoid);
        val.put(VIDEO_TITLE, video_title);
        val.put(VIDEO_LINK, video_link);
        val.put(DOWNLOAD_LINK, download_link);
        val.put(VIDEO_DESCRIPTION, video_description);

        return db.insert("SetAllVideo", null, val);
    }

    /**
     * Returns every row of the named table, with the cursor already on the first row; if the table
     * is empty, the cursor holds no rows. The table name is concatenated into the SQL, so it must
     * be one of the names created in onCreate. The caller owns the cursor and must close it.
     */
    public Cursor getData(String table) {

        Cursor c = db.rawQuery("SELECT * FROM " + table, null);

        c.moveToFirst();
        return c;
    }

    /**
     * Rows are matched on cat_id, so the argument is compared as a category id whatever its name
     * says. The CREATE TABLE IF NOT EXISTS does nothing when the table exists. Otherwise it
     * creates the table empty, so the SELECT returns no rows instead of failing on a missing
     * table.
     */
    public Cursor getProductData(String productid) {
        db.execSQL("CREATE TABLE IF NOT EXISTS SetAllProduct(_id INTEGER PRIMARY KEY AUTOINCREMENT,cat_id TEXT,allproduct_id TEXT,allproduct_image TEXT,allproduct_title TEXT,allproduct_description TEXT);");
        // String.valueOf turns a null argument into the text "null". A null id therefore matches
        // only rows whose cat_id is that literal text, not rows stored with SQL NULL.
        Cursor c = db.rawQuery("SELECT * FROM SetAllProduct where cat_id = ?", new String[] { String.valueOf(productid) });

        c.moveToFirst();
        return c;
    }

    /**
     * Returns one category's SetAllSubCategory rows, with the cursor on the first match. The
     * caller closes it.
     */
    public Cursor getSubCategoryData(String catid) {
        db.execSQL("CREATE TABLE IF NOT EXISTS SetAllSubCategory(_id INTEGER PRIMARY KEY AUTOINCREMENT,cat_id TEXT,subcat_id TEXT,subcat_title TEXT,subcat_total TEXT);");
        Cursor c = db.rawQuery("SELECT * FROM SetAllSubCategory where cat_id = ?", new String[] { String.valueOf(catid) });

        c.moveToFirst();
        return c;
    }

    /**
     * Returns one category's SetAllSubCategoryProduct rows, using the same create-if-missing step
     * and cursor handling as the methods above.
     */
    public Cursor getSubCategoryProductData(String catid) {
        db.execSQL("CREATE TABLE IF NOT EXISTS SetAllSubCategoryProduct(_id INTEGER PRIMARY KEY AUTOINCREMENT,cat_id TEXT,subcat_id TEXT,subcat_title TEXT,subcat_total TEXT);");
        Cursor c = db.rawQuery("SELECT * FROM SetAllSubCategoryProduct where cat_id = ?", new String[] { String.valueOf(catid) });

        c.moveToFirst();
        return c;
    }

    /**
     * The parameter is compared against cat_id, as in getProductData.
     */
    public Cursor getNewProductData(String productid) {
        db.execSQL("CREATE TABLE IF NOT EXISTS SetAllNewProduct(_id INTEGER PRIMARY KEY AUTOINCREMENT,cat_id TEXT,newproduct_id TEXT,newproduct_image TEXT,newproduct_title TEXT,newproduct_description TEXT);");
        Cursor c = db.rawQuery("SELECT * FROM SetAllNewProduct where cat_id = ?", new String[] { String.valueOf(productid) });

        c.moveToFirst();
        return c;
    }

    /**
     * getCount gives the number of rows in the table, and the cursor is closed before the method
     * returns. Because the table name is concatenated, this works for any of the six tables, not
     * only SetAllCategory.
     */
    public int getCategoryCount(String table) {

        Cursor c = db.rawQuery("SELECT * FROM " + table, null);

        c.moveToFirst();
        int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * Returns the number of SetAllNewProduct rows for the category, or 0 when none match. Check it
     * before calling getAllNewProductRecords, which needs at least one matching row.
     */
    public int getNewProductsCount(String catid) {

        Cursor c = db.rawQuery("SELECT * FROM SetAllNewProduct where cat_id = ?", new String[] { String.valueOf(catid) });

        c.moveToFirst();
        int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * Returns the number of SetAllProduct rows for the category. Use it as the guard before
     * calling getAllProductRecords.
     */
    public int getAllProductsCount(String catid) {

        Cursor c = db.rawQuery("SELECT * FROM SetAllProduct where cat_id = ?", new String[] { String.valueOf(catid) });

        c.moveToFirst();
        int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * Counts SetAllSubCategory rows. The matching count for SetAllSubCategoryProduct is
     * getSubCatCount.
     */
    public int getSubCategoryCount(String catid) {

        Cursor c = db.rawQuery("SELECT * FROM SetAllSubCategory where cat_id = ?", new String[] { String.valueOf(catid) });

        c.moveToFirst();
        int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * Counts rows in SetAllSubCategoryProduct, which is the guard for
     * getAllSubCategoryProductRecords.
     */
    public int getSubCatCount(String catid) {

        Cursor c = db.rawQuery("SELECT * FROM SetAllSubCategoryProduct where cat_id = ?", new String[] { String.valueOf(catid) });

        c.moveToFirst();
        int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * Counts the category's SetAllVideo rows, which is the guard for getAllVideoRecords.
     */
    public int getProductVideoCount(String catid) {

        Cursor c = db.rawQuery("SELECT * FROM SetAllVideo where cat_id = ?", new String[] { String.valueOf(catid) });

        c.moveToFirst();
        int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * Reads every row of the named table into five parallel lists and returns them in a
     * LinkedHashMap, which keeps the keys in insertion order. Index i in each list comes from the
     * same row. For example, for rows (c1, img1, …) and (c2, img2, …), "category_id" holds [c1,
     * c2] and "category_image" holds [img1, img2]. There is no ORDER BY, so rows come in whatever
     * order SQLite returns them.
     */
    public LinkedHashMap<String, ArrayList<String>> getAllCategoryRecords(String table) {
        ArrayList<String> catid = new ArrayList<String>();
        ArrayList<String> catimage = new ArrayList<String>();
        ArrayList<String> cat_headerimage = new ArrayList<String>();
        ArrayList<String> cat_subtotal = new ArrayList<String>();
        ArrayList<String> cat_type = new ArrayList<String>();

        Cursor c = db.rawQuery("SELECT * FROM " + table, null);
        c.moveToFirst();

        // The do-while reads the current row before it tests moveToNext, so at least one row must
        // exist. Confirm this first with getCategoryCount.
        do {

            // Columns are looked up by name, so the table passed in must have all five category
            // columns, as SetAllCategory does.
            catid.add(c.getString(c.getColumnIndex(CATEGORY_Id)));
            catimage.add(c.getString(c.getColumnIndex(CATEGORY_IMAGE)));
            cat_headerimage.add(c.getString(c.getColumnIndex(CATEGORY_HEADERIMAGE)));
            cat_subtotal.add(c.getString(c.getColumnIndex(CATEGORY_SUBTOTAL)));
            cat_type.add(c.getString(c.getColumnIndex(CATEGORY_TYPE)));



        } while (c.moveToNext());
        c.close();

        LinkedHashMap<String, ArrayList<String>> records = new LinkedHashMap<String, ArrayList<String>>();


        // The map keys differ from the column names (for example "category_id" against cat_id).
        // Code that reads the map must use these keys.
        records.put("category_id", catid);
        records.put("category_image", catimage);
        records.put("category_headerimage", cat_headerimage);
        records.put("category_subtotal", cat_subtotal);
        records.put("category_type", cat_type);

        return records;
    }

    /**
     * Builds the same kind of parallel-list map from one category's SetAllSubCategory rows. For
     * the same do-while reason as above, at least one matching row must exist; check with
     * getSubCategoryCount.
     */
    public LinkedHashMap<String, ArrayList<String>> getAllSubCategoryRecords(String categoryid) {
        ArrayList<String> catid = new ArrayList<String>();
        ArrayList<String> subcatid = new ArrayList<String>();
        ArrayList<String> subcattitle = new ArrayList<String>();
        ArrayList<String> subcattotal = new ArrayList<String>();

        Cursor c = db.rawQuery("SELECT * FROM SetAllSubCategory where cat_id = ?", new String[] { String.valueOf(categoryid) });

        c.moveToFirst();

        do {

            catid.add(c.getString(c.getColumnIndex(CATEGORY_Id)));
            subcatid.add(c.getString(c.getColumnIndex(SUB_CATID)));
            subcattitle.add(c.getString(c.getColumnIndex(SUB_CATTITLE)));
            subcattotal.add(c.getString(c.getColumnIndex(SUB_TOTALSUB)));

        } while (c.moveToNext());
        c.close();

        LinkedHashMap<String, ArrayList<String>> records = new LinkedHashMap<String, ArrayList<String>>();


        records.put("category_id", catid);
        records.put("subcat_id", subcatid);
        records.put("subcat_title", subcattitle);
        records.put("subcat_total", subcattotal);

        return records;
    }

    /**
     * Works like getAllSubCategoryRecords but reads SetAllSubCategoryProduct, whose guard is
     * getSubCatCount. The last list is stored under "subcat_total".
     */
    public LinkedHashMap<String, ArrayList<String>> getAllSubCategoryProductRecords(String categoryid) {
        ArrayList<String> catid = new ArrayList<String>();
        ArrayList<String> subcatid = new ArrayList<String>();
        ArrayList<String> subcattitle = new ArrayList<String>();
        ArrayList<String> subtotal = new ArrayList<String>();

        Cursor c = db.rawQuery("SELECT * FROM SetAllSubCategoryProduct where cat_id = ?", new String[] { String.valueOf(categoryid) });

        c.moveToFirst();

        do {

            catid.add(c.getString(c.getColumnIndex(CATEGORY_Id)));
            subcatid.add(c.getString(c.getColumnIndex(SUB_CATID)));
            subcattitle.add(c.getString(c.getColumnIndex(SUB_CATTITLE)));
            subtotal.add(c.getString(c.getColumnIndex(SUB_TOTALSUB)));

        } while (c.moveToNext());
        c.close();

        LinkedHashMap<String, ArrayList<String>> records = new LinkedHashMap<String, ArrayList<String>>();


        records.put("category_id", catid);
        records.put("subcat_id", subcatid);
        records.put("subcat_title", subcattitle);
        records.put("subcat_total", subtotal);

        return records;
    }

    /**
     * Title is read before image here, so the key order in the map differs from the column order
     * of the table. Lookups by key are unaffected. At least one matching row must exist.
     */
    public LinkedHashMap<String, ArrayList<String>> getAllNewProductRecords(String categoryid) {
        ArrayList<String> catid = new ArrayList<String>();
        ArrayList<String> product_id = new ArrayList<String>();
        ArrayList<String> product_title = new ArrayList<String>();
        ArrayList<String> product_image = new ArrayList<String>();
        ArrayList<String> product_description = new ArrayList<String>();


        Cursor c = db.rawQuery("SELECT * FROM SetAllNewProduct where cat_id = ?", new String[] { String.valueOf(categoryid) });

        c.moveToFirst();

        do {

            catid.add(c.getString(c.getColumnIndex(CATEGORY_Id)));
            product_id.add(c.getString(c.getColumnIndex(NEWPRODUCT_ID)));
            product_title.add(c.getString(c.getColumnIndex(NEWPRODUCT_TITLE)));
            product_image.add(c.getString(c.getColumnIndex(NEWPRODUCT_IMAGE)));
            product_description.add(c.getString(c.getColumnIndex(NEWPRODUCT_DESCRIPTION)));

        } while (c.moveToNext());
        c.close();

        LinkedHashMap<String, ArrayList<String>> records = new LinkedHashMap<String, ArrayList<String>>();


        records.put("category_id", catid);
        records.put("product_id", product_id);
        records.put("product_title", product_title);
        records.put("product_image", product_image);
        records.put("product_description", product_description);

        return records;
    }

    /**
     * Builds the map from SetAllProduct rows using the same keys as getAllNewProductRecords, so
     * either result can be read with the same code.
     */
    public LinkedHashMap<String, ArrayList<String>> getAllProductRecords(String categoryid) {
        ArrayList<String> catid = new ArrayList<String>();
        ArrayList<String> product_id = new ArrayList<String>();
        ArrayList<String> product_title = new ArrayList<String>();
        ArrayList<String> product_image = new ArrayList<String>();
        ArrayList<String> product_description = new ArrayList<String>();

        Cursor c = db.rawQuery("SELECT * FROM SetAllProduct where cat_id = ?", new String[] { String.valueOf(categoryid) });

        c.moveToFirst();

        do {

            catid.add(c.getString(c.getColumnIndex(CATEGORY_Id)));
            product_id.add(c.getString(c.getColumnIndex(ALLPRODUCT_ID)));
            product_title.add(c.getString(c.getColumnIndex(ALLPRODUCT_TITLE)));
            product_image.add(c.getString(c.getColumnIndex(ALLPRODUCT_IMAGE)));
            product_description.add(c.getString(c.getColumnIndex(ALLPRODUCT_DESCRIPTION)));

        } while (c.moveToNext());
        c.close();

        LinkedHashMap<String, ArrayList<String>> records = new LinkedHashMap<String, ArrayList<String>>();


        records.put("category_id", catid);
        records.put("product_id", product_id);
        records.put("product_title", product_title);
        records.put("product_image", product_image);
        records.put("product_description", product_description);

        return records;
    }

    /**
     * Produces six parallel lists, one per video column, from one category's SetAllVideo rows.
     * Guard the call with getProductVideoCount.
     */
    public LinkedHashMap<String, ArrayList<String>> getAllVideoRecords(String categoryid) {
        ArrayList<String> catid = new ArrayList<String>();
        ArrayList<String> video_id = new ArrayList<String>();
        ArrayList<String> video_title = new ArrayList<String>();
        ArrayList<String> video_link = new ArrayList<String>();
        ArrayList<String> download_link = new ArrayList<String>();
        ArrayList<String> video_description = new ArrayList<String>();

        Cursor c = db.rawQuery("SELECT * FROM SetAllVideo where cat_id = ?", new String[] { String.valueOf(categoryid) });

        c.moveToFirst();

        do {

            catid.add(c.getString(c.getColumnIndex(CATEGORY_Id)));
            video_id.add(c.getString(c.getColumnIndex(VIDEO_ID)));
            video_title.add(c.getString(c.getColumnIndex(VIDEO_TITLE)));
            video_link.add(c.getString(c.getColumnIndex(VIDEO_LINK)));
            download_link.add(c.getString(c.getColumnIndex(DOWNLOAD_LINK)));
            video_description.add(c.getString(c.getColumnIndex(VIDEO_DESCRIPTION)));


        } while (c.moveToNext());
        c.close();

        LinkedHashMap<String, ArrayList<String>> records = new LinkedHashMap<String, ArrayList<String>>();


        records.put("category_id", catid);
        records.put("video_id", video_id);
        records.put("video_title", video_title);
        records.put("video_link", video_link);
        records.put("download_link", download_link);
        records.put("video_description", video_description);

        return records;
    }

    /**
     * Empties the whole named table, whatever categories its rows belong to. The name is
     * concatenated into the SQL.
     */
    public void deleteCetagory(String table) {

        db.execSQL("DELETE FROM " + table);
    }

    /**
     * Removes only this category's SetAllSubCategory rows and leaves the rows of other categories
     * in place.
     */
    public void deleteSubCategory(String categoryid) {

        db.execSQL("DELETE FROM SetAllSubCategory where cat_id = ?", new Object[] { String.valueOf(categoryid) });
    }

    public void deleteSubCategoryProduct(String categoryid) {

        db.execSQL("DELETE FROM SetAllSubCategoryProduct where cat_id = ?", new Object[] { String.valueOf(categoryid) });
    }

    public void deleteNewProducts(String categoryid) {

        db.execSQL("DELETE FROM SetAllNewProduct where cat_id = ?", new Object[] { String.valueOf(categoryid) });
    }

    public void deleteAllProducts(String categoryid) {

        db.execSQL("DELETE FROM SetAllProduct where cat_id = ?", new Object[] { String.valueOf(categoryid) });
    }

    public void deleteVideo(String categoryid) {

        db.execSQL("DELETE FROM SetAllVideo where cat_id = ?", new Object[] { String.valueOf(categoryid) });
    }

    /**
     * Assigns the shared static connection and returns this so calls can be chained. The first
     * open of the file runs DatabaseHelper.onCreate.
     */
    public CachingDataBase openRead() throws SQLException {
        db = DBHelper.getReadableDatabase();
        return this;
    }

    /**
     * Use this before the insert and delete methods, which write through the same static db.
     */
    public CachingDataBase openWrite() throws SQLException {
        db = DBHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closes the connection shared by every instance. db still refers to the closed connection
     * afterwards, so further calls need openRead or openWrite again first.
     */
    public void close() {
        if(db!=null)
        db.close();
    }

}
