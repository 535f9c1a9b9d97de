/*
 * Hands out one shared scheduled executor with five core threads. It is created lazily and
 * replaced if it has been shut down. Queued delayed and periodic tasks are dropped at shutdown,
 * and cancelled tasks are purged on every call.
 */
package com.evtanix.android.codec;

import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class SchedulerPool {

	private static ScheduledThreadPoolExecutor instance;

	public static synchronized ScheduledThreadPoolExecutor getScheduler()
	{
		if (instance == null || instance.isShutdown()) {
			instance = new ScheduledThreadPoolExecutor(5, new SchedulerThreadFactory());
			instance.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
			instance.setContinueExistingPeriodicTasksAfterShutdownPolicy(false);
		}
		instance.purge();
		return instance;
	}
}
