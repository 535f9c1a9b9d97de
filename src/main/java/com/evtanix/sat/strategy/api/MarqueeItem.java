/*
 * Plain holder for one scrolling text line and the link it opens.
 */
package com.evtanix.sat.strategy.api;

public final class MarqueeItem {
	public String text;
	public String url;
}
