/*
 * Relays Crosswalk page load start and finish events to an optional LoadCallBack. With no listener
 * set, only the XWalkResourceClient base handlers run.
 */
package com.lannolia.ghost.crosswalk;

import com.lannolia.ghost.impl.LoadCallBack;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

/**
 * Description:crosswalk页面加载监听
 */
public class XViewClient extends XWalkResourceClient {
    private LoadCallBack mLoadCallBack = null;

    public XViewClient(XWalkView view) {
        super(view);
    }

    /**
     * May be called at any time, even after loading has begun; passing null turns the
     * notifications off.
     */
    public void setLoadCallBackListener(LoadCallBack loadCallBack) {
        this.mLoadCallBack = loadCallBack;
    }

    @Override
    public void onLoadStarted(XWalkView view, String url) {
        // The base handler runs first, and the listener is told afterwards.
        super.onLoadStarted(view, url);
        if (null != mLoadCallBack) {
            mLoadCallBack.startLoad();
        }
    }

    @Override
    public void onLoadFinished(XWalkView view, String url) {
        super.onLoadFinished(view, url);
        if (null != mLoadCallBack) {
            mLoadCallBack.stopLoad();
        }
    }
}
