/*
 * Base activity for account screens. It provides a title bar whose up arrow closes the screen, a
 * lazily built loading popup that is reused across shows, and the SMS countdown's remaining time
 * so a reopened screen can keep counting.
 */
package com.lannolia.sdk.rebuild;

import android.app.ActionBar;
import android.app.Activity;
import android.view.MenuItem;

import com.lannolia.sdk.rebuild.tools.SMSCountDownTimer;
import com.lannolia.sdk.rebuild.view.DialogUtil;

/**
 * 帐号相关页面的基类：标题栏、加载框、验证码倒计时
 */
public class BaseThirdActivity extends Activity {

    protected long mVerificationCodeRemainTime;
    protected SMSCountDownTimer smsCountDownTimer;
    private DialogUtil.LoadingPopupWindow mLoadingPopupWindow;

    /**
     * 标题栏显示页面标题和返回箭头
     */
    protected void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getTitle());
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void showDialogLoading() {
        // The popup is built once per activity and reused on later calls.
        if (mLoadingPopupWindow == null) {
            mLoadingPopupWindow = DialogUtil.initProgressDialog(this);
        }
        DialogUtil.showProgressDialog(this, mLoadingPopupWindow, "");
    }

    protected void hideProgressDialog() {
        DialogUtil.hideDialog(mLoadingPopupWindow);
    }

    /**
     * 上一次短信倒计时剩下的时间，重新打开页面时接着倒数
     */
    protected long getVerificationCodeRemainTime() {
        // Read from SMSCountDownTimer's static state, so the value survives this activity being
        // closed and reopened within the same process.
        return SMSCountDownTimer.getRemainTime();
    }
}
