/*
 * Immutable holder for an API access token string, set once in the constructor.
 */
package com.lannolia.sdk.entity;

/**
 * 接口访问令牌
 */
public class AccessToken {

	private String accessToken;

	public AccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
