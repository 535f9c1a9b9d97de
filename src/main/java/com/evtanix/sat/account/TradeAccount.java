/*
 * Holds one process-wide trading session. getInstance builds it lazily with default flags and
 * limits. clearInstance drops it, so the next getInstance starts from those defaults again.
 * updateUser and loadBuyInfo keep the current AccountInfo and its purchase fields up to date.
 */
package com.evtanix.sat.account;

import com.evtanix.sat.model.AccountInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * 单例，保存用户交易状态
 */
public final class TradeAccount {

	private static TradeAccount instance;

	public AccountInfo currentUser = null;
	
	public boolean isTrading;
	
	public boolean messagesStale;
	
	public boolean showTips;
	
	public boolean showGuide;
	
	public boolean isPaid;
	
	/** 绑定流程完成后置为 true。 */
	public boolean isBound;
	
	/** 默认为 "3"。 */
	public String stockNumLimit;
	
	public String cashLimit;
	
	public String loginAccount;
	
	private TradeAccount() {
	}

	/**
	 * 返回本账户的唯一实例。
	 * @return 本账户的唯一实例。
	 */
	public static TradeAccount getInstance() {
		// Defaults are applied only when the instance is first built; later calls return the same
		// object with whatever fields callers have since changed.
		if(instance == null) {
			instance = new TradeAccount();
			
			instance.isTrading = false;
			
			instance.messagesStale = false;
			
			instance.showTips = true;
			
			instance.showGuide = true;
			
			instance.isPaid = false;
			
			instance.isBound = false;
			
			instance.stockNumLimit = "3";
			instance.cashLimit = "";
			instance.loginAccount = "";
		}
		
		return instance;
	}
	
	public static void clearInstance() {
		instance = null;
	}
	
	/**
	 * 以给定的参数更新用户信息。
	 * 若与当前用户是同一账户，则沿用当前用户的模式和购买信息。
	 * @param user 新的用户信息。
	 */
	public final void updateUser(AccountInfo user) {
		if ( currentUser != null && user != null) {
			if (currentUser.userId.equals(user.userId)) {
				List positions = user.positions;
				// mode is carried over only when the new positions list has more than mode
				// entries; for example, mode 2 is kept with three positions but not with two.
				if (positions != null && positions.size() > currentUser.mode) {
					user.mode = currentUser.mode;
				} 
				user.buyFlag = currentUser.buyFlag;
				user.endTime = currentUser.endTime;
				user.buyEndTime = currentUser.buyEndTime;
			}
		}
		currentUser = user;
	}
	
	/**
	 * 从服务器返回的数据中读取 isbuy、endtime、buyendtime，写入当前用户。
	 * @param buyEndTimeStr 服务器返回的 JSON 对象
	 */
	public final void loadBuyInfo(JSONObject buyEndTimeStr) {
		if (buyEndTimeStr != null) {
			// optInt and optLong return 0 for a missing key, so absent fields reset the stored
			// values to 0.
			int isbuy = buyEndTimeStr.optInt("isbuy");
			long endtime = buyEndTimeStr.optLong("endtime");
			long buyendtime = buyEndTimeStr.optLong("buyendtime");
			currentUser.buyFlag = isbuy;
			currentUser.endTime = endtime;
			currentUser.buyEndTime = buyendtime;
		}
	}
}
