/*
 * Serves the category list, and the games under a category or a category tag, from either the
 * local database or the server. Each public getter stores its callback in mCallback; for game
 * lists it also stores the id, page and page size in fields. It then reads the database or sends a
 * request, and an empty local result falls back to the network. Network listeners capture the id
 * and callback at send time, pass parsed results to that callback, and then write them to the
 * database on the listener's thread. The DAOs are created lazily on first use.
 */
package com.lannolia.sdk.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.lannolia.sdk.db.GameCategoryDao;
import com.lannolia.sdk.db.GameCategoryTagDao;
import com.lannolia.sdk.db.GameDao;
import com.lannolia.sdk.entity.Game;
import com.lannolia.sdk.entity.GameCategory;
import com.lannolia.sdk.entity.GameCategoryTag;
import com.lannolia.sdk.entity.util.AccessTokenUtils;
import com.lannolia.sdk.entity.util.CategoryUtils;
import com.lannolia.sdk.entity.util.GameUtils;
import com.lannolia.sdk.entity.util.VolleyErrorHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 应用分类服务类
 */

public class GameCategoryService extends BaseService {

	/**
	 * Page, page size and id are overwritten by each getCategoryGame or getCategoryTagGame call
	 * and read by the argument-less helpers that follow.
	 */
	private int page = 0; // 当前加载的页数
	private int perPage = 20; // 当前加载页数的条数
	/**
	 * Holds a category id after getCategoryGame and a tag id after getCategoryTagGame; both share
	 * this field.
	 */
	private String id; // 当前分类的ID

	private GameCategoryDao gameCategoryDao;
	private GameCategoryTagDao tagDao;
	private GameDao gameDao;

	public GameCategoryService(Context context) {
		super(context);
	}

	/**
	 * Creates each category DAO only while it is still null, so repeated calls reuse the same
	 * instances.
	 */
	private void initDao() {
		if (gameCategoryDao == null) {
			gameCategoryDao = new GameCategoryDao(mContext);
		}
		if (tagDao == null) {
			tagDao = new GameCategoryTagDao(mContext);
		}
	}

	private void initGameDao() {
		if (gameDao == null) {
			gameDao = new GameDao(mContext);
		}
	}

	/**
	 * 返回分类列表
	 * 
	 * @param isNet
	 *            是否重新请求
	 * @param c
	 *            返回数据回调类型
	 */
	public void getCategory(boolean isNet, final Callback<List<GameCategory>> c) {
		// Stored in the field because getCategoryFromNet reads the callback from mCallback rather
		// than from a parameter.
		mCallback = c;
		if (isNet) {
			getCategoryFromNet();
		} else {
			List<GameCategory> categoryList = getCategoryFromLocal();
			// An empty category table counts as uncached and triggers a network fetch.
			if (categoryList.size() <= 0) {
				getCategoryFromNet();
			} else {
				c.onSuccess(categoryList);
			}
		}
	}

	/**
	 * 从数据库的获得分类列表
	 * 
	 * @return
	 */
	private List<GameCategory> getCategoryFromLocal() {
		initDao();
		// Tags live in their own table and are joined back by cid, with one query per category.
		List<GameCategory> categoryList = gameCategoryDao.findAll();
		for (GameCategory category : categoryList) {
			category.setCategoryTag(tagDao.findByCid(category.getCid()));
		}
		return categoryList;
	}

