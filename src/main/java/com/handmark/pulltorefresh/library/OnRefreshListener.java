package com.handmark.pulltorefresh.library;

/**
 * Refresh listener of the pull-to-refresh lists.
 */
public interface OnRefreshListener {

	/** The list was pulled down from its top. */
	void onPullDownToRefresh();

	/** The list was pulled up from its end. */
	void onPullUpToRefresh();
}
