/*
 * Bean for one broker entry that combines display fields (name, category, icon, link, image) with
 * the user's fund account figures. Every value is a String, stored exactly as the setter receives
 * it, with no parsing or rounding. A static helper tests a code against one fixed value.
 */
package com.evtanix.sat.model;

import java.util.List;

public final class BrokerInfo {

	/**
	 * Exact, case-sensitive match on the fixed code. Because equals is called on the literal, a
	 * null code returns false instead of throwing.
	 */
	public static boolean isSpecialCode(String code) {
		return "356".equals(code);
	}
	
	/**
	 * The instance code is separate from isSpecialCode, which tests its argument and does not read
	 * this field.
	 */
	private String code;
	private String name;
	private String category;
	private String description;
	private String remark;
	private String status;
	
	private String link;
	private String tag;
	private String icon;
	private String image;
	
	/**
	 * Raw list whose element type this class neither fixes nor checks, so callers cast whatever
	 * they read back.
	 */
	private List items;
	
	/** 用户的资金账户（getUserInfo 的 brokerlist）。 */
	private String fundCode;
	private String fundId;
	/**
	 * Cash, market value, asset and profit figures are kept as text, so any arithmetic needs
	 * parsing by the caller, and a figure that was never set stays null.
	 */
	private String enableCash;
	private String currentCash;
	private String marketValue;
	private String totalAsset;
	private String totalProfit;
	
	public final String getCode() {
		return code;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final void setItems(List items) {
		this.items = items;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getCategory() {
		return category;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final String getRemark() {
		return remark;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}

	public final String getStatus() {
		return status;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	public final String getIcon() {
		return icon;
	}

	public final void setIcon(String icon) {
		this.icon = icon;
	}

	public final String getLink() {
		return link;
	}

	public final void setLink(String link) {
		this.link = link;
	}

	public final String getImage() {
		return image;
	}

	public final void setImage(String image) {
		this.image = image;
	}

	public final List getItems() {
		return items;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

	public final String getFundCode() {
		return fundCode;
	}

	public final void setFundCode(String fundCode) {
		this.fundCode = fundCode;
	}

	public final String getFundId() {
		return fundId;
	}

	public final void setFundId(String fundId) {
		this.fundId = fundId;
	}

	public final String getEnableCash() {
		return enableCash;
	}

	public final void setEnableCash(String enableCash) {
		this.enableCash = enableCash;
	}

	public final void setCurrentCash(String currentCash) {
		this.currentCash = currentCash;
	}

	public final String getMarketValue() {
		return marketValue;
	}

	public final void setMarketValue(String marketValue) {
		this.marketValue = marketValue;
	}

	public final String getTotalAsset() {
		return totalAsset;
	}

	public final void setTotalAsset(String totalAsset) {
		this.totalAsset = totalAsset;
	}

	public final String getTotalProfit() {
		return totalProfit;
	}

	public final void setTotalProfit(String totalProfit) {
		this.totalProfit = totalProfit;
	}

}
