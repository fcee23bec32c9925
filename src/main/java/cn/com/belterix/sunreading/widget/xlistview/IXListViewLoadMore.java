/*
 * Receives IXListView's load-more request; the owner ends each one with stopLoadMore or
 * setLoadFailed.
 */
package cn.com.belterix.sunreading.widget.xlistview;

/**
 * IXListView加载更多的回调。
 */
public interface IXListViewLoadMore {
	void onLoadMore();
}
