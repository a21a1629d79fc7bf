/*
 * 替身：Crosswalk（渲染引擎）的 org.xwalk.core.XWalkResourceClient，页面加载开始与结束的回调。
 */
package org.xwalk.core;

public class XWalkResourceClient {

    public XWalkResourceClient(XWalkView view) {
    }

    public void onLoadStarted(XWalkView view, String url) {
    }

    public void onLoadFinished(XWalkView view, String url) {
    }
}
