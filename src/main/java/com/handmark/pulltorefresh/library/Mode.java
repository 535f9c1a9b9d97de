package com.handmark.pulltorefresh.library;

/**
 * Pull mode: the end of the list a pull starts from, and so which indicator shows it.
 */
public enum Mode {
	/** pulled down from the top */
	START,
	/** pulled up from the end */
	END
}
