/*
 * Holds references to the header views found in an activity's layout and exposes them; it creates
 * no views itself.
 */
package cn.com.belterix.sunreading.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.belterix.sunreading.R;

/**
 * 页面标题栏：从Activity的布局里找到返回键、标题、右侧图标和右侧文字按钮。
 * 右侧图标（widget_header_plus）和文字按钮（widget_header_option）在布局里默认隐藏。
 */
public class HeaderView {
	private Activity activity;
	private RotateImageView rivBack;
	private RotateImageView rivPlus;
	private TextView titleTv;
	private TextView optionTv;

	public HeaderView(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Must run after the activity's setContentView and before any setter or getter, otherwise
	 * findViewById returns null and later calls fail. The bundle is not used.
	 */
	public void onCreate(Bundle savedInstanceState) {
		rivBack = (RotateImageView) activity.findViewById(R.id.widget_header_back);
		titleTv = (TextView) activity.findViewById(R.id.widget_header_title);
		rivPlus = (RotateImageView) activity.findViewById(R.id.widget_header_plus);
		optionTv = (TextView) activity.findViewById(R.id.widget_header_option);
	}

	public void setTitle(String title) {
		// Throws NullPointerException if onCreate has not run or the layout has no title view.
		titleTv.setText(title);
	}

	public void setTitle(int resId) {
		titleTv.setText(resId);
	}

	public TextView getTitleTv() {
		return titleTv;
	}

	public RotateImageView getRivBack() {
		return rivBack;
	}

	public RotateImageView getRivPlus() {
		return rivPlus;
	}

	public TextView getOptionTv() {
		return optionTv;
	}
}
