/*
 * Shows a book's table of contents. onCreateView reads the book id and options from the arguments,
 * attaches an adapter and starts a background fetch. The fetch's listener either fills the list or
 * shows the empty view. Fetched entries are copied into categoryList and handed to the adapter.
 * showEmptyView keeps exactly one of the list and the empty view visible.
 */
package cn.com.belterix.sunreading.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;

import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.adapter.CategoryAdapter;
import cn.com.belterix.sunreading.api.BookImpl;
import cn.com.belterix.sunreading.bean.CategoryModel;
import cn.com.belterix.sunreading.common.Constants;
import cn.com.belterix.sunreading.utils.CollectionUtils;
import cn.com.belterix.sunreading.utils.task.BaseTask;
import cn.com.belterix.sunreading.utils.task.HttpException;

import java.util.ArrayList;
import java.util.List;

public class BookCategoryFragment extends BaseFragment {
    @Bind(R.id.lv_category)
    ListView lvCategory;
    @Bind(R.id.empty_view)
    View emptyView;
    private String bookId;
    private boolean  isImage = false;
    private CategoryAdapter adapter;
    private BaseTask<Void, List<CategoryModel>> getDataTask;
    //目录列表
    private List<CategoryModel> categoryList = new ArrayList<>();
    private int maxReadCount;

    @Override
    public View onCreateView(BaseFragment.BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflating through the wrapper binds lvCategory and emptyView, so it must come before any
        // use of them.
        View view = inflater.inflate(R.layout.fragment_book_category, null);
        Bundle bundle = getArguments();
        // Without arguments, bookId stays null and is passed to the fetch unchanged. A present
        // bundle that lacks a key yields null, false or 0.
        if(null != bundle) {
            bookId = bundle.getString(Constants.KEY_BOOK_ID);
            isImage = bundle.getBoolean("isImage");
            maxReadCount = bundle.getInt(Constants.KEY_MAX_READ_COUNT);

        }
        adapter = new CategoryAdapter(getContext());
        lvCategory.setAdapter(adapter);
        getCategoryData();
        adapter.setListener(new CategoryAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, CategoryModel item) {
            }
        });
        return view;
    }

    private void getCategoryData(){
         // Only a still-running earlier task is cancelled before the new one replaces it. A
         // finished earlier task is simply dropped.
         if(getDataTask != null
                && getDataTask.getStatus() == AsyncTask.Status.RUNNING){
            getDataTask.cancel(true);
        }

        getDataTask = new BaseTask<Void, List<CategoryModel>>() {

            @Override
            protected List<CategoryModel> doInBackground(Void... params) {
                List<CategoryModel> data = null;
                try {
                    data = BookImpl.getCategory(bookId);
                } catch (HttpException e) {
                    // On failure, a new exception carrying only the original message is published
                    // and null is returned as the result.
                    publishProgress(new HttpException(e.getMessage()));
                    e.printStackTrace();
                }
                return data;
            }
        };
        getDataTask.setTaskListener(new BaseTask.TaskListener<List<CategoryModel>>() {
            @Override
            public void onSucess(List<CategoryModel> data) {
                // Data that CollectionUtils treats as empty shows the empty view, the same as a
                // failed request does.
                if (CollectionUtils.isEmpty(data)) {
                    showEmptyView(true);
                } else {
                    showEmptyView(false);
                    // The list is replaced, not appended to, so repeated loads do not duplicate
                    // entries.
                    categoryList.clear();
                    categoryList.addAll(data);
                    adapter.setList(categoryList);
                }
            }

            @Override
            public void onFailed(HttpException ex) {
                showEmptyView(true);
            }
        });
        getDataTask.execute();
    }

    private void showEmptyView(boolean isShow) {
        if (isShow) {
            emptyView.setVisibility(View.VISIBLE);
            lvCategory.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            lvCategory.setVisibility(View.VISIBLE);
        }
    }
}
