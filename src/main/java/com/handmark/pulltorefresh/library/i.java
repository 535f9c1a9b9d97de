package com.handmark.pulltorefresh.library;

/**
 * Refresh listener of the pull-to-refresh lists.
 */
public interface i {

	/** The list was pulled down from its top. */
	void a();

	/** The list was pulled up from its end. */
	void b();
}
