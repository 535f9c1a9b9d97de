/*
 * A list view that measures to the height of all its rows instead of the height its parent offers.
 */
package com.evtanix.sat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class HXListView extends ListView {

	public HXListView(Context context) {
		super(context);
	}

	public HXListView(Context cxt, AttributeSet attr) {
		super(cxt, attr);
	}

	public HXListView(Context cxt, AttributeSet attrs, int defStyle) {
		super(cxt, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting by 2 keeps the bound inside the 30 size bits of a measure spec, clear of its
		// two mode bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

}
