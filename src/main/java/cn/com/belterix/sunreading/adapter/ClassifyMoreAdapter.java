/*
 * Lists the child categories of a book library classification as rows of name and book count. The
 * row at selectedPosition is painted in the theme color and every other row in the main text
 * color. Callers mark the selection with setSelectItem, and getView only reads it while binding.
 */
package cn.com.belterix.sunreading.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.bean.BookLibClassfyResult;

import java.util.List;

public class ClassifyMoreAdapter extends BaseAdapter {
	private Context context;
	private List<BookLibClassfyResult.ChildrenBean> lists;
	private Resources res;
	private int selectedPosition = 0;// 选中的位置
	/**
	 * Holder of the row bound most recently; getView overwrites it on every call.
	 */
	Holder hold;
	private ItemClickListener listener;

	public ClassifyMoreAdapter(Context context, List<BookLibClassfyResult.ChildrenBean> lists) {
		this.context = context;
		this.res = context.getResources();
		this.lists = lists;
	}

	public void setLists(List<BookLibClassfyResult.ChildrenBean> lists) {
		this.lists = lists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		if (view == null) {
			view = View.inflate(context, R.layout.item_classify_morelist, null);
			hold = new Holder(view);
			view.setTag(hold);
		} else {
			hold = (Holder) view.getTag();
		}
		// The name and count are read from the same list element each bind, so a recycled view
		// always shows its current position's category.
		hold.detailName.setText(lists.get(position).getName());
		hold.detailCount.setText(String.valueOf(lists.get(position).getBook_count()));
		// 设置选中效果
		hold.detailName.setTextColor(res.getColor(R.color.main_text));
		// Both texts reset to the main color first because a recycled view may have been the
		// highlighted row; only the selected position then switches to the theme color.
		hold.detailCount.setTextColor(res.getColor(R.color.main_text));
		if (position == selectedPosition) {
			hold.detailName.setTextColor(res.getColor(R.color.theme_color));
			hold.detailCount.setTextColor(res.getColor(R.color.theme_color));
		}
		return view;
	}

	private static class Holder {
		TextView detailName;
		TextView detailCount;

		public Holder(View view) {
			detailName = (TextView) view.findViewById(R.id.item_classify_detail_name);
			detailCount = (TextView) view.findViewById(R.id.item_classify_detail_count);

		}
	}

	public void setSelectItem(int position) {
		// Only stores the index; rows recolor the next time getView binds them, for example after
		// setLists triggers a rebind.
		selectedPosition = position;
	}

	public void setListener(ItemClickListener listener) {
		this.listener = listener;
	}

	public interface ItemClickListener {
		void onItemClick(View view, int firstIndex, int secondIndex);
	}
}
