/*
 * Countdown for the verification-code button. Each tick disables the button, shows the whole
 * seconds left and records the absolute finish time in a static field, so the remaining time can
 * still be read after the screen is reopened.
 */
package com.lannolia.sdk.rebuild.tools;

import android.os.CountDownTimer;
import android.os.SystemClock;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时
 */
public class SMSCountDownTimer extends CountDownTimer {

    // 上一次倒计时结束的时间点，页面重新打开时接着倒数
    private static long sFinishTime = 0;

    private Button mButton;

    public SMSCountDownTimer(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.mButton = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        sFinishTime = SystemClock.elapsedRealtime() + millisUntilFinished;
        mButton.setClickable(false);
        // Integer division truncates, so 45999 ms shows as 45.
        mButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        sFinishTime = 0;
        mButton.setText("获取验证码");
        mButton.setClickable(true);
    }

    /**
     * 倒计时剩下的毫秒数，没有倒计时为0
     */
    public static long getRemainTime() {
        // Example: a tick at elapsed time 100000 with 45000 left stores 145000. Asking at 130000
        // gives 15000, and after 145000 the max clamps the result to 0.
        return Math.max(0, sFinishTime - SystemClock.elapsedRealtime());
    }
}
