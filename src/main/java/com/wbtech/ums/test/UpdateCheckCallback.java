/*
 * Receives the update check outcome and posts it to the activity's main-looper handler, so the
 * toast or dialog is built on the UI thread whatever thread calls in. onComplete leads to the
 * network-failure toast, and onResult leads to the version dialog or the up-to-date toast.
 */
package com.wbtech.ums.test;

import com.wbtech.ums.model.VersionInfo;
import com.wbtech.ums.result.callback.Callback;

final class UpdateCheckCallback implements Callback {
	final MainActivity activity;

	UpdateCheckCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onComplete() {
		activity.uiHandler.post(new NetworkErrorRunnable(this));
	}

	@Override
	public final void onResult(VersionInfo result) {
		activity.uiHandler.post(new UpdateResultRunnable(this, result));
	}
}
