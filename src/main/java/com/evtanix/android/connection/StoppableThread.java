/*
 * Names a thread and keeps stop and pause flags that other code sets; requestStop only raises the
 * flag and does not interrupt the thread.
 */
package com.evtanix.android.connection;

/**
 *
 *  可停止的线程
 */
public class StoppableThread extends Thread {

	private boolean stopped;

	private boolean paused;

	public StoppableThread(String threadName) {
		super(threadName);
	}

	public final void setPaused(boolean paused) {
		this.paused = paused;
	}

	public final boolean isStopped() {
		return stopped;
	}

	public final void requestStop() {
		stopped = true;
	}
}
