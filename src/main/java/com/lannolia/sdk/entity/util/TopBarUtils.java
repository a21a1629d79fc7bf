/*
 * Moves top-bar entries between the server's "top_bar" JSON array, TopBar objects and database
 * rows, using the same five columns for writing and reading back. The two parse2TopBars overloads
 * differ by source: the Cursor one consumes and closes its cursor, and the JSON one tolerates a
 * missing array.
 */
package com.lannolia.sdk.entity.util;

import android.content.ContentValues;
import android.database.Cursor;

import com.lannolia.sdk.entity.TopBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopBarUtils {

	/**
	 * 将顶部栏对象转化为数据库中contentvalues
	 * 
	 * @param topbar
	 * @return
	 */
	public static ContentValues wrap2Values(TopBar topbar) {
		ContentValues values = new ContentValues();
		// Keys must match the columns that parse2TopBars(Cursor) reads.
		values.put("id", topbar.getId());
		values.put("name", topbar.getName());
		values.put("image", topbar.getImage());
		values.put("imageable_id", topbar.getImageable_id());
		values.put("imageable_type", topbar.getImageable_type());
		return values;
	}

	/**
	 * 将从数据库中获取到的Cursor解码成topbar列表
	 * 
	 * @param cursor
	 * @return
	 */
	public static List<TopBar> parse2TopBars(Cursor cursor) {
		List<TopBar> topBarList = new ArrayList<TopBar>();
		while (cursor.moveToNext()) {
			TopBar topbar = new TopBar();
			topbar.setId(cursor.getString(cursor.getColumnIndex("id")));
			topbar.setName(cursor.getString(cursor.getColumnIndex("name")));
			topbar.setImage(cursor.getString(cursor.getColumnIndex("image")));
			topbar.setImageable_id(cursor.getString(cursor.getColumnIndex("imageable_id")));
			topbar.setImageable_type(cursor.getString(cursor.getColumnIndex("imageable_type")));
			topBarList.add(topbar);
		}
		// Closes the cursor itself, so callers must not read from it afterwards.
		cursor.close();
		return topBarList;
	}

	/**
	 * 解析JSON数据 list java
	 * 
	 * @param jsonObject
	 * @return
	 */
	public static List<TopBar> parse2TopBars(JSONObject jsonObject) {
		List<TopBar> topBarList = new ArrayList<TopBar>();
		JSONArray arrays = jsonObject.optJSONArray("top_bar");
		// A missing "top_bar" array makes optJSONArray return null, which yields an empty list
		// rather than an exception.
		for (int i = 0; arrays != null && i < arrays.length(); i++) {
			JSONObject object = arrays.optJSONObject(i);
			TopBar topbar = new TopBar();
			topbar.setId(object.optString("id"));
			topbar.setName(object.optString("name"));
			topbar.setImage(object.optString("image"));
			topbar.setImageable_id(object.optString("imageable_id"));
			topbar.setImageable_type(object.optString("imageable_type"));
			topBarList.add(topbar);
		}
		return topBarList;
	}
}
