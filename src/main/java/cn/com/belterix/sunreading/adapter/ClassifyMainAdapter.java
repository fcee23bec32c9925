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

/**
 * Lists the main classifications by name and highlights the row at selectedPosition in the theme
 * color. Rows use the same item layout as ClassifyMoreAdapter, with the count hidden.
 */
public class ClassifyMainAdapter extends BaseAdapter {
	private Context context;
	private List<BookLibClassfyResult> lists;
	private Resources res;
	private int selectedPosition = 0;// 选中的位置

	public ClassifyMainAdapter(Context context) {
		this.context = context;
		this.res = context.getResources();
	}

	public void setList(List<BookLibClassfyResult> lists) {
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
		TextView name;
		if (view == null) {
			view = View.inflate(context, R.layout.item_classify_morelist, null);
			view.findViewById(R.id.item_classify_detail_count).setVisibility(View.GONE);
		}
		name = (TextView) view.findViewById(R.id.item_classify_detail_name);
		name.setText(lists.get(position).getName());
		// 设置选中效果
		name.setTextColor(res.getColor(position == selectedPosition ? R.color.theme_color : R.color.main_text));
		return view;
	}

	/**
	 * Only records the index; the highlight moves at the next notifyDataSetChanged.
	 */
	public void setSelectItem(int position) {
		selectedPosition = position;
	}
}
