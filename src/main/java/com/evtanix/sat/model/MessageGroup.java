/*
 * Named group of messages whose list is created only on the first addMessage call.
 */
package com.evtanix.sat.model;

import java.util.ArrayList;
import java.util.List;

public final class MessageGroup {
	private String name;
	private List messages;
	
	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void addMessage(final MessageItem item) {
		if (messages == null) {
			messages = new ArrayList();
		}
		messages.add(item);
	}

	/**
	 * Returns the internal list itself, not a copy, or null if nothing was ever added.
	 */
	public final List getMessages() {
		return messages;
	}

}
