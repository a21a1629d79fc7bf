/*
 * Loads a page of the daily-pick game list from either the local database or the server, and
 * reports through the callback held by BaseService. A database read that finds no games falls back
 * to a network request. A network response is parsed by DailyUtils.parse2GameList and handed to
 * the callback at once. It is then written on three background threads: dailies, games, and
 * daily-to-game links. A page-1 response clears each matching table before inserting, so a fresh
 * first page replaces the cache and later pages append to it.
 */
package com.lannolia.sdk.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.lannolia.sdk.db.DailyDao;
import com.lannolia.sdk.db.GameDao;
import com.lannolia.sdk.entity.Daily;
import com.lannolia.sdk.entity.Game;
import com.lannolia.sdk.entity.util.AccessTokenUtils;
import com.lannolia.sdk.entity.util.DailyUtils;
import com.lannolia.sdk.entity.util.VolleyErrorHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 每日一游服务类
 * 
 * 存放每日一游的各项请求处理
 * 
 * 
 */
public class DailyService extends BaseService {

	/**
	 * Page size for both the database query and the per_page parameter, so cached and fetched
	 * pages line up.
	 */
	private final int PER_PAGE = 7;

	private DailyDao dailyDao;
	/**
	 * Page of the latest request, read by the db and net helpers.
	 */
	private int page;

	public DailyService(Context mContext) {
		super(mContext);
		init(mContext);

	}

	public DailyService(Context mContext, Callback<Daily> c) {
		super(mContext, c);
		init(mContext);

	}

	private void init(Context mContext) {
		// The inherited mBaseDao is a GameDao here; saveGametoDB writes through it.
		this.mBaseDao = new GameDao(mContext);
		this.dailyDao = new DailyDao(mContext);
	}

	/**
	 * 返回每日一游与其应用列表
	 * 
	 * @param isNet
	 * @param page
	 *            当前页码
	 */
	public void getDailyGameList(boolean isNet, int page) {
		this.page = page;
		// onStart fires before either source is tried, so the callback gets it even when the
		// database answers directly.
		this.mCallback.onStart();
		if (isNet) {
			getDailyGameListFromNet();
		} else {
			List<Game> gameList = getDailyGameListFromDb();
			// An empty page from the database counts as not cached and is fetched from the server.
			if (gameList.size() < 1) {
				getDailyGameListFromNet();
			} else {
				this.isLoading = false;
				this.mCallback.onSuccess(gameList);
			}
		}
	}

	/**
	 * 从数据库中获取 当前页码的每日一游列表
	 * 
	 * @return
	 */
	private List<Game> getDailyGameListFromDb() {
		return dailyDao.findDailyGames(this.page, PER_PAGE);
	}

	/**
	 * 从网络请求当前页码的游戏列表
	 */
	private void getDailyGameListFromNet() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", AccessTokenUtils.readAccessToken(mContext).getAccessToken());
		params.put("page", String.valueOf(this.page));
		params.put("per_page", String.valueOf(PER_PAGE));
		params.put("version", "2.1");
		// 保存线程运行前可能又请求了别的页，记下本次的页码
		final int page = this.page;
		// 建立监听器
		VolleyListener listener = new VolleyListener() {

			@Override
			public void onError(VolleyError error) {
				isLoading = false;
				mCallback.onError(VolleyErrorHandler.wrap2ErrorObject(error));
			}

			@Override
			public void onComplete(JSONObject jsonObject) {
				// 返回结果后异步保存数据到数据库
				isLoading = false;
				Map<String, Object> map = DailyUtils.parse2GameList(jsonObject);
				// The callback receives the bind list, in which each daily's marker Game comes
				// before its games.
				mCallback.onSuccess((List<Game>) map.get(DailyUtils.KEY_DAILIES_AND_GAMES));
				saveDailyToDB(page, (List<Daily>) map.get(DailyUtils.KEY_DAILIES));
				saveGametoDB(page, (List<Game>) map.get(DailyUtils.KEY_GAMES));
				bindDailyAndGameToDB(page, (List<Game>) map.get(DailyUtils.KEY_DAILIES_AND_GAMES));
			}
		};
		// 发送请求
		getJsonRequest("https://games.example/daily", params, listener);
	}

	/**
	 * 异步保存daily数据到数据库
	 * 
	 * @param page
	 *            当前页码
	 * @param dailies
	 *            daily列表
	 */
	private void saveDailyToDB(final int page, final List<Daily> dailies) {
		// Each save runs on its own new thread. On page 1, stored dailies are cleared first; on
		// any other page, the new ones are only added.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (page == 1) {
					DailyService.this.dailyDao.cleanDaily();
				}
				DailyService.this.dailyDao.addList(dailies);
			}
		}).start();
	}

	/**
	 * 异步保存game数据到数据库
	 * 
	 * @param page
	 *            当前页码
	 * @param gameList
	 *            game列表
	 */
	private void saveGametoDB(final int page, final List<Game> gameList) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (page == 1) {
					DailyService.this.mBaseDao.clean();
				}
				DailyService.this.mBaseDao.addList(gameList);
			}
		}).start();
	}

	/**
	 * 异步绑定daily与game
	 * 
	 * @param page
	 *            当前页码
	 * @param gameList
	 *            game列表
	 */
	private void bindDailyAndGameToDB(final int page, final List<Game> gameList) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (page == 1) {
					DailyService.this.dailyDao.cleanDailyGame();
				}
				// Receives the mixed bind list; the marker entries separate one daily's games from
				// the next.
				DailyService.this.dailyDao.bindDailyAndGame(gameList);
			}
		}).start();
	}
}
