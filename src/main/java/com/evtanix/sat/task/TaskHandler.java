/*
 * Turns callbacks made from worker threads into main-thread calls on the TaskListener methods.
 * Each send method fills an Android Message with a kind code in what, the task id in arg1, the
 * request code in arg2 and any payload in obj. handleMessage unpacks the message and dispatches it
 * by kind.
 */
package com.evtanix.sat.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class TaskHandler extends Handler implements TaskListener {
	
	/**
	 * These kind codes only need to differ from one another. Being compile-time constants lets
	 * them serve as case labels.
	 */
	private final int resultWhat = 0;
	
	private final int textWhat = 1;
	
	private final int errorWhat = 2;
	
	private final int progressWhat = 3;
	
	/**
	 * The no-argument Handler binds to the current thread's looper, so this check makes every
	 * callback run on the main thread.
	 */
	public TaskHandler() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new RuntimeException("TaskHandler需要在主线程中被实例化!");
		}
	}
	
	public final void sendProgress(int taskId, int requestCode) {
		Message msg = obtainMessage();
		msg.what = progressWhat;
		msg.arg1 = taskId;
		msg.arg2 = requestCode;
		sendMessage(msg);
	}
	
	public final void sendResult(int taskId, int requestCode, Object result) {
		Message msg = obtainMessage();
		msg.what = resultWhat;
		msg.arg1 = taskId;
		msg.arg2 = requestCode;
		msg.obj = result;
		sendMessage(msg);
	}
	
	public final void sendError(int taskId, int requestCode, Exception error) {
		Message msg = obtainMessage();
		msg.what = errorWhat;
		msg.arg1 = taskId;
		msg.arg2 = requestCode;
		msg.obj = error;
		sendMessage(msg);
	}
	
	public final void sendText(int taskId, int requestCode, String text) {
		Message msg = obtainMessage();
		msg.what = textWhat;
		msg.arg1 = taskId;
		msg.arg2 = requestCode;
		msg.obj = text;
		sendMessage(msg);
	}

	@Override
	public void handleMessage(Message msg) {
		int taskId;
		int requestCode;
		switch(msg.what) {
		// Results are dispatched without the task id, because onResult takes only the request
		// code.
		case resultWhat:
			taskId = msg.arg1;
			requestCode = msg.arg2;
			onResult(requestCode, msg.obj);
			break;
		case textWhat:
			taskId = msg.arg1;
			requestCode = msg.arg2;
			onMessage(taskId, requestCode, (String)msg.obj);
			break;
		case errorWhat:
			taskId = msg.arg1;
			requestCode = msg.arg2;
			// The payload cast matches what sendError stored.
			onError(taskId, requestCode, (Exception)msg.obj);
			break;
		case progressWhat:
			// sent when a task is cancelled; nothing to dispatch
			taskId = msg.arg1;
			requestCode = msg.arg2;
			break;
		// Unknown kind codes are dropped.
		default:
			break;
		}
	}

}
