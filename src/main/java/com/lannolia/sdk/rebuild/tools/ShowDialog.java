/*
 * Holds one shared alert dialog with an OK button, plus a helper that hides the soft keyboard.
 * initDialog must run before setDialTitle or setDialContext, since both use the static dialog.
 * Calling initDialog again replaces the dialog for later calls.
 */
package com.lannolia.sdk.rebuild.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lannolia.sdk.R;

/**
 * 提示框与输入法工具
 */
public class ShowDialog {

    private static AlertDialog sDialog;

    /**
     * 关闭软键盘
     */
    public static void closeInputMethod(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The EditText only supplies the window token.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void initDialog(Activity activity) {
        sDialog = new AlertDialog.Builder(activity, R.style.Base_Theme_AppCompat_Light_Dialog_Alert)
                .setPositiveButton("确定", null).create();
    }

    public static void setDialTitle(String title) {
        sDialog.setTitle(title);
    }

    /**
     * 设置提示内容并显示
     */
    public static void setDialContext(String context) {
        sDialog.setMessage(context);
        // The dialog is shown here, so set the title before calling this.
        sDialog.show();
    }
}
