/*
 * 替身：Crosswalk（渲染引擎）的 org.xwalk.core.XWalkView。
 * 不渲染页面：load 只记下地址，并告诉 XWalkResourceClient 加载开始和结束。
 */
package org.xwalk.core;

import android.content.Context;
import android.widget.FrameLayout;

public class XWalkView extends FrameLayout {
    private XWalkResourceClient mResourceClient;
    private String mUrl;

    public XWalkView(Context context) {
        super(context);
    }

    public void setResourceClient(XWalkResourceClient client) {
        mResourceClient = client;
    }

    /**
     * Ignores content and renders nothing, unlike Crosswalk, which actually loads the page.
     */
    public void load(String url, String content) {
        mUrl = url;
        if (mResourceClient != null) {
            mResourceClient.onLoadStarted(this, url);
            mResourceClient.onLoadFinished(this, url);
        }
    }

    public String getUrl() {
        return mUrl;
    }
}
