/*
 * Untitled dialog that shows the loading layout on a transparent window background, so only the
 * layout's own shape appears.
 */
package cn.com.belterix.sunreading.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import cn.com.belterix.sunreading.R;

/**
 * 加载中对话框：转圈加“加载中...”，调用方用show()/hide()反复使用同一个实例。
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.widget_loading_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
