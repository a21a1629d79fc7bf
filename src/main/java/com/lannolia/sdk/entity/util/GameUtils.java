/*
 * Converts games between three forms: JSON objects from server answers, ContentValues rows for the
 * gamesinfo columns gid, name, description and url, and Cursor rows read back from the database.
 */
package com.lannolia.sdk.entity.util;

import android.content.ContentValues;
import android.database.Cursor;

import com.lannolia.sdk.entity.Game;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameUtils {

	/**
	 * 将游戏对象转化为 ContentValues对象
	 * 
	 * @param game
	 * @return
	 */
	public static ContentValues wrap2Values(Game game) {
		ContentValues values = new ContentValues();
		values.put("gid", game.getGid());
		values.put("name", game.getName());
		values.put("description", game.getDescription());
		values.put("url", game.getUrl());
		return values;
	}

	/**
	 * 解析Json对象为游戏对象
	 * 
	 * @param jsonObject
	 * @return
	 */
	public static Game json2Game(JSONObject jsonObject) {
		Game game = new Game();
		// The JSON key is id, while the field and column are gid. optString gives an empty string
		// for a missing key, not null.
		game.setGid(jsonObject.optString("id"));
		game.setName(jsonObject.optString("name"));
		game.setDescription(jsonObject.optString("description"));
		game.setUrl(jsonObject.optString("url"));
		return game;
	}

	/**
	 * 解析返回结果中的games数组为游戏列表
	 * 
	 * @param jsonObject
	 * @return
	 */
	public static List<Game> json2GameList(JSONObject jsonObject) {
		List<Game> gameList = new ArrayList<Game>();
		JSONArray gamesArray = jsonObject.optJSONArray("games");
		// A missing or non-array games value leaves gamesArray null, and the null check in the
		// loop condition then returns an empty list.
		for (int i = 0; gamesArray != null && i < gamesArray.length(); i++) {
			gameList.add(json2Game(gamesArray.optJSONObject(i)));
		}
		return gameList;
	}

	/**
	 * 将数据库中的游戏Cursor解码为游戏列表
	 * 
	 * @param cursor
	 * @return
	 */
	public static List<Game> parse2GameList(Cursor cursor) {
		List<Game> gameList = new ArrayList<Game>();
		// Iteration starts at the cursor's current position and leaves it past the end. The caller
		// owns the cursor and must close it, as GameDao.findBindGames does.
		while (cursor.moveToNext()) {
			Game game = new Game();
			game.setGid(cursor.getString(cursor.getColumnIndex("gid")));
			game.setName(cursor.getString(cursor.getColumnIndex("name")));
			game.setDescription(cursor.getString(cursor.getColumnIndex("description")));
			game.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			gameList.add(game);
		}
		return gameList;
	}
}
