/*
 * Shows the user's bookshelf as a paged pull-to-refresh grid, with a read-book count and a tree
 * level and progress bar above it. Pulling down calls freshData, which resets page to 1, and
 * pulling up calls loadMoreData, which increments it. Both go through getData, whose background
 * task fetches that page and hands it to a listener that either replaces or appends to
 * bookcaseList before giving the list to the adapter. onResume starts the profile and tree tasks.
 * EventBus events, registered from onCreate to onDestroy, trigger reloads or remove single
 * entries.
 */
package cn.com.belterix.sunreading.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.sunreading.AppContext;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.activity.BookReadDetailActivity;
import cn.com.belterix.sunreading.activity.DeleteBookShelfActivity;
import cn.com.belterix.sunreading.activity.MyExperienceActivity;
import cn.com.belterix.sunreading.activity.OfflineBookReadActivity;
import cn.com.belterix.sunreading.activity.SearchActivity;
import cn.com.belterix.sunreading.adapter.MyBookcaseGridAdapter;
import cn.com.belterix.sunreading.api.AccountApiImpl;
import cn.com.belterix.sunreading.api.BookImpl;
import cn.com.belterix.sunreading.api.TreeApiImpl;
import cn.com.belterix.sunreading.bean.BookInfoModel;
import cn.com.belterix.sunreading.bean.MyBookModel;
import cn.com.belterix.sunreading.bean.MyTreeResult;
import cn.com.belterix.sunreading.bean.Profile;
import cn.com.belterix.sunreading.event.BaseEvent;
import cn.com.belterix.sunreading.event.EventConfig;
import cn.com.belterix.sunreading.utils.CollectionUtils;
import cn.com.belterix.sunreading.utils.StringUtils;
import cn.com.belterix.sunreading.utils.task.BaseTask;
import cn.com.belterix.sunreading.utils.task.HttpException;
import cn.com.belterix.sunreading.widget.FoxToast;
import cn.com.belterix.sunreading.widget.RotateImageView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的书橱
 */
public class MyBookCaseFragment extends BaseFragment {


	/**
	 * mGridView is the GridView inside this wrapper, and it holds the adapter.
	 */
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;

	/**
	 * Backing list for the grid. A refresh replaces its contents, load-more appends to it, and
	 * a BOOKSHELF_DELETE event removes from it.
	 */
	private ArrayList<BookInfoModel> bookcaseList = new ArrayList<BookInfoModel>();

	/**
	 * page is 1-based. freshData resets it, loadMoreData increments it and a failed load-more
	 * decrements it again. limit is the page size and also decides whether more pages exist: a
	 * page with fewer than limit items ends paging.
	 */
	private int page = 1;
	private int limit = 15;
	
	/**
	 * getData uses these to pick its listener: LOAD_REFREASH replaces the list, and any other
	 * value appends to it.
	 */
	public static final int LOAD_MORE = 0x110;
	public static final int LOAD_REFREASH = 0x111;
	
	/**
	 * Set true when the last page came back full (limit items), false when it was short or empty.
	 */
	private boolean hasMore;
	/**
	 * Each task field keeps the latest task, so the next call can check whether it is still
	 * running.
	 */
	private BaseTask<Void, MyBookModel> getDataTask;
	private BaseTask<Void, Profile> getReadDataTask;
	private BaseTask<Void, MyTreeResult> getTreeDataTask;
	private AccountApiImpl accountService;
	private MyBookcaseGridAdapter adapter;

