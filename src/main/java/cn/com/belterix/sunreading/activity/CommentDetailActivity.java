/*
 * Shows one comment and its replies for a book, both taken from the launch extras, and lets the
 * user post a reply. Replies load page by page through getListData into a GetDataTaskListener,
 * which replaces items on a refresh and appends on a load-more. A reply first opens ViewSoftInput
 * for the text; onActivityResult passes that text to comment(), which posts COMMENT_ADD on
 * success. onEventReceive reloads the list on that event and on COMMENT_DELETE. The activity
 * registers with the EventBus in onCreate and unregisters in onDestroy.
 */
package cn.com.belterix.sunreading.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.sunreading.AppContext;
import cn.com.belterix.sunreading.BaseActivity;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.adapter.CommentDetailListAdaper;
import cn.com.belterix.sunreading.api.CommentApiImpl;
import cn.com.belterix.sunreading.bean.CommentListResult;
import cn.com.belterix.sunreading.bean.CommentModel;
import cn.com.belterix.sunreading.event.BaseEvent;
import cn.com.belterix.sunreading.event.EventConfig;
import cn.com.belterix.sunreading.utils.task.BaseTask;
import cn.com.belterix.sunreading.utils.task.HttpException;
import cn.com.belterix.sunreading.widget.FoxToast;
import cn.com.belterix.sunreading.widget.HeaderView;
import cn.com.belterix.sunreading.widget.xlistview.IXListView;
import cn.com.belterix.sunreading.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.sunreading.widget.xlistview.IXListViewRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentDetailActivity extends BaseActivity {

	private Activity ctx;
	private AppContext app;
	private String bookId;
	/**
	 * The id a reply will target. It is set before the input screen opens, read by comment(), and
	 * reset to an empty string once the post ends either way.
	 */
	private String replyToWhoId;

	@Bind(R.id.lv_comment)
	IXListView lvComment;

	@Bind(R.id.rl_comment)
	View rlComment;
	
	/**
	 * The root comment from the extras. Its id selects which replies are listed and is the reply
	 * target when the comment bar is tapped.
	 */
	private CommentModel commment;
	private CommentDetailListAdaper adapter;
	private BaseTask<Void, CommentListResult> getDataTask;
	private List<CommentModel> items = new ArrayList<CommentModel>();
	private static final int LOAD_REFREASH = 0X111;
	private static final int LOAD_MORE = 0X110;
	private int limit = 10;
	private int pageNum = 1;
	/**
	 * A new post cancels one that is still running before it starts.
	 */
	private BaseTask<Void, Boolean> commentTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_comment_detail);
		ctx = this;
		app = AppContext.getInstance();

		// Registration comes before the extras check, so after the early return the screen still
		// finishes and onDestroy unregisters.
		EventBus.getDefault().register(this);

		Intent intent = getIntent();
		Bundle bundle =intent.getExtras();
		// Without extras the screen closes at once and nothing else is set up.
		if(null!=bundle){
			bookId = bundle.getString("bookId");
			commment = (CommentModel) bundle.get("comment");
		}else{
			finish();
			return;
		}
		initHeader();
		initView(); 
		// The first load goes through the list's refresh, after initView has installed both
		// listeners.
		lvComment.startRefresh();
	}

	private void initHeader(){
		HeaderView headerView = new HeaderView(this);
		headerView.onCreate(null);
		headerView.setTitle("评论详情");
		headerView.getRivBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {  
		// The adapter is given the root comment along with the replies. A reply's button opens the
		// input with that reply's commenter id as the target.
		adapter = new CommentDetailListAdaper(ctx,commment);
		adapter.setListener(new CommentDetailListAdaper.ClickListener() {
			@Override
			public void onReplyClick(CommentModel bean) {
				showSoftKeybroad(bean.getCommentorId());
			}
			@Override
			public void onItemClick(CommentModel bean) {

			}
		});
		lvComment.setPullRefreshEnable(new RefreshListener());
		lvComment.setPullLoadEnable(new LoadMoreListener());
		lvComment.setAdapter(adapter);
		rlComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//评论根节点的即自己评论自己
				showSoftKeybroad(commment.getId());
			}
		});
	} 
	
	class RefreshListener implements IXListViewRefreshListener {

		@Override
		public void onRefresh() {
			// Every refresh starts again from the first page.
			pageNum = 1;
			getListData(LOAD_REFREASH);
		}
	}

	class LoadMoreListener implements IXListViewLoadMore {

		@Override
		public void onLoadMore() {
			pageNum++;
			getListData(LOAD_MORE);
		}
	}

	/**
	 * Each request asks for the replies under the root comment's id for bookId, at the pageNum
	 * read when the background step runs.
	 */
	private void getListData(final int type) {
		this.getDataTask = new BaseTask<Void, CommentListResult>() {
			@Override
			protected CommentListResult doInBackground(Void... params) {
				CommentListResult result = null;
				try {
					result = CommentApiImpl.getCommentList(bookId,commment.getId(),pageNum,limit);
				} catch (HttpException e) {
					publishProgress(new HttpException(e.getMessage()));
					e.printStackTrace();
				}
				return result;
			}  
		};
		getDataTask.setTaskListener(new GetDataTaskListener(type));
		getDataTask.asynExecute();
	}

	/**
	 * The reply target is kept in a field because the text comes back later in onActivityResult.
	 * The request code must match the check there.
	 */
	private void showSoftKeybroad(String replyToWhoId){
		this.replyToWhoId = replyToWhoId;
		Intent intent = new Intent(CommentDetailActivity.this, ViewSoftInput.class);
		startActivityForResult(intent, ViewSoftInput.REQUEST_CODE_FOR_COMMENT);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed result from the comment input is sent; a cancelled input or another
		// request code does nothing. The text comes from the key_content extra.
		if(requestCode == ViewSoftInput.REQUEST_CODE_FOR_COMMENT && resultCode == RESULT_OK){
			Bundle bundle = data.getExtras();
			String content = bundle.getString("key_content");
			comment(content);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Runs on the main thread, so it can touch the list directly. Both an added and a deleted
	 * comment restart the list's refresh.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventReceive(BaseEvent event){
		switch (event.getType()){
			case EventConfig.COMMENT_DELETE:
				lvComment.startRefresh();
				break;
			case EventConfig.COMMENT_ADD:
				lvComment.startRefresh();
				break;
		}
	}

	private void comment(final String content){
		if (commentTask != null && (commentTask.getStatus() == AsyncTask.Status.RUNNING)) {
			commentTask.cancel(true);
		}
		commentTask = new BaseTask<Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				Boolean result = null;
				try {
					result = CommentApiImpl.comment(bookId, replyToWhoId, content);
				} catch (HttpException e) {
					publishProgress(new HttpException(e.getMessage()));
					e.printStackTrace();
				}
				return result;
			}
		};
		commentTask.setTaskListener(new BaseTask.TaskListener<Boolean>() {
			@Override
			public void onSucess(Boolean result) {
				// The reply target is cleared on both outcomes so it is not reused. Only a true
				// result posts COMMENT_ADD, which reaches this activity's own onEventReceive and
				// reloads the list.
				replyToWhoId = "";
				if (result) {
					EventBus.getDefault().post(new BaseEvent(EventConfig.COMMENT_ADD));
				}
			}
			@Override
			public void onFailed(HttpException exception) {
				replyToWhoId = "";
			}

		});
		commentTask.asynExecute();
	}
	
	class GetDataTaskListener implements BaseTask.TaskListener<CommentListResult> {

		int type;
		public GetDataTaskListener(int type){
			this.type = type;
		}
		
		@Override
		public void onSucess(CommentListResult result) {
			// Both indicators stop for either kind of request, and a missing data list counts as
			// zero rows.
			lvComment.stopRefresh();
			lvComment.stopLoadMore();
			int totalCount;
			if (result.getData() == null){
				totalCount = 0;
			}else{
				totalCount = result.getData().size();
			}
			List<CommentModel> list = result.getData();
			if (type == LOAD_REFREASH) {
				items = list != null ? list : new ArrayList<CommentModel>();
				// 没有回复时也要更新，免得还显示之前的回复
				adapter.setList(items);
				// A refresh page shorter than limit, for example 3 of 10, turns paging off; a full
				// page re-enables it with a new listener.
				if (totalCount < limit){
					lvComment.disablePullLoad();
				}else {
					lvComment.setPullLoadEnable(new LoadMoreListener());
				}
			} else {
				// On a load-more, a short page stops paging and its rows are appended only if
				// there are any; a full page is appended and paging stays on.
				if (totalCount < limit){
					lvComment.disablePullLoad();
					if (totalCount!=0) {
						items.addAll(list);
						adapter.setList(items);
					}
				}else {
					//分页加载
					items.addAll(list);
					adapter.setList(items);
				}
			}
		}

		@Override
		public void onFailed(HttpException exception) {
			// 加载更多失败时退回页码，重试时还请求这一页
			if (type == LOAD_MORE) {
				pageNum--;
			}
			// The rows already shown are kept; only the load-more indicator is stopped and marked
			// as failed.
			FoxToast.showException(app, R.string.ex_network_error, Toast.LENGTH_SHORT);
			lvComment.stopLoadMore();
			lvComment.setLoadFailed();
		}
	} 
	
}
