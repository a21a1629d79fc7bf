/*
 * Turns the server's daily-pick JSON into entity lists and builds ContentValues for storing
 * dailies and daily-to-game links. parse2GameList returns one map holding three lists under the
 * KEY_ constants. Callers fetch each list by key and cast it, so those keys and element types are
 * the contract between this parser and its users. Parse2DailyList reads stored dailies back using
 * the columns wrap2Values writes.
 */
package com.lannolia.sdk.entity.util;

import android.content.ContentValues;
import android.database.Cursor;

import com.lannolia.sdk.entity.Daily;
import com.lannolia.sdk.entity.Game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyUtils {
	/**
	 * Map keys filled by parse2GameList; readers must fetch each list with these constants.
	 */
	public static final String KEY_DAILIES = "dailies";
	public static final String KEY_DAILIES_AND_GAMES = "dailiesAndGames";
	public static final String KEY_GAMES = "games";

	/**
	 * 将Daily对象转化为 ContentValues对象
	 * 
	 * @param daily
	 * @return
	 */
	public static ContentValues wrap2Values(Daily daily) {
		ContentValues values = new ContentValues();
		values.put("did", daily.getId());
		values.put("name", daily.getName());
		return values;
	}

	/**
	 * 包装daily与game绑定关系
	 * 
	 * @param did
	 * @param gid
	 * @return
	 */
	public static ContentValues wrapBindValues(String did, String gid) {
		ContentValues values = new ContentValues();
		values.put("did", did);
		values.put("gid", gid);
		return values;
	}

	/**
	 * 将从网络获得的JSON对象，转换为对应的Daily List，bindList， GameList
	 * 
	 * @return 以Map<String,Object>形式返回：("dailies",dailyList),("games",gameList),("dailiesAndGames"
	 *          , bindList)
	 */
	public static Map<String, Object> parse2GameList(JSONObject jsonObject) {
		// All three lists go into the map before parsing, so every key is present even when the
		// JSON has no dailies.
		Map<String, Object> map = new HashMap<String, Object>();
		List<Object> dailyList = new ArrayList<Object>();
		List<Object> bindList = new ArrayList<Object>();
		List<Object> gameList = new ArrayList<Object>();
		map.put(KEY_DAILIES, dailyList);
		map.put(KEY_DAILIES_AND_GAMES, bindList);
		map.put(KEY_GAMES, gameList);
		JSONArray dailiesArray = jsonObject.optJSONArray("dailies");// 每日一游式数组
		for (int i = 0; dailiesArray != null && i < dailiesArray.length(); i++) {
			// 获取每一个每日一游对象
			JSONObject dailyObject = dailiesArray.optJSONObject(i);
			// 初始化每日一游信息
			Daily daily = new Daily();// 每日一游
			daily.setId(dailyObject.optString("id"));// 设置每日一游ID
			daily.setName(dailyObject.optString("name"));
			dailyList.add(daily);
			// A marker Game stands for the daily itself in the bind list, carrying its id, its
			// name and the description "daily". For dailies A (games g1, g2) and B (game g3),
			// bindList is [A marker, g1, g2, B marker, g3] and gameList is [g1, g2, g3].
			Game game = new Game();
			game.setGid(daily.getId());
			game.setName(daily.getName());
			game.setDescription("daily");// 标记此game是每日一游
			bindList.add(game);
			JSONArray gamesArray = dailyObject.optJSONArray("games");// 应用数组
			for (int j = 0; gamesArray != null && j < gamesArray.length(); j++) {
				// 获取每一个应用对象
				JSONObject gameObject = gamesArray.optJSONObject(j);
				// 初始化应用信息
				game = GameUtils.json2Game(gameObject);
				bindList.add(game);
				gameList.add(game);
			}
		}

		return map;
	}

	/**
	 * 将数据库中Daily表数据转换为Daily对象
	 * 
	 * @param cursor
	 * @return
	 */
	public static List<Daily> Parse2DailyList(Cursor cursor) {
		List<Daily> dailyList = new ArrayList<Daily>();
		// Leaves the cursor open; closing it is the caller's job.
		while (cursor.moveToNext()) {
			Daily daily = new Daily();
			daily.setId(cursor.getString(cursor.getColumnIndex("did")));
			daily.setName(cursor.getString(cursor.getColumnIndex("name")));
			dailyList.add(daily);
		}
		return dailyList;
	}
}
