/*
 * TextView that starts clamped to three lines with a trailing ellipsis, and each click toggles
 * between that and unlimited lines.
 */
package cn.com.belterix.sunreading.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 可展开的简介：默认只显示前几行，点击展开全文，再点收起。
 */
public class ExpandableTextView extends TextView {
	private static final int COLLAPSED_LINES = 3;
	private boolean expanded;

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMaxLines(COLLAPSED_LINES);
		setEllipsize(TextUtils.TruncateAt.END);
		// Setting another click listener later replaces this one and removes the toggle.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				expanded = !expanded;
				setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
			}
		});
	}
}
