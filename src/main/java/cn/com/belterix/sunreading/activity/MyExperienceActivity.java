/*
 * Shows the signed-in user's reading experience as a paged pull-to-refresh list, with an empty
 * view and a reload button. A refresh resets the page to 1, a load-more bumps it, and each one
 * starts a background task that fetches that page for the host's id. The listener tagged with the
 * request type flattens the returned periods into one row list. It replaces the shared items on
 * refresh and appends to them on load-more. A short page turns off further loading. The shared
 * pageNum and items must stay in step across these callbacks.
 */
package cn.com.belterix.sunreading.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.sunreading.AppContext;
import cn.com.belterix.sunreading.BaseActivity;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.adapter.ExperienceAdaper;
import cn.com.belterix.sunreading.api.BookImpl;
import cn.com.belterix.sunreading.bean.ExperienceResult;
import cn.com.belterix.sunreading.utils.task.BaseTask;
import cn.com.belterix.sunreading.utils.task.HttpException;
import cn.com.belterix.sunreading.widget.FoxToast;
import cn.com.belterix.sunreading.widget.HeaderView;
import cn.com.belterix.sunreading.widget.xlistview.IXListView;
import cn.com.belterix.sunreading.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.sunreading.widget.xlistview.IXListViewRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MyExperienceActivity extends BaseActivity {

    /**
     * Request types passed to the task listener so a result either replaces the list or is
     * appended to it.
     */
    private static final int LOAD_MORE = 0X110;
    private static final int LOAD_REFREASH = 0X111;

    @Bind(R.id.lv_experience)
    IXListView lvExperience;
    @Bind(R.id.empty_view)
    View emptyView;
    @Bind(R.id.reload_page)
    Button reloadPage;

    private Activity ctx;
    private AppContext app;

    /**
     * Page size sent to the server; a page with fewer rows than this is taken as the last one.
     */
    private int limit = 10;
    /**
     * 1-based page to fetch next, changed by the refresh and load-more listeners before each
     * request.
     */
    private int pageNum = 1;
    private ExperienceAdaper adapter;
    /**
     * Rows shown so far; the adapter is handed this list after each successful load.
     */
    private List<ExperienceResult.DataBean.DetailsBean> items = new ArrayList<ExperienceResult.DataBean.DetailsBean>();

    private BaseTask<Void, ExperienceResult> getDataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_experience);
        // The app gives both the host id used in the request and the context for the error toast.
        app = AppContext.getInstance();
        ctx = this;
        initHeader();
        initView();
        // The screen is populated by starting a refresh at once rather than waiting for the user
        // to pull.
        lvExperience.startRefresh();
    }

    private void initHeader() {
        HeaderView headerView = new HeaderView(this);
        headerView.onCreate(null);
        headerView.setTitle("我的阅历");

        headerView.getRivBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        adapter = new ExperienceAdaper(ctx);
        lvExperience.setPullRefreshEnable(new RefreshListener());
        lvExperience.setPullLoadEnable(new LoadMoreListener());
        lvExperience.setAdapter(adapter);
        // Reload simply starts a new refresh, so it always fetches page 1 again.
        reloadPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lvExperience.startRefresh();
            }
        });
    }

    /**
     * pageNum is read inside doInBackground, so it must already hold the wanted page when this is
     * called. On an HttpException the result stays null and the exception is published as
     * progress.
     */
    private void getListData(final int type) {
        getDataTask = new BaseTask<Void, ExperienceResult>() {
            @Override
            protected ExperienceResult doInBackground(Void... params) {
                ExperienceResult result = null;
                try {
                    result = BookImpl.getExperience(pageNum,limit,app.getHost().getId());
                } catch (HttpException e) {
                    this.publishProgress(new HttpException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };
        // The listener keeps the type so the outcome knows whether to replace or extend the list.
        getDataTask.setTaskListener(new GetDataTaskListener(type));
        getDataTask.execute();
    }

    class RefreshListener implements IXListViewRefreshListener {
        @Override
        public void onRefresh() {
            pageNum = 1 ;
            getListData(LOAD_REFREASH);
        }
    }

    class LoadMoreListener implements IXListViewLoadMore {
        @Override
        public void onLoadMore() {
            // Incremented before the request, e.g. from page 2 to 3. If the request fails,
            // onFailed takes it back to 2.
            pageNum++ ;
            getListData(LOAD_MORE);
        }
    }

    class GetDataTaskListener implements BaseTask.TaskListener<ExperienceResult> {
        int type;
        public GetDataTaskListener(int type){
            this.type = type;
        }
        @Override
        public void onSucess(ExperienceResult result) {
            lvExperience.stopRefresh();
            lvExperience.stopLoadMore();

            // A null data list counts as zero periods, so the result is handled like an empty
            // page.
            int periodCount = result.getData() == null ? 0 : result.getData().size();
            int resultSize = 0;
            List<ExperienceResult.DataBean.DetailsBean> resultArrays = new ArrayList<>();
            // Flatten the details of every period, tagging each with its period label
            for(int i = 0;i < periodCount;i++){
                ExperienceResult.DataBean dataBean = result.getData().get(i);
                int length = dataBean.getDetails().size();
                String durion = dataBean.getDuring();
                if(length > 0){
                    for(int j = 0;j < length;j++){
                        dataBean.getDetails().get(j).setDuring(durion);
                    }
                    resultSize += length;
                    resultArrays.addAll(dataBean.getDetails());
                }
            }

            switch (type){
                case LOAD_REFREASH:
                    // The flattened rows become the new backing list, and later load-mores append
                    // to it.
                    items = resultArrays;
                    if (resultSize == 0) {
                        updateEmptyStatus(true);
                        // Rows from earlier loads would stay visible beside the empty view.
                        adapter.setList(items);
                    } else {
                        updateEmptyStatus(false);
                        adapter.setList(items);
                    }
                    // resultSize counts detail rows across all periods, not periods. With limit
                    // 10, a refresh giving 7 rows turns pull-load off, while 10 or more turn it
                    // back on with a fresh listener.
                    if (resultSize < limit) {
                        lvExperience.disablePullLoad();
                    } else {
                        lvExperience.setPullLoadEnable(new LoadMoreListener());
                    }
                    break;
                case LOAD_MORE:
                    // A short page ends paging. An empty one leaves the list untouched and only
                    // disables pull-load.
                    if (resultSize < limit) {
                        lvExperience.disablePullLoad();
                        if (resultSize != 0) {
                            items.addAll(resultArrays);
                            adapter.setList(items);
                        }
                    } else {
                        items.addAll(resultArrays);
                        adapter.setList(items);
                    }
                    break;
            }
        }

        @Override
        public void onFailed(HttpException exception) {
            // A failed load-more steps the page back, so the retry asks for the same page.
            if (type == LOAD_MORE) {
                pageNum--;
            }
            FoxToast.showException(app, R.string.ex_network_error,Toast.LENGTH_SHORT);
            // The empty view appears only if nothing has loaded yet, so a failed load-more keeps
            // the earlier rows visible.
            if(items.size() == 0){
                updateEmptyStatus(true);
            }
            // The refresh indicator is not stopped here; only the load-more footer is stopped and
            // marked as failed.
            lvExperience.stopLoadMore();
            lvExperience.setLoadFailed();
        }


    }

    /**
     * Showing the empty view leaves the list's visibility as it was; hiding it makes the list
     * visible again.
     */
    private void updateEmptyStatus(boolean empty) {
        if (empty) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            lvExperience.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }
}
