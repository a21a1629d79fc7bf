/*
 * Hosts a game page in a Crosswalk web view and falls back to the system WebView while the
 * Crosswalk library is unavailable. On creation it inflates the layout, looks up the container and
 * loading views, and gives this activity, which is the XWalkCoreWrapper listener, to the wrapper
 * before calling check(). When the core is ready, it adds the Crosswalk view supplied by the
 * subclass to the game container. A compressed library with native files in raw is decompressed
 * instead. When there is no local model, a system WebView is mounted and loadCrosswalk() is
 * called. The LoadCallBack methods show and hide the loading views on delays through the shared
 * mHandler.
 */
package com.lannolia.ghost.crosswalk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.example.ghost.R;
import com.lannolia.ghost.impl.LoadCallBack;
import com.lannolia.ghost.ui.CrosswalkWebview;
import com.lannolia.ghost.util.CrosswalkUtil;
import com.lannolia.ghost.util.DecompressUtil;
import com.lannolia.ghost.util.ExitHelp;
import com.lannolia.ghost.util.Logger;
import com.lannolia.ghost.wv.MyWebViewClient;

import org.xwalk.core.ReflectMethod;
import org.xwalk.core.XWalkActivity;
import org.xwalk.core.XWalkCoreWrapper;

/**
 * Description:包含crosswalk布局
 */
public abstract class CrosswalkLayoutActivity extends Activity implements XWalkCoreWrapper.XWalkCoreListener, LoadCallBack {
    /**
     * Posts the delayed visibility changes in startLoad() and stopLoad() onto the thread that
     * created the activity.
     */
    Handler mHandler = new Handler();
    /**
     * Set only in onXWalkCoreReady(), so isXWalkReady() stays false until the core has
     * initialised.
     */
    private boolean isReady = false;

    private FrameLayout mGameContainer = null;
    private RelativeLayout mLoadingPage = null;
    private RelativeLayout mLaunchBg = null;
    private ProgressBar mDecompressProgressBar = null;
    private ProgressBar mWelcomeLoadding = null;
    private RelativeLayout mDecompressBg = null;
    private FrameLayout.LayoutParams mMatchLayoutParams = null;

    private CrosswalkUtil crosswalkUtil = null;

    private CrosswalkWebview mXWalkView = null;
    private XViewClient mXViewClient = null;

