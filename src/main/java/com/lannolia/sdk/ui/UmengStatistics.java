/*
 * Sends one analytics event to MobclickAgent, carrying a single key/value attribute placed in a
 * new map on each call.
 */
package com.lannolia.sdk.ui;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟统计
 */
public class UmengStatistics {

	public static void sendStatistics(Context context, String event, String key, String value) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		MobclickAgent.onEvent(context, event, map);
	}
}
