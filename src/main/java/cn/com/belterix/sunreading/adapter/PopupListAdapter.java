/*
 * Shows the options of a title drop-down menu, one title per row, with the row's check image
 * hidden.
 */
package cn.com.belterix.sunreading.adapter;

import android.content.Context;

import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.bean.PopupListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题下拉菜单的选项列表：每行显示选项的标题。
 */
public class PopupListAdapter extends QuickAdapter<PopupListModel> {

	public PopupListAdapter(Context context) {
		super(context, R.layout.item_list_popup, new ArrayList<PopupListModel>());
	}

	/**
	 * Stores the caller's list as-is and redraws.
	 */
	public void setList(List<PopupListModel> list) {
		this.data = list;
		notifyDataSetChanged();
	}

	@Override
	protected void convert(BaseAdapterHelper helper, PopupListModel item) {
		helper.setText(R.id.text, item.getTitle());
		// 勾选图标只用于筛选窗口
		helper.setVisible(R.id.img, false);
	}
}
