/*
 * Presents the book library's category tree as two linked lists. The left list holds top-level
 * categories and the right list shows the children of the selected one. onCreateView starts a
 * background load behind a loading dialog, then initView wires both lists. The load listener fills
 * mainList, selects the first category and shows its children. Tapping a child that has at least
 * one book opens the detail screen with that child's id and name; otherwise a toast reports that
 * the category has no books.
 */
package cn.com.belterix.sunreading.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.sunreading.AppContext;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.activity.ClassifyDetailActivity;
import cn.com.belterix.sunreading.adapter.ClassifyMainAdapter;
import cn.com.belterix.sunreading.adapter.ClassifyMoreAdapter;
import cn.com.belterix.sunreading.api.BookImpl;
import cn.com.belterix.sunreading.bean.BookLibClassfyResult;
import cn.com.belterix.sunreading.utils.CollectionUtils;
import cn.com.belterix.sunreading.utils.task.BaseTask;
import cn.com.belterix.sunreading.utils.task.HttpException;
import cn.com.belterix.sunreading.widget.FoxToast;
import cn.com.belterix.sunreading.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class BookLibClassifyFragment extends BaseFragment {

    @Bind(R.id.classify_mainlist)
    ListView  classifyMainlist;
    @Bind(R.id.classify_morelist)
    ListView classifyMorelist;

    private ClassifyMainAdapter  mainAdapter;
    private ClassifyMoreAdapter   moreAdapter;
    /**
     * The fragment's own copy of the top-level categories. Click handlers index into it by
     * position, so it must match what mainAdapter shows.
     */
    private List<BookLibClassfyResult> mainList = new ArrayList<>();


    /**
     * Created once in onCreateView and reused for every load.
     */
    LoadingDialog dialogLoading;
    AppContext appContext;

    private BaseTask<Void, List<BookLibClassfyResult>> getDataTask;

    @Override
    public View onCreateView(BaseFragment.BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_lib_classify, null);
        appContext = AppContext.getInstance();
        dialogLoading = new LoadingDialog(getContext());
        // The load starts before initView creates mainAdapter. The success listener uses
        // mainAdapter, so it relies on initView having run by the time results arrive.
        getClassifyData();
        initView();
        return view;
    }

    private void initView() {
        mainAdapter = new ClassifyMainAdapter(getContext());
        classifyMainlist.setAdapter(mainAdapter);
        classifyMainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilds the right list from the tapped category's children and marks the tapped
                // row as selected.
                List<BookLibClassfyResult.ChildrenBean> lists = mainList.get(position).getChildren();
                initAdapter(lists);
                mainAdapter.setSelectItem(position);
                mainAdapter.notifyDataSetChanged();
            }
        });
        classifyMorelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes moreAdapter, which holds the children most recently passed
                // to initAdapter.
                BookLibClassfyResult.ChildrenBean child = (BookLibClassfyResult.ChildrenBean) moreAdapter.getItem(position);
                moreAdapter.setSelectItem(position);
                moreAdapter.notifyDataSetChanged();
                int count = child.getBook_count();
                // A zero or negative count shows a toast instead of opening an empty detail
                // screen. The detail screen receives the child's values under the extras sortid
                // and sortName.
                if (count > 0) {
                    Intent intent = new Intent(getContext(), ClassifyDetailActivity.class);
                    intent.putExtra("sortid", child.getId());
                    intent.putExtra("sortName",child.getName());
                    startActivity(intent);
                }else {
                    FoxToast.showToast(appContext, "本分类下暂时没有图书", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Builds a new adapter for every selection rather than updating the old one.
     */
    private void initAdapter(List<BookLibClassfyResult.ChildrenBean> lists) {

        moreAdapter = new ClassifyMoreAdapter(getContext(),lists);
        classifyMorelist.setAdapter(moreAdapter);
        moreAdapter.notifyDataSetChanged();
    }

    private void getClassifyData() {
        showLoadingDialog();
        // A running earlier load is cancelled so that only the newest result fills the lists. The
        // dialog is shown first in either case.
        if (getDataTask != null && getDataTask.getStatus() == AsyncTask.Status.RUNNING) {
            getDataTask.cancel(true);
        }
        getDataTask = new BaseTask<Void, List<BookLibClassfyResult>>() {
            @Override
            protected List<BookLibClassfyResult> doInBackground(Void... params) {
                List<BookLibClassfyResult> data = null;
                try {
                    data = BookImpl.getClassify();
                } catch (HttpException e) {
                    publishProgress(new HttpException(e.getMessage()));
                    e.printStackTrace();
                }
                return data;
            }
        };
        getDataTask.setTaskListener(new GetDataTaskListener());
        getDataTask.asynExecute();
    }

    class GetDataTaskListener implements BaseTask.TaskListener<List<BookLibClassfyResult>>{

        public GetDataTaskListener() {
        }

        @Override
        public void onSucess(List<BookLibClassfyResult> result) {
            hideLoadingDialog();
            // A null or empty result shows a warning and leaves the current lists unchanged.
            if (!CollectionUtils.isEmpty(result) && result.size() > 0) {
                mainList.clear();
                mainList.addAll(result);
                //主分类初始化
                mainAdapter.setList(mainList);
                // Selection starts on the first category, and its children fill the right list so
                // neither pane starts blank.
                mainAdapter.setSelectItem(0);
                classifyMainlist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                if (mainList.size() > 0) {
                    initAdapter(mainList.get(0).getChildren());
                }
            } else {
                FoxToast.showWarning(getActivity(), "暂无数据", Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onFailed(HttpException ex) {
            hideLoadingDialog();
            // On failure the listener only hides the dialog and shows a warning, so previously
            // loaded lists stay as they were.
            FoxToast.showWarning(appContext, R.string.ex_network_error, Toast.LENGTH_SHORT);
        }
    }


    /**
     * Describe  显示加载进度
     */
    private void showLoadingDialog() {
        // The null check lets the show and hide helpers run safely even before the dialog has been
        // created.
        if (dialogLoading != null) {
            dialogLoading.show();
        }
    }

    /**
     * Describe  隐藏加载进度
     */
    private void hideLoadingDialog() {
        if (dialogLoading != null) {
            // The dialog instance is kept, so showLoadingDialog can show it again on the next load.
            dialogLoading.dismiss();
        }
    }

}
