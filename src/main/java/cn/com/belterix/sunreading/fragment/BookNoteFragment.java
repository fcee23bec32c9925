/*
 * Shows book notes in a pull-to-refresh list. The refresh listener resets the shared page counter,
 * the load-more listener advances it, and both then fill the shared items list through initData,
 * which hands the whole list to the adapter. A task listener class holds the rules for merging a
 * fetched page into items: a refresh replaces the list and toggles the empty view, while a
 * load-more appends and turns paging off once a page comes back shorter than limit.
 */
package cn.com.belterix.sunreading.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.adapter.BookNoteAdapter;
import cn.com.belterix.sunreading.bean.BookNoteModel;
import cn.com.belterix.sunreading.utils.task.BaseTask;
import cn.com.belterix.sunreading.utils.task.HttpException;
import cn.com.belterix.sunreading.widget.xlistview.IXListView;
import cn.com.belterix.sunreading.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.sunreading.widget.xlistview.IXListViewRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class BookNoteFragment extends BaseFragment {

	@Bind(R.id.listview)
	IXListView listview;
	@Bind(R.id.empty_view)
	View emptyView;

	private Context context;
	private BookNoteAdapter adapter;

	/** 请求数目 */
	private int limit = 15;
	/** 当前页（从1开始） */
	private int pageNum = 1;
	/** 加载更多 */
	public static final int LOAD_MORE = 0x110;
	/** 刷新 */
	public static final int LOAD_REFREASH = 0x111;
	
	private List<BookNoteModel> items = new ArrayList<BookNoteModel>();

	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_book_note, null);
		// Taken here, once the fragment has an activity, and shared by the adapter and the failure
		// toast.
		context = this.getActivity();
		adapter = new BookNoteAdapter(context);
		listview.setAdapter(adapter);
		listview.setPullRefreshEnable(new RefreshListener());
		listview.setPullLoadEnable(new LoadMoreListener());
		listview.startRefresh();
		
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Runs the matching view binder's unbind, which nulls listview and emptyView so the
		// fragment keeps no views of the destroyed layout.
		ButterKnife.unbind(this);
	}

	/**
	 * Appends 20 notes with the same fixed content to items on every call, then passes the whole
	 * list to the adapter; after one refresh and one load-more, items holds 40 entries.
	 */
	private void initData(int type) {
		for (int i = 0; i < 20; i++) {
			BookNoteModel m = new BookNoteModel();
			m.setContent("这是一个那啥这是一个那啥这是一个那啥这是一个那啥这是一个那啥这是一个那啥这是一个那啥");
			items.add(m);
		}
		adapter.setList(items);
	}

	class RefreshListener implements IXListViewRefreshListener {

		@Override
		public void onRefresh() {
			// Paging starts over from the first page on every pull-down.
			pageNum = 1;
			initData(LOAD_REFREASH);
		}
	}

	class LoadMoreListener implements IXListViewLoadMore {

		@Override
		public void onLoadMore() {
			// Moves to the next page before the data for it is produced.
			pageNum ++;
			initData(LOAD_MORE);
		}
	}
	
	class GetDataTaskListener implements BaseTask.TaskListener<List<BookNoteModel>> {
		int type;
		public GetDataTaskListener(int type) {
			this.type = type;
		}
		@Override
		public void onSucess(List<BookNoteModel> result) {
			
			listview.stopRefresh();
			listview.stopLoadMore();
			
			// A null result is handled as an empty page, so the size checks below never meet null.
			result = result == null ? new ArrayList<BookNoteModel>() : result;
			int dataCount = result.size();
			if (type == LOAD_REFREASH) {
				// A refresh replaces the list outright; with no rows the empty view is shown and
				// the adapter is not given the new empty list.
				items = result;
				
				if (dataCount == 0) {
					updateEmptyStatus(true);
				} else {
					// Load-more is switched back on here because an earlier short page may have
					// disabled it.
					listview.setPullLoadEnable(new LoadMoreListener());
					updateEmptyStatus(false);
					adapter.setList(items);
					
				}
			} else {
				// With limit 15, a page of 9 rows disables load-more and appends the 9; a page of
				// 0 disables it and leaves items untouched; a page of 15 is appended and paging
				// stays on.
				if (dataCount < limit) {
					listview.disablePullLoad();
					if (dataCount != 0) {
						items.addAll(result);
						adapter.setList(items);
					}
				} else {
					items.addAll(result);
					adapter.setList(items);
				}
			}
		}
		@Override
		public void onFailed(HttpException exception) {
			Toast.makeText(context, getResources().getString(R.string.ex_network_error), Toast.LENGTH_SHORT).show();
			// The empty view replaces the list only when nothing has been loaded so far; rows
			// already shown stay visible after a failure.
			if (items.size() == 0) {
				updateEmptyStatus(true);
			}
			listview.stopLoadMore();
			listview.setLoadFailed();
		}
	}

	private void updateEmptyStatus(boolean empty) {
		// Hides the list while the empty view shows, and the reverse, so exactly one of the two is
		// visible.
		if (empty) {
			listview.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			listview.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}

}
