package com.evtanix.android.codec;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the threads of SchedulerPool: numbered, daemon, so pending file tasks do not keep the
 * process alive.
 */
final class SchedulerThreadFactory implements ThreadFactory {

	/**
	 * Starts at 1, so the first thread is push-scheduler-1; getAndIncrement keeps names unique
	 * even when threads are made concurrently.
	 */
	private final AtomicInteger count = new AtomicInteger(1);

	SchedulerThreadFactory() {
	}

	@Override
	public Thread newThread(Runnable runnable) {
		Thread thread = new Thread(runnable, "push-scheduler-" + count.getAndIncrement());
		thread.setDaemon(true);
		return thread;
	}
}
