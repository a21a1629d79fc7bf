/*
 * Table access shared by the Dao subclasses, which name their table, convert entities to
 * ContentValues and then call these helpers. The helpers go through the shared DBHelper instance.
 * Single and list inserts default to CONFLICT_REPLACE, so a row with an existing key replaces the
 * old one. Reads return an open Cursor that the caller must close.
 */
package com.lannolia.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Dao基类，封装对数据库表的增删改查
 */
public abstract class BaseDao<T> {

	private DBHelper dbHelper;

	public BaseDao(Context context) {
		dbHelper = DBHelper.getInstance(context);
	}

	public abstract boolean add(T entity);

	public abstract boolean addList(List<T> entitys);

	public abstract int delete(String whereClause, String[] whereArgs);

	public abstract int clean();

	public abstract int update(T entity, String whereClause, String[] whereArgs);

	public abstract Cursor query(String[] parames);

	/**
	 * 插入一条数据，已有相同主键时替换
	 * 
	 * @return 行ID，失败时为-1
	 */
	protected long insert(String table, ContentValues values) {
		return insert(table, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	private long insert(String table, ContentValues values, int conflictAlgorithm) {
		return dbHelper.getWritableDatabase().insertWithOnConflict(table, null,
				values, conflictAlgorithm);
	}

	/**
	 * 在一个事务中插入多条数据
	 * 
	 * @return 最后一条的行ID，列表为空时为0，失败时为-1
	 */
	protected long insertList(String table, List<ContentValues> valuesList) {
		return insertList(table, valuesList, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * CONFLICT_IGNORE时已有的行保留原位置，不算失败
	 */
	protected long insertList(String table, List<ContentValues> valuesList, int conflictAlgorithm) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowId = 0;
		// All inserts share one transaction. Returning -1 from inside the loop skips
		// setTransactionSuccessful, so endTransaction rolls back the rows already inserted.
		db.beginTransaction();
		try {
			for (ContentValues values : valuesList) {
				long id = insert(table, values, conflictAlgorithm);
				// Under CONFLICT_IGNORE a -1 is treated as a skipped duplicate, and the loop
				// carries on.
				if (id == -1 && conflictAlgorithm != SQLiteDatabase.CONFLICT_IGNORE) {
					return -1;
				}
				// The result is the largest row ID seen, not the last one: IDs 5, -1, 7 give 5,
				// then 5, then 7. An empty list commits nothing and returns 0.
				rowId = Math.max(rowId, id);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return rowId;
	}

	protected int delete(String table, String whereClause, String[] whereArgs) {
		return dbHelper.getWritableDatabase().delete(table, whereClause, whereArgs);
	}

	protected int clean(String table) {
		// A null where clause deletes every row; the return value is the number of rows removed.
		return delete(table, null, null);
	}

	protected int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return dbHelper.getWritableDatabase().update(table, values, whereClause, whereArgs);
	}

	protected Cursor query(String table, String orderBy, String limit) {
		return query(table, null, null, orderBy, limit);
	}

	protected Cursor query(String table, String selection, String[] selectionArgs, String orderBy, String limit) {
		return dbHelper.getReadableDatabase().query(table, null, selection,
				selectionArgs, null, null, orderBy, limit);
	}
}
