/*
 * Confirms a JavaScript alert's JsResult when the user presses OK in the dialog
 * FeedBackChromeClient shows, letting the page continue.
 */
package com.evtanix.android.feedback;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * This class implements a DialogInterface.OnClickListener
 *
 */
final class JsAlertListener implements DialogInterface.OnClickListener {

	final FeedBackChromeClient chromeClient;

	private final JsResult result;

	/*package*/ JsAlertListener(FeedBackChromeClient chromeClient, JsResult result){
		this.chromeClient = chromeClient;
		this.result = result;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// Without confirm the page's alert call would stay waiting for an answer.
		result.confirm();
	}
}
