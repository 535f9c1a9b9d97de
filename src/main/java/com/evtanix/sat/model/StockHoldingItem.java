/*
 * Bean for one stock row that holds quote fields (prices, volume, market cap, ratios) and the
 * position and trade fields of a holding. Almost every setter stores its argument unchanged. Only
 * setOpen and setChange normalize numeric text to two decimal places through the per-instance
 * formatter, and they fall back to the raw string when it does not parse. The held and available
 * share counts are ints, while prices and money values stay Strings.
 */
package com.evtanix.sat.model;

import java.text.DecimalFormat;

public final class StockHoldingItem {
	private String code;
	private String name;
	private String amount;
	private String prevClose;
	private String open;
	private String low;
	
	private String high;
	private String latest;
	private String volume;
	private String marketCap;
	private String turnover;
	
	private String pb;
	private String peRatio;
	private String change;
	/**
	 * decimals and lotSize are stored as given. The two-place formatting in setOpen and setChange
	 * does not read decimals.
	 */
	private int decimals;
	private int lotSize;
	/** 持仓与交易记录的字段（strategy 详情的 stock 列表）。 */
	private String addTime;
	private String buyTime;
	private String sellTime;
	private String buyPrice;
	private String sellPrice;
	private String sellAmount;
	private String profit;
	private String marketValue;
	private String profitRate;
	/**
	 * Held and available amounts are ints, unlike the String price and profit fields around them.
	 */
	private int holdingAmount;
	private int validAmount;
	private String status;
	
	/**
	 * The pattern 0.00 always gives at least one integer digit and exactly two fraction digits. It
	 * uses the default half-even rounding and the default locale's symbols, so 12.3456 becomes
	 * 12.35, 7 becomes 7.00 and 0.5 becomes 0.50.
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");
	
	public final String getCode() {
		return code;
	}
	
	public final void setDecimals(int decimals) {
		this.decimals = decimals;
	}
	
	public final void setCode(String code) {
		this.code = code;
	}
	public final String getName() {
		return name;
	}
	public final void setLotSize(int lotSize) {
		this.lotSize = lotSize;
	}
	public final void setName(String name) {
		this.name = name;
	}
	public final String getPrevClose() {
		return prevClose;
	}
	public final void setPrevClose(String prevClose) {
		this.prevClose = prevClose;
	}
	public final String getLow() {
		return low;
	}
	public final void setHigh(String high) {
		this.high = high;
	}
	public final String getOpen() {
		return open;
	}
	public final void setLow(String low) {
		this.low = low;
	}
	public final String getLatest() {
		return latest;
	}
	/**
	 * Numeric text is reformatted, so 10.1 becomes 10.10, while text that fails to parse, such as
	 * --, is kept verbatim. A null argument is not covered, since Double.parseDouble throws
	 * NullPointerException for it rather than NumberFormatException.
	 */
	public final void setOpen(String open) {
		try {
			double d = Double.parseDouble(open);
			this.open = decimalFormat.format(d);
		} catch (NumberFormatException e) {
			this.open = open;
		}
	}
	public final String getVolume() {
		return volume;
	}
	/**
	 * Unlike open, latest is stored exactly as received, so 10.1 stays 10.1.
	 */
	public final void setLatest(String latest) {
		this.latest = latest;
	}
	public final String getTurnover() {
		return turnover;
	}
	public final void setAmount(String amount) {
		this.amount = amount;
	}
	public final String getChange() {
		return change;
	}
	public final void setVolume(String volume) {
		this.volume = volume;
	}
	public final String getMarketCap() {
		return marketCap;
	}
	public final void setTurnover(String turnover) {
		this.turnover = turnover;
	}
	public final String getPb() {
		return pb;
	}
	/**
	 * Same rule as setOpen: a negative value such as -1.234 is stored as -1.23, and a non-numeric
	 * one is kept unchanged.
	 */
	public final void setChange(String change) {
		try {
			double d = Double.parseDouble(change);
			this.change = decimalFormat.format(d);
		} catch (NumberFormatException e) {
			this.change = change;
		}
	}
	public final int getDecimals() {
		return decimals;
	}
	public final void setMarketCap(String marketCap) {
		this.marketCap = marketCap;
	}
	public final int getLotSize() {
		return lotSize;
	}
	public final void setPb(String pb) {
		this.pb = pb;
	}
	public final String getPeRatio() {
		return peRatio;
	}
	public final void setPeRatio(String peRatio) {
		this.peRatio = peRatio;
	}
	
	public final String getAddTime() {
		return addTime;
	}

	public final void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public final void setBuyTime(String buyTime) {
		this.buyTime = buyTime;
	}

	public final void setSellTime(String sellTime) {
		this.sellTime = sellTime;
	}

	public final String getBuyPrice() {
		return buyPrice;
	}

	public final void setBuyPrice(String buyPrice) {
		this.buyPrice = buyPrice;
	}

	public final String getSellPrice() {
		return sellPrice;
	}

	public final void setSellPrice(String sellPrice) {
		this.sellPrice = sellPrice;
	}

	public final void setSellAmount(String sellAmount) {
		this.sellAmount = sellAmount;
	}

	public final String getProfit() {
		return profit;
	}

	public final void setProfit(String profit) {
		this.profit = profit;
	}

	public final void setMarketValue(String marketValue) {
		this.marketValue = marketValue;
	}

	public final String getProfitRate() {
		return profitRate;
	}

	public final void setProfitRate(String profitRate) {
		this.profitRate = profitRate;
	}

	public final int getHoldingAmount() {
		return holdingAmount;
	}

	public final void setHoldingAmount(int holdingAmount) {
		this.holdingAmount = holdingAmount;
	}

	public final int getValidAmount() {
		return validAmount;
	}

	public final void setValidAmount(int validAmount) {
		this.validAmount = validAmount;
	}

	public final String getStatus() {
		return status;
	}

	public final void setStatus(String status) {
		this.status = status;
	}
}
