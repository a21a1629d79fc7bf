/*
 * Stores GameCategory records in the category table, with CategoryUtils converting them in both
 * directions. Writes use BaseDao's replace-on-conflict inserts keyed by cid. Reads run a query,
 * parse the cursor into a list and close the cursor before returning.
 */
package com.lannolia.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lannolia.sdk.entity.GameCategory;
import com.lannolia.sdk.entity.util.CategoryUtils;

import java.util.ArrayList;
import java.util.List;

public class GameCategoryDao extends BaseDao<GameCategory> {

	private final String TABLENAME = "category";

	public GameCategoryDao(Context context) {
		super(context);
	}

	@Override
	public boolean add(GameCategory entity) {
		return insert(TABLENAME, CategoryUtils.wrapCategory2Values(entity)) != -1;
	}

	@Override
	public boolean addList(List<GameCategory> entitys) {
		List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
		for (GameCategory category : entitys) {
			contentValuesList.add(CategoryUtils.wrapCategory2Values(category));
		}
		// The whole list goes in one transaction. false means an insert failed and none of the
		// list was kept; an empty list returns true.
		return insertList(TABLENAME, contentValuesList) != -1;
	}

	@Override
	public int delete(String whereClause, String[] whereArgs) {
		return delete(TABLENAME, whereClause, whereArgs);
	}

	@Override
	public int clean() {
		return clean(TABLENAME);
	}

	@Override
	public int update(GameCategory entity, String whereClause,
			String[] whereArgs) {
		return update(TABLENAME, CategoryUtils.wrapCategory2Values(entity),
				whereClause, whereArgs);
	}

	@Override
	public Cursor query(String[] parames) {
		return null;
	}

	public List<GameCategory> findAll() {
		// No ORDER BY or LIMIT is given, so rows come back in SQLite's scan order.
		Cursor cursor = query(TABLENAME, null, null);
		List<GameCategory> categories = CategoryUtils.parse2CategoryList(cursor);
		cursor.close();
		return categories;
	}

	public GameCategory findCategoryById(String cid) {
		// The cid is bound as an argument rather than pasted into the SQL text.
		Cursor cursor = query(TABLENAME, "cid=?", new String[]{cid}, null, null);
		List<GameCategory> categories = CategoryUtils.parse2CategoryList(cursor);
		cursor.close();
		// cid is the primary key, so at most one row matches; the result is null when none does.
		return categories.size() > 0 ? categories.get(0) : null;
	}
}
