/*
 * Lets the user pick books from a shelf list passed in the intent and delete them in one request.
 * onCreate preselects the tapped book at "position" and sets checkCount to 1. Taps and the
 * select-all toggle then keep checkCount and each model's selected flag in step. Every change
 * posts BOOKS_DELETE_CHECKED_COUNT, and onEventReceive rewrites the delete label with the count on
 * the main thread. Tapping the bottom bar gathers the selected bookshelf ids and, if there are
 * any, calls doDeleteBook, which on success posts MULTI_BOOKS_DELETE and closes with the zoom
 * transition.
 */
package cn.com.belterix.sunreading.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.sunreading.BaseActivity;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.adapter.DeleteBookcaseGridAdapter;
import cn.com.belterix.sunreading.api.BookImpl;
import cn.com.belterix.sunreading.bean.BookInfoModel;
import cn.com.belterix.sunreading.event.BaseEvent;
import cn.com.belterix.sunreading.event.EventConfig;
import cn.com.belterix.sunreading.utils.CollectionUtils;
import cn.com.belterix.sunreading.utils.StringUtils;
import cn.com.belterix.sunreading.utils.task.BaseTask;
import cn.com.belterix.sunreading.utils.task.HttpException;
import cn.com.belterix.sunreading.widget.FoxToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeleteBookShelfActivity extends BaseActivity {
	@Bind(R.id.tv_cancel) TextView tvCancel;
	@Bind(R.id.tv_check_all) TextView tvCheckAll;
	@Bind(R.id.bottom_box) RelativeLayout bottomBox;
	@Bind(R.id.tv_delete) TextView tvDelete;
	@Bind(R.id.top_layout) RelativeLayout topLayout;
	@Bind(R.id.view_my_bookcase) GridView viewMyBookcase;
	
	private Activity context;
	
	/**
	 * Number of selected books, kept in step with the models' flags by the click handlers and
	 * shown in the delete label.
	 */
	private int checkCount;
	/**
	 * Index of the book that opened this screen; that book is preselected and scrolled to.
	 */
	private int position;
	
	private BaseTask<Void, Boolean> doDeleteTask;
	
	/**
	 * Whether every book is selected; this decides what the select-all label does next and which
	 * text it shows.
	 */
	private boolean isCheckAll = false;
	private DeleteBookcaseGridAdapter adapter; 
	private ArrayList<BookInfoModel> bookcaseList = new ArrayList<BookInfoModel>();
	/**
	 * Reused buffer of bookshelf ids, cleared and refilled on each delete tap.
	 */
	private List<String> deleteIds = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delete_book_shelf);
		context = this;
		// Registration comes before the first count post below, so that post already reaches
		// onEventReceive.
		EventBus.getDefault().register(this);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			bookcaseList = (ArrayList<BookInfoModel>) bundle.getSerializable("bookcaseList");
			position = bundle.getInt("position", -1);
		}else{
			finish();
			return;
		}
		
		adapter = new DeleteBookcaseGridAdapter(context);
		viewMyBookcase.setAdapter(adapter);
		adapter.setGrid(bookcaseList);
		// Preselecting the tapped book is why the count starts at 1.
		bookcaseList.get(position).setSelected(true);
		checkCount = 1;
		EventBus.getDefault().post(new BaseEvent(EventConfig.BOOKS_DELETE_CHECKED_COUNT));
		initView();
		
		viewMyBookcase.smoothScrollToPosition(position);
	}

	private void initView() {
		bottomBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ids are collected from the selected flags, not from checkCount, and an empty
				// selection sends no request.
				deleteIds.clear();
				for (BookInfoModel model : bookcaseList) {
					if(model.isSelected()){
						deleteIds.add(model.getBookshelf_id());
					}
				}
				if(!CollectionUtils.isEmpty(deleteIds)){
					doDeleteBook(deleteIds);
				}
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// The zoom transition is set right after finish so it applies to this close.
				setOverridePendingTransition();
			}
		});
		tvCheckAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets all flags at once; checkCount becomes 0 or the list size instead of being
				// counted.
				if(isCheckAll){
					for (BookInfoModel model : bookcaseList) {
						model.setSelected(false);
						adapter.notifyDataSetChanged();
					}
					isCheckAll = false;
					tvCheckAll.setText("全选");
					checkCount = 0;
				} else {
					for (BookInfoModel model : bookcaseList) {
						model.setSelected(true);
						adapter.notifyDataSetChanged();
					}
					isCheckAll = true;
					tvCheckAll.setText("取消");
					checkCount = bookcaseList.size();
				}
				EventBus.getDefault().post(new BaseEvent(EventConfig.BOOKS_DELETE_CHECKED_COUNT));
			}
		});
		adapter.setListener(new DeleteBookcaseGridAdapter.ItemClickListener() {
			@Override
			public void onBookClick(View view, BookInfoModel model) {
				// Flips one book and moves checkCount by one. Reaching the list size, e.g. 5 of 5,
				// switches the label to cancel-all mode, and any lower count switches it back to
				// select-all.
				if(model.isSelected()){
					model.setSelected(false);
					checkCount -= 1;
				} else {
					model.setSelected(true);
					checkCount += 1;
				}
				adapter.notifyDataSetChanged();
				if(checkCount == bookcaseList.size()){
					isCheckAll = true;
					tvCheckAll.setText("取消");
				} else {
					isCheckAll = false;
					tvCheckAll.setText("全选");
				}
				EventBus.getDefault().post(new BaseEvent(EventConfig.BOOKS_DELETE_CHECKED_COUNT));
			}
		});
	}
	
	private void doDeleteBook(final List<String> deleteIds) {
		if(doDeleteTask != null && doDeleteTask.getStatus() == AsyncTask.Status.RUNNING){
			doDeleteTask.cancel(true);
		}
		doDeleteTask = new BaseTask<Void, Boolean>(){
			@Override
			protected Boolean doInBackground(Void... params) {
				Boolean result = null;
				try {
					// The ids are joined into one string by StringUtils.listToString and sent in a
					// single request.
					result = BookImpl.deleteBookShelf(StringUtils.listToString(deleteIds));
				} catch (HttpException e) {
					publishProgress(new HttpException(e.getMessage()));
					e.printStackTrace();
				}
				return result;
			}
		};
		doDeleteTask.setTaskListener(new BaseTask.TaskListener<Boolean>() {
			@Override
			public void onSucess(Boolean result) {
				// Only a true result posts MULTI_BOOKS_DELETE and closes the screen; a false
				// result leaves it open with no message.
				if(result){
					EventBus.getDefault().post(new BaseEvent(EventConfig.MULTI_BOOKS_DELETE));
					finish();
					setOverridePendingTransition();
				}
			}
			@Override
			public void onFailed(HttpException exception) {
				FoxToast.showWarning(context, R.string.ex_network_error, Toast.LENGTH_SHORT);
			}
		});
		doDeleteTask.execute();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventReceive(BaseEvent event) {
		switch (event.getType()) {
		case EventConfig.BOOKS_DELETE_CHECKED_COUNT:
			// The label reads whatever checkCount holds when the event arrives.
			tvDelete.setText("删除("+checkCount+")");
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes with the same zoom transition as cancel and a successful delete.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			setOverridePendingTransition();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void setOverridePendingTransition(){
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate.
		EventBus.getDefault().unregister(this);
	}
}
