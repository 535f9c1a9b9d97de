package com.evtanix.sat.model;

/**
 * One group of the trade tab's strategy list.
 */
public final class StrategyGroup {
	public boolean expandable;
}
