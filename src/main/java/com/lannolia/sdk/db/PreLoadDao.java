/*
 * Keeps the preloaded advertisement game in the preload table, whose columns match Game. Only the
 * wrapped Game is stored, and getAdGame builds a fresh GamePreload around the row it reads.
 */
package com.lannolia.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lannolia.sdk.entity.Game;
import com.lannolia.sdk.entity.GamePreload;
import com.lannolia.sdk.entity.util.GameUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 预加载广告的DB操作
 */
public class PreLoadDao extends BaseDao<GamePreload> {

	private final String TABLENAME = "preload";

	public PreLoadDao(Context context) {
		super(context);
	}

	@Override
	public boolean add(GamePreload entity) {
		// gid is the primary key, so saving a game with a known gid replaces that row.
		return insert(TABLENAME, GameUtils.wrap2Values(entity.getGame())) != -1;
	}

	@Override
	public boolean addList(List<GamePreload> entitys) {
		List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
		for (GamePreload preload : entitys) {
			contentValuesList.add(GameUtils.wrap2Values(preload.getGame()));
		}
		// An empty list stores nothing and still reports true.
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
	public int update(GamePreload entity, String whereClause, String[] whereArgs) {
		return update(TABLENAME, GameUtils.wrap2Values(entity.getGame()),
				whereClause, whereArgs);
	}

	@Override
	public Cursor query(String[] parames) {
		return null;
	}

	/**
	 * 返回保存的广告，没有时为null
	 */
	public GamePreload getAdGame() {
		// A limit of "1" with no ordering takes whichever row the query returns first when several
		// are stored.
		Cursor cursor = query(TABLENAME, null, "1");
		List<Game> games = GameUtils.parse2GameList(cursor);
		cursor.close();
		if (games.size() < 1) {
			return null;
		}
		GamePreload gamePreload = new GamePreload();
		gamePreload.setGame(games.get(0));
		return gamePreload;
	}
}
