/*
 * Draws a two-colour pie from a value and a rest amount: the value's share of their sum becomes a
 * sweep angle, and onDraw fills that wedge and then the remaining arc, both starting from the top.
 */
package com.evtanix.sat.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.sat.R;

public class PieChartView extends View {
	
	private Context context;
	private Resources resources;
	private Paint progressPaint;
	private Paint restPaint;
	private RectF bounds;
	private float sweepAngle = 0.0f;
	
	private int total;
	private int value;
	
	public PieChartView(Context context){
		super(context);
		initialize(context);
	}
	
	public PieChartView(Context context, AttributeSet attrs){
		super(context, attrs);
		initialize(context);
	}
	
	public PieChartView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		initialize(context);
	}
	
	private void initialize(Context context){
		this.context = context;
		resources = this.context.getResources();
		
		progressPaint = new Paint();
		progressPaint.setColor(resources.getColor(R.color.pie_chart_progress));
		progressPaint.setAntiAlias(true);
		
		restPaint = new Paint();
		restPaint.setColor(resources.getColor(R.color.pie_chart_rest));
		restPaint.setAntiAlias(true);
		
		int top = 0;
		int left = 0;
		// The pie is a square of the configured size anchored at the view's top-left corner.
		int right = resources.getDimensionPixelSize(R.dimen.pie_chart_size);
		int bottom = right;
		bounds = new RectF(left, top, right, bottom);
	}
	
	public final void setValues(int value, int total){
		this.value = value;
		this.total = total;
		// The share is value over value plus total, so total is the rest, not the whole: value 1
		// and total 3 give 1/4 of 360, which is 90 degrees.
		sweepAngle = (float)(this.value / ((this.total + this.value) * 1d)) * 360;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// -90 degrees is the top; the wedge runs clockwise from there, and the rest starts where
		// the wedge ends.
		canvas.drawArc(bounds, -90f, sweepAngle, true, progressPaint);
		canvas.drawArc(bounds, -90f + sweepAngle, 360f - sweepAngle, true, restPaint);
	}

}
