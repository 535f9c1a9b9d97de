/*
 * A plain data point holding a date and two rates, tied to the chart view passed in; toString
 * prints all three values.
 */
package com.evtanix.sat.view;

public final class NetPoint {
	final ChartView chartView;
	public String date;
	public double hushengRate;
	public double fundRate;

	public NetPoint(ChartView chartView) {
		this.chartView = chartView;
	}

	@Override
	public final String toString() {

		return "NetPoint [date=" + date + ", hushengRate=" + hushengRate + ", fundRate=" + fundRate + "]";
	}
}
