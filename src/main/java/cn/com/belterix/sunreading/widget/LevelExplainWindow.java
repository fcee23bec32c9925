/*
 * Focusable popup showing the level explanation layout; a click on its content or outside it
 * dismisses it, and it can dim the owning activity's window.
 */
package cn.com.belterix.sunreading.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.com.belterix.sunreading.R;

/**
 * 阅读等级说明弹窗，点击任意处关闭。
 */
public class LevelExplainWindow extends PopupWindow {
	private Activity activity;

	public LevelExplainWindow(Activity activity) {
		// This PopupWindow constructor leaves width and height at 0, so they must be set before
		// showing.
		super(LayoutInflater.from(activity).inflate(R.layout.widget_level_explain, null));
		this.activity = activity;
		setFocusable(true);
		setOutsideTouchable(true);
		// The background drawable is what lets outside touches dismiss the window.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getContentView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/** 设置所在Activity窗口的透明度 */
	public void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = alpha;
		// The dimming stays after dismiss unless the caller resets it.
		activity.getWindow().setAttributes(lp);
	}
}
