/*
 * Lists a book's chapters by title and reports row clicks to an optional ItemClickListener,
 * passing the clicked view, the row's position and its chapter.
 */
package cn.com.belterix.sunreading.adapter;

import android.content.Context;
import android.view.View;

import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.bean.CategoryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍目录：每行显示一个章节的标题。
 */
public class CategoryAdapter extends QuickAdapter<CategoryModel> {
	/**
	 * Can be set or replaced at any time; each click reads whatever value is here then.
	 */
	private ItemClickListener listener;

	public CategoryAdapter(Context context) {
		super(context, R.layout.item_category, new ArrayList<CategoryModel>());
	}

	public void setList(List<CategoryModel> list) {
		this.data = list;
		notifyDataSetChanged();
	}

	public void setListener(ItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void convert(final BaseAdapterHelper helper, final CategoryModel item) {
		helper.setText(R.id.tv_title, item.getTitle());
		// 点击时再读取 listener，未设置时不做任何事
		helper.getView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The position is read from the helper at click time, so it is the position
					// this row was most recently bound to.
					listener.onItemClick(v, helper.getPosition(), item);
				}
			}
		});
	}

	public interface ItemClickListener {
		void onItemClick(View view, int position, CategoryModel item);
	}
}
