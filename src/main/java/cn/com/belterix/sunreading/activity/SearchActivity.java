/*
 * Runs a paged book search and keeps a per-user history of recent keywords. A keyword from the
 * search button, the keyboard's search action or a history chip is stored in searchText, saved to
 * the front of historyList and persisted through prefer, and then the list's refresh is started.
 * RefreshListener and LoadMoreListener both call getListData with a mode, and GetDataTaskListener
 * uses that mode to replace or extend items and to turn paging off when a page comes back short.
 * pageNum and searchText are shared across these callbacks, so each page request reads whatever
 * keyword is current.
 */
package cn.com.belterix.sunreading.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.sunreading.AppContext;
import cn.com.belterix.sunreading.BaseActivity;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.adapter.BookInfoAdapter;
import cn.com.belterix.sunreading.api.BookImpl;
import cn.com.belterix.sunreading.bean.BookInfoModel;
import cn.com.belterix.sunreading.bean.ClassifyDetailResult;
import cn.com.belterix.sunreading.utils.SharedPreferenceUtils;
import cn.com.belterix.sunreading.utils.StringUtils;
import cn.com.belterix.sunreading.utils.task.BaseTask;
import cn.com.belterix.sunreading.utils.task.HttpException;
import cn.com.belterix.sunreading.widget.FlowLayout;
import cn.com.belterix.sunreading.widget.FoxToast;
import cn.com.belterix.sunreading.widget.RotateImageView;
import cn.com.belterix.sunreading.widget.xlistview.IXListView;
import cn.com.belterix.sunreading.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.sunreading.widget.xlistview.IXListViewRefreshListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchActivity extends BaseActivity {

	@Bind(R.id.header_back)
	RotateImageView headerBack;
	@Bind(R.id.tv_search)
	TextView tvSearch;
	@Bind(R.id.et_search)
	EditText etSearch;
	@Bind(R.id.iv_cancle)
	View ivCancle;
	@Bind(R.id.ll_search_history)
	LinearLayout llSearchHistory;
	@Bind(R.id.listview)
	IXListView listview;
	@Bind(R.id.empty_view)
	View emptyView;
	@Bind(R.id.ll_flow_search)
	FlowLayout llFlowSearch;

	private Activity ctx;

	private BookInfoAdapter adapter;
	private BaseTask<Void, List<BookInfoModel>> getDataTask;
	private List<BookInfoModel> items = new ArrayList<>();

	/**
	 * Page size; a response with fewer than limit items is taken as the last page.
	 */
	private int limit = 10;
	private int pageNum = 1;

	/**
	 * These three codes serve only as distinct tags, compared against msg.what or the listener's
	 * type.
	 */
	private static final int MSG_LIST_ITEM_REFRESH_TO_TOP = 10086;
	private static final int LOAD_MORE = 272;
	private static final int LOAD_REFREASH = 273;

	private String searchText = "";

	private InputMethodManager imm;

	private AppContext appContext;
	private SharedPreferenceUtils prefer;

	private Handler mHandler = new MHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbDark(true);
		setContentView(R.layout.activity_search);

		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		ctx = this;
		appContext = AppContext.getInstance();
		// HISTORY_KEY already holds its initializer value here, so the stored history is keyed per
		// host user id; this must run before getHistroy reads it.
		HISTORY_KEY = HISTORY_KEY + "_" + appContext.getHost().getId();
		prefer = AppContext.getSharedPreferenceUtils();
		initView();
		getHistroy();
		initSearchHistory();

		adapter = new BookInfoAdapter(ctx);
		listview.setAdapter(adapter);
		listview.setPullRefreshEnable(new RefreshListener());
		listview.setPullLoadEnable(new LoadMoreListener());
		listview.NotRefreshAtBegin();

		// The result list stays hidden until a search makes it visible.
		listview.setVisibility(View.GONE);
	}

	private List<String> historyList = new ArrayList<>();
	private String HISTORY_KEY = "key_search_history";

	/**
	 * 根据历史记录创建view
	 */
	private void initSearchHistory(){
		float textSize = getResources().getDimensionPixelSize(R.dimen.font_h5);
		final int row_Margin = getResources().getDimensionPixelSize(R.dimen.padding_medium);
		final int row_Padding = getResources().getDimensionPixelSize(R.dimen.padding_large);
		// Chips are rebuilt from scratch, so calling this after each save reorders them to match
		// historyList.
		llFlowSearch.removeAllViews();
		// Only the five most recent keywords become chips; with 8 saved entries, indices 0 to 4
		// are shown while all 8 stay in historyList.
		for (int i = 0; i < (historyList.size() > 5 ? 5 : historyList.size()); i++) {
			final String keyword = historyList.get(i);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			lp.setMargins(row_Margin, 0, row_Margin, row_Padding);
			final TextView tv = new TextView(this);
			tv.setGravity(Gravity.CENTER);
			tv.setLayoutParams(lp);
			tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_underline));
			tv.setTextColor(getResources().getColor(R.color.item_group_title));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tv.setText(keyword);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Clicking a chip reruns that search and moves the keyword to the front of the
					// history, rebuilding the chips.
					searchText = tv.getText().toString();
					etSearch.setText(searchText);

					listview.setVisibility(View.VISIBLE);
					listview.startRefresh();

					saveHistoryKeyword(searchText);
					initSearchHistory();
					hideImm();
				}
			});
			llFlowSearch.addView(tv);
		}
	}

	private void initView(){
		headerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId){
					case EditorInfo.IME_ACTION_SEARCH:
						searchText = etSearch.getText().toString();
						hideImm();
						// Unlike the search button, this path uses the untrimmed text and skips
						// the pattern check.
						if (!StringUtils.isEmpty(searchText)){
							listview.startRefresh();

							saveHistoryKeyword(searchText);
							initSearchHistory();
						}else{
							FoxToast.showToast(ctx, "请输入搜索词", Toast.LENGTH_SHORT);
						}
						return true;
				}
				return false;
			}
		});

		etSearch.addTextChangedListener(new TextWatcher() {

			int length = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				length = s.length();
				// The clear button shows only while the field has text; clearing through it
				// triggers this watcher again and hides the button.
				if (length > 0){
					ivCancle.setVisibility(View.VISIBLE);
				}else{
					ivCancle.setVisibility(View.GONE);
				}
			}
		});

		ivCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etSearch.setText("");
			}
		});

		tvSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideImm();
				searchText = etSearch.getText().toString().trim();
				if (StringUtils.isEmpty(searchText)){
					FoxToast.showToast(ctx, "请输入搜索词", Toast.LENGTH_SHORT);
					return;
				}

				// Accepts 1 to 20 characters, each an ASCII letter or digit, a character in the
				// given CJK range, punctuation, or one of the listed symbols. Spaces are removed
				// first, so 'ab cd' is checked as 'abcd', and a 21-letter keyword is rejected.
				String reg = "^([a-z]|[A-Z]|[0-9]|[\u2e80-\u9fff]|[\\p{P}]|[\\+~\uffe5$]){1,20}$";
				Pattern pattern = Pattern.compile(reg);
				Matcher matcher = pattern.matcher(searchText.replaceAll(" ", ""));

				if (StringUtils.isEmpty(searchText)){
					FoxToast.showToast(ctx, "请输入搜索词", Toast.LENGTH_SHORT);
				}else{
					if (!matcher.matches()){
						FoxToast.showToast(ctx, "搜索不支持符号哦！", Toast.LENGTH_SHORT);
					}else{
						listview.setVisibility(View.VISIBLE);
						listview.startRefresh();

						if (!StringUtils.isEmpty(searchText)){
							saveHistoryKeyword(searchText);
							initSearchHistory();
						}
					}
				}
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Adapter positions count header views, so a tap on a header yields a negative
				// index and is ignored.
				position = position - listview.getHeaderViewsCount();
				if (position >= 0){
					Intent i = new Intent(ctx, BookDetailActivity.class);
					i.putExtra("bookId", items.get(position).getId());
					startActivity(i);
				}
			}
		});
	}

	private void getListData(final int type){
		getDataTask = new BaseTask<Void, List<BookInfoModel>>() {
			@Override
			protected List<BookInfoModel> doInBackground(Void... params) {
				List<BookInfoModel> result = null;
				try {
					// searchText and pageNum are read when the task runs, not when it was created.
					ClassifyDetailResult myBookModel = BookImpl.getClassifyBook(pageNum, limit, "", 0, "recommended", searchText);
					if (myBookModel != null){
						result = myBookModel.getData();
					}
				} catch (HttpException e) {
					this.publishProgress(new HttpException(e.getMessage()));
					e.printStackTrace();
				}
				return result;
			}
		};

		getDataTask.setTaskListener(new GetDataTaskListener(type));
		getDataTask.asynExecute();
	}

	class RefreshListener implements IXListViewRefreshListener{

		@Override
		public void onRefresh() {
			// With an empty keyword nothing is requested. Otherwise paging restarts at 1, and a
			// message asks MHandler to scroll back to the first row.
			if (StringUtils.isNotEmpty(searchText)){
				pageNum = 1;
				getListData(LOAD_REFREASH);
				mHandler.sendEmptyMessage(MSG_LIST_ITEM_REFRESH_TO_TOP);
			}
		}
	}

	class LoadMoreListener implements IXListViewLoadMore{
		@Override
		public void onLoadMore() {
			// pageNum is advanced before the request is made; onFailed steps it back.
			pageNum ++;
			getListData(LOAD_MORE);
		}
	}

	class GetDataTaskListener implements BaseTask.TaskListener<List<BookInfoModel>>{

		int type;

		public GetDataTaskListener(int type){
			this.type = type;
		}

		@Override
		public void onSucess(List<BookInfoModel> result) {
			listview.stopRefresh();
			listview.stopLoadMore();
			// A null result is treated as an empty page, so the same count logic applies.
			result = (result == null ? new ArrayList<BookInfoModel>() : result);
			int dataCount = result.size();
			// A refresh replaces items with the returned list. With limit 10 and 7 books, the
			// adapter shows 7 and pull-to-load is turned off, while 10 books re-enable it with a
			// new LoadMoreListener.
			if(type == LOAD_REFREASH){
				items = result;
				if(dataCount == 0){
					updateEmptyStatus(true);
				}else{
					updateEmptyStatus(false);
					adapter.setList(items);
				}
				if(dataCount < limit){
					listview.disablePullLoad();
				}else{
					listview.setPullLoadEnable(new LoadMoreListener());
				}
			}else{
				// A load-more appends; a short page also ends paging, and an empty one leaves the
				// adapter untouched.
				if(dataCount < limit){
					listview.disablePullLoad();
					if(dataCount != 0){
						items.addAll(result);
						adapter.setList(items);
					}
				}else{
					items.addAll(result);
					adapter.setList(items);
				}
			}
		}

		@Override
		public void onFailed(HttpException exception) {
			FoxToast.showException(appContext, R.string.ex_network_error, Toast.LENGTH_SHORT);
			if(type == LOAD_MORE){
				pageNum --;
			}
			// The empty view is shown only if nothing has been loaded yet, so existing results
			// stay on screen after a failed page.
			if(items.size() == 0){
				updateEmptyStatus(true);
			}
			listview.stopLoadMore();
			listview.setLoadFailed();
		}
	}

	private void updateEmptyStatus(boolean empty){
		if(empty){
			listview.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}else{
			listview.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}

	private void hideImm(){
		if (imm != null) {
			try {
				// getCurrentFocus can return null when no view has focus; the resulting exception
				// is swallowed, so hiding the keyboard never breaks the calling handler.
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
			}catch (Exception ignore){
			}
		}
	}

	/**
	 * 保存关键词，最新的放在最前面
	 */
	private void saveHistoryKeyword(String keyword) {

		// Removing an existing copy first keeps each keyword once, so searching 'b' with history
		// [a, b, c] gives [b, a, c]. The whole list is serialized, with no cap on its length.
		if(historyList.contains(keyword)){
			historyList.remove(keyword);
		}
		historyList.add(0, keyword);
		try {
			String historyKeywordStr = StringUtils.SceneList2String(historyList);
			prefer.put(HISTORY_KEY, historyKeywordStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getHistroy() {
		historyList.clear();
		String historyKeywordStr = prefer.getString(HISTORY_KEY);
		if (StringUtils.isNotBlank(historyKeywordStr)){
			try {
				// historyList is replaced by the parsed list rather than filled, and a parse error
				// leaves it empty.
				historyList = StringUtils.String2SceneList(historyKeywordStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static class MHandler extends Handler{

		/**
		 * A weak reference lets a finished activity be collected even with a message still queued;
		 * such a message is then ignored.
		 */
		WeakReference<SearchActivity> ref;

		public MHandler(SearchActivity activity){
			ref = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SearchActivity activity = ref.get();
			if (activity != null){
				switch (msg.what) {
					case MSG_LIST_ITEM_REFRESH_TO_TOP:
						activity.listview.setSelection(0);
						break;
				}
			}
		}
	}
}
