/*
 * Untitled dialog with a title, content text and positive and negative buttons, configured through
 * chainable setters that return the same dialog. Each button calls its stored DialogInterface
 * listener with this dialog and the matching BUTTON_ constant, then dismisses, so the dialog
 * closes even with a null listener. The title is set only at construction, while the content and
 * button texts can be changed later.
 */
package cn.com.belterix.sunreading.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.com.belterix.sunreading.R;

/**
 * 确认对话框：标题、内容、确定按钮，设置了取消监听时才显示取消按钮。
 * 点击任一按钮先回调监听，再关闭对话框。
 */
public class FoxConfirmDialog extends Dialog {
	private TextView tvContent;
	private Button btnPositive;
	private Button btnNegative;
	private DialogInterface.OnClickListener positiveListener;
	private DialogInterface.OnClickListener negativeListener;

	public FoxConfirmDialog(Context context, String title, String content) {
		super(context);
		// Must come before setContentView, otherwise Android throws on the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.widget_confirm_dialog);
		// A transparent window background lets the layout's own shape show instead of the default
		// dialog frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		((TextView) findViewById(R.id.widget_confirm_title)).setText(title);
		tvContent = (TextView) findViewById(R.id.widget_confirm_content);
		tvContent.setText(content);
		btnPositive = (Button) findViewById(R.id.widget_confirm_positive);
		btnNegative = (Button) findViewById(R.id.widget_confirm_negative);
		btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (positiveListener != null) {
					positiveListener.onClick(FoxConfirmDialog.this, DialogInterface.BUTTON_POSITIVE);
				}
				// Dismissal comes after the callback, so the listener runs while the dialog is
				// still showing.
				dismiss();
			}
		});
		btnNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (negativeListener != null) {
					negativeListener.onClick(FoxConfirmDialog.this, DialogInterface.BUTTON_NEGATIVE);
				}
				dismiss();
			}
		});
	}

	public FoxConfirmDialog setOnPositiveButtonClickListener(DialogInterface.OnClickListener listener) {
		positiveListener = listener;
		return this;
	}

	public FoxConfirmDialog setOnNegativeButtonClickListener(DialogInterface.OnClickListener listener) {
		negativeListener = listener;
		// Only this setter makes the negative button visible; setting its text alone does not.
		btnNegative.setVisibility(View.VISIBLE);
		return this;
	}

	public FoxConfirmDialog setPositiveButtonText(String text) {
		btnPositive.setText(text);
		return this;
	}

	/**
	 * Takes a string resource id, while the String overload takes literal text.
	 */
	public FoxConfirmDialog setPositiveButtonText(int resId) {
		btnPositive.setText(resId);
		return this;
	}

	public FoxConfirmDialog setNegativeButtonText(String text) {
		btnNegative.setText(text);
		return this;
	}

	public FoxConfirmDialog setNegativeButtonText(int resId) {
		btnNegative.setText(resId);
		return this;
	}

	public FoxConfirmDialog setContent(String content) {
		tvContent.setText(content);
		return this;
	}
}
