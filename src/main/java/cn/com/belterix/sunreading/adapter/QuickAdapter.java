/*
 * Generic single-layout list adapter. getView asks BaseAdapterHelper for a row, new or recycled,
 * then passes it with the item at that position to the subclass's convert. getItem indexes the
 * list directly, so it needs a position below getCount.
 */
package cn.com.belterix.sunreading.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 单一布局的通用列表适配器：每一行由 layoutResId 生成，子类只需在 convert 中填充数据。
 */
public abstract class QuickAdapter<T> extends BaseAdapter {
	protected Context context;
	protected int layoutResId;
	/**
	 * Protected so subclass setList methods can replace it; while it is null, getCount returns 0.
	 */
	protected List<T> data;

	public QuickAdapter(Context context, int layoutResId, List<T> data) {
		this.context = context;
		this.layoutResId = layoutResId;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row, not the item, when the data
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView, parent, layoutResId, position);
		convert(helper, getItem(position));
		return helper.getView();
	}

	/**
	 * 把 item 的数据填入 helper 所持有的行视图
	 */
	protected abstract void convert(BaseAdapterHelper helper, T item);
}
