/*
 * Stores game category tags in the "categorytag" table through the BaseDao helpers, converting
 * entities with CategoryUtils in both directions. Lookups go through the parameterised query and
 * close the cursor after parsing.
 */
package com.lannolia.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lannolia.sdk.entity.GameCategoryTag;
import com.lannolia.sdk.entity.util.CategoryUtils;

import java.util.ArrayList;
import java.util.List;

public class GameCategoryTagDao extends BaseDao<GameCategoryTag> {

	private final String TABLENAME = "categorytag";

	public GameCategoryTagDao(Context context) {
		super(context);
	}

	@Override
	public boolean add(GameCategoryTag entity) {
		return insert(TABLENAME, CategoryUtils.wrapCategoryTag2Values(entity)) != -1;
	}

	@Override
	public boolean addList(List<GameCategoryTag> entitys) {
		List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
		for (GameCategoryTag tag : entitys) {
			contentValuesList.add(CategoryUtils.wrapCategoryTag2Values(tag));

		}
		// The batch counts as successful unless insertList() returns -1.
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
	public int update(GameCategoryTag entity, String whereClause,
			String[] whereArgs) {
		return update(TABLENAME, CategoryUtils.wrapCategoryTag2Values(entity),
				whereClause, whereArgs);
	}

	@Override
	public Cursor query(String[] parames) {
		return null;
	}
	
	/**
	 * Returns every tag with the given category id; the list may be empty.
	 */
	public List<GameCategoryTag> findByCid(String cid){
		Cursor cursor = query(TABLENAME, "cid=?",new String[]{cid},null,null);
		List<GameCategoryTag> tags = CategoryUtils.parse2CategoryTagList(cursor);
		cursor.close();
		return tags;
	}
	
	public GameCategoryTag findByCtid(String ctid){
		Cursor cursor = query(TABLENAME, "ctid=?",new String[]{ctid},null,null);
		List<GameCategoryTag> tags = CategoryUtils.parse2CategoryTagList(cursor);
		cursor.close();
		// If several rows share a ctid, the first parsed one is returned; if there are none, the
		// result is null.
		return tags.size()>0?tags.get(0):null;
	}

}
