/*
 * LinearLayout that passes each layout pass and each size change to optional listeners, so a
 * screen can react when the soft keyboard shrinks or restores the layout.
 */
package cn.com.belterix.sunreading.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 随软键盘改变大小的根布局：把布局变化和尺寸变化告诉监听者。
 */
public class ChatMsgLinearLayout extends LinearLayout {

	public interface onKybdsChangeListener {
		/**
		 * Arguments arrive in this order: the changed flag, the bottom from the previous layout
		 * pass, then this pass's top, right and bottom.
		 */
		void onKeyBoardStateChange(boolean state, int oldBottom, int top, int screenWidth, int bottom);
	}

	public interface OnResizeListener {
		void onSizeChanged(int w, int h, int oldw, int oldh);
	}

	private onKybdsChangeListener kybdsChangeListener;
	private OnResizeListener resizeListener;
	private int oldBottom;

	public ChatMsgLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnkbdStateListener(onKybdsChangeListener listener) {
		kybdsChangeListener = listener;
	}

	public void setOnResizeListener(OnResizeListener listener) {
		resizeListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (kybdsChangeListener != null) {
			// oldBottom is 0 on the first pass, so the first call has no real previous bottom to
			// compare against.
			kybdsChangeListener.onKeyBoardStateChange(changed, oldBottom, t, r, b);
		}
		// Updated after the callback, so the listener always sees the value from the preceding
		// pass.
		oldBottom = b;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (resizeListener != null) {
			resizeListener.onSizeChanged(w, h, oldw, oldh);
		}
	}
}
