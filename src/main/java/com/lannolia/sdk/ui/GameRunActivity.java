/*
 * Runs a game in a JavaScript-enabled WebView. The Game arrives as the serializable "game" extra,
 * and DefaultWebViewClient reports page and game events back through CallBack. onGameOver asks
 * AdUtil to show an ad over the WebView, while the other callbacks take no action.
 */
package com.lannolia.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.lannolia.sdk.entity.Game;
import com.lannolia.sdk.rebuild.webview.CallBack;
import com.lannolia.sdk.rebuild.webview.DefaultWebViewClient;
import com.lannolia.sdk.utils.AdUtil;

/**
 * 运行游戏的页面，游戏结束时弹出广告
 */
public class GameRunActivity extends Activity implements CallBack {

	private WebView mWebView;
	private AdUtil mAdUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects a Game under the "game" key; its url is loaded at the end of this method.
		Game game = (Game) getIntent().getSerializableExtra("game");
		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		DefaultWebViewClient client = new DefaultWebViewClient(this);
		// The client delivers its CallBack events, including game over, to this activity.
		client.setSDKCallbackListener(this);
		mWebView.setWebViewClient(client);
		setContentView(mWebView);
		// Created before loadUrl, so it already exists when a game-over event arrives.
		mAdUtil = new AdUtil(this);
		mWebView.loadUrl(game.getUrl());
	}

	@Override
	public void onPageStarted(String url) {
	}

	@Override
	public void onPageFinished(View webView, String url) {
	}

	@Override
	public void onReceivedError(int errorCode, String description, String failingUrl) {
	}

	@Override
	public void onShare(View v) {
	}

	@Override
	public void onGameOver(String score) {
		// 游戏结束时弹出广告
		mAdUtil.popupAD(mWebView);
	}
}
