/*
 * Mutable message record with private fields and plain accessors. MessageHistoryTask fills it from
 * server JSON, and the list adapter reads it and sets its read flag.
 */
package com.evtanix.sat.model;

public final class MessageItem {
	private String alert;
	/**
	 * Title and url start as empty strings rather than null, so a message built without them still
	 * yields non-null text for these two.
	 */
	private String title = "";
	private String url = "";
	private String msgId;
	/**
	 * Creation time in seconds; MessageHistoryTask multiplies it by 1000 before it builds the Date
	 * used for timeText.
	 */
	private long created;
	private boolean read;
	private String roleName;
	/**
	 * Display text set from outside; it is not recomputed when created changes.
	 */
	private String timeText;
	
	private String opt;

	private int action;
	
	private String button;

	public final String getMsgId() {
		return msgId;
	}

	public final void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	
	public final void setRead(boolean read) {
		this.read = read;
	}

	public final void setAction(int action) {
		this.action = action;
	}

	public final void setCreated(long created) {
		this.created = created;
	}

	public final long getCreated() {
		return created;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getTitle() {
		return title;
	}

	public final void setAlert(String alert) {
		this.alert = alert;
	}

	public final String getAlert() {
		return alert;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getUrl() {
		return url;
	}

	public final void setTimeText(String timeText) {
		this.timeText = timeText;
	}

	public final void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public final boolean getRead() {
		return read;
	}

	public final String getTimeText() {
		return timeText;
	}

	public final void setButton(String button) {
		this.button = button;
	}

	public final String getRoleName() {
		return roleName;
	}

	public final void setOpt(String opt) {
		this.opt = opt;
	}

	public final int getAction() {
		return action;
	}

	public final String getButton() {
		return button;
	}

	public final String getOpt() {
		return opt;
	}

}
