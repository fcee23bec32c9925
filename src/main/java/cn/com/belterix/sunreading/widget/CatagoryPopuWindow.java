/*
 * Builds a focusable side popup with a header that shows the book cover, name and progress, and a
 * list of chapter titles below it. Clicks on the header and on list rows go to one Listener. The
 * Listener may be set after construction, because each click handler reads the field only when the
 * click happens. setBookInfo fills the header, and showWindow pins the popup to the top-left
 * corner of the parent's window.
 */
package cn.com.belterix.sunreading.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.com.belterix.sunreading.AppContext;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.bean.CategoryModel;

/**
 * 阅读页的目录弹窗：从左侧滑出，上方是书的封面、书名和阅读进度（点击看详情），下方是章节列表。
 */
public class CatagoryPopuWindow extends PopupWindow {

	/**
	 * One callback target for both clickable areas; onCatagoryItemClick receives the model taken
	 * from the list given to the constructor.
	 */
	public interface Listener {
		void onBookDetailClick(View view);

		void onCatagoryItemClick(CategoryModel model, int position);
	}

	private Listener listener;
	private ImageView ivCover;
	private TextView tvName;
	private TextView tvProgress;

	public CatagoryPopuWindow(Context context, final List<CategoryModel> list) {
		// Width is four fifths of the screen width, e.g. 1080 px gives 864 px; height fills the
		// parent, and the final true makes the window focusable.
		super(LayoutInflater.from(context).inflate(R.layout.widget_catagory_window, null),
				context.getResources().getDisplayMetrics().widthPixels * 4 / 5, ViewGroup.LayoutParams.MATCH_PARENT, true);
		// Outside touches dismiss a PopupWindow only when it has a background drawable, so a
		// transparent one is set.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		View root = getContentView();
		ivCover = (ImageView) root.findViewById(R.id.widget_catagory_cover);
		tvName = (TextView) root.findViewById(R.id.widget_catagory_name);
		tvProgress = (TextView) root.findViewById(R.id.widget_catagory_progress);
		root.findViewById(R.id.widget_catagory_book).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onBookDetailClick(v);
				}
			}
		});
		// Titles are copied in list order, so an adapter position equals the index of the same
		// model in list.
		List<String> titles = new ArrayList<String>();
		for (CategoryModel model : list) {
			titles.add(model.getTitle());
		}
		ListView listView = (ListView) root.findViewById(R.id.widget_catagory_list);
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.widget_catagory_item, titles));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					// Relies on list keeping the order and size it had when the titles were
					// copied.
					listener.onCatagoryItemClick(list.get(position), position);
				}
			}
		});
	}

	public void setBookInfo(String name, String cover, String progress) {
		tvName.setText(name);
		tvProgress.setText(progress);
		// Loading the cover is handed to the bitmap manager held by AppContext.
		AppContext.getInstance().getBitmapManager().displayBookCoverImage(cover, ivCover);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void showWindow(View parent) {
		showAtLocation(parent, Gravity.LEFT | Gravity.TOP, 0, 0);
	}

	public void dismissWindow() {
		dismiss();
	}
}
