/*
 * Base for network services. It holds the context and an optional Callback, and it sends GET
 * requests through VolleyRequestImpl while setting isLoading.
 */
package com.lannolia.sdk.net;

import android.content.Context;

import com.lannolia.sdk.db.BaseDao;

import java.util.Map;

/**
 * 服务基类
 */
public class BaseService {

	protected Context mContext;
	protected Callback mCallback;
	protected BaseDao mBaseDao;
	protected boolean isLoading = false;

	public BaseService(Context context) {
		this(context, null);
	}

	public BaseService(Context context, Callback callback) {
		this.mContext = context;
		this.mCallback = callback;
	}

	/**
	 * 发送GET请求
	 */
	protected void getJsonRequest(String url, Map<String, String> params,
			VolleyListener listener) {
		isLoading = true;
		// Creating a new VolleyRequestImpl for each call is cheap because every instance shares
		// one static request queue.
		new VolleyRequestImpl(mContext).getJsonRequest(url, params, listener);
	}
}