    private WebView mWebView = null;
    private MyWebViewClient mWebViewClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_xproject_crosswalk);
        initCrosswalkLayoutView();
        configEnv();
    }

    /**
     * Caches the views from act_xproject_crosswalk, so it must run after setContentView(). The
     * container, launch background, progress bars and decompress background are used later by the
     * callbacks.
     */
    protected void initCrosswalkLayoutView() {
        this.mGameContainer = (FrameLayout) findViewById(R.id.fl_game_container);
        this.mMatchLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.mLoadingPage = (RelativeLayout) findViewById(R.id.rl_loading);
        this.mLaunchBg = (RelativeLayout) findViewById(R.id.rl_launch_bg);
        this.mDecompressProgressBar = (ProgressBar) findViewById(R.id.pb_loading);
        this.mWelcomeLoadding = (ProgressBar) findViewById(R.id.welcome_loadding);
        this.mDecompressBg = (RelativeLayout) findViewById(R.id.decompress_bg1);
    }

    /**
     * Registers this activity with XWalkCoreWrapper before calling check(), and the listener
     * methods below handle the outcome. The haveCwModel() branch only logs; it loads nothing.
     */
    private void configEnv() {

        crosswalkUtil = new CrosswalkUtil(this);
        XWalkCoreWrapper.reset(this, XWalkCoreWrapper.getInstance());
        XWalkCoreWrapper.check();
        if (crosswalkUtil.haveCwModel()) {
            Logger.showI("CWActivity有crosswalk.不需要下载,直接加载网页");
        }
    }


    @Override
    public void startLoad() {
        // The welcome spinner appears only if loading is still running 2000 ms after startLoad().
        // Nothing cancels the post, so it shows even if loading has already finished.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWelcomeLoadding.setVisibility(View.VISIBLE);
            }
        }, 2000);

    }

    @Override
    public void stopLoad() {
        // Hides the launch background 1000 ms after the page reports it has finished loading.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLaunchBg.setVisibility(View.GONE);
            }
        }, 1000);

    }

    @Override
    public void onXWalkCoreReady() {
        Logger.showI("onXWalkCoreReady()-=");
        // 加载框架成功后的初始化操作
        XWalkCoreWrapper.init();
        isReady = true;
        newCrosswalk();

        //当xwalk加载了，就调用这个方法。
        onXWalkReady();
    }

    /**
     * 获取当前xwalk是否加载成功
     */
    public boolean isXWalkReady() {
        return isReady;
    }


    /**
     * 新建crosswalk对象
     */
    private void newCrosswalk() {
        mXWalkView = initCrosswalk();
        mXViewClient = initXViewClient();
        // The view is wired and attached only when the subclass returns both objects; if either is
        // null, nothing is added to the container.
        if (null != mXViewClient && null != mXWalkView) {
            mXViewClient.setLoadCallBackListener(this);
            mXWalkView.setResourceClient(mXViewClient);
            mGameContainer.addView(mXWalkView, mMatchLayoutParams);
        }
    }


    @Override
    public void onXWalkCoreStartupError(Throwable throwable, XWalkCoreWrapper.XWalkCoreStatus status) {
        Logger.showI("crosswalk加载错误" + status);
        // raw中有so且库处于压缩状态时，解压它
        if (crosswalkUtil.haveCWSOInRaw() && status.ordinal() == XWalkActivity.XWalkLibraryStatus.COMPRESSED.ordinal()) {
            Logger.showI("CWActivity有so文件,所以解压它");
            DecompressUtil decompressUtil = new DecompressUtil();
            // Passes this activity as the callback, so the decompress background and progress bar
            // report on the same screen.
            decompressUtil.asyncDecompress(mDecompressBg, mDecompressProgressBar, this);

        } else if (status.ordinal() == XWalkActivity.XWalkLibraryStatus.COMPRESSED.ordinal() && !crosswalkUtil.haveCwModel()) {
            //没有模块时，使用webview的框架
            Logger.showI("CWActivity没有so文件,使用webview,并且下载so");

            // Fallback path: the system WebView is shown right away, and loadCrosswalk() is left
            // to the subclass to obtain the library. Any other status falls through both branches
            // and nothing is shown.
            mWebView = initSysWebView();
            mWebViewClient = initWebViewClient();
            if (null != mWebViewClient && null != mWebView) {
                mWebViewClient.setLoadCallBackListener(this);
                mWebView.setWebViewClient(mWebViewClient);
                mGameContainer.addView(mWebView, mMatchLayoutParams);
            }
            //加载crosswalk
            loadCrosswalk();
        }
    }

    @Override
    public void onXWalkCoreRuntimeError(Throwable throwable, XWalkCoreWrapper.XWalkCoreStatus xWalkCoreStatus) {
    }

    @Override
    public void reserveReflectObject(Object object) {
    }

    @Override
    public void reserveReflectMethod(ReflectMethod method) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isOk = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the fallback WebView's history is consulted. While the Crosswalk view is
                // active, mWebView is null, so the back key always goes to ExitHelp.
                if (null != mWebView && mWebView.canGoBack()) {
                    mWebView.goBack();
                    isOk = true;
                } else {
                    ExitHelp exitHelp = new ExitHelp(this);
                    // A new ExitHelp handles each back press that has no history, with the prompt
                    // "press back again to exit the app".
                    isOk = exitHelp.onKeyDown(keyCode, event, "再按一次退出应用");
                }
                break;
            default:
                isOk = super.onKeyDown(keyCode, event);
                break;
        }
        return isOk;
    }


    public abstract CrosswalkWebview initCrosswalk();

    public abstract void onXWalkReady();

    public abstract XViewClient initXViewClient();

    public abstract WebView initSysWebView();

    public abstract MyWebViewClient initWebViewClient();

    public abstract void loadCrosswalk();


}
