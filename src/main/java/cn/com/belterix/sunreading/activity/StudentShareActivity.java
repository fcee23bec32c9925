/*
 * Shows a paged list of books shared by students, loaded from BookImpl. A pull-to-refresh resets
 * pageNum to 1 and loads in LOAD_REFREASH mode, while a pull-up adds one to pageNum and loads in
 * LOAD_MORE mode; both go through getListData. GetDataTaskListener then either replaces or appends
 * to items and decides whether more pages may be pulled. The title popup sets the byself and
 * bymyclass filters, and the search view sets searchName; each of these starts a refresh. The task
 * reads those fields when it runs, so a filter only needs to be changed before startRefresh.
 */
package cn.com.belterix.sunreading.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.sunreading.AppContext;
import cn.com.belterix.sunreading.BaseActivity;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.adapter.PopupListAdapter;
import cn.com.belterix.sunreading.adapter.StudentShareAdapter;
import cn.com.belterix.sunreading.api.BookImpl;
import cn.com.belterix.sunreading.bean.PopupListModel;
import cn.com.belterix.sunreading.bean.StudentShareResult;
import cn.com.belterix.sunreading.utils.PhoneUtils;
import cn.com.belterix.sunreading.utils.task.BaseTask;
import cn.com.belterix.sunreading.utils.task.HttpException;
import cn.com.belterix.sunreading.widget.FleafSearchView;
import cn.com.belterix.sunreading.widget.FoxToast;
import cn.com.belterix.sunreading.widget.HeaderView;
import cn.com.belterix.sunreading.widget.PopupListWindow;
import cn.com.belterix.sunreading.widget.xlistview.IXListView;
import cn.com.belterix.sunreading.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.sunreading.widget.xlistview.IXListViewRefreshListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StudentShareActivity extends BaseActivity {
    /**
     * Tells GetDataTaskListener whether a result is appended to items (LOAD_MORE) or replaces them
     * (LOAD_REFREASH).
     */
    private static final int LOAD_MORE = 0x110;
    private static final int LOAD_REFREASH = 0x111;
    private AppContext appContext;
    private Activity context;
    @Bind(R.id.lv_detail)
    IXListView lvDetail;
    @Bind(R.id.empty_view)
    View emptyView;
    @Bind(R.id.header)
    View header;

    private PopupListWindow mWindow;
    private BaseTask<Void, StudentShareResult> getDataTask;
    private StudentShareAdapter adapter;
    private TextView title;
    private boolean isSearchViewShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_share);
        context = this;
        appContext = AppContext.getInstance();

        initPopData();
        initHeader();
        initView();
        initSearcher();

        // The adapter and both pull listeners are attached before startRefresh, so the first load
        // already has a list to fill.
        adapter = new StudentShareAdapter(context);
        lvDetail.setAdapter(adapter);
        lvDetail.setPullRefreshEnable(new RefreshListener());
        lvDetail.setPullLoadEnable(new LoadMoreListener());
        lvDetail.startRefresh();
    }

    private void initHeader() {
        HeaderView headerView = new HeaderView(this);
        headerView.onCreate(null);

        title = headerView.getTitleTv();
        title.setText(R.string.student_share);
        headerView.getRivBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // setCompoundDrawables draws nothing without bounds, so the drawable is given its own
        // intrinsic size first.
        Drawable right = getResources().getDrawable(R.drawable.action_expand);
        right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
        title.setCompoundDrawables(null, null, right, null);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state flips the arrow's look. The popup's dismiss listener resets
                // it to false whichever way the popup closes.
                isSelected = !isSelected;
                v.setSelected(isSelected);
                popHeaderWindow();
            }
        });
    }

    private void initView() {
        lvDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on header rows give a negative index and are ignored. For example, with one
                // header a tap at position 3 opens items.get(2).
                position -= lvDetail.getHeaderViewsCount();
                if (position >= 0) {
                    Intent intent = new Intent(context, BookDetailActivity.class);
                    intent.putExtra("bookId",items.get(position).getId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Popup rows, in the order that popHeaderWindow's switch expects: 0 clears both filters, 1
     * sets byself and 2 sets bymyclass.
     */
    List<PopupListModel> popData;

    private void initPopData() {
        popData = new ArrayList<>();
        PopupListModel model1 = new PopupListModel();
        model1.setTitle("全部");
        popData.add(model1);
        PopupListModel model2 = new PopupListModel();
        model2.setTitle("我的分享");
        popData.add(model2);
        PopupListModel model3 = new PopupListModel();
        model3.setTitle("本班分享");
        popData.add(model3);
    }


    /**
     * Vertical popup offset below the title. It is read from resources when the popup is first
     * built.
     */
    int y = 0;

    private void popHeaderWindow() {
        // The popup is built only once and reused after that. Its height is fixed to the window
        // height minus y, so it fills the space below the title. For example, a window height of
        // 1920 with y of 200 gives 1720.
        if (mWindow == null) {
            y = getResources().getDimensionPixelSize(R.dimen.class_window_y_offset);
            mWindow = new PopupListWindow(context);
            PopupListAdapter mAdapter = new PopupListAdapter(context);
            mWindow.setAdapter(mAdapter);
            mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isSelected = false;
                    title.setSelected(isSelected);
                }
            });
            mWindow.setFixHeight(PhoneUtils.getWindowHeight(context) - y);

            mWindow.setSelector(R.drawable.dialog_item_selector);
            mWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0:
                            byself = false;
                            bymyclass = false;
                            title.setText(R.string.student_share);
                            break;
                        case 1:
                            byself = true;
                            bymyclass = false;
                            title.setText(R.string.my_share);
                            break;
                        case 2:
                            byself = false;
                            bymyclass = true;
                            title.setText(R.string.my_class_share);
                            break;
                    }
                    // The flags are set before startRefresh, so the background task reads the new
                    // filter.
                    lvDetail.startRefresh();
                    mWindow.dismiss();
                }
            });
            mAdapter.setList(popData);
        }
        mWindow.showAsDropDown(title, 0, y);
    }

    FleafSearchView searchView;
    String searchName;

    private void initSearcher() {
        searchView = (FleafSearchView) findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new FleafSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting a query stores it and reloads from page one. Returning false leaves
                // the rest of the submit handling to the view.
                searchName = query;
                lvDetail.startRefresh();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only a fully cleared text drops the filter: searchName becomes null and the full
                // list reloads. Partial edits do not start a request.
                if ("".equals(newText)) {
                    searchName = null;
                    lvDetail.startRefresh();
                }
                return false;
            }
        });
        searchView.supportCancel(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resizeSearchPage(false);
            }
        });
    }


    private void resizeSearchPage(boolean showSearchView) {
        if (showSearchView) {
            header.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
            // Called only when showing the search view, so typing can start at once.
            searchView.getEditFocus();
        } else {
            header.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);
        }
    }

    /**
     * Rows shown in the list. A refresh replaces the whole list and a load-more appends to it.
     * Item clicks index into this list.
     */
    private List<StudentShareResult.DataBean> items = new ArrayList<>();
    /**
     * Page size sent with every request. A page shorter than this is taken as the last one.
     */
    private int limit = 10;
    /**
     * One-based page number. The refresh and load-more listeners change it before each request,
     * and onFailed undoes a load-more step.
     */
    private int pageNum = 1;
    private boolean isSelected = false;
    /**
     * byself and bymyclass are set in pairs by the popup, so at most one of them is true at a
     * time.
     */
    private boolean bymyclass = false;
    private boolean byself = false;

    /**
     * The task reads pageNum, limit, byself, bymyclass and searchName when it runs in the
     * background, not when this method is called. A task still pending is cancelled first, so its
     * result never lands in the list that the new request loads.
     */
    private void getListData(final int type) {
        if (getDataTask != null) {
            getDataTask.cancel(true);
        }
        getDataTask = new BaseTask<Void, StudentShareResult>() {
            @Override
            protected StudentShareResult doInBackground(Void... params) {
                StudentShareResult result = null;
                try {
                    // When the call throws, result stays null and the error is passed on through
                    // publishProgress as a new HttpException carrying the same message.
                    result = BookImpl.getStudentShareBooks(pageNum, limit, byself,bymyclass, searchName);
                } catch (HttpException e) {
                    publishProgress(new HttpException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };
        getDataTask.setTaskListener(new GetDataTaskListener(type));
        getDataTask.execute();
    }

    private void updateEmptyStatus(boolean empty) {
        if (empty) {
            lvDetail.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            lvDetail.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

    }

    class GetDataTaskListener implements BaseTask.TaskListener<StudentShareResult> {
        int type;

        public GetDataTaskListener(int type) {
            this.type = type;
        }

        @Override
        public void onSucess(StudentShareResult result) {
            // Both spinners are stopped, since the listener does not know which gesture started
            // the load.
            lvDetail.stopRefresh();
            lvDetail.stopLoadMore();
            List<StudentShareResult.DataBean> list;
            // A null data list is treated as an empty page, so the counts below still work.
            if (result.getData() == null) {
                list = new ArrayList<>();
            } else {
                list = result.getData();
            }

            int dataCount = list.size();
            if (type == LOAD_REFREASH) {
                // A refresh replaces items with the new page. An empty page shows the empty view
                // in place of the list.
                items = list;
                if (dataCount == 0) {
                    updateEmptyStatus(true);
                } else {
                    updateEmptyStatus(false);
                    adapter.setList(items);
                }
                // With a limit of 10, a first page of 7 rows turns pull-up off. A full page of 10
                // installs a new load-more listener, which turns it back on after an earlier short
                // page.
                if (dataCount < limit) {
                    lvDetail.disablePullLoad();
                } else {
                    lvDetail.setPullLoadEnable(new LoadMoreListener());
                }
            } else {
                // A short load-more page is the last one. Its rows, if any, are still appended
                // before paging stops.
                if (dataCount < limit) {
                    lvDetail.disablePullLoad();
                    if (dataCount != 0) {
                        items.addAll(list);
                        adapter.setList(items);
                    }
                } else {
                    items.addAll(list);
                    adapter.setList(items);
                }
            }
        }

        @Override
        public void onFailed(HttpException exception) {
            // A failed load-more steps the page back, so the retry asks for the same page.
            if (type == LOAD_MORE) {
                pageNum--;
            }
            FoxToast.showException(appContext, R.string.ex_network_error, Toast.LENGTH_SHORT);
            // The empty view appears only when nothing has loaded yet, so rows already shown stay
            // visible after a failed load-more.
            if (items.size() == 0) {
                updateEmptyStatus(true);
            }
            lvDetail.stopLoadMore();
            lvDetail.setLoadFailed();
        }
    }

    class LoadMoreListener implements IXListViewLoadMore {
        @Override
        public void onLoadMore() {
            // The page count goes up before the request because the task reads pageNum when it
            // runs. Loading after page 1 asks for page 2.
            pageNum++;
            getListData(LOAD_MORE);
        }
    }

    class RefreshListener implements IXListViewRefreshListener {
        @Override
        public void onRefresh() {
            pageNum = 1;
            getListData(LOAD_REFREASH);
            // Posts the scroll-to-top through the handler, so it runs later on the main thread
            // instead of inside this callback.
            mHandler.sendEmptyMessage(MSG_LIST_ITEM_REFRESH_TO_TOP);
        }
    }

    /**
     * Message code handled by MHandler. It scrolls lvDetail back to its first row.
     */
    private static final int MSG_LIST_ITEM_REFRESH_TO_TOP = 10086;
    private Handler mHandler = new MHandler(this);

    /**
     * Static, with only a weak reference to the activity, so a queued message does not keep a
     * finished activity alive. If the activity has already been collected, the message is dropped.
     */
    private static class MHandler extends Handler {
        WeakReference<StudentShareActivity> ref;

        public MHandler(StudentShareActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            StudentShareActivity activity = ref.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_LIST_ITEM_REFRESH_TO_TOP: {
                        activity.lvDetail.setSelection(0);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open search view, clearing its text and consuming the key.
        // Otherwise it finishes the activity and still passes the key to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isSearchViewShow) {
                resizeSearchPage(false);
                isSearchViewShow = false;
                searchView.clearSearchText();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
