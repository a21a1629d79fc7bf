/*
 * Maps a server player JSON object onto a new User.
 */
package com.lannolia.sdk.entity.util;

import android.content.Context;

import com.lannolia.sdk.entity.User;

import org.json.JSONObject;

public class UserUtils {

	/**
	 * 解析返回结果中的player对象为用户
	 * 
	 * @param context
	 * @param player
	 * @return
	 */
	public static User parse2User(Context context, JSONObject player) {
		User user = new User();
		// optString returns an empty string for an absent key, so missing fields become "" rather
		// than null.
		user.setUid(player.optString("id"));
		user.setToken(player.optString("token"));
		user.setName(player.optString("name"));
		user.setNickName(player.optString("nickname"));
		user.setPhone(player.optString("mobile"));
		return user;
	}
}
