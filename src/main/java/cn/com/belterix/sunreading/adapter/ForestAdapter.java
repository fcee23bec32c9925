/*
 * Fills growth-forest cells, one tree each, with the student's name and the tree level.
 */
package cn.com.belterix.sunreading.adapter;

import android.content.Context;

import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.bean.ForeastResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 成长森林：每格一棵树，显示学生姓名和树的等级。
 */
public class ForestAdapter extends QuickAdapter<ForeastResult> {

	public ForestAdapter(Context context) {
		super(context, R.layout.item_forest, new ArrayList<ForeastResult>());
	}

	public void setList(List<ForeastResult> list) {
		this.data = list;
		notifyDataSetChanged();
	}

	@Override
	protected void convert(BaseAdapterHelper helper, ForeastResult item) {
		helper.setText(R.id.tv_name, item.getName());
		// getString formats the int level with the tree_level string pattern, so the wording lives
		// in resources.
		helper.setText(R.id.tv_tree, context.getString(R.string.tree_level, item.getTree_level()));
	}
}
