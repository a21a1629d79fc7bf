/*
 * Game launch screen that supplies the hooks CrosswalkLayoutActivity calls to build either a
 * Crosswalk view or a platform WebView, each pointed at the game_url string resource.
 * initCrosswalk must run before initXViewClient and onXWalkReady, because both use the view it
 * stores in mXWalkView, which is null until then. loadCrosswalk hands the core download to
 * CrosswalkModelDownloadUtil.
 */
package com.example.ghost;

import android.webkit.WebView;

import com.lannolia.ghost.crosswalk.CrosswalkLayoutActivity;
import com.lannolia.ghost.crosswalk.XViewClient;
import com.lannolia.ghost.ui.CrosswalkWebview;
import com.lannolia.ghost.util.CrosswalkModelDownloadUtil;
import com.lannolia.ghost.wv.MyWebViewClient;

/**
 * Description:启动页，加载游戏页面
 */
public class MainActivity extends CrosswalkLayoutActivity {
    private CrosswalkWebview mXWalkView = null;

    @Override
    public CrosswalkWebview initCrosswalk() {
        mXWalkView = new CrosswalkWebview(this);
        return mXWalkView;
    }

    @Override
    public void onXWalkReady() {
        mXWalkView.load(getString(R.string.game_url), null);
    }

    @Override
    public XViewClient initXViewClient() {
        return new XViewClient(mXWalkView);
    }

    @Override
    public WebView initSysWebView() {
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getString(R.string.game_url));
        return webView;
    }

    @Override
    public MyWebViewClient initWebViewClient() {
        return new MyWebViewClient();
    }

    @Override
    public void loadCrosswalk() {
        new CrosswalkModelDownloadUtil(this).download();
    }
}
