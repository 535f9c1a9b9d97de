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
	
	/**
	 * Status 1 or 3 counts as done, while the default 0 does not.
	 */
	public final boolean isDone() {
		return status == 1 || status == 3;
	}
}
