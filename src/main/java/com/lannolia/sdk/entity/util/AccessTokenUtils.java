/*
 * Reads the saved API access token from the private lannolia_sdk shared preferences and wraps the
 * stored value in an AccessToken.
 */
package com.lannolia.sdk.entity.util;

import android.content.Context;

import com.lannolia.sdk.entity.AccessToken;

public class AccessTokenUtils {
	private static final String PREFERENCES_NAME = "lannolia_sdk";
	private static final String KEY_ACCESS_TOKEN = "access_token";

	/**
	 * 读取SDK配置中保存的访问令牌，没有时为空字符串
	 * 
	 * @param context
	 * @return
	 */
	public static AccessToken readAccessToken(Context context) {
		return new AccessToken(context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE).getString(KEY_ACCESS_TOKEN, ""));
	}
}
