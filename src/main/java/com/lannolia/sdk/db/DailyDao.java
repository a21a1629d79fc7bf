/*
 * Stores daily entries in the "daily" table and links them to games in the "dailygame" table, on
 * top of the BaseDao insert, update, delete and query helpers. bindDailyAndGame() reads a flat
 * list in which a game marked "daily" starts a group. findDailyGames() returns that same flat
 * shape, each daily marker followed by its games, by joining the link table with "gamesinfo".
 */
package com.lannolia.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lannolia.sdk.entity.Daily;
import com.lannolia.sdk.entity.Game;
import com.lannolia.sdk.entity.util.DailyUtils;
import com.lannolia.sdk.entity.util.GameUtils;

import java.util.ArrayList;
import java.util.List;

public class DailyDao extends BaseDao<Daily> {

	private final String TABLENAME_DAILY = "daily";

	private final String TABLENAME_DAILY_GAME = "dailygame";

	public DailyDao(Context context) {
		super(context);
	}

	@Override
	public boolean add(Daily daily) {

		// Success means the insert did not return -1.
		return insert(TABLENAME_DAILY, DailyUtils.wrap2Values(daily)) != -1;
	}

	@Override
	public boolean addList(List<Daily> dailys) {
		List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
		for (Daily daily : dailys) {
			contentValuesList.add(DailyUtils.wrap2Values(daily));

		}
		return insertList(TABLENAME_DAILY, contentValuesList) != -1;
	}

	/**
	 * The order of the list matters: each non-marker game is linked to the most recent preceding
	 * marker's gid. Games before the first marker are linked with a null did.
	 */
	public void bindDailyAndGame(List<Game> games) {
		String did = null;
		for (Game game : games) {
			if ("daily".equals(game.getDescription())) {
				did = game.getGid();
			} else {
				insert(TABLENAME_DAILY_GAME,
						DailyUtils.wrapBindValues(did, game.getGid()));
			}
		}
	}

	@Override
	public int delete(String whereClause, String[] whereArgs) {
		return delete(TABLENAME_DAILY, whereClause, whereArgs);

	}

	@Override
	public int clean() {
		return clean(TABLENAME_DAILY);
	}
	
	public int cleanDailyGame(){
		return clean(TABLENAME_DAILY_GAME);
	}
	
	/**
	 * Does the same as clean(); neither touches the dailygame link rows, which cleanDailyGame()
	 * removes.
	 */
	public int cleanDaily(){
		return clean(TABLENAME_DAILY);
	}

	@Override
	public int update(Daily daily, String whereClause, String[] whereArgs) {
		return update(TABLENAME_DAILY, DailyUtils.wrap2Values(daily),
				whereClause, whereArgs);
	}

	@Override
	public Cursor query(String[] parames) {
		return null;
	}

	public List<Daily> findDailyByPage(int page, int limit) {
		// limit参数为 "offset,limit"
		int offset = (page - 1) * limit;
		Cursor cursor = query(TABLENAME_DAILY, null, String.format("%s,%s",
				offset, limit));
		List<Daily> dailys = DailyUtils.Parse2DailyList(cursor);
		cursor.close();
		return dailys;
	}

	public List<Game> findGameByDailyId(String did) {
		String tableGameInfo = "gamesinfo";
		String table = String.format("%s,%s", TABLENAME_DAILY_GAME,
				tableGameInfo);
		// Implicit join on gid between the link table and gamesinfo, filtered by the daily id
		// bound to the placeholder.
		String where = String.format(
				"%s.gid=%s.gid AND %s.did=?",
				TABLENAME_DAILY_GAME, tableGameInfo, TABLENAME_DAILY_GAME);
		Cursor cursor = query(
				table,
				where,
				new String[]{did},null,null);
		List<Game> games = GameUtils.parse2GameList(cursor);
		cursor.close();
		return games;
	}

	public List<Game> findDailyGames(int page, int limit) {
		List<Game> games = new ArrayList<Game>();
		List<Daily> dailys = findDailyByPage(page, limit);
		for (Daily daily : dailys) {
			Game game = new Game();
			game.setGid(daily.getId());
			game.setName(daily.getName());
			// Builds a marker game from the daily so the result can be fed back to
			// bindDailyAndGame(), which recognises the "daily" description.
			game.setDescription("daily");
			games.add(game);
			games.addAll(findGameByDailyId(daily.getId()));
		}
		return games;
	}
}
