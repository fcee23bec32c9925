/*
 * Stand-in for the pull-to-refresh library's PullToRefreshGridView (no registry serves the
 * library): a PullToRefreshBase around a GridView. The GridView attributes written on this view's
 * tag (numColumns, spacing, ...) apply to the inner grid.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context, null);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView grid = new GridView(context, attrs);
		// The tag's id belongs to this wrapper, not to the inner grid.
		grid.setId(View.NO_ID);
		return grid;
	}

	@Override
	protected boolean isReadyForPullStart() {
		GridView grid = getRefreshableView();
		View first = grid.getChildAt(0);
		return first == null || (grid.getFirstVisiblePosition() == 0 && first.getTop() >= grid.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		GridView grid = getRefreshableView();
		Adapter adapter = grid.getAdapter();
		int count = grid.getChildCount();
		if (adapter == null || adapter.getCount() == 0 || count == 0) {
			return true;
		}
		View last = grid.getChildAt(count - 1);
		return grid.getLastVisiblePosition() == adapter.getCount() - 1
				&& last.getBottom() <= grid.getHeight() - grid.getPaddingBottom();
	}
}
