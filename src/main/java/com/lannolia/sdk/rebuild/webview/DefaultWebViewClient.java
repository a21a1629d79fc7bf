package com.lannolia.sdk.rebuild.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannolia.sdk.rebuild.activity.RunADActivity;

public class DefaultWebViewClient extends WebViewClient {

	private Context mContext;
	private CallBack mCallBack;

	public DefaultWebViewClient(Context context) {
		super();
		this.mContext = context;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		Log.d("unlock", "shouldOverrideUrlLoading" + url);
		// Returning true stops the WebView from loading the URL itself; only the final else branch
		// lets it load.
		boolean result = true;

		if (url.startsWith("lannolia://gameover")) {
			String[] score = url.split("score=");
			if (null != mCallBack)
				mCallBack.onGameOver(score.length > 1 ? score[1] : null);
		}  else if (url.startsWith("lannolia://")) {
			// 其他自定义协议：拦截，不加载
		} else if (!url.contains("lannolia") && url.contains("ejamad.com")){
			Log.d("unlock", "shouldOverrideUrlLoading拦截到");
			Intent intent = new Intent(mContext, RunADActivity.class);
			intent.putExtra("adUrl", url);
			mContext.startActivity(intent);
			// The selectors carry their own quotes so that they become JavaScript string literals
			// in the generated call.
			operateByClassIdAndLabelName(view,"'#windowEjh5'" ,"'div'");
		}else{
			result = false;
		}
		return result;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		
		if (null != mCallBack)
			mCallBack.onPageStarted(url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		Log.d("unlock", "onPageFinished" + url);
		if (null != mCallBack)
			mCallBack.onPageFinished(view, url);
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		Log.d("unlock", "onReceivedError" + description);
		if (null != mCallBack)
			mCallBack.onReceivedError(errorCode, description, failingUrl);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		Log.d("unlock", "onReceivedSslError" + error.toString());
		// Any SSL error stops the page load instead of proceeding past the certificate problem.
		handler.cancel();
	}

	public void setSDKCallbackListener(CallBack callBack) {
		this.mCallBack = callBack;
	}
	
	public void operateByClassIdAndLabelName(View view,String classId, String labelName) {
		// The function is defined first and then called by a second loadUrl, so the definition
		// must come first. The selector is labelName+attr, so "div" + "#windowEjh5" gives
		// "div#windowEjh5", and every element that matches is removed; the operation argument is
		// unused.
		String fun = "function operateByClassIdAndLabelName(operation, attr, labelName)"
				+ "{var obj = document.querySelectorAll(labelName+attr);"
				+ "if (obj.length != 0) {for (var i = 0; i < obj.length; i++) {obj[i].parentNode.removeChild(obj[i]); }}}";

		String load = "operateByClassIdAndLabelName('delete'," + classId + "," + labelName + ")";
		// Views that are not WebViews are ignored.
		if (view instanceof WebView) {
			((WebView) view).loadUrl("javascript:" + fun);
			((WebView) view).loadUrl("javascript:" + load);
		}
	}

}
