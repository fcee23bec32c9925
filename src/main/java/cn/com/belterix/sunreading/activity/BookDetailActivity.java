/*
 * Shows one book's details, its related books and its latest comments, and lets the user add the
 * book to the shelf or remove it, open it for reading, and reply to or delete comments. onCreate
 * reads the book id, registers for EventBus events and starts three background requests, each a
 * BaseTask whose listener fills views on success. The loaded BookInfoModel is shared state: the
 * shelf and read handlers use it and do nothing until it arrives. Comment changes and shelf
 * additions post EventBus events that this screen also receives, and these trigger reloads of the
 * comments or of the book details.
 */
package cn.com.belterix.sunreading.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.sunreading.AppContext;
import cn.com.belterix.sunreading.BaseActivity;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.adapter.CommentAdaper;
import cn.com.belterix.sunreading.api.BookImpl;
import cn.com.belterix.sunreading.api.CommentApiImpl;
import cn.com.belterix.sunreading.bean.AddBookshelf;
import cn.com.belterix.sunreading.bean.BookInfoModel;
import cn.com.belterix.sunreading.bean.CommentListResult;
import cn.com.belterix.sunreading.bean.CommentModel;
import cn.com.belterix.sunreading.common.Constants;
import cn.com.belterix.sunreading.event.BaseEvent;
import cn.com.belterix.sunreading.event.EventConfig;
import cn.com.belterix.sunreading.utils.BitmapManager;
import cn.com.belterix.sunreading.utils.CollectionUtils;
import cn.com.belterix.sunreading.utils.StringUtils;
import cn.com.belterix.sunreading.utils.UiHelper;
import cn.com.belterix.sunreading.utils.task.BaseTask;
import cn.com.belterix.sunreading.utils.task.HttpException;
import cn.com.belterix.sunreading.widget.ExpandableTextView;
import cn.com.belterix.sunreading.widget.FoxConfirmDialog;
import cn.com.belterix.sunreading.widget.FoxToast;
import cn.com.belterix.sunreading.widget.HeaderView;
import cn.com.belterix.sunreading.widget.NoScrollListView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookDetailActivity extends BaseActivity {
	/**
	 * Kept as the Context for intents, inflation and dialogs built inside anonymous listeners,
	 * where this would refer to the listener instead.
	 */
	private Activity ctx;
	private AppContext app;
	private BitmapManager bitmapManager;
	@Bind(R.id.iv_cover)
	ImageView ivCover;
	@Bind(R.id.tv_category_count)
	TextView tvCategoryCount;
	@Bind(R.id.rl_category)
	RelativeLayout rlCategory;
	@Bind(R.id.tv_author)
	TextView tvAuthor;
	@Bind(R.id.tv_publisher)
	TextView tvPublisher;
	@Bind(R.id.tv_word_count)
	TextView tvWordCount;
	@Bind(R.id.tv_book_type)
	TextView tvBookType;
	@Bind(R.id.tv_book_level)
	TextView tvBookLevel;
	@Bind(R.id.tv_description)
	ExpandableTextView tvDescription;
	@Bind(R.id.tv_recommended)
	TextView tvRecommended;
	@Bind(R.id.tv_shared)
	TextView tvShared;
	@Bind(R.id.tv_onreading)
	TextView tvOnreading;
	@Bind(R.id.tv_book_name)
	TextView tvBookName;
	@Bind(R.id.tv_add_to_shelf)
	TextView tvAddToShelf;
	@Bind(R.id.ll_add_to_shelf)
	RelativeLayout llAddToShelf;
	@Bind(R.id.iv_add_to_shelf)
	ImageView ivAddToShelf;
	@Bind(R.id.ll_offline_download)
	RelativeLayout llOfflineDownload;
	@Bind(R.id.ll_book_read)
	RelativeLayout llBookRead;
	@Bind(R.id.ll_related_container)
	LinearLayout llRelatedContainer;
	@Bind(R.id.lv_comment)
	NoScrollListView lvComment;
	@Bind(R.id.tv_more_comment)
	TextView tvMoreComment;
	@Bind(R.id.tv_empty_comment)
	TextView tvEmptyComment;
	
	/**
	 * Taken from the launching intent's "bookId" extra. The detail, related and comment requests
	 * all use it, as do most of the screens launched from here.
	 */
	private String bookId;
	/**
	 * Null until getData succeeds, and shelf and read clicks are ignored while it is null. The
	 * shelf handlers update its collected flag and shelf id in place, so the next toggle takes the
	 * right branch.
	 */
	private BookInfoModel bookInfo;
	
	/**
	 * Screen width minus the padding_medium dimension, computed once in onCreate. Each
	 * related-book item is a third of this width.
	 */
	private int screenWidth;
	
	private CommentAdaper commentAdaper;
	
	/**
	 * One field per kind of request, so most request methods can find a still-running earlier task
	 * of the same kind and cancel it before starting another.
	 */
	private BaseTask<Void, BookInfoModel> getDataTask;
	private BaseTask<Void, List<BookInfoModel>> getRelateDataTask;
	private BaseTask<Void, CommentListResult> getCommentDataTask;
	private BaseTask<Void, Boolean> commentTask;
	private BaseTask<Void, Boolean> deleteCommentTask;
	private BaseTask<Void, AddBookshelf> addBookshelfTask;
	private BaseTask<Void, Boolean> doDeleteTask;
	
	/**
	 * Commentor id of the comment being replied to. It is set just before the input screen opens
	 * and read by comment when the text comes back, then reset to an empty string once that
	 * request ends, whether it succeeded or failed.
	 */
	String replyToWhoId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_detail);
		ctx = this;
		app = AppContext.getInstance();
		bitmapManager = app.getBitmapManager();
		int screenW = UiHelper.getScreenWidth(ctx);
		// For example, a 1080-pixel screen with a 30-pixel padding_medium gives 1050, so each
		// related item in getRelateData is 350 pixels wide.
		screenWidth = screenW - (int) getResources().getDimension(R.dimen.padding_medium);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			bookId = bundle.getString("bookId");
		} else {
			finish();
		}
		
		EventBus.getDefault().register(this);
		
		// initView runs before the requests so the zero and empty placeholder texts show until
		// getData's result overwrites them. It also ensures the comment adapter exists before
		// getCommentData can fill it.
		initHeader();
		initView();
		getData();
		getRelateData();
		getCommentData();
	}
	
	/**
	 * Builds the title bar. Back finishes the screen, and the plus icon is swapped for a share
	 * icon that opens BookShareActivity for this book.
	 */
	private void initHeader(){
		HeaderView headerView = new HeaderView(this);
		headerView.onCreate(null);
		headerView.setTitle(R.string.book_detail_title);
		headerView.getRivBack().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headerView.getRivPlus().setVisibility(View.VISIBLE);
		headerView.getRivPlus().setImageDrawable(getResources().getDrawable(R.drawable.icon_share_white));
		headerView.getRivPlus().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx,BookShareActivity.class);
				intent.putExtra("bookId", bookId);
				startActivity(intent);
			}
		});
	}
	
	private void initView(){
		// Category clicks open CategoryActivity even before the details load. The book name and
		// maximum read count are added only once bookInfo is set.
		rlCategory.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx,CategoryActivity.class);
				if(bookInfo != null){
					intent.putExtra("bookName", bookInfo.getName());
					intent.putExtra("key_max_read_count", bookInfo.getMaxCount());
				}
				intent.putExtra("bookId", bookId);
				startActivity(intent);
			}
		});
		
		// Placeholders with zero or empty values, so the formatted labels read sensibly before the
		// details arrive. getData's success handler replaces all six.
		tvShared.setText(getString(R.string.book_shared_count, 0));
		tvRecommended.setText(getString(R.string.book_recommended_count, 0));
		tvOnreading.setText(getString(R.string.book_readed_count, 0));
		tvWordCount.setText(getString(R.string.book_number, 0));
		tvAuthor.setText(getString(R.string.book_author, ""));
		tvPublisher.setText(getString(R.string.book_publish,""));
		
		llAddToShelf.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 添加到，移除出书架
				if(bookInfo != null){
					// The collected flag picks the direction: a book already on the shelf is
					// removed, otherwise it is added. Both handlers flip the flag and the button
					// on success, so repeated clicks alternate.
					if(bookInfo.isSelf_collected()){
						doDeleteBook();
					}else{
						addBookShelf(bookId);
					}
				}
			}
		});
		
		llBookRead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(bookInfo != null){
					Intent intent = new Intent();
					// Book type 0 opens the online reader only when access is granted, and shows a
					// toast otherwise. Any other type opens the offline reader with no grant
					// check.
					if(bookInfo.getBook_type() == 0){
						//在线书
						if(bookInfo.isGranted()){
							intent.setClass(ctx, BookReadDetailActivity.class);
							intent.putExtra("bookId", bookId);
							intent.putExtra("bookName", bookInfo.getName());
							intent.putExtra("isSelfCollected", bookInfo.isSelf_collected());
							intent.putExtra("key_book_unauthorized",bookInfo.isGranted());
							startActivity(intent);
						}else{
							FoxToast.showToast(ctx, "没有授权，无法读书！", Toast.LENGTH_SHORT);
						}
					}else{
						// 离线书
						intent.setClass(ctx, OfflineBookReadActivity.class);
						intent.putExtra("bookId", bookId);
						intent.putExtra("bookName", bookInfo.getName());
						intent.putExtra("isSelfCollected", bookInfo.isSelf_collected());
						startActivity(intent);
					}
					
				}
			}
		});
		
		tvMoreComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, CommentListActivity.class);
				if(bookInfo != null){
					intent.putExtra("bookName", bookInfo.getName());
				}
				intent.putExtra("bookId", bookId);
				startActivity(intent);
			}
		});
		
		commentAdaper = new CommentAdaper(ctx);
		// Reply opens the text input with the commentor as the reply target. Item clicks open the
		// comment's detail screen with the whole CommentModel as an extra. Delete asks for
		// confirmation first, and only the positive button sends the request.
		commentAdaper.setListener(new CommentAdaper.ClickListener() {

			@Override
			public void onReplyClick(final CommentModel bean) {
				//发表回复
				showSoftKeybroad(bean.getCommentorId());
			}

			@Override
			public void onItemClick(CommentModel bean) {
				startActivity(new Intent(ctx, CommentDetailActivity.class).putExtra("bookId", bookId).putExtra(Constants.KEY_COMMENT, bean));
			}

			@Override
			public void onDeleteClick(final CommentModel bean) {
				//删除评论
				FoxConfirmDialog dialog = new FoxConfirmDialog(ctx, "提示", "确认删除此评论吗？");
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
		lvComment.setAdapter(commentAdaper);
		lvComment.setFocusable(false);
	}
	
	/**
	 * The reply target is stored in a field rather than passed along, because the text only comes
	 * back later through onActivityResult, where comment reads the field.
	 */
	private void showSoftKeybroad(String replyToWhoId){
		this.replyToWhoId = replyToWhoId;
		// The request code must match the check in onActivityResult, which submits the returned
		// text as a comment.
		Intent intent = new Intent(this, ViewSoftInput.class);
		startActivityForResult(intent, ViewSoftInput.REQUEST_CODE_FOR_COMMENT);
	}
	
	
	private void getData(){
		// This load runs again on every shelf-add event, so a still-running earlier load is
		// cancelled before a new task replaces it in the field.
		if (getDataTask != null && getDataTask.getStatus() == AsyncTask.Status.RUNNING) {
    		getDataTask.cancel(true);
    	}
		getDataTask = new BaseTask<Void, BookInfoModel>(){

			@Override
			protected BookInfoModel doInBackground(Void... params) {
				// An HttpException is reported through publishProgress instead of being thrown,
				// and the task then returns null.
				BookInfoModel result = null;
                try {
					result = BookImpl.getBookInfo(bookId);
				} catch (HttpException e) {
					publishProgress(new HttpException(e.getMessage()));
					e.printStackTrace();
				}
				return result;
			}
		};
		getDataTask.setTaskListener(new BaseTask.TaskListener<BookInfoModel>() {

			@Override
			public void onSucess(final BookInfoModel result) {
				// Stored first, because the shelf and read click handlers set up in initView take
				// no action until bookInfo is set.
				bookInfo = result;
				if(StringUtils.isEmpty(result.getCover())){
					ivCover.setImageDrawable(getResources().getDrawable(R.drawable.bg_offline_cover));
				}else{
					bitmapManager.displayBookCoverImage(result.getCover(), ivCover);
				}
				tvBookName.setText(result.getName());
				tvDescription.setText(result.getDescription());
				tvCategoryCount.setText(getString(R.string.chapter_count,result.getChapter_count()));
				tvShared.setText(getString(R.string.book_shared_count, result.getShared()));
				tvRecommended.setText(getString(R.string.book_recommended_count, result.getRecommended()));
				tvOnreading.setText(getString(R.string.book_readed_count, result.getReaded()));
				// For example, level 3 shows 等级：3级. A level of 0 or below leaves the label's text
				// unchanged.
				if(result.getBook_level() > 0){
					tvBookLevel.setText("等级：" + result.getBook_level() + "级");
				}
				// A word count of 0 hides the label. The text is still set either way, so a later
				// non-zero count only has to make the view visible again.
				if(result.getWord_count() == 0){
					tvWordCount.setVisibility(View.GONE);
				}else{
					tvWordCount.setVisibility(View.VISIBLE);
				}
				tvWordCount.setText(getString(R.string.book_number,result.getWord_count()));
				tvAuthor.setText(getString(R.string.book_author, result.getAuthor()));
				tvPublisher.setText(getString(R.string.book_publish,result.getPress()));
				if(!StringUtils.isEmpty(result.getClassay())){
					tvBookType.setText(getString(R.string.book_type,result.getClassay()));
				}
				
				// The shelf button's text and icon follow the server's collected flag, which the
				// shelf click handler also reads to choose between adding and removing.
				if(result.isSelf_collected()){
					tvAddToShelf.setText(R.string.remove_from_shelf);
					ivAddToShelf.setImageDrawable(getResources().getDrawable(R.drawable.icon_remove_from_shelf));
				}else{
					tvAddToShelf.setText(R.string.add_to_shelf);
					ivAddToShelf.setImageDrawable(getResources().getDrawable(R.drawable.icon_add_to_shelf));
				}
			}

			@Override
			public void onFailed(HttpException exception) {
				
			}
		});
		getDataTask.asynExecute();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == ViewSoftInput.REQUEST_CODE_FOR_COMMENT && resultCode == RESULT_OK){
			String content = data.getExtras().getString("key_content");
			comment(content);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate. Without it, EventBus would keep delivering
		// events to the destroyed activity and keep a reference to it.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * MAIN thread mode runs each handler on the UI thread, so the reload methods can start tasks
	 * and their listeners can update views.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(BaseEvent event) {
        // This screen posts type 1 after deleting a comment and type 2 after posting one; both
        // reload the comments. Type 3 follows an add to the shelf, here or on another screen that
        // may show another book.
        switch (event.getType()) {
        case EventConfig.COMMENT_DELETE:
        	getCommentData();
            break;
        case EventConfig.COMMENT_ADD:
        	getCommentData();
            break;
        case EventConfig.BOOKSHELF_ADD:
        	// The event's shelf id may belong to another book, so this book's own state and
        	// bookshelf id are read again.
        	getData();
			break;
        default:
        	break;
        }
    }
	
	
	/**
	 * The shelf id sent for removal comes either from the last details load or from a successful
	 * add on this screen, both of which store it on bookInfo.
	 */
	private void doDeleteBook(){
		if (doDeleteTask != null && doDeleteTask.getStatus() == AsyncTask.Status.RUNNING) {
			doDeleteTask.cancel(true);
    	}
		doDeleteTask = new BaseTask<Void, Boolean>(){

			@Override
			protected Boolean doInBackground(Void... params) {
				Boolean result = null;
                try {
					result = BookImpl.deleteBookShelf(bookInfo.getBookshelf_id());
				} catch (HttpException e) {
					publishProgress(new HttpException(e.getMessage()));
					e.printStackTrace();
				}
				return result;
			}
		};
		doDeleteTask.setTaskListener(new BaseTask.TaskListener<Boolean>() {

			@Override
			public void onSucess(final Boolean result) {
				// 通知外部事件
				if(result){
					FoxToast.showToast(app, R.string.already_delete_from_shelf, Toast.LENGTH_SHORT);
					//刷新当前页面按钮状态
					tvAddToShelf.setText(R.string.add_to_shelf);
					ivAddToShelf.setImageDrawable(getResources().getDrawable(R.drawable.icon_add_to_shelf));
					// The flag is cleared so the next shelf click adds the book instead of
					// removing it. The event posted next carries the removed shelf id, but this
					// screen's own subscriber has no case for it and ignores it.
					bookInfo.setSelf_collected(false);
					// 通知外部列表刷新
					EventBus.getDefault().post(new BaseEvent(EventConfig.BOOKSHELF_DELETE,bookInfo.getBookshelf_id()));
				}
			}

			@Override
			public void onFailed(final HttpException exception) {
				FoxToast.showWarning(app, R.string.ex_network_error, Toast.LENGTH_SHORT);
			}
		});
		doDeleteTask.asynExecute();
	}
	
	/**
	 * On success, flips the button to "remove" and records the returned shelf id. A null reply or
	 * an empty shelf id is treated as no change, and nothing is shown.
	 */
	private void addBookShelf(final String bookid){
		if (addBookshelfTask != null && addBookshelfTask.getStatus() == AsyncTask.Status.RUNNING) {
			addBookshelfTask.cancel(true);
    	}
		addBookshelfTask = new BaseTask<Void, AddBookshelf>(){

			@Override
			protected AddBookshelf doInBackground(Void... params) {
				AddBookshelf result = null;
                try {
					result = BookImpl.addToBookshelf(bookid);
				} catch (HttpException e) {
					publishProgress(new HttpException(e.getMessage()));
					e.printStackTrace();
				}
				return result;
			}
		};
		addBookshelfTask.setTaskListener(new BaseTask.TaskListener<AddBookshelf>() {

			@Override
			public void onSucess(final AddBookshelf result) {
				// 通知外部事件
				if(result != null && StringUtils.isNotEmpty(result.getBookshelf_id())){
					FoxToast.showToast(app, R.string.already_add_to_shelf, Toast.LENGTH_SHORT);
					//刷新当前页面按钮状态
					tvAddToShelf.setText(R.string.remove_from_shelf);
					ivAddToShelf.setImageDrawable(getResources().getDrawable(R.drawable.icon_remove_from_shelf));
					// The shelf id is kept for a later removal. The type 3 event posted next also
					// reaches this screen's own subscriber, which reloads the book's details.
					bookInfo.setSelf_collected(true);
					bookInfo.setBookshelf_id(result.getBookshelf_id());
					// 通知外部列表刷新
					EventBus.getDefault().post(new BaseEvent(EventConfig.BOOKSHELF_ADD,result.getBookshelf_id()));
				}
				
			}

			@Override
			public void onFailed(final HttpException exception) {
				FoxToast.showWarning(app, R.string.ex_network_error, Toast.LENGTH_SHORT);
			}
		});
		addBookshelfTask.asynExecute();
	}
	
	/**
	 * Called only from onCreate. Each result appends one view per related book to
	 * llRelatedContainer without clearing it first.
	 */
	private void getRelateData(){
		if (getRelateDataTask != null && getRelateDataTask.getStatus() == AsyncTask.Status.RUNNING) {
    		getRelateDataTask.cancel(true);
    	}
		getRelateDataTask = new BaseTask<Void, List<BookInfoModel>>(){

			@Override
			protected List<BookInfoModel> doInBackground(Void... params) {
				List<BookInfoModel> result = null;
                try {
					result = BookImpl.getBookRelated(bookId);
				} catch (HttpException e) {
					publishProgress(new HttpException(e.getMessage()));
					e.printStackTrace();
				}
				return result;
			}
		};
		getRelateDataTask.setTaskListener(new BaseTask.TaskListener<List<BookInfoModel>>() {

			@Override
			public void onSucess(final List<BookInfoModel> result) {
				if(!CollectionUtils.isEmpty(result)){
					// A single LayoutParams, a third of screenWidth wide, is shared by all items.
					// With 1050 pixels each item is 350 wide; integer division drops any
					// remainder, so 1051 also gives 350.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth/3, LinearLayout.LayoutParams.WRAP_CONTENT);
					for(int i = 0;i<result.size();i++){
						View view = View.inflate(ctx, R.layout.item_book_related, null);
						ImageView ivCover = (ImageView)view.findViewById(R.id.iv_cover);
						TextView tvBookName = (TextView)view.findViewById(R.id.tv_book_name);
						if(StringUtils.isEmpty(result.get(i).getCover())){
							ivCover.setImageDrawable(getResources().getDrawable(R.drawable.bg_offline_cover));
						}else{
							bitmapManager.displayBookCoverImage(result.get(i).getCover(), ivCover);
						}
						tvBookName.setText(result.get(i).getName());
						// Copied into a final local so each item's listener opens its own book. A
						// click starts another detail screen for that id on top of this one.
						final String relatedBookId = result.get(i).getId();
						view.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(ctx, BookDetailActivity.class);
								intent.putExtra("bookId", relatedBookId);
								startActivity(intent);
							}
						});
						view.setLayoutParams(params);
						llRelatedContainer.addView(view);
					}
				}
			}

			@Override
			public void onFailed(HttpException exception) {
				
			}
		});
		getRelateDataTask.asynExecute();
	}
	
	/**
	 * Called from onCreate and again for each comment add or delete event. Each call starts a new
	 * task with fixed request arguments.
	 */
	private void getCommentData(){
		getCommentDataTask = new BaseTask<Void, CommentListResult>(){

			@Override
			protected CommentListResult doInBackground(Void... params) {
				CommentListResult result = null;
                try {
					result = CommentApiImpl.getCommentList(bookId, "", 1, 5);
				} catch (HttpException e) {
					publishProgress(new HttpException(e.getMessage()));
					e.printStackTrace();
				}
				return result;
			}
		};
		getCommentDataTask.setTaskListener(new BaseTask.TaskListener<CommentListResult>() {

			@Override
			public void onSucess(final CommentListResult result) {
				List<CommentModel> list = result.getData();
				// An empty list shows the empty-comment text and hides the list. Otherwise, the
				// adapter's contents are replaced with the new list.
				if(CollectionUtils.isEmpty(list)){
					tvEmptyComment.setVisibility(View.VISIBLE);
					lvComment.setVisibility(View.GONE);
				}else{
					tvEmptyComment.setVisibility(View.GONE);
					lvComment.setVisibility(View.VISIBLE);
					commentAdaper.setList(list);
				}
			}

			@Override
			public void onFailed(HttpException exception) {
				
			}
		});
		getCommentDataTask.asynExecute();
	}
	
	//提交评论
	private void comment(final String content){
		// Sends the typed text for this book together with the current replyToWhoId. A true result
		// posts the add event, while a false result or a failure changes nothing on screen.
		if (commentTask != null && commentTask.getStatus() == AsyncTask.Status.RUNNING) {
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
			public void onSucess(final Boolean result) {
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
	
	//删除评论
	private void deleteComment(final String commentId){
		// Runs only after the dialog's positive button. A true result posts the delete event,
		// while a false result or a failure leaves the list as it is.
		if (deleteCommentTask != null && deleteCommentTask.getStatus() == AsyncTask.Status.RUNNING) {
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
			public void onSucess(final Boolean result) {
				if(result){
					EventBus.getDefault().post(new BaseEvent(EventConfig.COMMENT_DELETE));
				}
			}

			@Override
			public void onFailed(HttpException exception) {
				
			}
		});
		deleteCommentTask.asynExecute();
	}
	
}
