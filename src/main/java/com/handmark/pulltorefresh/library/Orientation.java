package com.handmark.pulltorefresh.library;

/**
 * Direction the lists are pulled along; the lists here scroll vertically only.
 */
public enum Orientation {
	/**
	 * The only value; PullToRefreshListLayout passes it to both indicators.
	 */
	VERTICAL
}
