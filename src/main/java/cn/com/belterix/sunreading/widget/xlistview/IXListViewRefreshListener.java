/*
 * Receives IXListView's refresh request; the owner ends it with stopRefresh or setLoadFailed.
 */
package cn.com.belterix.sunreading.widget.xlistview;

/**
 * IXListView下拉刷新的回调。
 */
public interface IXListViewRefreshListener {
	void onRefresh();
}
