/*
 * Records downloaded videos and images in a separate SQLite file named "Nilkamal", using two
 * tables, Video and Image, each holding an id and a title. A nested SQLiteOpenHelper creates both
 * tables on first open. openRead or openWrite must be called before any other method, because all
 * of them use the static db those methods assign. Insert methods add a row and the is*Download
 * methods test whether a title is already stored. getData, get_Amount, edit and delete take a
 * table name and work on any table.
 */
package com.lansano.nilkamal.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBAdapter {

	protected static final String TAG = "DBAdapter";

	public static final String VIDEO_TITLE = "video_title";
	public static final String VIDEO_ID = "video_id";

	public static final String IMAGE_TITLE = "image_title";
	public static final String IMAGE_ID = "image_id";

	public static final String ID = "_id";

	private static final String DATABASE_NAME = "Nilkamal";

	private static final int DATABASE_VERSION = 1;

	/**
	 * Static, like db below, so every DBAdapter instance shares one helper and one connection.
	 */
	private static DatabaseHelper DBHelper;

	private static SQLiteDatabase db;

	private final Context context;

	public DBAdapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}


		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS Video(_id INTEGER PRIMARY KEY AUTOINCREMENT,video_id TEXT,"
					+ "video_title TEXT);");

			db.execSQL("CREATE TABLE IF NOT EXISTS Image(_id INTEGER PRIMARY KEY AUTOINCREMENT,image_id TEXT,"
					+ "image_title TEXT);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
		}
	}

	/**
	 * Creates Video if it is missing, then inserts and returns the new _id, or -1 on failure.
	 * Titles are not unique, so isDownload is the way to check for an existing entry.
	 */
	public long insert_Download(String videoid, String videotitle) {
		db.execSQL("CREATE TABLE IF NOT EXISTS Video(_id INTEGER PRIMARY KEY AUTOINCREMENT,video_id TEXT,"
				+ "video_title TEXT);");
		ContentValues val = new ContentValues();
		val.put(VIDEO_ID, videoid);
		val.put(VIDEO_TITLE, videotitle);
		return db.insert("Video", null, val);
	}

	public long insert_ImageDownload(String imageid, String imagetitle) {
		db.execSQL("CREATE TABLE IF NOT EXISTS Image(_id INTEGER PRIMARY KEY AUTOINCREMENT,image_id TEXT,"
				+ "image_title TEXT);");
		ContentValues val = new ContentValues();
		val.put(IMAGE_ID, imageid);
		val.put(IMAGE_TITLE, imagetitle);
		return db.insert("Image", null, val);
	}

	/**
	 * Returns true when at least one Video row has exactly this title. The cursor is closed before
	 * the method returns.
	 */
	public boolean isDownload(String videotitle) {

		Cursor c = db.rawQuery("SELECT * FROM Video where video_title = ?", new String[] { String.valueOf(videotitle) });

		boolean found = c != null && c.getCount() > 0;
		if (c != null) {
			c.close();
		}
		return found;
	}

	public boolean isImageDownload(String imagetitle) {

		Cursor c = db.rawQuery("SELECT * FROM Image where image_title = ?", new String[] { String.valueOf(imagetitle) });

		boolean found = c != null && c.getCount() > 0;
		if (c != null) {
			c.close();
		}
		return found;
	}

	/**
	 * Creates both tables if they are absent, so either name can be queried, and returns all rows
	 * positioned on the first one. The caller closes the cursor.
	 */
	public Cursor getData(String table) {
		db.execSQL("CREATE TABLE IF NOT EXISTS Video(_id INTEGER PRIMARY KEY AUTOINCREMENT,video_id TEXT,"
				+ "video_title TEXT);");

		db.execSQL("CREATE TABLE IF NOT EXISTS Image(_id INTEGER PRIMARY KEY AUTOINCREMENT,image_id TEXT,"
				+ "image_title TEXT);");
		Cursor c = db.rawQuery("SELECT * FROM " + table, null);
		c.moveToFirst();
		return c;
	}

	/**
	 * Returns a cursor over the given column of every row. It is not moved to the first row, and
	 * the caller moves and closes it.
	 */
	public Cursor get_Amount(String table, String field) {

		Cursor c = db.rawQuery("SELECT " + field + " FROM " + table, null);
		return c;
	}

	/**
	 * Sets one column of the row whose _id is id. The new value is bound as a parameter, while the
	 * table, column and id are concatenated into the SQL.
	 */
	public void edit(String table, String column, int id, String val) {
		db.execSQL("UPDATE " + table + " SET " + column + " = ?"
				+ " WHERE " + "_id" + " = " + id, new Object[] { String.valueOf(val) });
	}

	/**
	 * Deletes rows whose product_title equals the argument, so the named table must have a
	 * product_title column.
	 */
	public void delete(String table, String producttitle) {

		db.execSQL("DELETE FROM " + table + " WHERE product_title=?",
				new Object[] { String.valueOf(producttitle) });

	}

	public DBAdapter openRead() throws SQLException {
		db = DBHelper.getReadableDatabase();
		return this;
	}

	public DBAdapter openWrite() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	/**
	 * db must already have been set by openRead or openWrite, and closing it ends the connection
	 * for every instance.
	 */
	public void close() {
		db.close();
	}

}
