/*
 * Reads and writes TopBar entries in the topbar table through BaseDao. TopBarUtils converts
 * entities to ContentValues and cursors back to lists, and inserts replace any row with the same
 * id.
 */
package com.lannolia.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lannolia.sdk.entity.TopBar;
import com.lannolia.sdk.entity.util.TopBarUtils;

import java.util.ArrayList;
import java.util.List;

public class TopBarDao extends BaseDao<TopBar> {

	private final String TABLENAME = "topbar";

	public TopBarDao(Context context) {
		super(context);
	}

	@Override
	public boolean add(TopBar entity) {
		// Returns false only when the insert reports row ID -1.
		return insert(TABLENAME, TopBarUtils.wrap2Values(entity)) != -1;
	}

	@Override
	public boolean addList(List<TopBar> entitys) {
		List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
		for (TopBar topBar : entitys) {
			contentValuesList.add(TopBarUtils.wrap2Values(topBar));
		}
		// The whole list goes in one transaction; one failed insert rolls back the rest and yields
		// false.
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
	public int update(TopBar entity, String whereClause, String[] whereArgs) {
		return update(TABLENAME, TopBarUtils.wrap2Values(entity), whereClause,
				whereArgs);
	}

	@Override
	public Cursor query(String[] parames) {
		return null;
	}

	/**
	 * Returns every row, unfiltered and unordered.
	 */
	public List<TopBar> findAll() {
		// parse2TopBars 会关闭cursor
		return TopBarUtils.parse2TopBars(query(TABLENAME, null, null));
	}
}
