/*
 * Holds one inflated list row and caches its child views by id, so binding a recycled row again
 * skips findViewById. The helper is stored as the row's tag when it is built. get recovers it from
 * that tag and records the position the row is now bound to.
 */
package cn.com.belterix.sunreading.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 一行视图的持有者：缓存按 id 查找过的子视图，并记录该行当前绑定的位置。
 * 保存在行视图的 tag 中，行视图被复用时随之复用。
 */
public class BaseAdapterHelper {
	private final View convertView;
	private final SparseArray<View> views = new SparseArray<View>();
	/**
	 * Overwritten by every get call, so it holds the latest position bound to this row, not the
	 * first.
	 */
	private int position;

	private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// get reads this tag back when the row returns as a convertView, which is how the view
		// cache survives recycling.
		convertView.setTag(this);
	}

	/**
	 * convertView 为空时新建一行，否则取回它所带的 helper
	 */
	static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		BaseAdapterHelper helper;
		if (convertView == null) {
			helper = new BaseAdapterHelper(context, parent, layoutId);
		} else {
			helper = (BaseAdapterHelper) convertView.getTag();
		}
		helper.position = position;
		return helper;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (V) view;
	}

	public void setText(int viewId, String value) {
		TextView view = getView(viewId);
		view.setText(value);
	}

	public void setTextColor(int viewId, int textColor) {
		TextView view = getView(viewId);
		view.setTextColor(textColor);
	}

	public void setVisible(int viewId, boolean visible) {
		// GONE rather than INVISIBLE, so a hidden view takes no space in the row.
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public View getView() {
		return convertView;
	}

	public int getPosition() {
		return position;
	}
}
