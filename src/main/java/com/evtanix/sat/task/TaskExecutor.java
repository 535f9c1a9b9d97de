/*
 * Holds one process-wide thread pool for tasks. With N processors it keeps N+1 core threads and
 * adds more, up to 2N+1, only once the 128-slot queue is full. Extra threads stop after one idle
 * second; on 4 processors that means 5 core threads and at most 9.
 */
package com.evtanix.sat.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor {
	
	private final static int cpuCount = Runtime.getRuntime().availableProcessors();
	
	private final static int corePoolSize = cpuCount + 1;
	
	private final static int maxPoolSize = 2*cpuCount + 1;
	
	/**
	 * When this queue is full and all 2N+1 threads are busy, the default ThreadPoolExecutor policy
	 * makes execute throw RejectedExecutionException.
	 */
	private final static BlockingQueue workQueue = new LinkedBlockingQueue(128);
	
	public final static Executor executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 1, TimeUnit.SECONDS, workQueue);
	
	private static TaskExecutor instance = new TaskExecutor();
	
	private TaskExecutor() {
		
	}
	
	public static TaskExecutor getInstance() {
		return instance;
	}
	
	public static void execute(Task task) {
		executor.execute(task);
	}

}
