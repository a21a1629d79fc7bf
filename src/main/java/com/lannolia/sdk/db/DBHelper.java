/*
 * Lazily created singleton SQLiteOpenHelper that owns the SDK database file. Each Dao gets it
 * through getInstance, so they all share one SQLiteDatabase. onCreate builds the tables the first
 * time the file is opened.
 */
package com.lannolia.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用唯一的数据库，所有Dao共用一个实例（多个线程同时写入）
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "lannolia_sdk.db";
	private static final int DB_VERSION = 1;

	private static DBHelper instance;

	private DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * synchronized so that two concurrent first calls cannot create two helpers.
	 */
	public static synchronized DBHelper getInstance(Context context) {
		if (instance == null) {
			// Keeping the application context lets this process-wide helper outlive the activity
			// that first asked for it.
			instance = new DBHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE daily (did TEXT PRIMARY KEY, name TEXT)");
		db.execSQL("CREATE TABLE dailygame (did TEXT, gid TEXT)");
		// 同一绑定再次插入时忽略，已有的行保留原位置（不加索引，查询仍按插入顺序）
		db.execSQL("CREATE TRIGGER dailygame_unique BEFORE INSERT ON dailygame WHEN EXISTS "
				+ "(SELECT 1 FROM dailygame WHERE did=NEW.did AND gid=NEW.gid) BEGIN SELECT RAISE(IGNORE); END");
		db.execSQL("CREATE TABLE gamesinfo (gid TEXT PRIMARY KEY, name TEXT, description TEXT, url TEXT)");
		db.execSQL("CREATE TABLE category (cid TEXT PRIMARY KEY, name TEXT, icon TEXT)");
		db.execSQL("CREATE TABLE categorytag (ctid TEXT PRIMARY KEY, name TEXT, cid TEXT)");
		// With BaseDao's default CONFLICT_REPLACE, a duplicate (cid, gid) deletes the old row and
		// inserts a new one at the end. The dailygame trigger instead keeps the old row.
		db.execSQL("CREATE TABLE categorygame (cid TEXT, gid TEXT, UNIQUE (cid, gid))");
		db.execSQL("CREATE TABLE taggame (ctid TEXT, gid TEXT, UNIQUE (ctid, gid))");
		db.execSQL("CREATE TABLE topbar (id TEXT PRIMARY KEY, name TEXT, image TEXT, imageable_id TEXT, imageable_type TEXT)");
		db.execSQL("CREATE TABLE preload (gid TEXT PRIMARY KEY, name TEXT, description TEXT, url TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
