/*
 * Supplies PullToRefreshListLayout with a plain ExpandableListView as its scrolling child; all
 * pull handling lives in the base class.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that refreshes when pulled from either end.
 */
public class PullToRefreshExpandableListView extends PullToRefreshListLayout<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	ExpandableListView createRefreshableView(Context context) {
		// Called from the base constructor, before this subclass's own fields are set.
		return new ExpandableListView(context);
	}
}
