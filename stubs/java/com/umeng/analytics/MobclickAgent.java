/*
 * 替身：友盟统计 com.umeng.analytics.MobclickAgent（统计服务不在这里重建），事件只写进日志。
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        // Only logs the event; Umeng records it for reporting.
        Log.i("MobclickAgent", eventId + " " + map);
    }
}
