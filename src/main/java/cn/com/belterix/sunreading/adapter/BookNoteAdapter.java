/*
 * Binds reading notes to item_book_note rows, one note's content per row in tv_content.
 */
package cn.com.belterix.sunreading.adapter;

import android.content.Context;

import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.bean.BookNoteModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 读书笔记列表：每行显示笔记内容。
 */
public class BookNoteAdapter extends QuickAdapter<BookNoteModel> {

	public BookNoteAdapter(Context context) {
		super(context, R.layout.item_book_note, new ArrayList<BookNoteModel>());
	}

	/**
	 * Stores the caller's list by reference and redraws; null shows an empty list, since getCount
	 * treats null as zero.
	 */
	public void setList(List<BookNoteModel> list) {
		this.data = list;
		notifyDataSetChanged();
	}

	@Override
	protected void convert(BaseAdapterHelper helper, BookNoteModel item) {
		helper.setText(R.id.tv_content, item.getContent());
	}
}
