/*
 * Receives page load start and stop notices from XViewClient and MyWebViewClient.
 */
package com.lannolia.ghost.impl;

/**
 * Description:游戏页面加载的回调
 */
public interface LoadCallBack {
    void startLoad();

    void stopLoad();
}
