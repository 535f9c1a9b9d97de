/*
 * Background task with fixed id 5. When it runs, it asks MessageDao to mark the message with the
 * given id as read, and it delivers no result.
 */
package com.evtanix.sat.task2;

import android.content.Context;

import com.evtanix.sat.db.MessageDao;
import com.evtanix.sat.task.Task;

public final class MarkMessageReadTask extends Task {
	private MessageDao store;
	private String messageId;

	public MarkMessageReadTask(final Context context, final String msgId) {
		super(5);
		store = new MessageDao(context);
		this.messageId = msgId;
	}

	@Override
	protected final void doWork() {
		store.markRead(messageId);
	}

}
