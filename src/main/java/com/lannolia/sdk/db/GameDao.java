/*
 * Stores games in the gamesinfo table and links them to a category or a category tag through the
 * binding tables categorygame and taggame. Saving a list writes the games first and then their
 * binding rows. Reading a page joins a binding table with gamesinfo on gid, filters by the
 * category or tag id, and orders by the binding row's rowid, so pages come back in the order the
 * bindings were first saved.
 */
package com.lannolia.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lannolia.sdk.entity.Game;
import com.lannolia.sdk.entity.util.GameUtils;

import java.util.ArrayList;
import java.util.List;

public class GameDao extends BaseDao<Game> {

	private final String TABLENAME = "gamesinfo";

	private final String TABLENAME_CATEGORY_GAME = "categorygame";

	private final String TABLENAME_TAG_GAME = "taggame";

	public GameDao(Context context) {
		super(context);
	}

	@Override
	public boolean add(Game game) {
		// A result of -1 from insert is treated as failure.
		return insert(TABLENAME, GameUtils.wrap2Values(game)) != -1;
	}

	@Override
	public boolean addList(List<Game> games) {
		List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
		for (Game game : games) {
			contentValuesList.add(GameUtils.wrap2Values(game));
		}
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
	public int update(Game game, String whereClause, String[] whereArgs) {
		return update(TABLENAME, GameUtils.wrap2Values(game), whereClause,
				whereArgs);
	}

	@Override
	public Cursor query(String[] parames) {
		return null;
	}

	/**
	 * 保存分类下的游戏，并绑定分类与游戏
	 */
	public boolean addCategoryGameList(String cid, List<Game> games) {
		return addBindGameList(TABLENAME_CATEGORY_GAME, "cid", cid, games);
	}

	/**
	 * 保存分类标签下的游戏，并绑定标签与游戏
	 */
	public boolean addCategoryTagGameList(String ctid, List<Game> games) {
		return addBindGameList(TABLENAME_TAG_GAME, "ctid", ctid, games);
	}

	/**
	 * The && short-circuits: if saving the games fails, no bindings are written and false is
	 * returned. With CONFLICT_IGNORE, a binding that clashes with a table constraint is skipped
	 * instead of replacing the old row, so the old row keeps the rowid that page order depends on.
	 */
	private boolean addBindGameList(String bindTable, String idColumn,
			String id, List<Game> games) {
		// Each binding row pairs the shared id with one game's gid; for cid 201 and three games
		// that is three rows with cid 201 and gids such as 1, 2 and 6.
		List<ContentValues> bindValuesList = new ArrayList<ContentValues>();
		for (Game game : games) {
			ContentValues values = new ContentValues();
			values.put(idColumn, id);
			values.put("gid", game.getGid());
			bindValuesList.add(values);
		}
		// 已缓存的绑定保留原位置，页序不变
		return addList(games) && insertList(bindTable, bindValuesList,
				SQLiteDatabase.CONFLICT_IGNORE) != -1;
	}

	/**
	 * 分页返回分类下的游戏，页码从1开始
	 */
	public List<Game> findByCategory(String cid, int page, int perPage) {
		return findBindGames(TABLENAME_CATEGORY_GAME, "cid", cid, page, perPage);
	}

	/**
	 * 分页返回分类标签下的游戏，页码从1开始
	 */
	public List<Game> findByCategoryTag(String ctid, int page, int perPage) {
		return findBindGames(TABLENAME_TAG_GAME, "ctid", ctid, page, perPage);
	}

	private List<Game> findBindGames(String bindTable, String idColumn,
			String id, int page, int perPage) {
		// limit参数为 "offset,limit"
		int offset = (page - 1) * perPage;
		String table = String.format("%s,%s", bindTable, TABLENAME);
		// For categories this gives the where clause categorygame.gid=gamesinfo.gid AND
		// categorygame.cid=?, joining the two tables listed in the FROM part.
		String where = String.format("%s.gid=%s.gid AND %s.%s=?", bindTable,
				TABLENAME, bindTable, idColumn);
		// Worked example: page 2 with perPage 3 gives offset 3 and the limit text "3,3", which is
		// the fourth to sixth binding rows by rowid; page 1 gives "0,3".
		Cursor cursor = query(table, where, new String[]{id},
				bindTable + ".rowid", String.format("%s,%s", offset, perPage));
		List<Game> games = GameUtils.parse2GameList(cursor);
		cursor.close();
		return games;
	}
}
