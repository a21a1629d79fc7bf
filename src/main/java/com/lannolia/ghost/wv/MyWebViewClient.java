/*
 * Relays platform WebView page start and finish events to an optional LoadCallBack, mirroring
 * XViewClient for the WebView path. With no listener set, only the WebViewClient base handlers
 * run.
 */
package com.lannolia.ghost.wv;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannolia.ghost.impl.LoadCallBack;

/**
 * Description:系统webview页面加载监听
 */
public class MyWebViewClient extends WebViewClient {
    private LoadCallBack mLoadCallBack = null;

    /**
     * Later events use whichever listener is set when they arrive; passing null stops the
     * notifications.
     */
    public void setLoadCallBackListener(LoadCallBack loadCallBack) {
        this.mLoadCallBack = loadCallBack;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (null != mLoadCallBack) {
            mLoadCallBack.startLoad();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (null != mLoadCallBack) {
            mLoadCallBack.stopLoad();
        }
    }
}
