/*
 * Stand-in for the pull-to-refresh library's ILoadingLayout (no registry serves the library):
 * the labels a refresh header or footer shows while pulled, past the release point and refreshing.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
}
