/*
 * 替身：Crosswalk（渲染引擎）的 org.xwalk.core.XWalkCoreWrapper。
 * 内核 libxwalkcore.so 在监听者（Context）私有目录 xwalkcore 里就算就绪，否则报告压缩状态。
 */
package org.xwalk.core;

import android.content.Context;

import java.io.File;

public class XWalkCoreWrapper {
    public enum XWalkCoreStatus {
        COMPRESSED
    }

    public interface XWalkCoreListener {
        void onXWalkCoreReady();

        void onXWalkCoreStartupError(Throwable throwable, XWalkCoreStatus status);

        void onXWalkCoreRuntimeError(Throwable throwable, XWalkCoreStatus status);

        void reserveReflectObject(Object object);

        void reserveReflectMethod(ReflectMethod method);
    }

    private static XWalkCoreWrapper sInstance;
    private static XWalkCoreListener sListener;

    public static XWalkCoreWrapper getInstance() {
        return sInstance;
    }

    public static void reset(XWalkCoreListener listener, XWalkCoreWrapper instance) {
        sListener = listener;
        sInstance = instance;
    }

    public static void check() {
        File dir = ((Context) sListener).getDir("xwalkcore", Context.MODE_PRIVATE);
        if (new File(dir, "libxwalkcore.so").exists()) {
            sListener.onXWalkCoreReady();
        } else {
            sListener.onXWalkCoreStartupError(null, XWalkCoreStatus.COMPRESSED);
        }
    }

    public static void init() {
        if (sInstance == null) {
            sInstance = new XWalkCoreWrapper();
        }
    }
}
