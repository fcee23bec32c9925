/*
 * Runs the community screen: four rows open other activities, three tab labels choose which
 * listing fills a pull-to-refresh list, and that list pages through server results. A tab click
 * records the tab in curTab and restarts the list. The refresh and load-more listeners set pageNum
 * and call getListData, which keeps only one background request alive for the current tab.
 * GetDataTaskListener then merges the page into the shared items list, hands it to the adapter
 * with the tab, and turns paging and the empty view on or off from the page size.
 */
package cn.com.belterix.sunreading.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.sunreading.AppContext;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.activity.GrowthForestActivity;
import cn.com.belterix.sunreading.activity.RankListActivity;
import cn.com.belterix.sunreading.activity.StudentShareActivity;
import cn.com.belterix.sunreading.activity.TeacherRecommendActivity;
import cn.com.belterix.sunreading.adapter.CommunityAdapter;
import cn.com.belterix.sunreading.api.BookImpl;
import cn.com.belterix.sunreading.bean.CommunityListResult;
import cn.com.belterix.sunreading.utils.task.BaseTask;
import cn.com.belterix.sunreading.utils.task.HttpException;
import cn.com.belterix.sunreading.widget.FoxToast;
import cn.com.belterix.sunreading.widget.xlistview.IXListView;
import cn.com.belterix.sunreading.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.sunreading.widget.xlistview.IXListViewRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅社区
 */
public class CommunityFragment extends BaseFragment {

    @Bind(R.id.ll_rank_list)
    LinearLayout llRankList;
    @Bind(R.id.ll_growth_forest)
    LinearLayout llGrowthForest;
    @Bind(R.id.ll_teacher_recommend)
    LinearLayout llTeacherRecommend;
    @Bind(R.id.ll_student_share)
    LinearLayout llStudentShare;
    @Bind(R.id.lv_detail)
    IXListView lvDetail;
    @Bind(R.id.empty_view)
    View emptyView;
    
    @Bind(R.id.tv_new_recommend)
    TextView tvNewRecommend;
    @Bind(R.id.tv_book_comments)
    TextView tvBookComments;
    @Bind(R.id.tv_book_reaction)
    TextView tvBookReaction;

    private AppContext app;
    private Activity ctx;
    private CommunityAdapter adapter;
    /**
     * Holds the latest request so that the next getListData call can cancel it.
     */
    private BaseTask<Void, List<CommunityListResult>> getDataTask;

    /**
     * 请求数目
     */
    private int limit = 10;
    /**
     * 当前页（从1开始）
     */
    private int pageNum = 1;
    /**
     * 加载更多
     */
    private static final int LOAD_MORE = 0x110;
    /**
     * 刷新
     */
    private static final int LOAD_REFREASH = 0x111;
    
    /**
     * Selected tab: 0 picks the share request, 1 the comments request and 2 the impressions
     * request in getListData; it is also passed to the adapter with each list.
     */
    private int curTab = 0;

