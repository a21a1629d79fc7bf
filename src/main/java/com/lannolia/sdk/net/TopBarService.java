/*
 * Supplies the list of top-bar entries, either from a local TopBarDao cache or from the top-bar
 * endpoint, and replaces the cache with each successful network result. getTopBar chooses the
 * source and stores the caller's callback in the inherited mCallback, which the asynchronous
 * network listener later reports to; that listener clears the inherited isLoading flag on success
 * and on error.
 */
package com.lannolia.sdk.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.lannolia.sdk.db.TopBarDao;
import com.lannolia.sdk.entity.TopBar;
import com.lannolia.sdk.entity.util.AccessTokenUtils;
import com.lannolia.sdk.entity.util.TopBarUtils;
import com.lannolia.sdk.entity.util.VolleyErrorHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 运营位相关请求所对应的API
 */
public class TopBarService extends BaseService {

	/**
	 * Created in the constructor; it is read by getTopBarsFromLocal and rewritten by
	 * saveTopBarsToDB.
	 */
	private TopBarDao topBarDao;

	public TopBarService(Context context) {

		// Passes a null callback to the base class; getTopBar supplies the real one before any
		// request is sent.
		this(context, null);
	}

	public TopBarService(Context context, Callback<TopBar> callback) {
		super(context, callback);
		topBarDao = new TopBarDao(context);
	}

	/**
	 * 获取运营位
	 * 
	 * @param isNet
	 *            是否获取最新版运营位：是则请求网络并缓存；
	 *            否则先获取本地缓存的数据，当本地缓存数据为空，再请求网络
	 * @param callback
	 */
	public void getTopBar(boolean isNet, Callback<List<TopBar>> callback) {
		// The callback is stored in mCallback because the network listener reads the field, not
		// this parameter. A second getTopBar call before the response arrives sends that earlier
		// response to the newer callback.
		this.mCallback = callback;
		if (isNet) {
			getTopBarsFromNet();
		} else {
			List<TopBar> ret = getTopBarsFromLocal();
			// An empty cache, for example before any successful network fetch, falls back to the
			// network, so with isNet false the caller still gets data when the cache is empty.
			if (ret.size() <= 0) {
				getTopBarsFromNet();
			} else {
				callback.onSuccess(ret);
			}
		}

	}

	/**
	 * 从本地缓存获取运营位
	 */
	private List<TopBar> getTopBarsFromLocal() {
		return topBarDao.findAll();
	}

	/**
	 * 从网络请求运营位
	 */
	public void getTopBarsFromNet() {
		Map<String, String> params = new HashMap<String, String>();
		params.put(
				"access_token",
				AccessTokenUtils.readAccessToken(mContext).getAccessToken());
		params.put("version", "2.1");
		VolleyListener listener = new VolleyListener() {
			public void onComplete(JSONObject json) {
				isLoading = false;
				List<TopBar> datas = TopBarUtils.parse2TopBars(json);
				// The callback is notified before the cache is rewritten, so the caller already
				// has the data even if saving to the database throws.
				mCallback.onSuccess(datas);
				saveTopBarsToDB(datas);
			}

			public void onError(VolleyError error) {
				isLoading = false;
				mCallback.onError(VolleyErrorHandler.wrap2ErrorObject(error));
			}
		};

		getJsonRequest("https://api.gamehub.example/top-bar", params, listener);

	}

	/**
	 * 将网络请求下来的运营位缓存到DB
	 * 
	 * @param topBars
	 */
	private void saveTopBarsToDB(List<TopBar> topBars) {
		// Clearing first and then adding the list replaces the whole cache. An empty list from the
		// server leaves the cache empty, so the next getTopBar(false) goes to the network again.
		topBarDao.clean();
		topBarDao.addList(topBars);
	}

}
