/*
 * Callbacks that TaskHandler calls on the main thread for results, text messages and errors.
 */
package com.evtanix.sat.task;

public interface TaskListener {
	
	void onMessage(int taskId, int requestCode, String message);
	
	void onError(int taskId, int requestCode, Exception error);
	
	void onResult(int requestCode, Object result);

}
