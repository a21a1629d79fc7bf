/*
 * Serializable account record. UserUtils fills it from a server player object, mapping id to uid,
 * nickname to nickName and mobile to phone, and UserManager keeps the current one in memory.
 */
package com.lannolia.sdk.entity;

import java.io.Serializable;

/**
 * 用户
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	/**
	 * Comes from the player object's token field and is separate from the AccessToken read from
	 * preferences.
	 */
	private String token;
	private String name;
	private String nickName;
	private String phone;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
