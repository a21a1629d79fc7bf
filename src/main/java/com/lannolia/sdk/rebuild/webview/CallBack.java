package com.lannolia.sdk.rebuild.webview;

import android.view.View;

/**
 * 
 * 此处定义接口，与activity交互
 *
 */
public interface CallBack {
	/**
	 * 
	 * 进入Webview游戏的加载开始时回调
	 * @param url 
	 *
	 */
	void onPageStarted(String url);
	
	/**
	 * 
	 * 进入Webview游戏的加载完成后回调
	 * @param webView
	 * @param url
	 *
	 */
	void onPageFinished(View webView, String url);
	
	/**
	 * 
	 * 游戏出现错误时回调
	 * @param errorCode
	 * @param description
	 * @param failingUrl
	 *
	 */
	void onReceivedError(int errorCode, String description, String failingUrl);
	
	
	void onShare(View v);
	
	void onGameOver(String score);
}