	@Bind(R.id.view_load_fail)	View nodataView;
	@Bind(R.id.reload_page) 	Button reloadPage;
	@Bind(R.id.iv_search) RotateImageView ivSearch;
	@Bind(R.id.tv_read_book_count) TextView tvReadBookCount;
	@Bind(R.id.pb_tree) 	ProgressBar pbTree;
	@Bind(R.id.tv_tree) 	TextView tvTree;
	@Bind(R.id.read_count_box) LinearLayout readCountBox;

	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_my_bookcase, null);

		accountService = new AccountApiImpl();
		ivSearch.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				startActivity(intent);
			}
		});
		mPullRefreshGridView = (PullToRefreshGridView) rootView
				.findViewById(R.id.view_my_bookcase);
		mGridView = mPullRefreshGridView.getRefreshableView();
		// BOTH allows pulling down and pulling up; the data listeners narrow this to
		// PULL_FROM_START once the last page has arrived.
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshGridView.setLoadingDrawable(getResources().getDrawable(R.drawable.simple_loading));
		initIndicator();
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						freshData();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {

						loadMoreData();
					}
				});

		adapter = new MyBookcaseGridAdapter(getActivity());

		mGridView.setAdapter(adapter);
		// In this library, setRefreshing(false) enters the refreshing state without scrolling and
		// calls the refresh listener, so this starts the first freshData load.
		mPullRefreshGridView.setRefreshing(false);
		adapter.setListener(new MyBookcaseGridAdapter.ItemClickListener() {
			@Override
			public void onBookClick(View view, BookInfoModel item) {
				Intent intent = new Intent();
				// Type 0 opens the online detail screen and also passes the name. Types 1 and 2
				// open the offline reader with only the id.
				if (item.getBook_type() == 0) {
					intent.setClass(getContext(), BookReadDetailActivity.class);
					intent.putExtra("bookId", item.getBook_id());
					intent.putExtra("bookName", item.getName());
					intent.putExtra("isSelfCollected", true);
				} else if (item.getBook_type() == 1) {
					intent.setClass(getContext(), OfflineBookReadActivity.class);
					intent.putExtra("bookId", item.getBook_id());
					intent.putExtra("isSelfCollected", true);
				} else if (item.getBook_type() == 2) {
					intent.setClass(getContext(), OfflineBookReadActivity.class);
					intent.putExtra("bookId", item.getBook_id());
					intent.putExtra("isSelfCollected", true);
				}
				startActivity(intent);
			}
		});
		adapter.setDeleteListener(new MyBookcaseGridAdapter.ItemDeleteListener() {
			@Override public void onBookDelete(View view, int positon, String bookshelfId) {
				Intent intent = new Intent(getActivity(), DeleteBookShelfActivity.class);
				// The whole list goes along with the clicked position; bookshelfId itself is not
				// forwarded.
				intent.putExtra("bookcaseList", bookcaseList);
				intent.putExtra("position", positon);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		});
		
		reloadPage.setVisibility(View.VISIBLE);
		reloadPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Entering the refreshing state again runs the pull-down listener, so this button
				// reloads page 1.
				mPullRefreshGridView.setRefreshing(false);
			}
		});
		readCountBox.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				Intent intent = new Intent(getActivity(), MyExperienceActivity.class);
				startActivity(intent);
			}
		});

		rootView.findViewById(R.id.test).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
			}
		});
		return rootView;
	}
	
	/**
	 * The (true, false) proxy is the header shown when pulling down, and (false, true) is the
	 * footer for pulling up. The footer shows the same loading text in all three states.
	 */
	private void initIndicator() {
		ILoadingLayout startLabels = mPullRefreshGridView
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉可以刷新");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在加载...");// 刷新时
		startLabels.setReleaseLabel("松开刷新数据");// 下拉达到一定距离时，显示的提示

		ILoadingLayout endLabels = mPullRefreshGridView.getLoadingLayoutProxy(
				false, true);
		endLabels.setPullLabel("正在加载...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在加载...");// 刷新时
		endLabels.setReleaseLabel("正在加载...");// 上拉达到一定距离时，显示的提示

	}
	
	private void getReadData() {
		// A running profile task is cancelled so that only the newest request updates the views;
		// getData instead drops the new request.
		if(null != getReadDataTask && getReadDataTask.getStatus() == AsyncTask.Status.RUNNING) {
			getReadDataTask.cancel(true);
		}
		getReadDataTask = new BaseTask<Void, Profile>() {

			@Override
			protected Profile doInBackground(Void... params) {
				Profile readInfo = null;
				try {
					readInfo = accountService.getProfile();
				} catch (HttpException e) {
					// On failure readInfo stays null; if null reaches onSucess, the check there
					// leaves the count text unchanged.
					publishProgress(new HttpException(e.getMessage()));
					e.printStackTrace();
				}
				return readInfo;
			}

		};

		getReadDataTask.setTaskListener(new BaseTask.TaskListener<Profile>() {

			@Override
			public void onSucess(Profile result) {
				// A count sent as the literal string "null" is shown as 0. An empty or missing
				// count keeps the previous text.
				if (null != result && StringUtils.isNotEmpty(result.getBook_count())) {
					if(result.getBook_count().equals("null")){
						tvReadBookCount.setText(String.valueOf(0));
					} else {
						tvReadBookCount.setText(result.getBook_count());
					}
				}

			}

			@Override
			public void onFailed(HttpException exception) {
				FoxToast.showWarning(AppContext.getInstance(), "获取已读数据失败！", Toast.LENGTH_SHORT);
			}
		});

		getReadDataTask.asynExecute();
	}

	private void getTreeData() {
		if(null != getTreeDataTask && getTreeDataTask.getStatus() == AsyncTask.Status.RUNNING) {
			getTreeDataTask.cancel(true);
		}
		getTreeDataTask = new BaseTask<Void, MyTreeResult>() {
			@Override
			protected MyTreeResult doInBackground(Void... params) {
				MyTreeResult tree = null;
				try {
					tree = TreeApiImpl.getMyTree();
				} catch (HttpException e) {
					publishProgress(new HttpException(e.getMessage()));
					e.printStackTrace();
				}
				return tree;
			}
		};

		getTreeDataTask.setTaskListener(new BaseTask.TaskListener<MyTreeResult>() {
			@Override
			public void onSucess(MyTreeResult result) {
				if (null != result) {
					// The tree_level string resource is a format filled with the level value.
					tvTree.setText(AppContext.getInstance().getString(R.string.tree_level, result.getTree_level()));
					int levelDrops = result.getLevelDrops();
					int levelUpDrops = result.getLevelUpDrops();
					int progress = 0;
					// The guard prevents division by zero. Progress is the percentage of the level
					// already done, with integer division: levelDrops=200 and levelUpDrops=50 give
					// 100 - 25 = 75.
					if(levelDrops > 0) {
						progress = 100 - (levelUpDrops * 100) / levelDrops;
					}
					pbTree.setProgress(progress);
				}

			}

			// A failed tree load shows no message and leaves the level text and progress as they
			// were.
			@Override
			public void onFailed(HttpException exception) {
			}
		});

		getTreeDataTask.asynExecute();
	}
	
	private void freshData() {
		// The no-data view is hidden and the grid shown before loading, so a result of the reload
		// can set them again.
		nodataView.setVisibility(View.GONE);
		mPullRefreshGridView.setVisibility(View.VISIBLE);
		page = 1;
		getData(LOAD_REFREASH);
	}
	
	private void loadMoreData() {
		// page is raised before the request. If the load fails, GetDataTaskLoadMoreListener lowers
		// it again: page 2 failing goes back to 1, so the next pull-up asks for 2 again.
		page++;
		getData(LOAD_MORE);
	}

	private void getData(final int type) {
		// While a load is running a new request returns at once rather than cancelling the running
		// one.
		if(null != getDataTask && getDataTask.getStatus() == AsyncTask.Status.RUNNING) {
			return;
		}
		getDataTask = new BaseTask<Void, MyBookModel>() {
			@Override
			protected MyBookModel doInBackground(Void... params) {
				MyBookModel book = null;
				try {
					// page is read when the task runs in the background, not when it is created.
					book = BookImpl.getBookShelf(page, limit,"");
				} catch (HttpException e) {
					publishProgress(new HttpException(e.getMessage()));
					e.printStackTrace();
				}
				return book;
			}

		};
		if(type == LOAD_REFREASH) {
			getDataTask.setTaskListener(new GetDataTaskListener());
		} else {
			getDataTask.setTaskListener(new GetDataTaskLoadMoreListener());
		}
		getDataTask.asynExecute();
	}
	
	/**
	 * Handles a load-more result by appending the new page to bookcaseList.
	 */
	class GetDataTaskLoadMoreListener implements BaseTask.TaskListener<MyBookModel> {

		@Override
		public void onSucess(MyBookModel result) {
			mPullRefreshGridView.onRefreshComplete();
			if(!CollectionUtils.isEmpty(result.getData())) {
				for (BookInfoModel book : result.getData()) {
					// contains relies on BookInfoModel.equals, so books already in the list are
					// not added twice.
					if(!bookcaseList.contains(book)) {
						bookcaseList.add(book);
					}
				}
				// A short page, such as 9 of 15, marks the end and turns off pull-up. A full page
				// of 15 keeps pull-up on, even if no more books follow.
				if (result.getData().size() < limit) {
					hasMore = false;
					mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					hasMore = true;
					mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				adapter.setGrid(bookcaseList);
			} else {
				// An empty page means the previous page was the last; the list and adapter are
				// left unchanged.
				hasMore = false;
				mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}

		@Override
		public void onFailed(HttpException exception) {
			mPullRefreshGridView.onRefreshComplete();
			// The no-data view appears only when nothing is shown; otherwise the already loaded
			// books stay visible.
			if(bookcaseList.size() == 0) {
				nodataView.setVisibility(View.VISIBLE);
			}
			FoxToast.showWarning(AppContext.getInstance(), R.string.ex_network_error,Toast.LENGTH_SHORT);
			page--;
		}
		
	}
	
	/**
	 * Handles a refresh result by replacing the contents of bookcaseList with the first page.
	 */
	class GetDataTaskListener implements BaseTask.TaskListener<MyBookModel> {

		@Override
		public void onSucess(MyBookModel result) {
			mPullRefreshGridView.onRefreshComplete();
			if(!CollectionUtils.isEmpty(result.getData())) {
				nodataView.setVisibility(View.GONE);
				// clear and addAll replace the contents in place, keeping the same list instance
				// that was handed to the adapter.
				bookcaseList.clear();
				bookcaseList.addAll(result.getData());
				if (result.getData().size() < limit) {
					hasMore = false;
					mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					hasMore = true;
					mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
				}
			} else {
				// An empty first page clears the list, shows the no-data view and turns off pull-up.
				bookcaseList.clear();
				nodataView.setVisibility(View.VISIBLE);
				mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			adapter.setGrid(bookcaseList);
		}

		@Override
		public void onFailed(HttpException exception) {
			mPullRefreshGridView.onRefreshComplete();
			FoxToast.showWarning(AppContext.getInstance(), R.string.ex_network_error,Toast.LENGTH_SHORT);
			// A failed refresh keeps any books already shown and shows the no-data view only when
			// the list is empty.
			if(bookcaseList.size() == 0) {
				nodataView.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	/**
	 * Runs on the main thread because the handlers touch views. BOOKSHELF_ADD, MULTI_BOOKS_DELETE
	 * and READ_EXIT_REFRESH_BOOKSHELF reload from page 1, and BOOKSHELF_DELETE carries a bookshelf
	 * id as its data.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN ) 
	public void onEventReceive(BaseEvent event) {
		switch (event.getType()) {
		case EventConfig.BOOKSHELF_ADD:
			freshData();
			break;
		case EventConfig.BOOKSHELF_DELETE:
			// remove the deleted bookshelf entry
			String bookshelfId = (String)event.getData();
			for (BookInfoModel bookcase : bookcaseList) {
				if(bookcase.getBookshelf_id().equals(bookshelfId)) {
					bookcaseList.remove(bookcase);
					adapter.notifyDataSetChanged();
					// This break is needed: continuing the for-each loop over a list that was just
					// modified would throw ConcurrentModificationException. It also means only the
					// first match is removed.
					break;
				}
			}
			break;
		case EventConfig.MULTI_BOOKS_DELETE:
			freshData();
			break;
		case EventConfig.READ_EXIT_REFRESH_BOOKSHELF:
			freshData();
			break;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lasts from onCreate until onDestroy, so events keep arriving while the
		// fragment is paused.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The read count and tree are reloaded on every resume, while the grid reloads only on
		// refresh or events.
		getReadData();
		getTreeData();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
