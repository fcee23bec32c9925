/*
 * Shows the books of one category, chosen by the sortid extra, in a pull-to-refresh list with
 * three tabs; the selected tab picks the list kind sent to BookImpl.getClassifyBook. Every load
 * goes through getListData, which runs a BaseTask whose background step reads the shared fields
 * curTab, pageNum, limit, sortid and searchName. The result goes to a GetDataTaskListener, which
 * replaces items on a refresh or appends to it on a load-more. RefreshListener resets pageNum to 1
 * and LoadMoreListener advances it, while onFailed steps it back after a failed load-more.
 * Switching tab, submitting a search or clearing it all restart the list through its refresh.
 */
package cn.com.belterix.sunreading.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.sunreading.AppContext;
import cn.com.belterix.sunreading.BaseActivity;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.adapter.ClassifyDetailAdapter;
import cn.com.belterix.sunreading.api.BookImpl;
import cn.com.belterix.sunreading.bean.BookInfoModel;
import cn.com.belterix.sunreading.bean.ClassifyDetailResult;
import cn.com.belterix.sunreading.utils.task.BaseTask;
import cn.com.belterix.sunreading.utils.task.HttpException;
import cn.com.belterix.sunreading.widget.FleafSearchView;
import cn.com.belterix.sunreading.widget.FoxToast;
import cn.com.belterix.sunreading.widget.HeaderView;
import cn.com.belterix.sunreading.widget.xlistview.IXListView;
import cn.com.belterix.sunreading.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.sunreading.widget.xlistview.IXListViewRefreshListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ClassifyDetailActivity extends BaseActivity {

    private Activity context;
    private AppContext appContext;
    /**
     * Extras from the launching Intent: sortid goes into every request, sortName becomes the
     * header title, and from only decides the first tab.
     */
    private String sortid;
    private String sortName;
    private String from;

    @Bind(R.id.tv_read)
    TextView tvRead;

    @Bind(R.id.tv_recommend)
    TextView tvRecommend;

    @Bind(R.id.tv_share)
    TextView tvShare;

    @Bind(R.id.lv_detail)
    IXListView lvDetail;

    @Bind(R.id.empty_view)
    View emptyView;

    @Bind(R.id.header)
    View header;

    @Bind(R.id.rg_tab)
    LinearLayout rg_tab;

    private ClassifyDetailAdapter adapter;

    /**
     * Holds the most recent load task; each getListData call replaces it.
     */
    private BaseTask<Void, ClassifyDetailResult> getDataTask;
    /**
     * The rows the adapter is given. A refresh replaces the list with the server's list and a
     * load-more appends to it. Row clicks index into it, so it must stay in step with what the
     * adapter shows.
     */
    private List<BookInfoModel> items = new ArrayList<BookInfoModel>();
    /**
     * Passed as a request's type so the listener knows whether to replace or append; onSucess
     * tests only LOAD_REFREASH and treats any other type as a load-more.
     */
    private static final int LOAD_REFREASH = 0X111;
    private static final int LOAD_MORE = 0X110;
    /**
     * Page size. A page shorter than this is taken as the last one and turns off pull-to-load:
     * with limit 10, 7 rows end paging and exactly 10 keep it on.
     */
    private int limit = 10;
    private int pageNum = 1;
    /**
     * 0 is read, 1 is recommended, 2 is shared. It is read by the background step when it runs and
     * by the listener when it hands rows to the adapter, so it must be set before the refresh
     * starts.
     */
    public int curTab = 0;
    /**
     * null means no filter; it is passed as the last argument of every request.
     */
    String searchName;
    FleafSearchView searchView;
    /**
     * Checked by onKeyDown to decide whether Back closes the search page or leaves the screen.
     */
    private boolean isSearchViewShow = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify_detail);
        this.context = this;
        this.appContext = AppContext.getInstance();

        Intent intent = getIntent();
        this.sortid = intent.getStringExtra("sortid");
        this.sortName = intent.getStringExtra("sortName");
        this.from = intent.getStringExtra("from");

        // switchTab comes last because it starts the first load, which needs the header, views,
        // adapter and both listeners already in place.
        initHeader();
        initView();
        initSearcher();

        adapter = new ClassifyDetailAdapter(context);
        lvDetail.setAdapter(adapter);
        lvDetail.setPullRefreshEnable(new RefreshListener());
        lvDetail.setPullLoadEnable(new LoadMoreListener());

        // Only the exact extra "lib_recommend" opens on tab 0 (read); a missing or different value
        // opens on tab 1 (recommended).
        if(from !=null && "lib_recommend".equals(from)){
            switchTab(0);
        }else {
            switchTab(1);
        }
    }

    private void initHeader(){
        // The header is built on this activity with a null state; its back button just closes the
        // screen.
        HeaderView headerView = new HeaderView(this);
        headerView.onCreate(null);
        headerView.setTitle(sortName);
        headerView.getRivBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        tvRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(0);
            }
        });
        tvRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(1);
            }
        });
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(2);
            }
        });
        lvDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions include header rows, so these are subtracted before indexing
                // items. With one header, position 1 opens items.get(0), and a tap on the header
                // gives -1 and is ignored.
                int realPosition = position - lvDetail.getHeaderViewsCount();
                if(realPosition>=0){
                    Intent intent = new Intent(context, BookDetailActivity.class);
                    intent.putExtra("bookId", items.get(realPosition).getId());
                    startActivity(intent);
                }
            }
        });
    }

    private void initSearcher() {
        searchView = (FleafSearchView) findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new FleafSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting stores the query and reloads from the first page through the list's
                // refresh.
                searchName = query;
                lvDetail.startRefresh();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only clearing the field to an empty string drops the filter and reloads; other
                // edits wait for a submit.
                if ("".equals(newText)) {
                    searchName = null;
                    lvDetail.startRefresh();
                }
                return false;
            }
        });
        // The cancel button only restores the header and tabs; searchName keeps its value.
        searchView.supportCancel(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resizeSearchPage(false);
            }
        });
    }


    /**
     * true hides the header and tab bar and shows the search box with input focus; false reverses
     * the same three visibility changes.
     */
    private void resizeSearchPage(boolean isOpen) {
        if (isOpen) {
            header.setVisibility(View.GONE);
            rg_tab.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
            searchView.getEditFocus();
        } else {
            header.setVisibility(View.VISIBLE);
            rg_tab.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);
        }
    }

    /**
     * Marks exactly one tab as selected. A value outside 0 to 2 selects none but is still stored
     * in curTab and still triggers a reload.
     */
    private void switchTab(int tab) {
        curTab = tab;
        switch (tab) {
            case 0:
                tvRead.setSelected(true);
                tvRecommend.setSelected(false);
                tvShare.setSelected(false);
                break;
            case 1:
                tvRead.setSelected(false);
                tvRecommend.setSelected(true);
                tvShare.setSelected(false);
                break;
            case 2:
                tvRead.setSelected(false);
                tvRecommend.setSelected(false);
                tvShare.setSelected(true);
                break;
        }
        // pageNum is reset here as well as in onRefresh, so it is already 1 before the refresh
        // runs.
        pageNum = 1;
        lvDetail.startRefresh();
    }

    /**
     * The background step reads curTab, pageNum and searchName when it runs, not when the task is
     * created. A curTab outside 0 to 2 sends no request and returns null.
     */
    private void getListData(final int type) {
        this.getDataTask = new BaseTask<Void, ClassifyDetailResult>() {
            @Override
            protected ClassifyDetailResult doInBackground(Void... params) {
                ClassifyDetailResult result = null;
                try {
                    if (curTab == 0) {
                        result = BookImpl.getClassifyBook(pageNum, limit, sortid, 0, "read", searchName);
                    } else if (curTab == 1) {
                        result = BookImpl.getClassifyBook(pageNum, limit, sortid, 0, "recommended", searchName);
                    } else if (curTab == 2) {
                        result = BookImpl.getClassifyBook(pageNum, limit, sortid, 0, "shared", searchName);
                    }
                } catch (HttpException e) {
                    publishProgress(new HttpException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };
        // The type is fixed in the listener so the callback knows which kind of request this was,
        // whatever starts afterwards.
        getDataTask.setTaskListener(new GetDataTaskListener(type));
        getDataTask.execute();
    }

    /**
     * Handles the outcome of one load. Only type is its own; items, pageNum and curTab are the
     * activity's current fields.
     */
    class GetDataTaskListener implements BaseTask.TaskListener<ClassifyDetailResult> {

        int type;

        public GetDataTaskListener(int type) {
            this.type = type;
        }

        @Override
        public void onSucess(ClassifyDetailResult result) {
            // Both loading indicators are stopped, whichever kind of request finished.
            lvDetail.stopRefresh();
            lvDetail.stopLoadMore();
            List<BookInfoModel> list;
            // A missing data list is treated as an empty page.
            if (result.getData() == null) {
                list = new ArrayList<BookInfoModel>();
            } else {
                list = result.getData();
            }
            int dataCount = list.size();
            if (type == LOAD_REFREASH) {
                // A refresh replaces items outright. An empty result shows emptyView in place of
                // the list and does not pass the empty list to the adapter.
                items = list;
                if (dataCount==0) {
                    updateEmptyStatus(true);
                }else {
                    updateEmptyStatus(false);
                    adapter.setList(items, curTab);
                }
                // A full page re-enables pull-to-load with a new LoadMoreListener, since an
                // earlier short page may have turned it off.
                if (dataCount < limit){
                    lvDetail.disablePullLoad();
                }else {
                    lvDetail.setPullLoadEnable(new LoadMoreListener());
                }
            } else {
                //分页加载
                if (dataCount < limit){
                    // A short page ends paging, but its rows are still appended if there are any.
                    // With limit 10, a page of 4 is appended and paging stops, while a page of 0
                    // only stops paging.
                    lvDetail.disablePullLoad();
                    if (dataCount!=0) {
                        items.addAll(list);
                        adapter.setList(items, curTab);
                    }
                }else {
                    items.addAll(list);
                    adapter.setList(items, curTab);
                }
            }
        }

        @Override
        public void onFailed(HttpException exception) {
            FoxToast.showException(appContext, R.string.ex_network_error, Toast.LENGTH_SHORT);
            // Undoing the increment makes the retry ask for the same page: a load-more moves
            // pageNum from 2 to 3, the failure sets it back to 2, and the next load-more requests
            // 3 again.
            if (type == LOAD_MORE) {
                pageNum--;
            }
            // The empty view appears only when nothing is loaded at all; rows already shown stay
            // visible.
            if (items.size() == 0) {
                updateEmptyStatus(true);
            }
            lvDetail.stopLoadMore();
            lvDetail.setLoadFailed();
        }
    }
    /**
     * Shows exactly one of the list and the empty view.
     */
    private void updateEmptyStatus(boolean isEmpty){
        if (isEmpty) {
            lvDetail.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else {
            lvDetail.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }
    class RefreshListener implements IXListViewRefreshListener {

        @Override
        public void onRefresh() {
            // Every refresh starts again from the first page.
            pageNum = 1;
            getListData(LOAD_REFREASH);
            // Scrolling to the top is sent through mHandler, so it runs as a later message after
            // this callback returns.
            mHandler.sendEmptyMessage(MSG_LIST_ITEM_REFRESH_TO_TOP);
        }
    }

    class LoadMoreListener implements IXListViewLoadMore {

        @Override
        public void onLoadMore() {
            // The page number is advanced before the request. After page 1, the first load-more
            // asks for page 2. onFailed steps it back.
            pageNum++;
            getListData(LOAD_MORE);
        }
    }

    /**
     * The code only has to match the case handled in MHandler.handleMessage.
     */
    private static final int MSG_LIST_ITEM_REFRESH_TO_TOP = 10086;
    private Handler mHandler = new MHandler(this);

    /**
     * Holds the activity only weakly, so a queued message does not keep a closed screen alive;
     * once the activity is gone, the message is dropped.
     */
    private static class MHandler extends Handler {

        WeakReference<ClassifyDetailActivity> ref;

        public MHandler(ClassifyDetailActivity activity){
            ref = new WeakReference<ClassifyDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ClassifyDetailActivity activity = ref.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_LIST_ITEM_REFRESH_TO_TOP:
                        activity.lvDetail.setSelection(0);
                        break;
                }
            }
        }
    }

    /**
     * Back first closes an open search page, clears its text and consumes the key. Otherwise it
     * finishes the screen and still passes the key on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isSearchViewShow) {
                resizeSearchPage(false);
                isSearchViewShow = false;
                searchView.clearSearchText();
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
