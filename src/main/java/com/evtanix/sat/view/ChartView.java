/*
 * Draws a line chart comparing two rate series, a strategy and an index, on one shared percentage
 * scale with a dashed 7 by 5 grid, Y-axis percent labels, and start and end date labels. The
 * String constructor parses the series text into NetPoint objects and fixes the shared minimum and
 * maximum once. On each draw, onDraw recomputes the plot area from the current view size and maps
 * values through scaleY. Touch events store the last position and redraw. The header then shows
 * the date and both rates of the point under the finger, or the last point's rates when no touch
 * lies inside the plot.
 */
package com.evtanix.sat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.evtanix.sat.util.DateFormatUtil;
import com.evtanix.sat.util.DensityUtil;
import com.evtanix.sat.util.PercentFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ChartView extends View {

	/**
	 * Inflated views get no series, so points stays null and onDraw returns before drawing
	 * anything.
	 */
	public ChartView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.initPaints();
	}

	public ChartView(final Context context, final String series) {
		super(context);
		this.initPaints();
		if (series == null || "".equals(series)) {
			return;
		}
		// A parse failure returns null and a blank input returns early; either way points stays
		// null and nothing is drawn.
		final List list = this.parseSeries(series);
		if (list == null || list.size() == 0) {
			return;
		}
		this.points = list;
		final double indexMaxValue = maxIndexValue(list);
		final double strategyMaxValue = maxStrategyValue(list);
		final double indexMinValue = minIndexValue(list);
		final double strategyMinValue = minStrategyValue(list);
		// Both lines share one scale: the larger of the two maxima and the smaller of the two
		// minima, e.g. strategy from -0.05 to 0.30 and index from -0.10 to 0.20 give min -0.10 and
		// max 0.30.
		this.maxValue = indexMaxValue > strategyMaxValue ? indexMaxValue : strategyMaxValue;
		this.minValue = strategyMinValue > indexMinValue ? indexMinValue : strategyMinValue;
	}

	/**
	 * 把一个数值按照给定的最大值和最小值映射到一个绘图区域的坐标系中的坐标
	 */
	private float scaleY(final double value, final double maxValue, final double minValue) {
		// Linear mapping with minValue at bottomY and maxValue at the top of the plot; e.g.
		// bottomY 300, chartHeight 200, range -0.1 to 0.3 and value 0.1 give fraction 0.5 and y
		// 200. A flat range puts every value on the bottom line. Relies on bottomY and chartHeight
		// set by onDraw.
		final float topY = this.bottomY - this.chartHeight;
		final float bottomY = this.bottomY;
		return (float) (bottomY - ((bottomY - topY) * (maxValue == minValue ? 0 : (value - minValue) / (maxValue - minValue))));
	}

	private static String formatPercent(final double value) {
		// Two fixed decimals with no percent sign; callers scale by 100 and append it, e.g. 0.051
		// becomes "5.10%".
		final DecimalFormat formatter = new DecimalFormat("0.00");
		return formatter.format(value);
	}

	private static String getPointText(final NetPoint p, final int flag) {
		// flag 0 picks the index rate, 1 the strategy rate and any other value the raw date text;
		// a null point gives an empty string.
		if (p == null) {
			return "";
		} else if (flag == 0) {
			return PercentFormatter.formatPercent(p.hushengRate);
		} else if (flag == 1) {
			return PercentFormatter.formatPercent(p.fundRate);
		} else {
			return p.date;
		}
	}

	/**
	 * 解析以“|”分隔、每项为“日期;策略收益;指数收益”的序列数据，缺失的值用后一项填补
	 */
	private List parseSeries(final String text) {
		final List ret = new ArrayList();
		try {
			final String[] pairs = text.split("\\|");
			final List dates = new ArrayList();
			final List strategySeries = new ArrayList();
			final List indexSeries = new ArrayList();
			for (int i = 0; i < pairs.length; i++) {
				// split drops trailing empty fields, so a short item such as "d1;0.02" throws on
				// the missing third field and the catch records an empty string, which fillMissing
				// then fills.
				final String pair[] = pairs[i].split(";");
				try {
					dates.add(pair[0]);
				} catch (Exception e) {
					dates.add("");
				}
				try {
					strategySeries.add(pair[1]);
				} catch (Exception e) {
					strategySeries.add("");
				}
				try {
					indexSeries.add(pair[2]);
				} catch (Exception e) {
					indexSeries.add("");
				}
			}

			// fillMissing walks backward, so the filled lists and the resulting points are in the
			// reverse of the input order; all three are reversed alike, so the i-th entries still
			// belong to the same item.
			final List nDates = fillMissing(dates);
			final List nStrategySeries = fillMissing(strategySeries);
			final List nIndexSeries = fillMissing(indexSeries);

			for (int i = 0; i < nDates.size(); i++) {
				final String date = (String) nDates.get(i);
				final String strategyValue = (String) nStrategySeries.get(i);
				final String indexValue = (String) nIndexSeries.get(i);
				final NetPoint p = new NetPoint(this);
				p.date = date;
				// Empty or non-numeric values that survive filling become 0.
				p.fundRate = parseDoubleSafe(strategyValue);
				p.hushengRate = parseDoubleSafe(indexValue);
				ret.add(p);
			}
			return ret;
		} catch (Exception e) {
			// Any failure makes the whole parse return null, dropping every item.
			Log.e(TAG, e.getMessage());
			return null;
		}
	}

	// 倒序遍历，空值用原列表中的后一项填补
	private static List fillMissing(final List list) {
		// A blank takes the raw next entry, not its filled value, so ["a","","","d"] yields
		// ["d","d","","a"]: the later blank takes "d", the earlier one copies the still-empty
		// entry after it, and a blank last entry stays empty.
		final List ret = new ArrayList();
		for (int i = list.size() - 1; i >= 0; i--) {
			final String p = (String) list.get(i);
			if (p == null || "".equals(p)) {
				if (i != list.size() - 1) {
					ret.add(list.get(i + 1));
				} else {
					ret.add("");
				}
			} else {
				ret.add(p);
			}
		}
		return ret;
	}

	private void initPaints() {
		// 坐标值文本
		this.textPaint = new Paint();
		this.textPaint.setStyle(Paint.Style.FILL);
		this.textPaint.setAntiAlias(true);
		this.textPaint.setColor(Color.BLACK);
		// This size is overridden in onDraw, which sets 10 dp for Y labels and 12 dp for date
		// labels on each draw.
		this.textPaint.setTextSize(DensityUtil.dpToPx(this.getContext(), 11));

		// Used for the header texts above the plot.
		this.labelPaint = new Paint();
		this.labelPaint.setStyle(Paint.Style.FILL);
		this.labelPaint.setAntiAlias(true);
		this.labelPaint.setColor(0xff323232);
		this.labelPaint.setTextSize(DensityUtil.dpToPx(this.getContext(), 11));

		// 绘图区域边框
		this.gridPaint = new Paint();
		this.gridPaint.setStyle(Paint.Style.STROKE);
		this.gridPaint.setAntiAlias(true);
		this.gridPaint.setColor(Color.rgb(198, 188, 188));

		// tracking line
		this.cursorPaint = new Paint();
		this.cursorPaint.setStyle(Paint.Style.STROKE);
		this.cursorPaint.setAntiAlias(true);
		this.cursorPaint.setColor(0xff323232);

		this.indexPaint = new Paint();
		this.indexPaint.setStyle(Paint.Style.STROKE);
		this.indexPaint.setAntiAlias(true);
		this.indexPaint.setColor(getResources().getColor(com.evtanix.sat.R.color.rate_line_color_hushen));
		this.indexPaint.setStrokeWidth(2);

		this.strategyPaint = new Paint();
		this.strategyPaint.setStyle(Paint.Style.STROKE);
		this.strategyPaint.setAntiAlias(true);
		this.strategyPaint.setColor(getResources().getColor(com.evtanix.sat.R.color.rate_line_color));
		this.strategyPaint.setStrokeWidth(2);

		this.areaPaint = new Paint();
		this.areaPaint.setStyle(Paint.Style.STROKE);
		this.areaPaint.setAntiAlias(true);
		this.areaPaint.setColor(Color.argb(78, 0xfe, 0x45, 0x3f));
		this.areaPaint.setStrokeWidth(2);
		// Stroked, not filled, so the path drawn with it in onDraw shows as a gradient-tinted line
		// over the strategy segments.
		final LinearGradient mShader = new LinearGradient(0, 0, 0, bottomY, 0xfffe453f, 0xffffffff, Shader.TileMode.MIRROR);
		this.areaPaint.setShader(mShader);

		this.dashPaint = new Paint();
		this.dashPaint.setStyle(Paint.Style.STROKE);
		this.dashPaint.setAntiAlias(true);
		this.dashPaint.setColor(Color.argb(50, 198, 188, 188));
		// Dashes of 5 px with 5 px gaps for the inner grid lines.
		final DashPathEffect effect = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 0);
		this.dashPaint.setPathEffect(effect);
		this.dashPaint.setStrokeWidth(1.2f);
	}

	private static double parseDoubleSafe(final String text) {
		// Any text Double cannot parse, including an empty string, yields 0.
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Precondition: a non-empty list, since element 0 seeds the result; the constructor checks
	 * this before calling the four min and max helpers.
	 */
	private static double maxIndexValue(final List v) {
		double max = ((NetPoint) v.get(0)).hushengRate;

		for (int i = 0; i < v.size(); i++) {
			if (((NetPoint) v.get(i)).hushengRate > max) {
				max = ((NetPoint) v.get(i)).hushengRate;
			}
		}
		return max;

	}

	private static double maxStrategyValue(final List v) {
		double max = ((NetPoint) v.get(0)).fundRate;
		for (int i = 0; i < v.size(); i++) {
			if (((NetPoint) v.get(i)).fundRate > max) {
				max = ((NetPoint) v.get(i)).fundRate;
			}
		}
		return max;
	}

	private static double minIndexValue(final List v) {
		double min = ((NetPoint) v.get(0)).hushengRate;

		for (int i = 0; i < v.size(); i++) {
			if (((NetPoint) v.get(i)).hushengRate < min) {
				min = ((NetPoint) v.get(i)).hushengRate;
			}
		}
		return min;

	}

	private static double minStrategyValue(final List v) {
		double min = ((NetPoint) v.get(0)).fundRate;
		for (int i = 0; i < v.size(); i++) {
			if (((NetPoint) v.get(i)).fundRate < min) {
				min = ((NetPoint) v.get(i)).fundRate;
			}
		}
		return min;
	}

	@Override
	protected void onDraw(final Canvas canvas) {

		// Without parsed points nothing is drawn, not even the white background.
		if (this.points == null || this.points.size() == 0) {
			return;
		}
		canvas.save();
		canvas.drawColor(Color.WHITE);
		// Layout is rebuilt from the view size on each draw: 35 dp left margin, 20 dp under the
		// plot for date labels, and a plot 50 dp narrower and 45 dp shorter than the view.
		this.paddingLeft = DensityUtil.dpToPx(this.getContext(), 35);
		this.bottomY = this.getHeight() - DensityUtil.dpToPx(this.getContext(), 20);

		chartWidth = this.getWidth() - DensityUtil.dpToPx(this.getContext(), 50);
		chartHeight = this.getHeight() - DensityUtil.dpToPx(this.getContext(), 45);

		this.columnWidth = this.chartWidth / COLUMNS;
		this.rowHeight = this.chartHeight / ROWS;
		// Value step per grid row, e.g. min -0.1 and max 0.4 over 5 rows give 0.1, labelling rows
		// -10.00%, 0.00% up to 40.00%; xWidth spaces the points evenly across the plot width.
		final double valueDivision = (this.maxValue - this.minValue) / ROWS;
		final float xWidth = this.chartWidth / (this.points.size() - 1);
		// ----------- draw grid
		// draw top and bottom borders
		canvas.drawLine(this.paddingLeft, this.bottomY, this.paddingLeft + this.chartWidth, this.bottomY, this.gridPaint);
		canvas.drawLine(this.paddingLeft, this.bottomY - this.chartHeight, this.paddingLeft + this.chartWidth, this.bottomY - this.chartHeight, this.gridPaint);
		// draw horizontal dashed lines and Y axis labels
		final Path path = new Path();
		// Row 0 and row ROWS are the solid borders drawn above, so only inner rows get dashed
		// lines, while every row gets a label.
		for (int i = 0; i <= ROWS; i++) {
			if (i != 0 && i != ROWS) {
				path.moveTo(this.paddingLeft, this.bottomY - i * rowHeight);
				path.lineTo(this.paddingLeft + this.chartWidth, this.bottomY - i * rowHeight);
				canvas.drawPath(path, this.dashPaint);
				path.reset();
			}
			this.textPaint.setTextSize(DensityUtil.dpToPx(this.getContext(), 10));
			final String percentValue = formatPercent(((this.minValue + i * valueDivision) * 100)) + "%";
			// Label baselines differ: the bottom label sits on the border, the top one 10 px below
			// its line and the middle ones 5 px below theirs.
			if (i == 0) {
				canvas.drawText(percentValue, 3, this.bottomY, this.textPaint);
			} else if (i == ROWS) {
				canvas.drawText(percentValue, 3, this.bottomY - i * rowHeight + 10, this.textPaint);
			} else {
				canvas.drawText(percentValue, 3, this.bottomY - i * rowHeight + 5, this.textPaint);
			}
		}
		// draw left and right borders
		canvas.drawLine(this.paddingLeft, this.bottomY, this.paddingLeft, this.bottomY - ROWS * rowHeight, this.gridPaint);
		canvas.drawLine(this.paddingLeft + this.chartWidth, this.bottomY, this.paddingLeft + this.chartWidth, this.bottomY - ROWS * rowHeight, this.gridPaint);

		// draw vertical dashed lines
		for (int i = 1; i <= COLUMNS; i++) {
			// Runs from column 1 up to COLUMNS, so the last dashed line lies on the right border.
			path.moveTo(this.paddingLeft + i * this.columnWidth, this.bottomY);
			path.lineTo(this.paddingLeft + i * this.columnWidth, this.bottomY - ROWS * rowHeight);
			canvas.drawPath(path, this.dashPaint);
			path.reset();
		}

		// ----------- end draw grid

		for (int i = 0; i < this.points.size() - 1; i++) {
			// The strategy line is one segment between each pair of neighbouring points, with
			// point i at x = paddingLeft + i * xWidth.
			canvas.drawLine(this.paddingLeft + i * xWidth, this.scaleY(((NetPoint) this.points.get(i)).fundRate, this.maxValue, this.minValue), this.paddingLeft + (i + 1) * xWidth, this.scaleY(
					((NetPoint) this.points.get(i + 1)).fundRate, this.maxValue, this.minValue), this.strategyPaint);
		}

		// The same strategy points are joined into one path and stroked with areaPaint's gradient.
		final Path p = new Path();
		for (int i = 0; i < this.points.size(); i++) {
			if (i == 0) {
				p.moveTo(this.paddingLeft + i * xWidth, this.scaleY(((NetPoint) this.points.get(0)).fundRate, this.maxValue, this.minValue));
			} else {
				p.lineTo(this.paddingLeft + i * xWidth, this.scaleY(((NetPoint) this.points.get(i)).fundRate, this.maxValue, this.minValue));
			}
		}
		canvas.drawPath(p, this.areaPaint);

		for (int i = 0; i < this.points.size() - 1; i++) {
			canvas.drawLine(this.paddingLeft + i * xWidth, this.scaleY(((NetPoint) this.points.get(i)).hushengRate, this.maxValue, this.minValue), this.paddingLeft + (i + 1) * xWidth, this.scaleY(
					((NetPoint) this.points.get(i + 1)).hushengRate, maxValue, minValue), this.indexPaint);
		}
		// draw X axis date labels
		this.textPaint.setTextSize(DensityUtil.dpToPx(this.getContext(), 12));
		// The first point's date sits at the left edge of the plot and the last point's date is
		// right-aligned by its measured width.
		final String startDate = DateFormatUtil.reformatDate(((NetPoint) this.points.get(0)).date, "yyyymmdd", "mm-dd");
		final String endDate = DateFormatUtil.reformatDate(((NetPoint) this.points.get(this.points.size() - 1)).date, "yyyymmdd", "mm-dd");

		final float endDateWidth = this.textPaint.measureText(endDate);
		canvas.drawText(startDate, this.paddingLeft, this.bottomY + DensityUtil.dpToPx(this.getContext(), 15), this.textPaint);
		canvas.drawText(endDate, this.paddingLeft + this.chartWidth - endDateWidth, this.bottomY + DensityUtil.dpToPx(this.getContext(), 15), this.textPaint);

		// Zero in either coordinate means no touch yet; only touches inside the plot rectangle
		// show the cursor line and the point details.
		if (touchX != 0f && touchY != 0f && touchX >= this.paddingLeft && touchX <= this.paddingLeft + this.chartWidth && touchY >= this.bottomY - ROWS * this.rowHeight
				&& touchY <= this.bottomY) {
			final Path path1 = new Path();
			path1.moveTo(touchX, this.bottomY);
			path1.lineTo(touchX, this.bottomY - ROWS * rowHeight);
			canvas.drawPath(path1, this.cursorPaint);
			final List points = this.points;

			if (points != null && points.size() != 0) {
				final int top = DensityUtil.dpToPx(this.getContext(), 10);
				final int colorBoxHeight = DensityUtil.dpToPx(this.getContext(), 10);
				// 对应的点在数组中的序号
				final int index = (int) ((touchX - this.paddingLeft) / xWidth);
				// FILL makes the colour boxes solid; drawLine ignores paint style, so the line
				// segments in later draws look the same.
				this.strategyPaint.setStyle(Paint.Style.FILL);
				this.indexPaint.setStyle(Paint.Style.FILL);

				final NetPoint p1 = (NetPoint) points.get(index);
				canvas.drawText(DateFormatUtil.formatCompactDate(getPointText(p1, 2), "yyyy-mm-dd"), this.paddingLeft, top, this.labelPaint);
				// The width of a fixed sample label, not the live text, centres the index legend
				// on the plot's midpoint, so its position does not change with the values.
				final float indexLabelWidth = this.labelPaint.measureText("上证指数:11.22%");
				canvas.drawRect(this.paddingLeft + this.chartWidth / 2 - indexLabelWidth / 2 - colorBoxHeight, top - colorBoxHeight, this.paddingLeft + this.chartWidth / 2 - indexLabelWidth / 2, top,
						this.indexPaint);
				canvas.drawText("上证指数:" + getPointText(p1, 0), this.paddingLeft + this.chartWidth / 2 - indexLabelWidth / 2, top, this.labelPaint);

				final float strategyWidth = this.labelPaint.measureText("本策略:11.22%");
				// The strategy legend is right-aligned against the view width, with its colour box
				// one box width left of the text.
				canvas.drawRect(this.getWidth() - strategyWidth - colorBoxHeight * 2, top - colorBoxHeight, this.getWidth() - strategyWidth - colorBoxHeight, top, this.strategyPaint);
				canvas.drawText("本策略:" + getPointText(p1, 1), this.getWidth() - strategyWidth - colorBoxHeight, top, this.labelPaint);
			}
		} else { // 还原到显示区间收益率
			final List points = this.points;
			if (points != null && points.size() != 0) {
				final int top = DensityUtil.dpToPx(this.getContext(), 10);
				final int colorBoxHeight = DensityUtil.dpToPx(this.getContext(), 10);
				this.strategyPaint.setStyle(Paint.Style.FILL);
				this.indexPaint.setStyle(Paint.Style.FILL);
				// Without a touch, the header shows the last point's rates, scaled by 100 with two
				// decimals.
				final NetPoint p1 = (NetPoint) points.get(points.size() - 1);
				canvas.drawText("区间收益", this.paddingLeft, top, this.labelPaint);

				final float indexLabelWidth = this.labelPaint.measureText("上证指数:11.22%");
				canvas.drawRect(this.paddingLeft + this.chartWidth / 2 - indexLabelWidth / 2 - colorBoxHeight, top - colorBoxHeight, this.paddingLeft + this.chartWidth / 2 - indexLabelWidth / 2, top,
						this.indexPaint);
				canvas.drawText("上证指数:" + formatPercent(p1.hushengRate * 100) + "%", this.paddingLeft + this.chartWidth / 2 - indexLabelWidth / 2, top, this.labelPaint);

				final float strategyWidth = this.labelPaint.measureText("本策略:11.22%");
				canvas.drawRect(this.getWidth() - strategyWidth - colorBoxHeight * 2, top - colorBoxHeight, this.getWidth() - strategyWidth - colorBoxHeight, top, this.strategyPaint);
				canvas.drawText("本策略:" + formatPercent(p1.fundRate * 100) + "%", this.getWidth() - strategyWidth - colorBoxHeight, top, this.labelPaint);
			}
		}
		canvas.restore();
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// No custom sizing; the standard measurement alone decides the view size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Every touch action, lifting the finger included, stores the position and redraws, so the
		// last touched point stays shown after release; returning true keeps move events coming.
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		this.touchX = x;
		this.touchY = y;
		this.invalidate();
		return true;
	}

	private final String TAG = "ChartView";
	/**
	 * Number of vertical grid divisions; ROWS is the number of horizontal divisions and of value
	 * steps on the Y axis.
	 */
	private final int COLUMNS = 7;
	private final int ROWS = 5;
	private float paddingLeft = 0f;
	/**
	 * Y of the plot's bottom border; set in onDraw and read by scaleY.
	 */
	private float bottomY = 0f;
	private float columnWidth = 0f;
	private float rowHeight = 0f;
	private float chartWidth = 0f;
	private float chartHeight = 0f;
	/**
	 * Holds NetPoint objects in the reverse of the series text order; null until the String
	 * constructor parses a non-empty series.
	 */
	private List points = null;
	/**
	 * Shared scale for both series, fixed at construction.
	 */
	private double maxValue = 0d;
	private double minValue = 0d;
	private Paint textPaint = null;
	private Paint gridPaint = null;
	private Paint cursorPaint = null;
	private Paint indexPaint = null;
	private Paint strategyPaint = null;
	private Paint areaPaint = null;
	private Paint dashPaint = null;
	private Paint labelPaint = null;
	/**
	 * Last touch position; 0 in either field means no cursor is drawn.
	 */
	private float touchX = 0f;
	private float touchY = 0f;
}
