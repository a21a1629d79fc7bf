/*
 * Converts category and category-tag entities between three forms: ContentValues for database
 * writes, cursor rows read back into lists, and the server's JSON, in which each category carries
 * its own tag array. The keys written by the two wrap methods are the columns the two cursor
 * parsers read, so a stored row reloads with the same fields. Only the JSON parser links tags to
 * their category, by copying the category id into each tag.
 */
package com.lannolia.sdk.entity.util;

import android.content.ContentValues;
import android.database.Cursor;

import com.lannolia.sdk.entity.GameCategory;
import com.lannolia.sdk.entity.GameCategoryTag;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryUtils {

	/**
	 * 将分类信息对象转化为 contentvalues对象
	 * 
	 * @param category
	 * @return
	 */
	public static ContentValues wrapCategory2Values(GameCategory category) {
		// Keys here must stay equal to the column names read in parse2CategoryList, or the parser
		// will not find them.
		ContentValues values = new ContentValues();
		values.put("cid", category.getCid());
		values.put("name", category.getName());
		values.put("icon", category.getIcon());
		return values;
	}

	/**
	 * 将分类tag信息对象转化为 contentValues对象
	 * 
	 * @param categoryTag
	 * @return
	 */
	public static ContentValues wrapCategoryTag2Values(GameCategoryTag categoryTag) {
		ContentValues values = new ContentValues();
		values.put("ctid", categoryTag.getCtid());
		values.put("name", categoryTag.getName());
		values.put("cid", categoryTag.getCid());
		return values;
	}

	/**
	 * 将应用分类Cursor解码为分类List
	 * 
	 * @param cursor
	 * @return
	 */
	public static List<GameCategory> parse2CategoryList(Cursor cursor) {
		List<GameCategory> categoryList = new ArrayList<GameCategory>();
		// Reads from the cursor's current position to its end and leaves the cursor open for the
		// caller to close; an empty cursor yields an empty list.
		while (cursor.moveToNext()) {
			GameCategory category = new GameCategory();
			category.setCid(cursor.getString(cursor.getColumnIndex("cid")));
			category.setName(cursor.getString(cursor.getColumnIndex("name")));
			category.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			categoryList.add(category);
		}
		return categoryList;
	}

	/**
	 * 将应用分类标签Cursor解码为分类标签List
	 * 
	 * @param cursor
	 * @return
	 */
	public static List<GameCategoryTag> parse2CategoryTagList(Cursor cursor) {
		List<GameCategoryTag> categoryTagList = new ArrayList<GameCategoryTag>();
		// Same walk as parse2CategoryList; the keys match the ones written by
		// wrapCategoryTag2Values.
		while (cursor.moveToNext()) {
			GameCategoryTag categoryTag = new GameCategoryTag();
			categoryTag.setCid(cursor.getString(cursor.getColumnIndex("cid")));
			categoryTag.setCtid(cursor.getString(cursor.getColumnIndex("ctid")));
			categoryTag.setName(cursor.getString(cursor.getColumnIndex("name")));
			categoryTagList.add(categoryTag);
		}
		return categoryTagList;
	}

	/**
	 * 解析Json对象为应用分类列表
	 * 
	 * @param jsonObject
	 * @return
	 */
	public static List<GameCategory> parse2Category(JSONObject jsonObject) {
		List<GameCategory> categoryList = new ArrayList<GameCategory>();
		JSONArray categoryArray = jsonObject.optJSONArray("categories");// 应用分类数组
		// A missing or non-array "categories" value makes optJSONArray return null, which the loop
		// condition turns into an empty list.
		for (int i = 0; categoryArray != null && i < categoryArray.length(); i++) {
			// 获取每一个应用分类对象
			JSONObject categoryObject = categoryArray.optJSONObject(i);
			// 初始化分类信息
			GameCategory category = new GameCategory();
			category.setCid(categoryObject.optString("id"));// 设置分类ID
			category.setName(categoryObject.optString("name"));
			// The JSON key is "ico" while the stored column is "icon"; the value is copied across
			// unchanged.
			category.setIcon(categoryObject.optString("ico"));
			// 应用对应的tag列表
			JSONArray tagArray = categoryObject.optJSONArray("tags");
			List<GameCategoryTag> tags = new ArrayList<GameCategoryTag>();
			for (int j = 0; tagArray != null && j < tagArray.length(); j++) {
				JSONObject tagObject = tagArray.optJSONObject(j);
				GameCategoryTag tag = new GameCategoryTag();
				tag.setCtid(tagObject.optString("id"));
				tag.setName(tagObject.optString("name"));
				// Each tag inherits its parent's id. For example, category 5 with tags 11 and 12
				// gives two tags that both have cid 5, so they can later be found by cid.
				tag.setCid(category.getCid());
				tags.add(tag);
			}
			// A category without a "tags" array still gets an empty list, not null.
			category.setCategoryTag(tags);
			categoryList.add(category);
		}
		return categoryList;
	}
}
