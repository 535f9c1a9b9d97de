package com.evtanix.sat.model;

import java.util.List;

/**
 * One strategy running on the selected account, as a group of the trade tab's strategy list;
 * its children are the stocks it holds (StockHoldingItem).
 */
public final class StrategyGroup {

	public String name;

	public String profitRate;

	/**
	 * Kept as the text the server sent.
	 */
	public String days;

	/**
	 * Items are StockHoldingItem; parseGroups always sets this, possibly to an empty list.
	 */
	public List stocks;

	/** Whether the group has stocks to show when expanded. */
	public boolean expandable;
}
