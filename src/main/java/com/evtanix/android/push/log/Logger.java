/*
 * Writes debug lines to the Android log under one fixed tag, appending the caller's tag after the
 * message.
 */
package com.evtanix.android.push.log;

import android.util.Log;

/**
 * 日志
 */
public final class Logger {

	public static void debug(String tag, String message) {
		Log.d("HexinPushSdk", "\n" + message + "   #########" + tag);
	}
}
