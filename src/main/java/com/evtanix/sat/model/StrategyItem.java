package com.evtanix.sat.model;

/**
 * One strategy of the strategy list (getStrategyListByPage / getStrategyByUserid).
 */
public final class StrategyItem {
	public String id;
	public String name;
	public String logo;
	public String period;
	public String successRate;
	public String profitRate;
	/**
	 * Status 3 shows the flag on the strategy list row.
	 */
	public int status;
	/**
	 * For position rows this holds the stock name, not a description.
	 */
	public String description;
	/** The list group (first, second, third) the item came from. */
	public int tier;
}
