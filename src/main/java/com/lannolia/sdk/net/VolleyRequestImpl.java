/*
 * Builds Volley JSON requests for GET, POST and PUT and adds them to a process-wide queue. Query
 * parameters are appended to the URL, the optional JSONObject becomes the body, and Volley's
 * success and error callbacks are forwarded to the given VolleyListener.
 */
package com.lannolia.sdk.net;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import org.json.JSONObject;

/**
 * Volley请求封装，应用共用一个请求队列
 */
public class VolleyRequestImpl {

	private static RequestQueue requestQueue;

	public VolleyRequestImpl(Context context) {
		// A class-level lock makes concurrent constructors create the queue only once. Using the
		// application context keeps the queue from holding an activity.
		synchronized (VolleyRequestImpl.class) {
			if (requestQueue == null) {
				requestQueue = Volley.newRequestQueue(context.getApplicationContext());
			}
		}
	}

	/**
	 * GET请求，参数放在地址中
	 */
	public void getJsonRequest(String url, Map<String, String> params,
			VolleyListener listener) {
		sendRequest(Request.Method.GET, url, params, null, listener);
	}

	/**
	 * POST请求，body为JSON
	 */
	public void postJsonRequest(String url, Map<String, String> params,
			JSONObject body, VolleyListener listener) {
		sendRequest(Request.Method.POST, url, params, body, listener);
	}

	/**
	 * PUT请求，body为JSON
	 */
	public void putJsonRequest(String url, Map<String, String> params,
			JSONObject body, VolleyListener listener) {
		sendRequest(Request.Method.PUT, url, params, body, listener);
	}

	private void sendRequest(int method, String url,
			Map<String, String> params, JSONObject body,
			final VolleyListener listener) {
		Uri.Builder builder = Uri.parse(url).buildUpon();
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				// Uri.Builder percent-encodes each value and appends the pairs in map iteration
				// order: "/games" with page=2 becomes "/games?page=2".
				builder.appendQueryParameter(param.getKey(), param.getValue());
			}
		}
		// Volley delivers both callbacks on the main thread, so listener code may touch views.
		requestQueue.add(new JsonObjectRequest(method, builder.toString(),
				body, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						listener.onComplete(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						listener.onError(error);
					}
				}));
	}
}
