/*
 * Turns a Volley failure into an ErrorObject. When a response body is present, it is decoded as
 * UTF-8 JSON and its message field is used; otherwise a fixed network-failure text is used.
 */
package com.lannolia.sdk.entity.util;

import com.android.volley.VolleyError;
import com.lannolia.sdk.entity.ErrorObject;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyErrorHandler {
	private static final String NETWORK_ERROR = "网络连接失败，请稍后重试";

	/**
	 * 将Volley请求错误包装为错误信息：有返回内容时取服务器的message，否则为网络错误
	 * 
	 * @param error
	 * @return
	 */
	public static ErrorObject wrap2ErrorObject(VolleyError error) {
		if (error.networkResponse != null && error.networkResponse.data != null) {
			try {
				JSONObject json = new JSONObject(new String(error.networkResponse.data, "UTF-8"));
				// A JSON body without message, such as {"code":1}, still gets the network text. A
				// body that is not JSON falls through to the same text.
				return new ErrorObject(json.optString("message", NETWORK_ERROR));
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return new ErrorObject(NETWORK_ERROR);
	}
}
