/*
 * Shows the paged comment list for the book named by the intent's "bookId" and "bookName" extras,
 * and lets the user open, reply to, add or delete comments. Pull-to-refresh sets pageNum to 1 and
 * load-more adds one; both call getListData, whose GetDataTaskListener replaces or appends to
 * items according to the request type. Adding and deleting run as background tasks that post an
 * EventBus event on success. onEventReceive, registered in onCreate and unregistered in onDestroy,
 * answers those events by starting a refresh. showSoftKeybroad sets replyToWhoId, which comment
 * sends and then clears.
 */
package cn.com.belterix.sunreading.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.sunreading.AppContext;
import cn.com.belterix.sunreading.BaseActivity;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.adapter.CommentAdaper;
import cn.com.belterix.sunreading.api.CommentApiImpl;
import cn.com.belterix.sunreading.bean.CommentListResult;
import cn.com.belterix.sunreading.bean.CommentModel;
import cn.com.belterix.sunreading.common.Constants;
import cn.com.belterix.sunreading.event.BaseEvent;
import cn.com.belterix.sunreading.event.EventConfig;
import cn.com.belterix.sunreading.utils.StringUtils;
import cn.com.belterix.sunreading.utils.task.BaseTask;
import cn.com.belterix.sunreading.utils.task.HttpException;
import cn.com.belterix.sunreading.widget.FoxConfirmDialog;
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

public class CommentListActivity extends BaseActivity{
	/**
	 * Request types passed to getListData and kept by GetDataTaskListener to choose between
	 * appending and replacing.
	 */
	private static final int LOAD_MORE = 0x110;
	private static final int LOAD_REFREASH = 0x111;
	
	private Activity ctx;
	private AppContext app;
	private String bookId;
	private String bookName;
	private CommentAdaper adapter;
	private List<CommentModel> items = new ArrayList<>();
	
	@Bind(R.id.lv_comment) IXListView lvComment;
	@Bind(R.id.empty_view) View emptyView;
	@Bind(R.id.reload_page)Button reloadPage;
	@Bind(R.id.rl_comment)View rlComment;
	
	//分页信息
	private int limit = 10;
	/**
	 * Page to request next, starting at 1: RefreshListener resets it, LoadMoreListener raises it
	 * and a failed load-more lowers it again. limit is also the page size: a page shorter than
	 * limit turns load-more off.
	 */
	private int pageNum = 1;
	
	/**
	 * One field per kind of request. comment and deleteComment cancel a still-running task of
	 * their own kind before starting a new one, while getDataTask is simply replaced.
	 */
	private BaseTask<Void, Boolean> commentTask;
	private BaseTask<Void, Boolean> deleteCommentTask;
	private BaseTask<Void, CommentListResult> getDataTask;
	
