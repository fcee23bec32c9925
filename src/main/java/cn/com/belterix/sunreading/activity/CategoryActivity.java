/*
 * Shows the table of contents for one book. onCreate reads the book id, name and max read count
 * from the extras. It then sets the header title, attaches an empty CategoryAdapter and starts
 * getCategoryData. That method fetches categories with BookImpl.getCategory on a BaseTask. Its
 * listener copies a non-empty result into categoryList and hands it to the adapter; an empty
 * result or a failure shows the empty view instead.
 */
package cn.com.belterix.sunreading.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;

import cn.com.belterix.sunreading.BaseActivity;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.adapter.CategoryAdapter;
import cn.com.belterix.sunreading.api.BookImpl;
import cn.com.belterix.sunreading.bean.CategoryModel;
import cn.com.belterix.sunreading.utils.CollectionUtils;
import cn.com.belterix.sunreading.utils.StringUtils;
import cn.com.belterix.sunreading.utils.task.BaseTask;
import cn.com.belterix.sunreading.utils.task.HttpException;
import cn.com.belterix.sunreading.widget.HeaderView;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends BaseActivity {
	@Bind(R.id.lv_category)
	ListView lvCategory;
	@Bind(R.id.empty_view)
	View emptyView;

	private String bookId;
	private String bookName;
	private int maxReadCount;
	private Context context;
	/**
	 * This is the single list handed to the adapter. Each successful load clears and refills it
	 * rather than replacing it.
	 */
	private List<CategoryModel> categoryList = new ArrayList<>();
	private CategoryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		context = this;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			bookId = bundle.getString("bookId");
			bookName = bundle.getString("bookName");
			maxReadCount = bundle.getInt("key_max_read_count");
		} else {
			finish();
		}

		initHeader();
		adapter = new CategoryAdapter(context);
		lvCategory.setAdapter(adapter);
		getCategoryData();
	}

	private void initHeader() {
		HeaderView headerView = new HeaderView(this);
		headerView.onCreate(null);
		// The default title is used unless StringUtils.isEmpty reports bookName as non-empty.
		String title = "目录";
		if (!StringUtils.isEmpty(bookName))
			title = bookName;
		headerView.setTitle(title);
		headerView.getRivBack().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	private void getCategoryData() {
		// A load that is still running is cancelled before a new task replaces it in getDataTask.
		if (null != getDataTask
				&& getDataTask.getStatus() == AsyncTask.Status.RUNNING)
			getDataTask.cancel(true);
		getDataTask = new BaseTask<Void, List<CategoryModel>>() {
			@Override
			protected List<CategoryModel> doInBackground(Void... params) {
				// result stays null when getCategory throws. In that case the exception's message
				// is rewrapped and passed to publishProgress.
				List<CategoryModel> result = null;
				try {
					result = BookImpl.getCategory(bookId);
				} catch (HttpException e) {
					publishProgress(new HttpException(e.getMessage()));
					e.printStackTrace();
				}
				return result;
			}
		};
		getDataTask.setTaskListener(new BaseTask.TaskListener<List<CategoryModel>>() {
			@Override
			public void onSucess(List<CategoryModel> list) {
				// An empty result shows the empty view and leaves categoryList and the adapter
				// unchanged.
				if (CollectionUtils.isEmpty(list)) {
					showEmptyView(true);
				} else {
					showEmptyView(false);
					categoryList.clear();
					categoryList.addAll(list);
					adapter.setList(categoryList);
				}
			}
			@Override
			public void onFailed(HttpException exception) {
				showEmptyView(true);
			}
		});
		getDataTask.asynExecute();
	}

	/**
	 * Toggles the two views so that exactly one of emptyView and lvCategory is visible.
	 */
	private void showEmptyView(boolean isEmpty) {
		if (isEmpty) {
			emptyView.setVisibility(View.VISIBLE);
			lvCategory.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			lvCategory.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Holds the latest load task so that getCategoryData can check its status and cancel it.
	 */
	private BaseTask<Void, List<CategoryModel>> getDataTask;
}
