/*
 * Immutable holder for a user-facing error message built by VolleyErrorHandler.
 */
package com.lannolia.sdk.entity;

/**
 * 请求错误信息
 */
public class ErrorObject {

	private String description;

	public ErrorObject(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
