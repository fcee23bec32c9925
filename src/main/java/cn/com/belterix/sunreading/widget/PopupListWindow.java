/*
 * Full-width, wrap-height, focusable popup that hosts a ListView; the adapter, item click handler
 * and selector are passed straight to that list. Clicks that reach the root view rather than a
 * list row dismiss the popup. root is protected so that subclasses can style it.
 */
package cn.com.belterix.sunreading.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.belterix.sunreading.R;

/**
 * 下拉列表弹窗：列表贴在窗口顶部，点击列表以外的区域关闭弹窗。
 */
public class PopupListWindow extends PopupWindow {
	protected View root;
	private ListView listView;

	public PopupListWindow(Context context) {
		super(LayoutInflater.from(context).inflate(R.layout.widget_popup_list, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		root = getContentView();
		listView = (ListView) root.findViewById(R.id.widget_popup_list);
		// Outside touches dismiss the popup only when a background drawable is set.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		// The list handles row clicks, so only taps on the rest of the root reach this handler.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 列表每次重新挂上窗口都当作数据已变，不重新布局就不响应点击：再次显示时要重新布局
		listView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				v.requestLayout();
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
			}
		});
	}

	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void setSelector(int resId) {
		listView.setSelector(resId);
	}

	public void setFixHeight(int height) {
		// PopupWindow applies a new height on the next show or update, not to a window that is
		// already showing.
		setHeight(height);
	}
}
