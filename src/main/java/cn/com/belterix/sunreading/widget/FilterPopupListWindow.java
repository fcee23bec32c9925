/*
 * PopupListWindow variant that can tint the whole content view behind the list and dim the owning
 * activity's window.
 */
package cn.com.belterix.sunreading.widget;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 书库的筛选弹窗：列表下方铺一层背景色，点击背景关闭。
 */
public class FilterPopupListWindow extends PopupListWindow {
	private Activity activity;

	public FilterPopupListWindow(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	public void setBgColor(int color) {
		root.setBackgroundColor(color);
	}

	/** 设置所在Activity窗口的透明度 */
	public void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// The alpha stays on the activity window after dismissal; nothing here restores it, so the
		// caller must set it back, e.g. to 1f.
		lp.alpha = alpha;
		activity.getWindow().setAttributes(lp);
	}
}
