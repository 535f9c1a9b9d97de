/*
 * A grid view whose measured height covers every row: the parent's height spec is swapped for an
 * AT_MOST bound of MAX_VALUE >> 2, which fits a spec's size bits.
 */
package com.evtanix.sat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class HXGridView extends GridView{

	public HXGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HXGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

}
