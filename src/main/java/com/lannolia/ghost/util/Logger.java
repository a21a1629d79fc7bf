/*
 * Writes info-level messages to logcat under the fixed tag ghost.
 */
package com.lannolia.ghost.util;

import android.util.Log;

/**
 * Description:日志工具
 */
public class Logger {
    private static final String TAG = "ghost";

    public static void showI(String msg) {
        Log.i(TAG, msg);
    }
}
