/*
 * Base for the bottom reader settings popups. It inflates the subclass's layout at full width and
 * content height as a focusable window, and shows it at the bottom of the anchor's window.
 */
package cn.com.belterix.sunreading.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 阅读页底部的设置弹窗（字号、背景、亮度）共用的部分：整宽、点外部关闭、显示在底部。
 */
abstract class ReaderOptionWindow extends PopupWindow {

    ReaderOptionWindow(Context context, int layoutId) {
        super(LayoutInflater.from(context).inflate(layoutId, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 有背景才能点外部关闭
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public void showWindow(View anchor) {
        // The anchor only supplies the window token; the offsets are zero, so the popup sits on
        // the bottom edge.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
