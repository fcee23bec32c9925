/*
 * Shows a paged list of teacher-recommended books, sorted by read count or by time depending on
 * the selected tab. A header popup sets the bymyclass filter, and a search box sets the searchName
 * filter. Each change of tab, popup choice or search text updates shared state and calls
 * lvDetail.startRefresh. RefreshListener then fetches page 1, and LoadMoreListener fetches the
 * following pages. getListData builds its request from curTab, pageNum, limit, bymyclass and
 * searchName. GetDataTaskListener then replaces or extends items and sets the empty view and
 * load-more state.
 */
package cn.com.belterix.sunreading.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.sunreading.AppContext;
import cn.com.belterix.sunreading.BaseActivity;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.adapter.ClassifyDetailAdapter;
import cn.com.belterix.sunreading.adapter.PopupListAdapter;
import cn.com.belterix.sunreading.api.BookImpl;
import cn.com.belterix.sunreading.bean.BookInfoModel;
import cn.com.belterix.sunreading.bean.ClassifyDetailResult;
import cn.com.belterix.sunreading.bean.PopupListModel;
import cn.com.belterix.sunreading.utils.PhoneUtils;
import cn.com.belterix.sunreading.utils.task.BaseTask;
import cn.com.belterix.sunreading.utils.task.HttpException;
import cn.com.belterix.sunreading.widget.FleafSearchView;
import cn.com.belterix.sunreading.widget.FoxToast;
import cn.com.belterix.sunreading.widget.HeaderView;
import cn.com.belterix.sunreading.widget.PopupListWindow;
import cn.com.belterix.sunreading.widget.xlistview.IXListView;
import cn.com.belterix.sunreading.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.sunreading.widget.xlistview.IXListViewRefreshListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TeacherRecommendActivity extends BaseActivity {
	/**
	 * loadType values passed through getListData to GetDataTaskListener: LOAD_MORE appends a page
	 * to items, LOAD_REFREASH replaces items.
	 */
	private static final int LOAD_MORE = 0x110;
	private static final int LOAD_REFREASH = 0x111;
	/**
	 * Sent by RefreshListener so that MHandler scrolls the list back to its first row.
	 */
	private static final int MSG_LIST_ITEM_REFRESH_TO_TOP = 10086;
	@Bind(R.id.tv_most_read) TextView tvMostRead;
	@Bind(R.id.tv_new_time) TextView tvNewTime;
	@Bind(R.id.lv_detail) IXListView lvDetail;
	@Bind(R.id.empty_view) View emptyView;
	@Bind(R.id.header) View header;
	@Bind(R.id.rg_tab) LinearLayout rg_tab;

	private boolean isSearchViewShow = false;

	private Activity context;
	/**
	 * Books shown so far: replaced on a refresh, grown on each load-more, and indexed by the row
	 * click handler.
	 */
	private List<BookInfoModel> items = new ArrayList<>();
	private ClassifyDetailAdapter adapter;
	/**
	 * 0 requests the "read" sort and 1 the "time" sort; the value is read when the request is
	 * built.
	 */
	public int curTab = 0;
	/**
	 * Page size; a response with fewer than limit books is treated as the last page and disables
	 * pull-to-load.
	 */
	private int limit = 10;
	/**
	 * 1-based page sent with the next request; switchTab and RefreshListener reset it to 1, and
	 * LoadMoreListener increments it.
	 */
	private int pageNum = 1;
	private BaseTask<Void, ClassifyDetailResult> getDataTask;

	private PopupListWindow mWindow;
	private boolean isSelected = false;
	private AppContext appContext;
	private TextView title;
	private Handler mHandler = new MHandler(this);

	/**
	 * Holds the id of the chosen popup entry (0 or 1) and is passed to getTeacherRecommendBooks.
	 */
	private int bymyclass; //1为本班老师推荐
	List<PopupListModel> popData;
	FleafSearchView searchView;
	/**
	 * Search text sent with each request; set to null once the search box is emptied.
	 */
	String searchName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_recommend);
		context = this;
		appContext = AppContext.getInstance();
		initPopData();
		initHeader();
		initView();
		initSearcher();
		// The adapter and both list listeners are set up before switchTab(0), because switchTab
		// starts the first refresh.
		adapter = new ClassifyDetailAdapter(context);
		lvDetail.setAdapter(adapter);
		adapter.setShowStatus(false);
		lvDetail.setPullRefreshEnable(new RefreshListener());
		lvDetail.setPullLoadEnable(new LoadMoreListener());
		switchTab(0);
	}

	private void initHeader() {
		HeaderView headerView = new HeaderView(this);
		headerView.onCreate(null);
		title = headerView.getTitleTv();
		title.setText(R.string.teacher_recommend);
		headerView.getRivBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// setCompoundDrawables uses the drawable's bounds, so the arrow is given its intrinsic
		// size before being placed to the right of the title.
		Drawable right = getResources().getDrawable(R.drawable.action_expand);
		right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
		title.setCompoundDrawables(null, null, right, null);
		title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isSelected mirrors the title's selected state; the popup's dismiss listener
				// resets it to false.
				isSelected = !isSelected;
				v.setSelected(isSelected);
				popHeaderWindow();
			}
		});
	}


	private void initView() {
		tvMostRead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchTab(0);
			}
		});
		tvNewTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchTab(1);
			}
		});
		lvDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows take up list positions, so subtracting them gives the index into
				// items, and clicks on a header give a negative index and are ignored; e.g. with
				// one header, position 3 opens items.get(2).
				final int index = position - lvDetail.getHeaderViewsCount();
				if (index >= 0) {
					Intent intent = new Intent(context, BookDetailActivity.class);
					intent.putExtra("bookId", items.get(index).getId());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Popup entries: the chosen entry's id becomes bymyclass, and position 0 restores the default
	 * title.
	 */
	private void initPopData() {
		popData = new ArrayList<>();
		PopupListModel data = new PopupListModel();
		data.setTitle("全部");
		data.setId(0);
		popData.add(data);

		data = new PopupListModel();
		data.setTitle("本班老师推荐");
		data.setId(1);
		popData.add(data);
	}

	/**
	 * Vertical drop offset for the popup, read once when the window is built and reused on every
	 * later show.
	 */
	int y = 0;
	private void popHeaderWindow() {
		// The window is built on the first title click and reused afterwards.
		if(mWindow == null){
			y = getResources().getDimensionPixelSize(R.dimen.class_window_y_offset);
			mWindow = new PopupListWindow(context);

			PopupListAdapter mAdapter = new PopupListAdapter(context);
			mWindow.setAdapter(mAdapter);
			mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					isSelected = false;
					title.setSelected(isSelected);
				}
			});
			// The popup's fixed height is PhoneUtils.getWindowHeight minus the drop offset y; e.g.
			// 1920 - 150 = 1770.
			mWindow.setFixHeight(PhoneUtils.getWindowHeight(context)-y);

			mWindow.setSelector(R.drawable.dialog_item_selector);

			mWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// bymyclass is set before startRefresh so the new request carries the chosen
					// filter.
					bymyclass = popData.get(position).getId();
					lvDetail.startRefresh();
					if(position==0)
						title.setText(R.string.teacher_recommend);
					else
						title.setText(popData.get(position).getTitle());
					mWindow.dismiss();

				}
			});

			mAdapter.setList(popData);
		}

		mWindow.showAsDropDown(title, 0, y);
	}

	private void initSearcher(){
		searchView = (FleafSearchView)findViewById(R.id.searchView);
		searchView.setOnQueryTextListener(new FleafSearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String newText) {
				// Submitting stores the query and refreshes, so the next request is filtered by
				// it.
				searchName = newText;
				lvDetail.startRefresh();
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// While typing, only a box emptied to "" triggers a refresh, which also clears the
				// filter; other edits wait for a submit.
				if("".equals(newText)){
					searchName = null;
					lvDetail.startRefresh();
				}
				return false;
			}


		});
		searchView.supportCancel(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resizeSearchPage(false);
			}
		});
	}

	/**
	 * true hides the header and tab bar and shows and focuses the search box; false restores them
	 * and hides the search box.
	 */
	private void resizeSearchPage(boolean isShow){
		if(isShow){
			header.setVisibility(View.GONE);
			rg_tab.setVisibility(View.GONE);
			searchView.setVisibility(View.VISIBLE);

			searchView.getEditFocus();
		}else{
			header.setVisibility(View.VISIBLE);
			rg_tab.setVisibility(View.VISIBLE);
			searchView.setVisibility(View.GONE);
		}
	}

	/**
	 * Tab ids other than 0 or 1 change no highlight, but they still reset to page 1 and refresh.
	 */
	private void switchTab(int tabId) {
		curTab = tabId;
		switch (tabId) {
			case 0:
				tvMostRead.setSelected(true);
				tvNewTime.setSelected(false);
				break;
			case 1:
				tvMostRead.setSelected(false);
				tvNewTime.setSelected(true);
				break;

		}
		pageNum = 1;
		lvDetail.startRefresh();
	}

	/**
	 * Builds a new task on each call and keeps the latest one in getDataTask; the listener carries
	 * loadType so that the result is either replaced or appended.
	 */
	private void getListData(final int loadType) {
		getDataTask = new BaseTask<Void, ClassifyDetailResult>() {
			@Override
			protected ClassifyDetailResult doInBackground(Void... params) {
				ClassifyDetailResult result = null;
				try {
					// curTab, pageNum, bymyclass and searchName are read when doInBackground runs,
					// not when the task is built.
					if (curTab == 0) {
						result = BookImpl.getTeacherRecommendBooks(pageNum, limit, "read", bymyclass, searchName);
					} else if (curTab == 1) {
						result = BookImpl.getTeacherRecommendBooks(pageNum, limit, "time", bymyclass, searchName);
					}
				} catch (HttpException e) {
					// On an HttpException the error goes through publishProgress and null is
					// returned.
					publishProgress(new HttpException(e.getMessage()));
					e.printStackTrace();
				}
				return result;
			}

		};
		getDataTask.setTaskListener(new GetDataTaskListener(loadType));
		getDataTask.execute();
	}

	/**
	 * Shows either the list or emptyView, never both.
	 */
	private void updateEmptyStatus(boolean isEmpty) {
		if (isEmpty) {
			lvDetail.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			lvDetail.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If the search mode is showing, Back closes it and clears its text; otherwise the
		// activity finishes.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if (isSearchViewShow) {
				resizeSearchPage(false);
				isSearchViewShow = false;
				searchView.clearSearchText();
				return true;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}



	class RefreshListener implements IXListViewRefreshListener {

		@Override
		public void onRefresh() {
			// Resets paging so that the refresh fetches page 1, then asks MHandler to scroll to
			// the top.
			pageNum = 1;
			getListData(LOAD_REFREASH);
			mHandler.sendEmptyMessage(MSG_LIST_ITEM_REFRESH_TO_TOP);
		}
	}

	class LoadMoreListener implements IXListViewLoadMore {

		@Override
		public void onLoadMore() {
			// Page is advanced before the request (onFailed steps it back); pages start at 1.
			pageNum++;
			getListData(LOAD_MORE);
		}
	}

	class GetDataTaskListener implements BaseTask.TaskListener<ClassifyDetailResult> {
		/**
		 * 加载类型  LOAD_MORE：加载更多 LOAD_REFREASH：刷新
		 */
		int loadType;
		public GetDataTaskListener(int loadType) {
			super();
			this.loadType = loadType;
		}

		@Override
		public void onSucess(ClassifyDetailResult result) {
			// Both list indicators are stopped whichever load type ran.
			lvDetail.stopRefresh();
			lvDetail.stopLoadMore();
			List<BookInfoModel> models;
			// A null data list is treated as an empty page.
			if (result.getData() == null)
				models = new ArrayList<BookInfoModel>();
			else
				models = result.getData();
			int count = models.size();
			// A refresh replaces items with the new page; an empty page shows emptyView and does
			// not update the adapter.
			if (loadType == LOAD_REFREASH) {
				items = models;
				if (count == 0) {
					updateEmptyStatus(true);
				} else {
					updateEmptyStatus(false);
					adapter.setList(items, curTab);
				}
				// A full page (count == limit) re-enables load-more; a shorter one, e.g. 7 of 10,
				// marks the last page.
				if (count < limit) {
					lvDetail.disablePullLoad();
				} else
					lvDetail.setPullLoadEnable(new LoadMoreListener());
			} else {
				// Load-more appends to items; a short page disables further loading, and an empty
				// page appends nothing.
				if (count < limit) {
					lvDetail.disablePullLoad();
					if (count != 0) {
						items.addAll(models);
						adapter.setList(items, curTab);
					}
				} else {
					items.addAll(models);
					adapter.setList(items, curTab);
				}
			}
		}

		@Override
		public void onFailed(HttpException exception) {
			FoxToast.showException(appContext, R.string.ex_network_error, Toast.LENGTH_SHORT);
			// Undoes the increment from onLoadMore so the failed page is asked for again; e.g. if
			// page 3 fails, pageNum returns to 2 and the next pull requests 3.
			if (loadType == LOAD_MORE) {
				pageNum--;
			}
			// The empty view is shown only when nothing has been loaded, so existing rows stay
			// visible after a failure.
			if (items.size() == 0) {
				updateEmptyStatus(true);
			}
			lvDetail.stopLoadMore();
			lvDetail.setLoadFailed();
		}
	}

	/**
	 * Holds the activity through a WeakReference so that queued messages do not keep it alive, and
	 * drops messages once it has been collected.
	 */
	private static class MHandler extends Handler{

		WeakReference<TeacherRecommendActivity> ref;

		public MHandler(TeacherRecommendActivity activity) {
			ref = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			TeacherRecommendActivity activity = ref.get();
			if (activity != null) {
				switch (msg.what) {
					case MSG_LIST_ITEM_REFRESH_TO_TOP:
						activity.lvDetail.setSelection(0);
						break;
				}
			}
		}
	}
}
