/*
 * Stand-in for the pull-to-refresh library's PullToRefreshBase (no registry serves the library):
 * a vertical box holding a refresh header, the refreshable view and a load-more footer. Dragging
 * down from the top (or, in Mode.BOTH, up past the end) past the release distance and letting go
 * starts a refresh: the header or footer shows its refreshing label and the matching
 * OnRefreshListener2 method is called; onRefreshComplete() hides it again.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which ends may be pulled. */
	public enum Mode {
		PULL_FROM_START, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int PULL_NONE = 0;
	private static final int PULL_START = 1;
	private static final int PULL_END = 2;

	private final T refreshableView;
	private final LoadingLayout header;
	private final LoadingLayout footer;
	private final int touchSlop;
	private final int releaseDistance;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	private int pulling = PULL_NONE;
	private float lastY;
	private float startY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		releaseDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = new LoadingLayout(context);
		footer = new LoadingLayout(context);
		refreshableView = createRefreshableView(context, attrs);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its first row at the top. */
	protected abstract boolean isReadyForPullStart();

	/** True when the refreshable view shows its last row at the bottom. */
	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public void setLoadingDrawable(Drawable drawable) {
		header.setDrawable(drawable);
		Drawable.ConstantState state = drawable.getConstantState();
		footer.setDrawable(state != null ? state.newDrawable() : drawable);
	}

	/**
	 * The labels of the header (includeStart) and/or the footer (includeEnd).
	 */
	public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			@Override
			public void setPullLabel(CharSequence label) {
				if (includeStart) header.pullLabel = label;
				if (includeEnd) footer.pullLabel = label;
			}

			@Override
			public void setRefreshingLabel(CharSequence label) {
				if (includeStart) header.refreshingLabel = label;
				if (includeEnd) footer.refreshingLabel = label;
			}

			@Override
			public void setReleaseLabel(CharSequence label) {
				if (includeStart) header.releaseLabel = label;
				if (includeEnd) footer.releaseLabel = label;
			}
		};
	}

	/**
	 * Starts a refresh from the start side, as if pulled down: shows the header's refreshing
	 * state and calls onPullDownToRefresh. The header sits above the view, so it is always in
	 * view and doScroll changes nothing.
	 */
	public void setRefreshing(boolean doScroll) {
		if (!refreshing) {
			startRefreshing(false);
		}
	}

	/** Ends the refresh: the header or footer is hidden again. */
	public void onRefreshComplete() {
		refreshing = false;
		header.hide();
		footer.hide();
	}

	private void startRefreshing(boolean fromEnd) {
		refreshing = true;
		if (fromEnd) {
			footer.showRefreshing();
			if (listener != null) listener.onPullUpToRefresh(this);
		} else {
			header.showRefreshing();
			if (listener != null) listener.onPullDownToRefresh(this);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return super.dispatchTouchEvent(ev);
		}
		float y = ev.getY();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				pulling = PULL_NONE;
				lastY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				if (pulling == PULL_NONE) {
					float dy = y - lastY;
					boolean readyStart = isReadyForPullStart();
					boolean readyEnd = mode == Mode.BOTH && isReadyForPullEnd();
					if (dy > touchSlop && readyStart) {
						beginPull(PULL_START, ev);
					} else if (dy < -touchSlop && readyEnd) {
						beginPull(PULL_END, ev);
					} else if (!readyStart && !readyEnd) {
						// The view is still scrolling: a pull counts from where it reaches an end.
						lastY = y;
					}
				}
				if (pulling != PULL_NONE) {
					float distance = pulling == PULL_START ? y - startY : startY - y;
					(pulling == PULL_START ? header : footer).showPull(distance >= releaseDistance);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (pulling != PULL_NONE) {
					boolean fromEnd = pulling == PULL_END;
					float distance = fromEnd ? startY - y : y - startY;
					pulling = PULL_NONE;
					if (ev.getActionMasked() == MotionEvent.ACTION_UP && distance >= releaseDistance) {
						startRefreshing(fromEnd);
					} else {
						header.hide();
						footer.hide();
					}
					return true;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** From here on the gesture is the pull's: the children get a cancel and no more events. */
	private void beginPull(int side, MotionEvent ev) {
		pulling = side;
		startY = lastY;
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
	}

	/** The header or footer: an icon and a label, hidden unless pulled or refreshing. */
	private static class LoadingLayout extends LinearLayout {
		CharSequence pullLabel;
		CharSequence releaseLabel;
		CharSequence refreshingLabel;
		private final ImageView icon;
		private final TextView label;

		LoadingLayout(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			setPadding(pad, pad, pad, pad);
			icon = new ImageView(context);
			label = new TextView(context);
			label.setPadding(pad, 0, 0, 0);
			addView(icon);
			addView(label);
			setVisibility(GONE);
		}

		void setDrawable(Drawable drawable) {
			icon.setImageDrawable(drawable);
		}

		void showPull(boolean pastRelease) {
			label.setText(pastRelease ? releaseLabel : pullLabel);
			setVisibility(VISIBLE);
		}

		void showRefreshing() {
			label.setText(refreshingLabel);
			setVisibility(VISIBLE);
			if (icon.getDrawable() instanceof Animatable) {
				((Animatable) icon.getDrawable()).start();
			}
		}

		void hide() {
			setVisibility(GONE);
			if (icon.getDrawable() instanceof Animatable) {
				((Animatable) icon.getDrawable()).stop();
			}
		}
	}
}
