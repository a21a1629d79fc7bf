/*
 * Keeps a static activity so that keyboard hiding can be called without passing one; init must run
 * before closeInputMethod.
 */
package com.lannolia.sdk.rebuild.tools;

import android.app.Activity;
import android.widget.EditText;

/**
 * 提示弹窗
 */
public class ShowTipsPopupWindow {

    private static Activity sActivity;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static void closeInputMethod(EditText editText) {
        ShowDialog.closeInputMethod(sActivity, editText);
    }
}