	/**
	 * 从网络中获得分类列表
	 */
	private void getCategoryFromNet() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", AccessTokenUtils.readAccessToken(mContext).getAccessToken());
		// Categories are fetched as a single page of up to 100, so the cached table reflects one
		// server response.
		params.put("page", "1");
		params.put("per_page", "100");
		// Captured so that a later call replacing mCallback does not redirect this response.
		final Callback callback = mCallback;
		// 定义监听器
		VolleyListener listener = new VolleyListener() {

			@Override
			public void onComplete(JSONObject jsonObject) {
				isLoading = false;
				List<GameCategory> categoryList = CategoryUtils.parse2Category(jsonObject);
				// The callback gets the list before the database write runs.
				callback.onSuccess(categoryList);
				saveCategoryToDB(categoryList);
			}

			@Override
			public void onError(VolleyError error) {
				isLoading = false;
				callback.onError(VolleyErrorHandler.wrap2ErrorObject(error));
			}
		};
		// 发送请求
		getJsonRequest("https://games.example/category", params, listener);
	}

	/**
	 * 将分类列表保存到数据库
	 * 
	 * @param categoryList
	 */
	private void saveCategoryToDB(List<GameCategory> categoryList) {
		initDao();
		// Both tables are emptied first, so after the save they hold only the latest response, not
		// a merge with older data.
		gameCategoryDao.clean();
		tagDao.clean();
		for (GameCategory category : categoryList) {
			gameCategoryDao.add(category);
			// These tags come from the parsed JSON and already carry their category's cid.
			tagDao.addList(category.getCategoryTags());
		}
	}

	/**
	 * 获取某一分类下的游戏
	 * 
	 * @param cid
	 *            当前分类ID
	 * @param page
	 *            当前页数
	 * @param perPage
	 *            当前页数获取的条数
	 * @param isNet
	 *            是否从网络请求当前分类游戏
	 * @param c
	 *            回调接口
	 */
	public void getCategoryGame(String cid, int page, int perPage, boolean isNet, final Callback<List<Game>> c) {
		// These fields drive getCategoryGameFromLocal and getCategoryGameFromNet, which take no
		// arguments.
		this.id = cid;
		this.page = page;
		this.perPage = perPage;
		mCallback = c;
		if (isNet) {
			getCategoryGameFromNet();
		} else {
			List<Game> gameList = getCategoryGameFromLocal();
			if (gameList.size() <= 0) {
				getCategoryGameFromNet();
			} else {
				c.onSuccess(gameList);
			}
		}
	}

	/**
	 * 返回当前索引下的游戏列表
	 * 
	 * @return
	 */
	private List<Game> getCategoryGameFromLocal() {
		initGameDao();
		// The local query pages with the same page and perPage values the network request would
		// send, so a cached page matches a fetched one.
		return gameDao.findByCategory(id, page, perPage);
	}

	/**
	 * 从网络请求当前分类的游戏
	 */
	private void getCategoryGameFromNet() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", AccessTokenUtils.readAccessToken(mContext).getAccessToken());
		params.put("page", String.valueOf(page));
		params.put("per_page", String.valueOf(perPage));
		// 请求返回前可能又请求了别的分类，记下本次的ID与回调
		final String id = this.id;
		final Callback callback = mCallback;
		// 定义监听器
		VolleyListener listener = new VolleyListener() {

			@Override
			public void onComplete(JSONObject jsonObject) {
				isLoading = false;
				List<Game> gameList = GameUtils.json2GameList(jsonObject);
				callback.onSuccess(gameList);
				// false makes saveGameToDB store the list as category games under the captured id.
				saveGameToDB(false, id, gameList);
			}

			@Override
			public void onError(VolleyError error) {
				isLoading = false;
				callback.onError(VolleyErrorHandler.wrap2ErrorObject(error));
			}
		};
		// 发送请求
		getJsonRequest(String.format("%s/%s", "https://games.example/category", id), params, listener);
	}

	/**
	 * 返回指定应用标签下的游戏列表
	 * 
	 * @param id
	 *            应用标签ID
	 * @param page
	 *            页码
	 * @param perPage
	 *            每页条数
	 * @param isNet
	 *            是否从网络请求列表
	 * @param c
	 */
	public void getCategoryTagGame(String id, int page, int perPage, boolean isNet, final Callback<List<Game>> c) {
		// Shares the id, page and perPage fields with getCategoryGame, so the fields reflect only
		// the latest of the two calls.
		this.id = id;
		this.page = page;
		this.perPage = perPage;
		mCallback = c;
		if (isNet) {
			getCategoryTagGameFromNet();
		} else {
			List<Game> gameList = getCategoryTagGameFromLocal();
			if (gameList.size() <= 0) {
				getCategoryTagGameFromNet();
			} else {
				c.onSuccess(gameList);
			}
		}
	}

	/**
	 * 从数据库返回指定应用标签下的游戏列表
	 * 
	 * @return
	 */
	private List<Game> getCategoryTagGameFromLocal() {
		initGameDao();
		return gameDao.findByCategoryTag(id, page, perPage);
	}

	/**
	 * 从网络请求指定应用标签下的游戏列表
	 */
	private void getCategoryTagGameFromNet() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", AccessTokenUtils.readAccessToken(mContext).getAccessToken());
		params.put("page", String.valueOf(page));
		params.put("per_page", String.valueOf(perPage));
		// 请求返回前可能又请求了别的标签，记下本次的ID与回调
		final String id = this.id;
		final Callback callback = mCallback;
		// 定义监听器
		VolleyListener listener = new VolleyListener() {

			@Override
			public void onComplete(JSONObject jsonObject) {
				isLoading = false;
				List<Game> gameList = GameUtils.json2GameList(jsonObject);
				callback.onSuccess(gameList);
				// true makes saveGameToDB store the list as tag games under the captured tag id.
				saveGameToDB(true, id, gameList);
			}

			@Override
			public void onError(VolleyError error) {
				isLoading = false;
				callback.onError(VolleyErrorHandler.wrap2ErrorObject(error));
			}
		};
		// 发送请求
		getJsonRequest(String.format("%s/%s", "https://games.example/tag", id), params, listener);
	}

	/**
	 * 保存游戏列表到数据库
	 * 
	 * @param isTag
	 *            是否是应用标签
	 * @param id
	 *            当前应用分类ID或者应用标签ID
	 * @param gameList
	 *            游戏列表
	 */
	private void saveGameToDB(boolean isTag, final String id, final List<Game> gameList) {
		// Runs synchronously on the listener's thread, not on a separate thread.
		initGameDao();
		if (isTag) {
			gameDao.addCategoryTagGameList(id, gameList);
		} else {
			gameDao.addCategoryGameList(id, gameList);
		}
	}

	/**
	 * 根据分类ID返回分类实体对象
	 * 
	 * @param cid
	 *            分类ID
	 * @return 分类实体对象
	 */
	public GameCategory findCategoryById(String cid) {
		initDao();
		// Reads only the local table, with no network fallback, so it depends on categories
		// already stored, for example by getCategory.
		return gameCategoryDao.findCategoryById(cid);
	}

	/**
	 * 根据分类标签ID返回分类标签实体对象
	 * 
	 * @param id
	 *            分类标签ID
	 * @return 分类标签实体对象
	 */
	public GameCategoryTag findCategoryTagById(String id) {
		initDao();
		// Local lookup by ctid, again with no network fallback.
		return tagDao.findByCtid(id);
	}
}
