package com.cydavia.fortune.support;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The favourites table of the app's database. Each call opens the database and closes it again.
 */
public class SqliteQuery {
	private static final String[] FAVOR_COLUMNS = {"videoId", "thumbUrl", "title", "date", "hits", "playTime", "author"};

	private final Context mContext;
	private final String mDbName;

	public SqliteQuery(Context ctx, String dbName) {
		mContext = ctx;
		mDbName = dbName;
	}

	private SQLiteDatabase open() {
		return mContext.openOrCreateDatabase(mDbName, Context.MODE_PRIVATE, null);
	}

	public boolean isTable(String name) {
		SQLiteDatabase db = open();
		try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{name})) {
			return c.moveToFirst();
		} finally {
			db.close();
		}
	}

	public void favorTableCreate() {
		SQLiteDatabase db = open();
		db.execSQL("CREATE TABLE IF NOT EXISTS favor (videoId TEXT PRIMARY KEY, thumbUrl TEXT, title TEXT, date TEXT, hits TEXT, playTime TEXT, author TEXT)");
		db.close();
	}

	/**
	 * A video that is already stored is replaced, so it is listed once.
	 */
	public void favorInsert(String videoId, String thumbUrl, String title, String date, String hits, String playTime, String author) {
		String[] values = {videoId, thumbUrl, title, date, hits, playTime, author};
		ContentValues row = new ContentValues();
		for (int i = 0; i < FAVOR_COLUMNS.length; i++) {
			row.put(FAVOR_COLUMNS[i], values[i]);
		}
		SQLiteDatabase db = open();
		db.insertWithOnConflict("favor", null, row, SQLiteDatabase.CONFLICT_REPLACE);
		db.close();
	}

	public void favorDelete(String videoId) {
		SQLiteDatabase db = open();
		db.delete("favor", "videoId = ?", new String[]{videoId});
		db.close();
	}

	/**
	 * The favourites whose title contains keyword ("" lists them all), in the order they were
	 * stored, each keyed by its column names.
	 */
	public ArrayList<HashMap> favorSelect(String keyword) {
		ArrayList<HashMap> list = new ArrayList<>();
		SQLiteDatabase db = open();
		try (Cursor c = db.query("favor", FAVOR_COLUMNS, "title LIKE ?", new String[]{"%" + keyword + "%"}, null, null, "rowid")) {
			while (c.moveToNext()) {
				HashMap<String, String> row = new HashMap<>();
				for (int i = 0; i < FAVOR_COLUMNS.length; i++) {
					row.put(FAVOR_COLUMNS[i], c.getString(i));
				}
				list.add(row);
			}
		} finally {
			db.close();
		}
		return list;
	}
}
