/*
 * Checks connectivity by looking at the active network and opens the system Wi-Fi settings screen;
 * both return quietly for a null context.
 */
package com.evtanix.sat.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * 网络工具类
 */
public final class NetworkUtil {

	/**
	 * 判断是否联网
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}

		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// No active network counts as offline; otherwise the result is the active network's
		// isAvailable.
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info == null) {
			return false;
		}

		return info.isAvailable();
	}

	/**
	 * 打开wifi网络设置界面
	 */
	public static void openWifiSettings(Context context) {
		if (context != null) {
			// Started without FLAG_ACTIVITY_NEW_TASK, so the context is expected to be an
			// Activity.
			Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			context.startActivity(intent);
		}
	}

}
