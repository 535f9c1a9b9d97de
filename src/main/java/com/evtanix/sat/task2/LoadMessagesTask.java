package com.evtanix.sat.task2;

import android.content.Context;

import com.evtanix.sat.db.MessageDao;
import com.evtanix.sat.task.Task;

public final class LoadMessagesTask extends Task {
	private MessageDao store;
	private int page;
	private int pageSize;
	private String userId;
	
	public LoadMessagesTask(final int id, final Context context, final int page,
			final String userId) {
		super(id);
		store = new MessageDao(context);
		this.page = page;
		// Page size is fixed at 20, while the page number and user id go to the store unchanged.
		pageSize = 20;
		this.userId = userId;
	}

	@Override
	protected final void doWork() {
		deliverResult(store.queryMessages(page, pageSize, userId));
	}

}
