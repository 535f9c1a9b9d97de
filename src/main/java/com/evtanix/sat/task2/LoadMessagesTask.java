package com.evtanix.sat.task2;

import android.content.Context;

import com.evtanix.sat.db.MessageDao;
import com.evtanix.sat.task.Task;

public final class LoadMessagesTask extends Task {
	private MessageDao store;
	private int page;
	private int pageSize;
	private String keyword;
	
	public LoadMessagesTask(final int id, final Context context, final int page,
			final String keyword) {
		super(id);
		store = new MessageDao(context);
		this.page = page;
		// Page size is fixed at 20, while the page number and keyword go to the store unchanged.
		pageSize = 20;
		this.keyword = keyword;
	}

	@Override
	protected final void doWork() {
		deliverResult(store.queryMessages(page, pageSize, keyword));
	}

}
