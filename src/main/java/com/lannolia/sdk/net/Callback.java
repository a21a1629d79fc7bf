/*
 * Receives a request's start, its success object and its error; callers cast the success Object
 * themselves.
 */
package com.lannolia.sdk.net;

import com.lannolia.sdk.entity.ErrorObject;

/**
 * 请求结果回调
 */
public interface Callback<T> {

	void onStart();

	void onSuccess(Object object);

	void onError(ErrorObject error);
}
