/*
 * Receives the parsed JSON response, or the VolleyError, for one request.
 */
package com.lannolia.sdk.net;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Volley请求监听
 */
public interface VolleyListener {

	void onComplete(JSONObject jsonObject);

	void onError(VolleyError error);
}
