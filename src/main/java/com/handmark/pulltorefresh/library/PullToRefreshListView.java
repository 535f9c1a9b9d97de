package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that refreshes when pulled from the ends that its ptrMode names.
 */
public class PullToRefreshListView extends PullToRefreshListLayout<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	ListView createRefreshableView(Context context) {
		// The inner list gets only the context; ptrMode and the other attributes stay on this
		// layout.
		return new ListView(context);
	}
}
