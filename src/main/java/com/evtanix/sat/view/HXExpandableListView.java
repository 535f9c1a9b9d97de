/*
 * An expandable list whose height spec is replaced so it measures to the height of all its rows.
 */
package com.evtanix.sat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class HXExpandableListView extends ExpandableListView {

	public HXExpandableListView(Context context) {
		super(context);
	}

	public HXExpandableListView(Context cxt, AttributeSet attr) {
		super(cxt, attr);
	}

	public HXExpandableListView(Context cxt, AttributeSet attr, int defStyle) {
		super(cxt, attr, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 fits the spec's 30-bit size field, and AT_MOST with that bound lets every
		// row count toward the height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

}
