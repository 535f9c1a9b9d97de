package com.evtanix.sat.task2;

import android.content.Context;

import com.evtanix.sat.db.MessageDao;
import com.evtanix.sat.model.MessageItem;
import com.evtanix.sat.task.Task;

import java.util.ArrayList;
import java.util.List;

public final class SyncReadStateTask extends Task {
	private MessageDao store;
	private List messages;
	private String userId;
	
	public SyncReadStateTask(final Context context, final List messages,
			final String userId) {
		super(2);
		store = new MessageDao(context);
		this.messages = messages;
		this.userId = userId;
	}

	@Override
	protected final void doWork() {
		if (messages != null) {
			// If the store holds nothing for this user, messages are inserted with their
			// incoming read flags.
			final List storeItems = store.queryMessages(-1, 0, userId);
			if (storeItems != null && storeItems.size() > 0) {
				final List newItems = new ArrayList();
				
				// keep the read state of messages that are already stored
				for (Object o : messages) {
					final MessageItem item = (MessageItem) o;
					final MessageItem stored = store.findMessage(item.getMsgId());
					if (stored != null) {
						item.setRead(stored.getRead());
					}
					newItems.add(item);
				}
				
				store.insertMessages(newItems);
			} else {
				store.insertMessages(messages);
			}
			
			// A result is delivered only when messages is non-null.
			deliverResult(0);
		}
	}

}
