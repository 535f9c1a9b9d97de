/*
 * Runs one unit of background work and reports back through an optional TaskHandler, tagging each
 * report with a per-instance id and the caller's request code. Subclasses implement doWork and
 * call deliverResult or deliverMessage from it. After cancel, no result, message or error is
 * forwarded.
 */
package com.evtanix.sat.task;

import org.json.JSONException;

public abstract class Task implements Runnable {
	
	private static int sequence;
	
	private TaskHandler listener;
	
	private boolean cancelled = false;
	
	private int taskId;
	
	private int requestCode;
	
	public Task(int requestCode) {
		this.taskId = allocateId();
		this.requestCode = requestCode;
	}
	
	/**
	 * Ids come from one counter shared by all tasks and guarded by the class lock. They run 0, 1,
	 * 2 and so on, and restart at 0 once Integer.MAX_VALUE - 1 has been handed out.
	 */
	private static synchronized int allocateId() {
		if (sequence >= Integer.MAX_VALUE) {
			sequence = 0;
		}
		return sequence++;
	}
	
	protected abstract void doWork() throws JSONException ;
	
	public final void setListener(TaskHandler handler) {
		this.listener = handler;
	}
	
	protected final void deliverResult(Object result) {
		if (listener != null && !cancelled) {
			listener.sendResult(taskId, requestCode, result);
		}
	}
	
	/**
	 * Cancelling still posts a progress message, but the handler takes no action on it.
	 */
	public final void cancel() {
		cancelled = true;
		if (listener != null) {
			listener.sendProgress(taskId, requestCode);
		}
	}
	
	protected final void deliverMessage(String message) {
		if (listener != null && !cancelled) {
			listener.sendText(taskId, requestCode, message);
		}
	}

	@Override
	public void run() {
		try {
			if (!cancelled) {
				doWork();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null && !cancelled) {
				listener.sendError(taskId, requestCode, e);
			}
		}
	}

}
