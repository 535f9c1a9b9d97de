/*
 * Builds a log directory path and a log file path under the external storage root, plus a
 * timestamp format, when the class loads. prepare, release and log take no arguments and return
 * nothing.
 */
package com.wbtech.ums.util;

import android.os.Environment;

import java.text.SimpleDateFormat;

public final class LogUtil {
	/**
	 * Evaluated once at class load, so a later change of storage root is not picked up.
	 */
	private static final String logDir = Environment.getExternalStorageDirectory().getPath() + "/umsLog";

	private static final String logFile = Environment.getExternalStorageDirectory().getPath()
			+ "/umsLog/log.txt";

	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * 空方法，不做任何事
	 */
	public static void prepare() {
	}
	
	/**
	 * 空方法，不做任何事
	 */
	public static void release() {
	}

	/**
	 * 空方法，不做任何事
	 */
	public static void log() {
	}
}
