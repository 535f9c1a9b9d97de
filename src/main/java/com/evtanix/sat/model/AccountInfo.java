/*
 * Mutable record with public fields for a user's profile, the broker accounts bound to it and the
 * purchase state, which callers read and write directly. Only two derived checks exist: one on the
 * buy flag and one on the status.
 */
package com.evtanix.sat.model;

import java.util.List;

public final class AccountInfo {
	public String label;
	
	public String key;
	
	public String name;
	public String type;
	public String text;
	public List items;
	public boolean enabled = true;
	public boolean selected;
	public int status = 0;
	public long startTime = 0;
	public long endTime = 0;
	public int position;

	/** 用户信息（getUserInfo）。 */
	public String userId;
	public String account;
	public String mobile;
	public String level;
	public String imgUrl;
	public boolean isSafePwdSet;
	public boolean isFinishQuestion;
	/** 用户绑定的券商账户，selectedIndex 为当前选中的一个。 */
	public List<BrokerInfo> brokers;
	public int selectedIndex;
	public List positions;
	public int mode;
	public boolean isBound;
	public boolean recentVisible;
	public boolean adviserVersion;
	/** 购买信息（isBuy）：isbuy、buyendtime，endtime 见 endTime（秒）。 */
	public int buyFlag;
	public long buyEndTime;
	
	/**
	 * Bought (isbuy 1). The end time is checked by the callers against endTime.
	 */
	public final boolean isValid() {
		return buyFlag == 1;
	}
	
	/**
	 * True only for status 1 or 3, so the default 0 and any other value count as not done.
	 */
	public final boolean isDone() {
		return status == 1 || status == 3;
	}
}
