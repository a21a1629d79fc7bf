/*
 * 替身：Crosswalk（渲染引擎）的 org.xwalk.core.XWalkActivity，只保留内核状态枚举。
 */
package org.xwalk.core;

public class XWalkActivity {
    // 与 XWalkCoreWrapper.XWalkCoreStatus 的 ordinal 一致
    public enum XWalkLibraryStatus {
        COMPRESSED
    }
}