    /**
     * Rows shown for the current tab; a refresh replaces this list and a load-more appends to it.
     */
    private List<CommunityListResult> items = new ArrayList<>();


    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_community, null);
        app = AppContext.getInstance();
        adapter = new CommunityAdapter(getContext());
        lvDetail.setAdapter(adapter);
        lvDetail.setPullRefreshEnable(new RefreshListener());
        lvDetail.setPullLoadEnable(new LoadMoreListener());
        // The list starts refreshing before initViews runs; curTab is already 0, which matches the
        // label initViews selects.
        lvDetail.startRefresh();
        initViews();
        return rootView;
    }

    private void initViews() {
    	// Clears all three labels and selects the first, to match curTab's starting value of 0.
    	restoreTab();
    	tvNewRecommend.setSelected(true);
    	llRankList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent rankListIntent = new Intent(getActivity(), RankListActivity.class);
                startActivity(rankListIntent);
            }
        });
        llGrowthForest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GrowthForestActivity.class);
                startActivity(intent);
            }
        });
        llTeacherRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TeacherRecommendActivity.class);
                startActivity(intent);
            }
        });
        llStudentShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StudentShareActivity.class);
                startActivity(intent);
            }
        });
        tvNewRecommend.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		// Only the clicked label stays selected, and curTab is updated before startRefresh
        		// so the refresh listener passes the new tab to getListData.
        		restoreTab();
        		tvNewRecommend.setSelected(true);
        		curTab = 0;
        		lvDetail.startRefresh();
        	}
        });
        tvBookComments.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		restoreTab();
        		tvBookComments.setSelected(true);
        		curTab = 1;
        		lvDetail.startRefresh();
        	}
        });
        tvBookReaction.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		restoreTab();
        		tvBookReaction.setSelected(true);
        		curTab = 2;
        		lvDetail.startRefresh();
        	}
        });
    }
    
    /**
     * Deselects every tab label; each tab handler calls it before selecting its own label.
     */
    private void restoreTab() {
    	tvNewRecommend.setSelected(false);
		tvBookComments.setSelected(false);
		tvBookReaction.setSelected(false);
    }
    
    /**
     * pageNum and limit are read when the background work runs, not when the task is created.
     * A task still pending is cancelled first, so a tab left behind never fills the new tab's list.
     */
    private void getListData(final int tab, final int type){
    	if (getDataTask != null) {
    		getDataTask.cancel(true);
    	}
    	getDataTask = new BaseTask<Void, List<CommunityListResult>>(){

            @Override
            protected List<CommunityListResult> doInBackground(Void... vs) {
            	List<CommunityListResult> result = null;
                try {
                	// A tab other than 0, 1 or 2 matches no case, so result stays null, which
                	// onSucess counts as zero rows.
                	switch (tab) {
					case 0:
						result = BookImpl.getCommunityShare(pageNum, limit);
						break;
					
					case 1:
						result = BookImpl.getCommunityComments(pageNum, limit);
						break;
						
					case 2:
						result = BookImpl.getCommunityImpressions(pageNum, limit);
						break;
					}
                    
                } catch (HttpException e) {
                    // The error is passed on through publishProgress instead of being thrown, and
                    // null is returned for this page.
                    this.publishProgress(new HttpException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };

        // The listener keeps the load type because refresh and load-more merge results
        // differently; it is set before execute so it is in place when the result arrives.
        getDataTask.setTaskListener(new GetDataTaskListener(type));
        getDataTask.execute();
    }

    class RefreshListener implements IXListViewRefreshListener {

        @Override
        public void onRefresh() {
            // A pull-down restarts at page 1, so a refresh always fetches the first page of the
            // current tab.
            pageNum = 1;
            getListData(curTab, LOAD_REFREASH);
        }
    }

    class LoadMoreListener implements IXListViewLoadMore {

        @Override
        public void onLoadMore() {
            // pageNum is raised before the request and lowered again by onFailed: with page 2
            // shown, load-more asks for 3, a failure brings it back to 2, and the next try asks
            // for 3 again.
            pageNum ++;
            getListData(curTab, LOAD_MORE);
        }
    }

    class GetDataTaskListener implements BaseTask.TaskListener<List<CommunityListResult>>{
    	int type;
    	public GetDataTaskListener(int type) {
			this.type = type;
		}
        @Override
        public void onSucess(List<CommunityListResult> result) {
            lvDetail.stopRefresh();
            lvDetail.stopLoadMore();
            // Rows are counted before null is swapped for an empty list, so a null result counts
            // as 0.
            int dataCount = result == null ? 0 : result.size();
            result = result == null ? new ArrayList<CommunityListResult>() : result;

            if (type == LOAD_REFREASH) {
            	// A refresh replaces items with the returned list itself, so later load-more pages
            	// are appended to that same list object.
            	items = result;
                if (dataCount == 0) {
                    updateEmptyStatus(true);
                    // 清掉上一个tab留下的行
                    adapter.setLists(curTab, items);
                } else {
                	updateEmptyStatus(false);
                	adapter.setLists(curTab, items);
                }
                // With limit 10, a first page of 10 keeps load-more on, while a page of 6 disables
                // it because no further page is expected.
                if (dataCount < limit) {
                    lvDetail.disablePullLoad();
                } else {
                    // Re-enabled on every full refresh because a short page on an earlier tab or
                    // refresh may have turned it off.
                    lvDetail.setPullLoadEnable(new LoadMoreListener());
                }
            } else {
                // For load-more, a page of 4 disables paging and appends the 4 (items go from 10
                // to 14); a page of 0 disables paging and leaves items and the adapter as they
                // are; a page of 10 is appended and paging stays on.
                if (dataCount < limit) {
                    lvDetail.disablePullLoad();
                    if (dataCount != 0) {
                        items.addAll(result);
                        adapter.setLists(curTab, items);
                    }
                } else {
                	items.addAll(result);
                    adapter.setLists(curTab, items);
                }
            }
        }

        @Override
        public void onFailed(HttpException exception) {
            // 加载更多失败时退回页码，重试时还请求这一页
            if (type == LOAD_MORE) {
                pageNum--;
            }
            // The toast uses the application context from AppContext rather than the fragment's
            // activity.
            FoxToast.showException(app, R.string.ex_network_error, Toast.LENGTH_SHORT);
            // The empty view appears only if no rows exist at all; rows from earlier pages stay on
            // screen.
            if (items.size() == 0) {
                updateEmptyStatus(true);
            }
            lvDetail.stopLoadMore();
            lvDetail.setLoadFailed();
        }
    }

    private void updateEmptyStatus(boolean empty){
        // The empty case shows emptyView without changing the list's visibility; the non-empty
        // case makes the list visible and hides emptyView.
        if (empty) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            lvDetail.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }
}
