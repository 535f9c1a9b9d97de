/*
 * Hooks the feedback page's JavaScript alerts and load progress into FeedBackActivity. Alerts
 * become native dialogs. Progress above 10 hides the loading dialog unless the activity's
 * pageLoading flag is set.
 */
package com.evtanix.android.feedback;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * This class implements a WebChromeClient
 *
 */
final class FeedBackChromeClient extends WebChromeClient {

	final FeedBackActivity activity;

	FeedBackChromeClient(FeedBackActivity activity){
		this.activity = activity;
	}

	@Override
	public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		// The dialog cannot be cancelled, so the OK button is the only way to confirm the
		// JsResult. Returning true tells the WebView the alert is handled here.
		new AlertDialog.Builder(activity).setTitle(R.string.prompt).setMessage(message).setPositiveButton(android.R.string.ok, new JsAlertListener(this, result)).setCancelable(false).create().show();
		return true;
	}

	@Override
	public final void onProgressChanged(WebView view, int progress) {
		super.onProgressChanged(view, progress);
		if (!activity.pageLoading && progress > 10) {
			activity.hideProgress();
		}
	}
}