	/**
	 * Commentor id of the comment being replied to, or null for a top-level comment. The comment
	 * task reads it in the background, and it is set to an empty string after each post attempt.
	 */
	private String replyToWhoId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		ctx = this;
		app = AppContext.getInstance();
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			bookId = bundle.getString("bookId");
			bookName = bundle.getString("bookName");
		} else{
			finish();
		}
		// Kept registered until onDestroy so the events posted by comment and deleteComment reach
		// onEventReceive for the activity's whole life.
		EventBus.getDefault().register(this);
		initHeader();
		initView();
		// Loading starts through the list widget rather than by calling getListData directly.
		lvComment.startRefresh();
	}
	
	/**
	 * Uses the book name as the title when present and a default title otherwise; the back control
	 * finishes the activity.
	 */
	private void initHeader(){
		HeaderView headerView = new HeaderView(this);
		headerView.onCreate(null);
		String name = "评论";
		if(!StringUtils.isEmpty(bookName)) name = bookName;
		headerView.setTitle(name);
		headerView.getRivBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });
	}
	
	/**
	 * Wires the adapter's reply, open and delete callbacks, the refresh and load-more listeners,
	 * and the reload button and comment bar.
	 */
	private void initView() {
		adapter = new CommentAdaper(ctx);
		adapter.setListener(new CommentAdaper.ClickListener() {
			@Override
			public void onReplyClick(CommentModel bean) {
				// A reply passes the commentor's id so the new comment is addressed to that
				// person; tapping the comment bar passes null instead.
				showSoftKeybroad(bean.getCommentorId());
			}
			
			@Override
			public void onItemClick(CommentModel bean) {
				// CommentDetailActivity receives the book id and the whole CommentModel under
				// Constants.KEY_COMMENT.
				startActivity(new Intent(ctx, CommentDetailActivity.class).putExtra("bookId", bookId).putExtra(Constants.KEY_COMMENT, bean));
			}
			
			@Override
			public void onDeleteClick(final CommentModel bean) {
				// Deletion happens only after the positive button is pressed; the negative button
				// just dismisses the dialog.
				final FoxConfirmDialog dialog = new FoxConfirmDialog(ctx, "提示", "确认删除此评论吗？");
				dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteComment(bean.getId());
					}
				});
				dialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.setPositiveButtonText("删除");
				dialog.setNegativeButtonText("取消");
				dialog.show();
			}
		});
		lvComment.setPullRefreshEnable(new RefreshListener());
		lvComment.setPullLoadEnable(new LoadMoreListener());
	    lvComment.setAdapter(adapter);
	    // The reload button starts hidden and nothing here shows it again; when clicked it
	    // restarts the refresh.
	    reloadPage.setVisibility(View.GONE);
	    reloadPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lvComment.startRefresh();
			}
		});
	    rlComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSoftKeybroad(null);
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	private void getListData(final int type){
		getDataTask = new BaseTask<Void, CommentListResult>(){
			@Override
			protected CommentListResult doInBackground(Void... params) {
				CommentListResult result = null;
				try {
					result = CommentApiImpl.getCommentList(bookId, "", pageNum, limit);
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
	 * Applies a fetched page according to its request type. With limit 10, a refresh returning 7
	 * items disables load-more, and a refresh returning exactly 10 re-enables it. On load-more the
	 * page is appended to items and the adapter gets the whole list. An empty page only disables
	 * load-more and leaves the list as it was.
	 */
	class GetDataTaskListener implements BaseTask.TaskListener<CommentListResult>{
		int type;
		public GetDataTaskListener(int type) {
			this.type = type;
		}
		@Override
		public void onSucess(CommentListResult result) {
			lvComment.stopRefresh();
		    lvComment.stopLoadMore();
			// totalCount is the size of this one page, not of the whole list.
			int totalCount = result.getData() == null ? 0 : result.getData().size();
			List<CommentModel> list = result.getData();
			if(type == LOAD_REFREASH){
				// items now refers to the fetched list itself, so later load-more pages are
				// appended to that same list object. A missing list starts an empty one.
				items = list != null ? list : new ArrayList<CommentModel>();
				if(totalCount == 0){
					updateEmptyStatus(true);
				} else{
					updateEmptyStatus(false);
					adapter.setList(list);
				}
				if(totalCount < limit){
					lvComment.disablePullLoad();
				} else {
					lvComment.setPullLoadEnable(new LoadMoreListener());
				}
			} else {
				if(totalCount < limit){
					lvComment.disablePullLoad();
					if(totalCount == 0) {
						return;
					} else{
						items.addAll(list);
						adapter.setList(items);
					}
				}else {
					items.addAll(list);
					adapter.setList(items);
				}
			}
		}
		@Override
		public void onFailed(HttpException e) {
			// A failed load-more steps the page back, so the retry asks for the same page.
			if(type == LOAD_MORE) {
				pageNum -= 1;
			}
			FoxToast.showException(app, R.string.ex_network_error, Toast.LENGTH_SHORT);
			if(items.size() == 0) {
				updateEmptyStatus(true);
			}
			lvComment.stopLoadMore();
			lvComment.setLoadFailed();
		}
	}
	
	/**
	 * Resets to page 1 before fetching, so a refresh always starts over and replaces items.
	 */
	class RefreshListener implements IXListViewRefreshListener{
		@Override
		public void onRefresh() {
			pageNum = 1;
			getListData(LOAD_REFREASH);
		}
	}
	
	/**
	 * Raises pageNum before fetching; GetDataTaskListener.onFailed lowers it again if the request
	 * fails.
	 */
	class LoadMoreListener implements IXListViewLoadMore{
		@Override
		public void onLoadMore() {
			pageNum += 1;
			getListData(LOAD_MORE);
		}
	}
	
	/**
	 * 
	 * @param isEmpty 列表状态是否为空
	 */
	private void updateEmptyStatus(boolean isEmpty){
		// Shows exactly one of the two: the list or the empty placeholder.
		if(isEmpty){
			lvComment.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			lvComment.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Remembers who the reply is for and opens ViewSoftInput for text entry. The text comes back
	 * to onActivityResult under REQUEST_CODE_FOR_COMMENT.
	 */
	private void showSoftKeybroad(String commentToWhoId){
		this.replyToWhoId = commentToWhoId;
		Intent intent = new Intent(this,ViewSoftInput.class);
		startActivityForResult(intent, ViewSoftInput.REQUEST_CODE_FOR_COMMENT);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for that request sends a comment, using the text from the
		// "key_content" extra. A cancelled entry leaves replyToWhoId as it was set.
		if(requestCode == ViewSoftInput.REQUEST_CODE_FOR_COMMENT && resultCode == RESULT_OK){
			String content = data.getExtras().getString("key_content");
			comment(content);
		}
	}
	@Override
    protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
    }
	
	@Subscribe(threadMode = ThreadMode.MAIN)  
	public void onEventReceive(BaseEvent event){
		// Both event types start the same refresh, and other types are ignored.
		switch (event.getType()) {
		case EventConfig.COMMENT_DELETE:		//删除评论成功
			lvComment.startRefresh();
			break;
		case EventConfig.COMMENT_ADD:		//添加评论成功
			lvComment.startRefresh();
			break;
		}
	}
	
	/**
	 * Cancels a running post task, then sends content together with bookId and replyToWhoId.
	 * replyToWhoId is cleared on both success and failure, so the next post is top-level unless a
	 * reply sets it again. A true result posts COMMENT_ADD, which this activity's subscriber
	 * answers with a refresh.
	 */
	private void comment(final String content) {
		if(commentTask != null && commentTask.getStatus() == AsyncTask.Status.RUNNING){
			commentTask.cancel(true);
		}
		commentTask = new BaseTask<Void, Boolean>(){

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
				replyToWhoId = "";
				if(result){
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
	
	/**
	 * Follows the same pattern for deletion: a true result posts COMMENT_DELETE, whose handler
	 * refreshes the list, and a failure shows a network-error toast.
	 */
	private void deleteComment(final String commentId) {
		
		if(deleteCommentTask != null && deleteCommentTask.getStatus() == AsyncTask.Status.RUNNING){
			deleteCommentTask.cancel(true);
		}
		deleteCommentTask = new BaseTask<Void, Boolean>(){
			@Override
			protected Boolean doInBackground(Void... params) {
				Boolean result = null;
				try {
					result = CommentApiImpl.deleteComment(commentId);
				} catch (HttpException e) {
					publishProgress(new HttpException(e.getMessage()));
					e.printStackTrace();
				}
				return result;
			}
			
		};
		deleteCommentTask.setTaskListener(new BaseTask.TaskListener<Boolean>() {

			@Override
			public void onSucess(Boolean result) {
				if(result){
					EventBus.getDefault().post(new BaseEvent(EventConfig.COMMENT_DELETE));
				}
			}

			@Override
			public void onFailed(HttpException exception) {
				FoxToast.showException(app, R.string.ex_network_error, Toast.LENGTH_SHORT);
			}
			
		});
		deleteCommentTask.asynExecute();
	}
}
