/*
 * Double press to exit. A first press shows the tip toast and opens a 2000 ms window; a second
 * press inside that window finishes the activity. Example: a press at 5000 ms sets the deadline to
 * 7000, a press at 6500 finishes, and a press at 7200 instead starts a new window.
 */
package com.lannolia.ghost.util;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * Description:再按一次退出
 */
public class ExitHelp {
    private static final long EXIT_INTERVAL = 2000;
    // 每次按键都会新建ExitHelp，所以再按一次即退出的期限放在静态变量里
    private static long sExitDeadline = 0;

    private Activity mActivity;

    public ExitHelp(Activity activity) {
        this.mActivity = activity;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event, String tip) {
        long now = SystemClock.uptimeMillis();
        if (now < sExitDeadline) {
            sExitDeadline = 0;
            mActivity.finish();
        } else {
            sExitDeadline = now + EXIT_INTERVAL;
            Toast.makeText(mActivity, tip, Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
