/*
 * Shows a short network-failure toast on the activity reached through the update callback; it runs
 * after being posted to the UI handler.
 */
package com.wbtech.ums.test;

import android.widget.Toast;

final class NetworkErrorRunnable implements Runnable {
	final UpdateCheckCallback callback;

	NetworkErrorRunnable(UpdateCheckCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		Toast.makeText(callback.activity, "网络连接失败，请重试！", Toast.LENGTH_SHORT).show();
	}
}
