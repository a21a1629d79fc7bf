/*
 * 替身：appcompat-v7 的 android.support.v7.widget.Toolbar（Maven Central 上没有 appcompat），即 android.widget.Toolbar。
 */
package android.support.v7.widget;

import android.content.Context;

public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context) {
        super(context);
    }
}
