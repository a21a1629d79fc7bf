/*
 * XWalkView subclass for the game page that adds nothing beyond the context constructor.
 */
package com.lannolia.ghost.ui;

import android.content.Context;

import org.xwalk.core.XWalkView;

/**
 * Description:游戏使用的crosswalk视图
 */
public class CrosswalkWebview extends XWalkView {

    public CrosswalkWebview(Context context) {
        super(context);
    }
}
