/*
 * Adds pull-to-refresh and load-more to a ListView. The constructor adds a header whose content
 * height follows the finger and a clickable footer text, and it makes the view its own scroll
 * listener. onTouchEvent grows the header while the top is pulled and starts a refresh when it is
 * released past its natural height. onScrollStateChanged loads more when scrolling stops on the
 * last row. The flags refreshing, loading and loadFailed are shared by these paths, and the owner
 * resets them by calling the stop or failure methods when its work ends.
 */
package cn.com.belterix.sunreading.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belterix.sunreading.R;

/**
 * 下拉刷新、加载更多的ListView。
 * 刷新头部是第0个header view（不刷新时高度为0），加载更多的footer在列表最后：
 * 滑到底部停下或点击footer时加载下一页，加载失败后点击footer重试。
 */
public class IXListView extends ListView implements AbsListView.OnScrollListener {
	private IXListViewRefreshListener refreshListener;
	private IXListViewLoadMore loadMoreListener;
	private OnScrollListener scrollListener;

	private View headerContent;
	private TextView headerText;
	private int headerHeight;
	private TextView footerText;

	private boolean refreshing;
	private boolean loading;
	private boolean loadFailed;
	private boolean failedOnRefresh;
	/**
	 * -1 means no finger is tracked; ACTION_MOVE seeds it when the DOWN was never seen.
	 */
	private float lastY = -1;

	public IXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Calls the base setter directly because the override below only stores a delegate, so
		// this view stays the real listener and chains to the caller's.
		super.setOnScrollListener(this);
		headerHeight = getResources().getDimensionPixelSize(R.dimen.widget_xlistview_header_height);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.widget_xlistview_header, this, false);
		headerContent = header.findViewById(R.id.widget_xlistview_header_content);
		headerText = (TextView) header.findViewById(R.id.widget_xlistview_header_text);
		// The header becomes list position 0, which the pull test in onTouchEvent relies on
		// through getFirstVisiblePosition.
		addHeaderView(header, null, false);
		View footer = inflater.inflate(R.layout.widget_xlistview_footer, this, false);
		footerText = (TextView) footer.findViewById(R.id.widget_xlistview_footer_text);
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A retry repeats the refresh only when the failure happened during a refresh;
				// otherwise it retries load-more.
				if (loadFailed && failedOnRefresh) {
					startRefresh();
				} else {
					loadMore();
				}
			}
		});
		addFooterView(footer, null, false);
	}

	public void setPullRefreshEnable(IXListViewRefreshListener listener) {
		refreshListener = listener;
	}

	public void setPullLoadEnable(IXListViewLoadMore listener) {
		loadMoreListener = listener;
		// Setting a listener clears any failure and shows the footer again, even after
		// disablePullLoad hid it.
		loading = false;
		loadFailed = false;
		footerText.setText(R.string.widget_xlistview_footer_more);
		footerText.setVisibility(VISIBLE);
	}

	public void disablePullLoad() {
		loadMoreListener = null;
		loading = false;
		loadFailed = false;
		footerText.setVisibility(GONE);
	}

	/** 显示刷新中的头部并立即回调onRefresh */
	public void startRefresh() {
		refreshing = true;
		loadFailed = false;
		setHeaderHeight(headerHeight);
		headerText.setText(R.string.widget_xlistview_header_loading);
		// Scrolls to the top so the grown header can be seen.
		setSelection(0);
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	/** 开始时不显示刷新头部 */
	public void NotRefreshAtBegin() {
		stopRefresh();
	}

	public void stopLoadMore() {
		loading = false;
		loadFailed = false;
		footerText.setText(R.string.widget_xlistview_footer_more);
	}

	/** 加载失败（刷新或加载更多）：收起刷新头部，footer显示点击重试 */
	public void setLoadFailed() {
		// Must be read before stopRefresh clears refreshing; it decides what a footer click
		// retries.
		failedOnRefresh = refreshing;
		stopRefresh();
		loading = false;
		loadFailed = true;
		footerText.setText(R.string.widget_xlistview_footer_failed);
		footerText.setVisibility(VISIBLE);
	}

	private void loadMore() {
		// Allows one request at a time and none during a refresh.
		if (loadMoreListener == null || loading || refreshing) {
			return;
		}
		loading = true;
		loadFailed = false;
		footerText.setText(R.string.widget_xlistview_footer_loading);
		loadMoreListener.onLoadMore();
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		// Clamped at 0 because an upward drag can give a negative height.
		lp.height = Math.max(0, height);
		headerContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshListener != null && !refreshing) {
			// Height before this event. The label and the release test below compare this old
			// value, so they lag one move behind the finger.
			int visible = headerContent.getLayoutParams().height;
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (lastY < 0) {
					lastY = ev.getRawY();
				}
				float dy = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				// Pulls only while the header row is the first visible one and the header is
				// already out or the finger moves down. For example, visible 40 and dy -20 shrink
				// it to 40 + (-10) = 30.
				if (getFirstVisiblePosition() == 0 && (visible > 0 || dy > 0)) {
					// 下拉时头部跟随手指伸出，阻力减半
					setHeaderHeight(visible + (int) (dy / 2));
					headerText.setText(visible > headerHeight ? R.string.widget_xlistview_header_release
							: R.string.widget_xlistview_header_pull);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lastY = -1;
				// With headerHeight 60, a release at height 75 starts a refresh and one at 45
				// collapses the header.
				if (visible > 0) {
					if (visible > headerHeight) {
						startRefresh();
					} else {
						setHeaderHeight(0);
					}
					// 下拉过的手势不再当作点击条目
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
				break;
			default:
				break;
			}
		}
		// Every event still reaches the base class, except the pull moves that returned early, so
		// normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		// Stores the caller's listener for chaining instead of replacing this view as the list's
		// listener.
		scrollListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes header and footer, so this fires when the footer row is the last
		// visible one. A failure blocks this automatic retry until the footer is clicked.
		if (scrollState == SCROLL_STATE_IDLE && !loadFailed && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
